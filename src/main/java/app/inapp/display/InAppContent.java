/*
 * Holds the content part of an in-app message: the action, the url of the page to show and the
 * show time in seconds. It is built from a JSON object or its text form. toString writes the same
 * keys back, so that text can be parsed again by the constructor.
 */
package app.inapp.display;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppContent implements Serializable
{
    /**
     * Keys for layout inApp.json
     */
    private static final String KEY_ACTION = "action";
    private static final String KEY_CONTENT_URL = "contentUrl";
    private static final String KEY_SHOW_TIME = "showTime";
    protected static final String KEY_PROPERTIES = "properties";


    // Attributes of the class
    private InAppAction action;
    private String contentUrl;
    private int showTime;

    /**
     * Accepts a JSONObject or its JSON text, and any other type fails the cast below. A null
     * argument leaves all fields unset. A missing key leaves its field at null or 0, and a value
     * of the wrong type throws JSONException.
     */
    public InAppContent(Object data) throws JSONException
    {
        if (data != null)
        {
            JSONObject jsonObject;
            if (data instanceof String)
            {
                jsonObject = new JSONObject((String) data);
            }
            else
            {
                jsonObject = (JSONObject) data;
            }

            if (jsonObject.has(KEY_ACTION))
            {
                action = new InAppAction(jsonObject.get(KEY_ACTION));
            }

            if (jsonObject.has(KEY_CONTENT_URL))
            {
                contentUrl = jsonObject.getString(KEY_CONTENT_URL);
            }

            if (jsonObject.has(KEY_SHOW_TIME))
            {
                // A show time of 0, which is also the default when the key is absent, makes
                // InAppPopup show at once without a dismiss timer. A value of 5 keeps the popup up
                // for 5 seconds.
                showTime = jsonObject.getInt(KEY_SHOW_TIME);
            }
        }
    }

    /**
     * Method for read content form inapp.json
     *
     * @param jsonObject properties object
     * @return String data url
     * @throws JSONException error with the format
     */
    public static String readContentUrl(JSONObject jsonObject) throws JSONException
    {
        // Lets callers get the url without building a full InAppContent. Returns null when the key
        // is absent.
        String contentUrl = null;
        if (jsonObject.has(KEY_CONTENT_URL))
        {
            contentUrl = jsonObject.getString(KEY_CONTENT_URL);
        }
        return contentUrl;
    }

    public InAppAction getAction()
    {
        return action;
    }

    public String getContentUrl()
    {
        return contentUrl;
    }

    public int getShowTime()
    {
        return showTime;
    }

    @Override
    public String toString()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // A null action or url drops the key, so it reads back as missing.
            jsonObject.put(KEY_ACTION, action != null ? action.toString() : null);
            jsonObject.put(KEY_CONTENT_URL, contentUrl);
            jsonObject.put(KEY_SHOW_TIME, showTime);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
