/*
 * Runs as a foreground service to refresh the app from the server: it fetches the application
 * settings, saves them through Configuration, and then sends a device update built from the same
 * response.
 */
package com.oblazo.android.services;

import app.api.callback.ApiCallback;
import app.core.LeveledLog;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.oblazo.android.Configuration;
import com.oblazo.android.api.Client;
import com.oblazo.android.api.requests.ApplicationRequest;
import com.oblazo.android.api.requests.DeviceRequest;
import com.oblazo.android.utils.ServiceUtils;

import org.json.JSONObject;

public class NightService extends IntentService {

    private static final String LOG_TAG = "NightService";

    public NightService() {
        super(LOG_TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Notification notification = ServiceUtils.foregroundNotification(this);
        // Started in onCreate so the service is in the foreground before onHandleIntent runs;
        // notification id 1.
        startForeground(1, notification);

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Context context = getApplicationContext();
        LeveledLog log = new LeveledLog(LOG_TAG, context);
        log.debug("NightService started").flush();

        ApplicationRequest applicationRequest = new ApplicationRequest(context);
        Client.getApplicationAll(applicationRequest, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // response es un JSONObject con las configuraciones.

                Configuration configurations = new Configuration(response);

                //actualiza los datos que le llegan del server
                configurations.updateConfiguration(context, true);

                // Sent only after the settings are saved; the null callback means the outcome of
                // this update is not observed.
                DeviceRequest deviceRequest = new DeviceRequest(context, response);
                Client.putDevice(deviceRequest, null);

            }

            @Override
            public void onFail(int statusCode, String responseString) {
            }
        });
    }
}
