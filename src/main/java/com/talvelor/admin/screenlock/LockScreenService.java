package com.talvelor.admin.screenlock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock switch is on: each time the screen turns off, LockScreen is started so it
 * is the first thing shown when the screen comes back.
 */
public class LockScreenService extends Service {
    /**
     * Runs on the main thread for each screen-off broadcast while registered. It does not check
     * whether a LockScreen is already showing.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent(context, LockScreen.class);
            // Starting an activity from a Service needs FLAG_ACTIVITY_NEW_TASK, because there is
            // no calling task; Android throws without it.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lock);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        // This undoes the registration made in onCreate, so a screen-off after the service ends
        // starts nothing.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound; it runs only when started.
        return null;
    }
}
