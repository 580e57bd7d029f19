/*
 * Started-only service that passes its lifecycle to the ServiceManager singleton under the key
 * "resident". onCreate sends a new intent marked with that key, each non-null start intent is
 * marked the same way before forwarding, and onDestroy releases the entry by the same key.
 */
package com.qb.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.qb.hook.ServiceManager;

public class ResidentService extends Service {
    private static final String TAG = ResidentService.class.getName();


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("QB_tag", "onCreate() called");
        // onCreate receives no intent, so one is built just to carry the "resident" marker.
        Intent mIntent = new Intent();
        mIntent.putExtra("original_intent", "resident");
        // Forwarded before super.onCreate, so ServiceManager sees the service first.
        ServiceManager.getInstance().onCreate(this, mIntent);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("QB_tag", "onDestroy() called");
        ServiceManager.getInstance().onDestroy("resident");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("QB_tag", "onStart() called with intent = [" + intent + "], startId = [" + startId + "]");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("QB_tag", "onStartCommand() called");
        // A null intent is neither marked nor forwarded. The system delivers null when it restarts
        // a sticky service.
        if (intent != null) {
            intent.putExtra("original_intent", "resident");
            ServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
