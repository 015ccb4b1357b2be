package app.inapp.api;

import app.api.ApiClient;
import app.core.PrefsStore;
import app.inapp.api.callback.CampaignCallback;
import app.inapp.api.request.EventRequest;
import app.inapp.api.request.HttpRequest;
import app.inapp.listener.LoadCallback;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * HttpExecutor App In Api Client.
 *
 *
 */
public class HttpExecutor extends ApiClient
{


    /**
     * Default base Url
     */
    private final static String BASE_URL = "https://inapp-api.pushvendor.example/v1";

    /**
     * urls
     */
    private final static String EVENT_PATH = "/event/inApp";
    /**
     * "{tag}" is replaced by the campaign tag that HttpRequest.buildRequest puts into pathParams.
     */
    private final static String CAMPAIGN_PATH = "/campaign/{tag}";

    /**
     * Log Tag
     */
    private final static String TAG = "[IND]InAppApi.Client";

    /**
     * Returns the in-app api base url without a trailing slash
     *
     * @param context Application context
     * @return a String
     */
    private static String getBaseUrl(Context context)
    {
        // A url saved in preferences takes priority over the built-in default.
        String baseUrl = PrefsStore.getInAppApiUrl(context) != null ? PrefsStore.getInAppApiUrl(context) : BASE_URL;
        // Check the end string
        int length = baseUrl.length();
        String last = baseUrl.substring(length - 1);
        return "/".equals(last) ? baseUrl.substring(0, length - 1) : baseUrl;
    }

    /**
     * Do a campaign request
     *
     * @param request  params
     * @param callback object
     */
    public static void requestCampaign(HttpRequest request, @Nullable LoadCallback callback)
    {
        get(getBaseUrl(request.getContext()) + CAMPAIGN_PATH, request.buildRequest(), new CampaignCallback(request.getContext(), callback));
    }

    /**
     * Do a events request for click any button of statistics that are inapp
     *
     * @param request params
     */
    public static void sendEvent(EventRequest request)
    {
        // Posted without a callback, so the server response and any failure are ignored.
        post(getBaseUrl(request.getContext()) + EVENT_PATH, request.buildBody(), null);
    }

}
