package com.oblazo.android.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model definition of a Push Button.
 *
 */
public class PushButton {

    private static final String LABEL_KEY = "label";
    private static final String ACTION_KEY = "action";
    protected static final String BUTTONS_KEY = "buttons";

    private String label;
    private PushAction action;

    /**
     * Accepts a JSON string or a JSONObject. Null leaves label and action null, and any other type
     * fails the cast. Parse and cast errors escape undeclared through sneakyThrow.
     */
    public PushButton(Object pushButtonJson) {
        try {
            if (pushButtonJson != null) {
                JSONObject jsonObject;
                if (pushButtonJson instanceof String) {
                    jsonObject = new JSONObject((String) pushButtonJson);
                } else {
                    jsonObject = (JSONObject) pushButtonJson;
                }
                if (jsonObject.has(LABEL_KEY)) {
                    this.label = jsonObject.getString(LABEL_KEY);
                }
                if (jsonObject.has(ACTION_KEY)) {
                    // The raw value, string or object, goes to PushAction unchanged.
                    this.action = new PushAction(jsonObject.get(ACTION_KEY));
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public PushAction getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        JSONObject jsonPushButton = new JSONObject();
        try {
            // A null label leaves the key out, since put with a null value removes the mapping.
            // A null action is left out the same way.
            jsonPushButton.put(LABEL_KEY, label);
            jsonPushButton.put(ACTION_KEY, action != null ? action.toString() : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonPushButton.toString();
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
