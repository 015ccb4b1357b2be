package app.api.request;

import app.core.PrefsStore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Request
 */
public class BaseRequest {

    /* general keys */
    protected static final String KEY_APP_KEY = "appKey";
    protected static final String KEY_DEVICE_ID = "deviceId";
    protected static final String KEY_ENABLED = "enabled";
    protected static final String KEY_PLATFORM = "platform";
    protected static final String KEY_TOPICS = "topics";
    /* event keys */
    protected static final String KEY_EVENT_TYPE = "eventType";
    protected static final String KEY_PUSH_ID = "pushId";
    protected static final String KEY_CLICKED_BUTTON = "clickedButton";
    /* in app permission and location */
    protected static final String KEY_PERMISSION_TYPE = "permissionType";
    protected static final String KEY_LATITUDE = "latitude";
    protected static final String KEY_LONGITUDE = "longitude";
    /* in app event */
    protected static final String KEY_IN_APP_ID = "inAppId";
    /* check update */
    protected static final String KEY_LAST_VERSION_ID = "lastVersionId";

    /**
     * Path replacement keys and values
     */
    protected Map<String, String> pathParams;
    protected String packageName;
    protected String appKey;
    /**
     * The http body
     */
    protected JSONObject body;
    protected String extraParams;
    protected Context context;

    /**
     * Creates a BaseRequest with the appKey in the query params
     *
     * @param context An activity context
     */
    protected BaseRequest(Context context) {
        // Starts empty, so getPath returns the path unchanged until entries are added.
        this.pathParams = new HashMap<>();
        this.context = context;
        this.packageName = context.getPackageName();
        // The app key is read once, here, for the life of this request.
        appKey = PrefsStore.getAppKey(context);
    }

    /**
     * Return the body as a formatted string
     *
     * @return String with body, or empty if there is none
     */
    public String getBody() {
        if (body != null) {
            try {
                // Four-space indent, with the compact form as a fallback if pretty printing fails.
                return body.toString(4);
            } catch (JSONException e) {
                return body.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Obtain context
     *
     * @return Context object
     */
    public Context getContext() {
        return context;
    }

    /**
     * Obtain package name
     *
     * @return Package String name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return Query String
     */
    public String getParams() {
        // Values are inserted as given. extraParams must be a ready query fragment with no leading
        // "&": appKey "k" and extraParams "a=1" give "?appKey=k&a=1".
        return "?appKey=" + appKey + (extraParams != null ? "&" + extraParams : "");
    }

    /**
     * Build full path
     *
     * @param path Base path
     * @return Full path string
     */
    public String getPath(String path) {
        String result = path;
        if (pathParams != null) {
            // Every occurrence of each key is replaced literally, not as a regex, and entries with
            // null values are skipped: "/device/{id}" with "{id}" -> "7" gives "/device/7". The
            // order follows HashMap iteration, so overlapping keys give order-dependent results.
            for (String key : pathParams.keySet()) {
                if (pathParams.get(key) != null) {
                    result = result.replace(key, pathParams.get(key));
                }
            }
        }
        return result;
    }
}
