// Stand-in for the QB ad SDK's service manager, which cannot be had here. It keeps each host
// service under its original_intent marker from create to destroy and logs what it is handed.
package com.qb.hook;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final String TAG = "ServiceManager";
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<String, Service> services = new HashMap<>();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Service service, Intent intent) {
        String marker = intent.getStringExtra("original_intent");
        services.put(marker, service);
        Log.d(TAG, "onCreate " + marker + " " + service.getClass().getName());
    }

    public void onStartCommand(Service service, Intent intent, int flags, int startId) {
        String marker = intent.getStringExtra("original_intent");
        Log.d(TAG, "onStartCommand " + marker + " startId=" + startId + " kept=" + (services.get(marker) == service));
    }

    public void onDestroy(String marker) {
        Service service = services.remove(marker);
        Log.d(TAG, "onDestroy " + marker + " " + (service == null ? "none" : service.getClass().getName()));
    }
}
