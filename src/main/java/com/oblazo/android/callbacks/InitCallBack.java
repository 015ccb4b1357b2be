/*
 * Default init listener whose three methods only write to LeveledLog under one tag: errors at
 * error level, and the device id and permissions at verbose level.
 */
package com.oblazo.android.callbacks;

import app.core.LeveledLog;

import android.content.Context;

import com.oblazo.android.models.Device;
import com.oblazo.android.models.Permission;

/**
 * init callback
 */
public class InitCallBack {

    private static final String LOG_TAG = "[IND]initCallBack";
    private Context context;

    public InitCallBack(Context context) {
        this.context = context;
    }

    public void onErrorInitialized(String msg) {
        LeveledLog log = new LeveledLog(LOG_TAG, context);
        log.error("ErrorInitialized: " + msg).flush();
    }

    /**
     * Expects at least two permissions, push at index 0 and location at 1, as
     * Permission.getPermissions orders them; a null context skips logging.
     */
    public void onOblazoInitialized(Permission[] permissions, Device device) {
        if (context != null) {
            LeveledLog log = new LeveledLog(LOG_TAG, context);
            log.verbose("Device: " + device.getDeviceId()).flush();

            log.verbose("" + permissions[0]).flush();
            log.verbose("" + permissions[1]).flush();
        }
    }

    public void onNewUserRegistered(Device device) {
        LeveledLog log = new LeveledLog(LOG_TAG, context);
        log.verbose("onNewUserRegistered: " + device.getDeviceId()).flush();
    }
}
