/*
 * Forwards a host-service request: looks up the service registered as "hostService" and calls its
 * "hostServiceMethod" with module, type, action and callback packed into an Object array in that
 * order.
 */
package com.solnorix.host.client.utils;

import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;

import lombok.SneakyThrows;

public final class HostServiceProxy {

    /**
     * Lombok rethrows the checked "service is null" exception without a throws clause.
     */
    @SneakyThrows
    public static Object callHostService(String module, int type, String action, HostService.Callback callback) {
        IService service = CommunicationServiceManager.getService("hostService");
        if (service == null) {
            throw new Exception("service is null");
        }

        return service.call("hostServiceMethod", new Object[]{module, type, action, callback});
    }
}
