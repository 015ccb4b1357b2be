package app.inapp.statistics;

import app.inapp.display.LoadResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesJson
{


    /**
     * Reads the content url from the properties saved in the json
     *
     * @param jsonObject data
     * @return content url of the properties, or null
     * @throws JSONException error in format json data
     */
    public static String getProperties(JSONObject jsonObject) throws JSONException
    {
        // A null object returns null instead of throwing.
        if (jsonObject != null)
        {
            // Throws JSONException when "properties" exists but is not a JSON object.
            return LoadResult.readProperties(jsonObject);
        }
        else
        {
            return null;
        }
    }

}
