// Replacement of the phantom plug-in framework's service bus (com.solnorix.phantom.communication.CommunicationServiceManager):
// services registered by name (the plug-in's and the host's own, "hostService" and "DynamicTrackerService")
// and handed to callers, directly or behind an interface proxy whose calls go to IService.call.
// Setting: gas.hostVersionCode (the host app's version code, default 0).
package com.solnorix.phantom.communication;

import com.solnorix.host.HostService;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommunicationServiceManager {

    private static final Map<String, IService> services = new ConcurrentHashMap<>();

    static {
        registerService("hostService", HostService.getInstance());
        registerService("DynamicTrackerService", HostService.getInstance());
    }

    private CommunicationServiceManager() {
    }

    public static void registerService(String name, IService service) {
        services.put(name, service);
    }

    public static IService getService(String name) {
        return services.get(name);
    }

    /** The service under name behind the interface type; null when none is registered. */
    public static <T> T getService(String name, Class<T> type) {
        IService service = services.get(name);
        if (service == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(service, args) : service.call(method.getName(), args)));
    }

    public static int getHostVersionCode() {
        return Integer.getInteger("gas.hostVersionCode", 0);
    }
}
