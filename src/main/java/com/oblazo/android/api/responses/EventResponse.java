package com.oblazo.android.api.responses;

import app.api.response.ApiResponse;
import app.api.callback.ApiCallback;

import android.content.Context;

import org.json.JSONObject;

/**
 * Clase para la recepción de la respuesta del servicio de Eventos, basado en el modulo de Core.
 */
public class EventResponse extends ApiResponse {

    public EventResponse(Context context, ApiCallback callback) {
        super(context, callback);
    }

    @Override
    public void processData(int serverCode, String serverStatus, JSONObject jsonContent) {
        super.processData(serverCode, serverStatus, jsonContent);

        // Any 2xx code is success. Nothing is stored; the data only goes to the callback.
        if (statusCode >= 200 && statusCode < 300) {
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
