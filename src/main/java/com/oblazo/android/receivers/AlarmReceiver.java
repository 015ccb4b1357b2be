/*
 * Handles the alarm broadcast by rotating the app's log files while a partial wake lock keeps the
 * CPU running; intents with any other action are ignored.
 */
package com.oblazo.android.receivers;

import app.core.LeveledLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.oblazo.android.utils.FileUtils;

public class AlarmReceiver extends BroadcastReceiver {

    private static  String LOG_TAG = "AlarmReceiver";

    /**
     * Evaluated once at class load, giving "AlarmReceiver.Action.ALARM"; senders must use exactly
     * this action.
     */
    public static final String ACTION_ALARM = LOG_TAG + ".Action.ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {

        LeveledLog log = new LeveledLog(LOG_TAG, context);
        String action = intent.getAction();
        if (ACTION_ALARM.equals(action)) {
            log.debug("Intent: action " + intent.getAction());
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Held only around the rotation call and released right after it.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
            wl.acquire();

            FileUtils.logRotation(context);
            log.debug("AlarmReceiver ok");

            wl.release();
        }
    }
}
