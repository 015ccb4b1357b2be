/*
 * Adapts ApiCallback so that a JSON success response is turned into a Topic array by
 * Topic.topicArrayFromJson for subclasses.
 */
package com.oblazo.android.callbacks;

import app.api.callback.ApiCallback;

import com.oblazo.android.models.Topic;

import org.json.JSONObject;

public abstract class TopicsCallback extends ApiCallback {

    public abstract void onSuccess(Topic[] topicsResponse);

    @Override
    public void onSuccess(JSONObject response) {
        onSuccess(Topic.topicArrayFromJson(response));
    }
}
