/*
 * Routes the application API result to the optional callback. Only a status of exactly 200 counts
 * as success and passes data to onSuccess. Anything else, including other 2xx codes, goes to
 * onFail with the message.
 */
package com.oblazo.android.api.responses;

import app.api.response.ApiResponse;
import app.api.callback.ApiCallback;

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

        if (callback != null) {
            if (statusCode == 200) {
                callback.onSuccess(data);
                return;
            }
            callback.onFail(statusCode, message);
        }
    }
}
