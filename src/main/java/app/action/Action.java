/*
 * Turns a push action given as JSON text or a JSONObject into typed fields, and turns those fields
 * back into an Android Intent or into JSON again. The constructor reads each known key only when
 * it is present and maps the "type" string onto ActionType. getIntent switches on that type to
 * pick an IntentUtils builder. toString writes destroy, topics and type, plus only the field that
 * matches the type, so the constructor can read the result back.
 */
package app.action;

import app.core.IntentUtils;
import app.core.PrefsStore;
import app.core.PushConstants;
import app.core.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action
 */
public class Action implements Serializable {

    /**
     * Json keys
     */
    private static final String KEY_DESTROY = "destroy";
    private static final String KEY_TOPICS = "topics";

    private static final String KEY_TYPE = "type";
    private static final String KEY_APP = "app";
    private static final String KEY_URL = "url";
    private static final String KEY_CALL = "call";
    private static final String KEY_MARKET = "market";
    private static final String KEY_SHARE = "share";


    /**
     * Action internal variables
     */
    private boolean destroy;
    /**
     * Stays null when the JSON has no "topics" key.
     */
    private String[] topics;
    /**
     * Stays null when the JSON has no "type" key.
     */
    private ActionType type;
    private String app;
    private String url;
    private String call;
    private String market;
    private String share;

    /**
     * Action Constructor
     *
     * @param action JSONObject or String with Action json
     */
    public Action(Object action) {
        try {
            // A null argument leaves destroy false and every other field null.
            if (action != null) {
                //Convert the string into JSONObject
                JSONObject jSonAction;
                if (action instanceof String) {
                    jSonAction = new JSONObject((String) action);
                } else {
                    // Any argument that is not a String is cast, so another type raises
                    // ClassCastException, which rethrow passes on.
                    jSonAction = (JSONObject) action;
                }

                if (jSonAction.has(KEY_DESTROY)) {
                    destroy = jSonAction.getBoolean(KEY_DESTROY);
                }
                if (jSonAction.has(KEY_TOPICS)) {
                    JSONArray jSonArray = jSonAction.getJSONArray(KEY_TOPICS);
                    if (jSonArray != null) {
                        topics = new String[jSonArray.length()];
                        for (int i = 0; i < jSonArray.length(); i++)
                            topics[i] = jSonArray.getString(i);
                    }
                }
                //Obtain the type
                if (jSonAction.has(KEY_TYPE)) {
                    String typeStr = jSonAction.getString(KEY_TYPE);
                    ActionType typeEnum;
                    switch (typeStr) {
                        case "url":
                            typeEnum = ActionType.URL;
                            break;
                        case "call":
                            typeEnum = ActionType.CALL;
                            break;
                        case "market":
                            typeEnum = ActionType.MARKET;
                            break;
                        case "share":
                            typeEnum = ActionType.SHARE;
                            break;
                        // Any unknown type string falls back to APP; for example "type":"deeplink"
                        // yields ActionType.APP.
                        default:
                            typeEnum = ActionType.APP;
                            break;
                    }
                    type = typeEnum;
                }
                //Obtain the extras values
                if (jSonAction.has(KEY_APP)) {
                    app = jSonAction.getString(KEY_APP);
                }
                if (jSonAction.has(KEY_URL)) {
                    url = jSonAction.getString(KEY_URL);
                }
                if (jSonAction.has(KEY_CALL)) {
                    call = jSonAction.getString(KEY_CALL);
                }
                if (jSonAction.has(KEY_MARKET)) {
                    market = jSonAction.getString(KEY_MARKET);
                }
                if (jSonAction.has(KEY_SHARE)) {
                    share = jSonAction.getString(KEY_SHARE);
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions such as JSONException leave the constructor
            // unwrapped without a throws clause; for example the string "{" fails to parse and its
            // JSONException reaches the caller as is.
            throw rethrow(throwable);
        }
    }

    /**
     * Obtain app parameter
     */
    public String getApp() {
        return app;
    }

    /**
     * Obtain call parameter
     */
    public String getCall() {
        return call;
    }

    /**
     * Returns the intent of the configured action
     *
     * @param context An activity context
     * @return {@link android.content.Intent}
     */
    public Intent getIntent(Context context) {
        Intent intent = null;
        String link, activityPath = null;
        switch (type) {
            case APP:
                //Use from stored default activity
                if (PrefsStore.getDefaultActivity(context) != null) {
                    activityPath = PrefsStore.getDefaultActivity(context);
                } else {
                    //Try to obtain the activity from manifest attribute
                    try {
                        ApplicationInfo app = context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(),
                                        PackageManager.GET_META_DATA);
                        Bundle bundle = app.metaData;
                        // When the manifest has no meta-data, bundle is null and the
                        // NullPointerException is caught, so activityPath stays null.
                        activityPath = bundle.getString(PushConstants.ACTIVITY_KEY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                if (app != null && app.matches("^[A-Za-z0-9]*+\\:\\/\\/.*")) {
                    link = app;
                    intent = IntentUtils.linkIntent(link);
                } else {
                    // activityPath may still be null here if neither preferences nor the manifest
                    // supplied one.
                    intent = IntentUtils.appIntent(context, activityPath);
                }
                break;
            case URL:
                // An invalid url leaves intent null, so the method returns null for this action.
                if (StringUtils.isValid(url)) {
                    link = url;
                    intent = IntentUtils.linkIntent(link);
                }
                break;
            case CALL:
                intent = IntentUtils.callIntent(call);
                break;
            case MARKET:
                // When market is valid, this market intent is replaced by a plain link intent
                // built from the same string.
                intent = IntentUtils.marketIntent(context, market);
                if (StringUtils.isValid(market)) {
                    link = market;
                    intent = IntentUtils.linkIntent(link);
                }
                break;
            case SHARE:
                intent = IntentUtils.shareIntent(context, share);
                break;
        }
        // Null whenever the chosen case builds no intent.
        return intent;
    }

    /**
     * Obtain market parameter
     */
    public String getMarket() {
        return market;
    }

    /**
     * Obtain share parameter
     */
    public String getShare() {
        return share;
    }

    /**
     * Obtain notification topics
     */
    public String[] getTopics() {
        return topics;
    }

    public ActionType getType() {
        return type;
    }

    /**
     * Obtain url parameter
     */
    public String getUrl() {
        return url;
    }

    /**
     * Tell to destroy the app
     *
     * @return boolean true is needs to destroy the app
     */
    public boolean isDestroy() {
        return this.destroy;
    }

    /**
     * Only the field that matches the type is written, so values stored in the other fields are
     * not part of the output.
     */
    @Override
    public String toString() {
        JSONObject jSon = new JSONObject();
        try {
            jSon.put(KEY_DESTROY, destroy);
            if (topics != null) {
                JSONArray jSonArray = new JSONArray();
                for (int i = 0; i < topics.length; i++)
                    jSonArray.put(topics[i]);
                // A nested array, as the constructor reads it back.
                jSon.put(KEY_TOPICS, jSonArray);
            }
            // type.toString() gives the lowercase JSON string, which the constructor maps back;
            // CALL writes "call", and "call" reads back as CALL.
            jSon.put(KEY_TYPE, type.toString());
            //Choice the action
            if (type == ActionType.APP) {
                jSon.put(KEY_APP, app);
            } else if (type == ActionType.CALL) {
                jSon.put(KEY_CALL, call);
            } else if (type == ActionType.MARKET) {
                jSon.put(KEY_MARKET, market);
            } else if (type == ActionType.SHARE) {
                jSon.put(KEY_SHARE, share);
            } else if (type == ActionType.URL) {
                jSon.put(KEY_URL, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSon.toString();
    }

    /**
     * Rethrows a checked exception without declaring it
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The compiler infers T as RuntimeException at the call site, so the cast does nothing and
        // the original throwable is thrown. The method never returns; its return type only lets
        // callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    /**
     * Each constant carries the string used for the "type" key in JSON.
     */
    public enum ActionType {
        APP("app")
        , URL("url")
        , CALL("call")
        , MARKET("market")
        , SHARE("share");

        private final String type;

        ActionType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Returns the JSON string rather than the constant name, so URL gives "url".
            return this.type;
        }
    }
}
