package app.inapp.listener;

import app.api.callback.ApiCallback;
import app.inapp.display.LoadResult;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Turns a campaign JSON response into a LoadResult and hands it to onLoaded.
 */
public abstract class LoadCallback extends ApiCallback
{
    private Context context;

    public LoadCallback(Context context)
    {
        this.context = context;
    }

    /**
     * Method for send the action from command inapp
     *
     * @param message inapp root
     */
    public abstract void onLoaded(LoadResult message);

    /**
     * Call back on error
     */
    @Override
    public void onFail(int errorCode, String errorMsg)
    {
        // Failures are only logged. Override this to react to them.
        Log.e("InappCallback onFail", errorMsg);
    }

    /**
     * Call back on ok
     */
    @Override
    public void onSuccess(JSONObject response)
    {
        // A parse error, or anything thrown by onLoaded, is printed and reported through onFail
        // with code 0.
        try
        {
            LoadResult message = new LoadResult(response);
            onLoaded(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            onFail(0, e.getMessage());
        }
    }
}
