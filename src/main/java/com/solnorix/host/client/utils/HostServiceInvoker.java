/*
 * Forwards a call to the service registered as hostService, packing caller id, api number, JSON
 * payload and callback into one argument array, and returns that service's result.
 */
package com.solnorix.host.client.utils;

import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;

public final class HostServiceInvoker {

    public static Object callHostService(String callerId, int apiInt, String jasonData, HostService.Callback callback) {
        try {
            IService hostService = CommunicationServiceManager.getService("hostService");
            if (hostService != null) {
                return hostService.call("hostServiceMethod", new Object[]{callerId, apiInt, jasonData, callback});
            } else {
                throw new Exception("service is null");
            }
        } catch (Throwable t) {
            // rethrow the original throwable without wrapping it
            throw HostServiceInvoker.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException and the cast is erased, so any Throwable, checked or not,
     * propagates unwrapped; the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
