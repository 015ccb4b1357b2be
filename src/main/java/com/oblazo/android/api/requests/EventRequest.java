/*
 * Builds event request bodies on top of BaseRequest. The device id is read from PrefsStore once,
 * in the constructor. Callers then set the event fields with the setters and call one post or send
 * method. That method reads the fields at that moment, writes a new JSON body into the inherited
 * body and returns this for chaining. A JSONException while filling leaves the body holding only
 * the keys put before it.
 */
package com.oblazo.android.api.requests;

import app.action.EventName;
import app.api.request.BaseRequest;
import app.core.PrefsStore;

import android.content.Context;

import com.oblazo.android.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API de Eventos
 */
public class EventRequest extends BaseRequest {

    /**
     * Both stay 0.0 when setLocation is never called, and are sent that way.
     */
    private double latitude;
    private double longitude;
    private String eventType;
    private String permissionType;
    private String pushId;
    /**
     * Sent as 0 unless setClickedButton is called.
     */
    private int clickedButton = 0;
    private String deviceId;

    public EventRequest(Context context) {
        super(context);

        // A device id stored later is not seen by this instance.
        deviceId = PrefsStore.getDeviceId(context);
    }

    public EventRequest postEventLocationRequest() {
        JSONObject event = new JSONObject();

        try {
            event.put(KEY_DEVICE_ID, deviceId);
            // Location and visit events both send EventName.UPDATE as their type; the eventType
            // field is ignored here.
            event.put(KEY_EVENT_TYPE, EventName.UPDATE);
            event.put(KEY_LATITUDE, latitude);
            event.put(KEY_LONGITUDE, longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        body = event;
        return this;
    }

    public EventRequest postEventPermissionRequest() {
        JSONObject event = new JSONObject();

        try {
            event.put(KEY_DEVICE_ID, deviceId);
            event.put(KEY_EVENT_TYPE, eventType);
            event.put(KEY_PERMISSION_TYPE, permissionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        body = event;
        return this;
    }

    public EventRequest postEventPushRequest() {
        JSONObject event = new JSONObject();

        try {
            event.put(KEY_DEVICE_ID, deviceId);
            // Only the push event also carries the platform.
            event.put(KEY_PLATFORM, BuildConfig.PLATFORM);
            event.put(KEY_EVENT_TYPE, eventType);
            event.put(KEY_PUSH_ID, pushId);
            event.put(KEY_CLICKED_BUTTON, clickedButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body = event;
        return this;
    }

    public EventRequest postEventVisitRequest() {
        JSONObject event = new JSONObject();

        try {
            event.put(KEY_DEVICE_ID, deviceId);
            event.put(KEY_EVENT_TYPE, EventName.UPDATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        body = event;
        return this;
    }

    /**
     * Sends only the device id and the type given to setEventType.
     */
    public EventRequest sendEventCustomRequest() {
        JSONObject event = new JSONObject();

        try {
            event.put(KEY_DEVICE_ID, deviceId);
            event.put(KEY_EVENT_TYPE, eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        body = event;
        return this;
    }

    public void setClickedButton(int clickedButton) {
        this.clickedButton = clickedButton;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setPermissionType(String permissionType) {
        this.permissionType = permissionType;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

}
