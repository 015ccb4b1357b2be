/*
 * Holds the layout part of an in-app message: a code that is reported to listeners, and the popup
 * width and height. It is parsed from a JSON object or its text, and toString writes the same keys
 * back so stored text can be parsed again.
 */
package app.inapp.display;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppSchema implements Serializable
{
    /**
     * Keys for layout inApp.json
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    protected static final String KEY_SCHEMA = "schema";

    private String code;
    private int width;
    private int height;

    /**
     * A null argument or a missing key leaves code null and the size at 0. An argument that is not
     * a String must be a JSONObject.
     */
    public InAppSchema(Object data) throws JSONException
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

            if (jsonObject.has(KEY_CODE))
            {
                code = jsonObject.getString(KEY_CODE);
            }

            // InAppPopup passes width and height unchanged to PopupWindow.setWidth and setHeight.
            if (jsonObject.has(KEY_WIDTH))
            {
                width = jsonObject.getInt(KEY_WIDTH);
            }

            if (jsonObject.has(KEY_HEIGHT))
            {
                height = jsonObject.getInt(KEY_HEIGHT);
            }
        }
    }

    public String getCode()
    {
        return code;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    @Override
    public String toString()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(KEY_CODE, code);
            jsonObject.put(KEY_WIDTH, width);
            jsonObject.put(KEY_HEIGHT, height);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
