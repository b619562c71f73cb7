/*
 * Keeps a process-wide map from service name to service object, filled by the host through
 * register and read through the singleton. A ConcurrentHashMap lets registration and lookup run on
 * different threads.
 */
package com.galvonex.android.service.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the services the host registered under a name.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /** Called by the host to make a service available under {@code name}. */
    public static void register(String name, Object service) {
        INSTANCE.services.put(name, service);
    }

    public Object getService(String name) {
        // Null when nothing was registered under the name.
        return services.get(name);
    }
}
