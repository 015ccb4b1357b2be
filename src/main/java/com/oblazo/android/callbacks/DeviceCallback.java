/*
 * Adapts ApiCallback to device results: the JSON success response becomes a Device, made of local
 * data overlaid with the response's deviceId, enabled and externalApps, for the abstract
 * onSuccess.
 */
package com.oblazo.android.callbacks;

import app.api.callback.ApiCallback;

import android.content.Context;

import com.oblazo.android.models.Device;

import org.json.JSONObject;

public abstract class DeviceCallback extends ApiCallback {

    private Context context;

    public DeviceCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Device responseDevice);

    @Override
    public void onSuccess(JSONObject response) {
        onSuccess(new Device(context, response));
    }
}
