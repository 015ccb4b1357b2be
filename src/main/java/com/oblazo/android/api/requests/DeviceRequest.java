/*
 * Builds device requests on top of BaseRequest. Each builder method fills the inherited
 * extraParams and/or body and returns this, so callers set the status or topics first and then
 * call one builder. Query parameters, where set, carry the deviceId of the Device snapshot. Bodies
 * come from Device.toJson or from the topics list.
 */
package com.oblazo.android.api.requests;

import app.api.request.BaseRequest;

import android.content.Context;

import com.oblazo.android.models.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para la creación de la petición del servicio de Dispositivo, basado en el módulo de Core.
 */
public class DeviceRequest extends BaseRequest {

    Device device;
    private String[] topics;
    /**
     * -1 means no status was given; putDeviceRequest then leaves enabled out of the body.
     */
    private int status = -1;

    public DeviceRequest(Context context) {
        super(context);
        device = new Device(context);
    }

    public DeviceRequest(Context context, int status) {
        this(context);
        this.status = status;
    }

    /**
     * The device starts from local data and takes deviceId, enabled and externalApps from data
     * when present.
     */
    public DeviceRequest(Context context, JSONObject data) {
        super(context);

        device = new Device(context, data);
    }

    private JSONObject buildDeviceJson(){
        JSONObject json = new JSONObject();

        try {
            json = device.toJson();
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    private String buildDeviceIdParam(){
        return "deviceId=" + device.getDeviceId();
    }

    /**
     * setTopics must be called before either topics builder runs, since topics.length is read
     * here. Example: {"a","b"} becomes a body whose KEY_TOPICS entry is ["a","b"].
     */
    private JSONObject buildTopicsJson(){
        JSONObject json = new JSONObject();
        JSONArray topicsArray = new JSONArray();

        try {
            for(int i = 0; i < topics.length; i++){
                topicsArray.put(topics[i]);
            }
            json.put(KEY_TOPICS, topicsArray);
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public BaseRequest deleteDeviceTopics() {
        extraParams = buildDeviceIdParam();
        body = buildTopicsJson();
        return this;
    }

    public BaseRequest getDeviceRequest() {
        extraParams = buildDeviceIdParam();
        body = buildDeviceJson();
        return this;
    }

    public BaseRequest getDeviceTopics() {
        extraParams = buildDeviceIdParam();
        return this;
    }

    public DeviceRequest postDeviceRequest() {
        // Clearing the token makes toJson omit pushToken, and no deviceId parameter is set for
        // this call.
        device.setPushToken(null);
        body = buildDeviceJson();
        return this;
    }

    public BaseRequest postDeviceTopics() {
        extraParams = buildDeviceIdParam();
        body = buildTopicsJson();
        return this;
    }

    public BaseRequest putDeviceRequest() {
        extraParams = buildDeviceIdParam();
        body = buildDeviceJson();
        if (status != -1) {
            try {
                // 1 maps to enabled true; any other set value, such as 0, maps to false.
                body.put(KEY_ENABLED, (status == 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopics(String[] topics) {
        this.topics = topics;
    }
}
