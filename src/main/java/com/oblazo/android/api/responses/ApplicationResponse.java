package com.oblazo.android.api.responses;

import lib.sdk.core.api.response.ApiResponse;
import lib.sdk.core.callback.ApiCallback;

import android.content.Context;

import org.json.JSONObject;

/**
 * API de Aplicación
 */
public class ApplicationResponse extends ApiResponse {

    public ApplicationResponse(Context context) {
        this(context, null);
    }

    public ApplicationResponse(Context context, ApiCallback callback) {
        super(context, callback);
    }

    @Override
    public void processData(int serverCode, String serverStatus, JSONObject jsonContent) {
        super.processData(serverCode, serverStatus, jsonContent);

        // Only status 200 counts as success here. Other 2xx codes reach onFail, unlike in
        // DeviceResponse and EventResponse.
        if (listener != null) {
            if (statusCode == 200) {
                listener.onSuccess(data);
                return;
            }
            listener.onFail(statusCode, message);
        }
    }
}
