package app.api.response;

import app.api.callback.ApiCallback;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response Data Parser
 */
public class ApiResponse {

    private static final String TAG = "[IND]api.Response";
    /**
     * Keys
     */
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";

    /**
     * Default response attributes
     */
    protected int statusCode;
    protected String message;
    /**
     * Data object, or the whole response when data is a JSONArray
     */
    protected JSONObject data;
    protected Context context;
    protected ApiCallback callback;

    /**
     * Response Data Parser.
     *
     * @param context  An activity context.
     * @param callback A {@link ApiCallback} object.
     */
    protected ApiResponse(Context context, ApiCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Extracts the wrapper values: statusCode, message and data
     *
     * @param responseStatusCode HTTP response status code
     * @param responseMessage    HTTP response message
     * @param responseData       JSON Object wrapper
     */
    public void processData(int responseStatusCode, String responseMessage, JSONObject responseData) {
        statusCode = responseStatusCode;
        message = responseMessage;
        // Reset on every call so data is never null and nothing carries over from an earlier
        // response.
        data = new JSONObject();

        if (responseData != null) {
            try {
                // When present, fields in the body override the HTTP status code and message.
                if (responseData.has(KEY_STATUS_CODE)) {
                    statusCode = responseData.getInt(KEY_STATUS_CODE);
                }
                if (responseData.has(KEY_MESSAGE)) {
                    message = responseData.getString(KEY_MESSAGE);
                }
                if (responseData.has(KEY_DATA)) {
                    Object o = responseData.get(KEY_DATA);
                    // For an array payload, data holds the whole wrapper, and callers read the
                    // array under the "data" key.
                    if (o instanceof JSONArray) {
                        data = responseData;
                    } else if (o instanceof JSONObject) {
                        data = (JSONObject) o;
                    }
                    // Any other data value, JSON null or a plain value, leaves data empty.
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
