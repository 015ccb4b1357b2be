/*
 * Interprets the response of a campaign request and passes the outcome to an optional ApiCallback.
 * After the parent has stored the status, message and data, a 2xx status with a non-empty data
 * object goes to onSuccess. A 2xx with an empty object, or any other status, goes to onFail.
 */
package app.inapp.api.callback;

import app.api.callback.ApiCallback;
import app.api.response.ApiResponse;

import android.content.Context;

import org.json.JSONObject;

public class CampaignCallback extends ApiResponse
{
    public CampaignCallback(Context context, ApiCallback callback)
    {
        super(context, callback);
    }

    @Override
    public void processData(int statusCode, String message, JSONObject data)
    {
        // Must run first, because it fills the statusCode, message and data fields that are read
        // below.
        super.processData(statusCode, message, data);
        if (this.statusCode >= 200 && this.statusCode < 300)
        {
            // An empty object means there is no campaign. A 200 with {} is turned into status 403
            // with the message below.
            if (!this.data.toString().equals("{}"))
            {
                if (callback != null)
                {
                    callback.onSuccess(this.data);
                }
            }
            else
            {
                this.statusCode = 403;
                this.message = "Campaign doesn't exist with the code";
                if (callback != null)
                {
                    callback.onFail(this.statusCode, this.message);
                }
            }
        }
        else
        {
            if (callback != null)
            {
                callback.onFail(this.statusCode, this.message);
            }
        }
    }
}
