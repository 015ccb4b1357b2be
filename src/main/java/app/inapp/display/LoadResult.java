/*
 * Models a whole in-app message as the campaign endpoint returns it: ids, a show-once flag, a
 * renewal time, a layout schema, and the content under the properties key. It is parsed from JSON,
 * and toJsonObject and toString produce JSON that the constructors accept again. Static readers
 * take single values from raw JSON without building the object.
 */
package app.inapp.display;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadResult implements Serializable
{
    private static final String KEY_IN_APP_ID = "inAppId";
    private static final String KEY_LAST_VERSION_ID = "lastVersionId";
    private static final String KEY_SHOW_ONCE = "showOnce";
    private static final String KEY_RENEWAL_TIME = "renewalTime";
    private static final String KEY_PROPERTIES = "properties";
    private static final String KEY_SCHEMA = "schema";


    private InAppContent content;
    private int inAppId;
    private int lastVersionId;
    private boolean showOnce;
    private boolean shown;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String renewalTime;
    private InAppSchema schema;

    /**
     * Throws JSONException if the text is not a JSON object.
     */
    public LoadResult(String json) throws JSONException
    {
        this(new JSONObject(json));
    }

    /**
     * Fields are read in order, and the first malformed value throws, so no partly filled object
     * is returned. Missing keys keep their defaults: 0 for the ids, false for showOnce, and null
     * for renewalTime, schema and content. A null object gives a result with every field at its
     * default.
     */
    public LoadResult(JSONObject jsonObject) throws JSONException
    {
        if (jsonObject != null)
        {
            if (jsonObject.has(KEY_IN_APP_ID))
            {
                inAppId = jsonObject.getInt(KEY_IN_APP_ID);
            }

            if (jsonObject.has(KEY_LAST_VERSION_ID))
            {
                lastVersionId = jsonObject.getInt(KEY_LAST_VERSION_ID);
            }

            if (jsonObject.has(KEY_SHOW_ONCE))
            {
                showOnce = jsonObject.getBoolean(KEY_SHOW_ONCE);
            }

            if (jsonObject.has(KEY_RENEWAL_TIME))
            {
                renewalTime = jsonObject.getString(KEY_RENEWAL_TIME);
            }

            if (jsonObject.has(KEY_SCHEMA))
            {
                schema = new InAppSchema(jsonObject.get(KEY_SCHEMA));
            }

            if (jsonObject.has(KEY_PROPERTIES))
            {
                // The content is read from the properties key; there is no content key.
                content = new InAppContent(jsonObject.get(KEY_PROPERTIES));
            }
        }
    }

    /**
     * Returns 0 when the key is absent, which is the same value a parsed LoadResult holds in that
     * case.
     */
    public static int readInAppId(JSONObject jsonObject) throws JSONException
    {
        if (jsonObject.has(KEY_IN_APP_ID))
        {
            return jsonObject.getInt(KEY_IN_APP_ID);
        }
        return 0;
    }

    /**
     * Method for read content form inapp.json
     *
     * @param jsonObject
     * @return String data url
     * @throws JSONException
     */
    public static String readProperties(JSONObject jsonObject) throws JSONException
    {
        // Expects properties to be a nested object, because getJSONObject throws JSONException for
        // text or any other type. Returns null when the key is absent.
        String contentUrl = null;
        if (jsonObject.has(KEY_PROPERTIES))
        {
            contentUrl = InAppContent.readContentUrl(jsonObject.getJSONObject(KEY_PROPERTIES));
        }
        return contentUrl;
    }

    public int getInAppId()
    {
        return inAppId;
    }

    public int getLastVersionId()
    {
        return lastVersionId;
    }

    public InAppContent getContent()
    {
        return content;
    }

    public String getRenewalTime()
    {
        return renewalTime;
    }

    public InAppSchema getSchema()
    {
        return schema;
    }

    public boolean isShowOnce()
    {
        return showOnce;
    }

    public boolean isShown()
    {
        return shown;
    }

    public JSONObject toJsonObject()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(KEY_IN_APP_ID, inAppId);
            jsonObject.put(KEY_LAST_VERSION_ID, lastVersionId);
            jsonObject.put(KEY_SHOW_ONCE, showOnce);
            jsonObject.put(KEY_RENEWAL_TIME, renewalTime);
            // Stored as a string. InAppSchema and InAppContent accept that form when parsed back.
            // An absent part stays absent.
            jsonObject.put(KEY_SCHEMA, schema != null ? schema.toString() : null);
            jsonObject.put(KEY_PROPERTIES, content != null ? content.toString() : null);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same keys and values as toJsonObject, returned as text.
     */
    @Override
    public String toString()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(KEY_IN_APP_ID, inAppId);
            jsonObject.put(KEY_LAST_VERSION_ID, lastVersionId);
            jsonObject.put(KEY_SHOW_ONCE, showOnce);
            jsonObject.put(KEY_RENEWAL_TIME, renewalTime);
            jsonObject.put(KEY_SCHEMA, schema != null ? schema.toString() : null);
            jsonObject.put(KEY_PROPERTIES, content != null ? content.toString() : null);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
