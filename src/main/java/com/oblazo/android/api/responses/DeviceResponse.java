package com.oblazo.android.api.responses;

import app.api.response.ApiResponse;
import app.api.callback.ApiCallback;
import app.core.PrefsStore;

import android.content.Context;

import com.oblazo.android.models.Device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para la recepción de la respuesta del servicio de Dispositivo, basado en el modulo de Core.
 */
public class DeviceResponse extends ApiResponse {

    public DeviceResponse(Context context) {
        this(context, null);
    }

    public DeviceResponse(Context context, ApiCallback callback) {
        super(context, callback);
    }


    @Override
    public void processData(int serverCode, String serverStatus, JSONObject jsonContent) {
        super.processData(serverCode, serverStatus, jsonContent);

        // Any 2xx code is success. A deviceId in the response is stored in PrefsStore before the
        // callback runs, so the stored id is already updated inside onSuccess.
        if (statusCode >= 200 && statusCode < 300) {
            try {
                String deviceId = Device.getDeviceIdFromJson(data);
                // A response without deviceId keeps the id already stored.
                if (deviceId != null) {
                    PrefsStore.setDeviceId(context, deviceId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onSuccess(data);
            }
        } else {
            if (callback != null) {
                callback.onFail(statusCode, message);
            }
        }
    }
}
