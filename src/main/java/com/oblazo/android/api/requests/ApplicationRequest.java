package com.oblazo.android.api.requests;

import lib.sdk.core.api.request.ApiRequest;

import android.content.Context;

public class ApplicationRequest extends ApiRequest {

    public ApplicationRequest(Context context) {
        super(context);
    }

    /**
     * Sets only the query parameters, to platform=android, and returns this for chaining.
     */
    public ApplicationRequest getApplicationRequest() {
        params = "platform=android";
        return this;
    }
}
