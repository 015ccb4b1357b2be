/*
 * On any broadcast it receives, fetches the application's settings from the server and, on
 * success, wraps the JSON response in a Configuration and registers the app's services with it.
 */
package com.oblazo.android.receivers;

import app.api.callback.ApiCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblazo.android.Configuration;
import com.oblazo.android.api.Client;
import com.oblazo.android.api.requests.ApplicationRequest;
import com.oblazo.android.utils.ServiceUtils;

import org.json.JSONObject;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // No action check is made, so every intent routed here starts the request.
        ApplicationRequest applicationRequest = new ApplicationRequest(context);

        Client.getApplicationAll(applicationRequest, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // response es un JSONObject con las configuraciones.

                Configuration configurations = new Configuration(response);

                ServiceUtils.registerServices(context, null, configurations);
            }

            @Override
            public void onFail(int statusCode, String responseString) {

            }
        });
    }
}
