package app.api.callback;

import org.json.JSONObject;

/**
 * REST Callback
 */
public abstract class ApiCallback {

    /**
     * Returns success requests.
     *
     * @param data data optional or null
     */
    public abstract void onSuccess(JSONObject data);

    /**
     * Returns error or failure requests.
     *
     * @param statusCode The error code number.
     * @param message    The error message.
     */
    public abstract void onFail(int statusCode, String message);
}
