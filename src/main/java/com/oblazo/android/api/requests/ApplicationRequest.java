/*
 * Configures a BaseRequest for the application call: getApplicationRequest sets the extra
 * parameters to platform=android and returns itself.
 */
package com.oblazo.android.api.requests;

import app.api.request.BaseRequest;

import android.content.Context;

public class ApplicationRequest extends BaseRequest {

    public ApplicationRequest(Context context) {
        super(context);
    }

    public ApplicationRequest getApplicationRequest() {
        extraParams = "platform=android";
        return this;
    }
}
