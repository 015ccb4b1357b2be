/*
 * Builds the JSON body of an in-app event request. The setters fill the fields, then buildBody
 * copies them into the inherited body and returns the request. Setters called after buildBody do
 * not reach the body until buildBody runs again.
 */
package app.inapp.api.request;

import app.api.request.BaseRequest;
import app.core.PrefsStore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRequest extends BaseRequest
{
    /**value inapp id*/
    private int  inAppId;

    /**
     * version
     */
    private int lastVersionId;

    /**
     * eventType Key
     */
    private String eventType;

    /**clicked button value for the body*/
    private String clickedButton;

    /**device id value for the body*/
    private String deviceId ;

    public EventRequest(Context context)
    {
        super(context);
        // Read only once, here, so a device id that is stored later does not reach this request.
        deviceId = PrefsStore.getDeviceId(context);
    }

    /**
     * Method to create body inapp
     * @return this request
     */
    public EventRequest buildBody()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Unset ints are sent as 0. With org.json, putting a null string removes the key, so
            // an unset eventType, clickedButton or deviceId is left out of the body.
            jsonObject.put(KEY_IN_APP_ID, inAppId);
            jsonObject.put(KEY_LAST_VERSION_ID, lastVersionId);
            jsonObject.put(KEY_DEVICE_ID, deviceId);
            jsonObject.put(KEY_EVENT_TYPE, eventType);
            jsonObject.put(KEY_PLATFORM, "android");
            jsonObject.put(KEY_CLICKED_BUTTON, clickedButton);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        body = jsonObject;
        return this;
    }

    public void setInAppId(int inAppId)
    {
        this.inAppId = inAppId;
    }
    public void setClickedButton(String clickedButton)
    {
        this.clickedButton = clickedButton;
    }

    public void setLastVersionId(int lastVersionId)
    {
        this.lastVersionId = lastVersionId;
    }
    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }
}
