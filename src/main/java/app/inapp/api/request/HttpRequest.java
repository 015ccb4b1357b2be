package app.inapp.api.request;

import app.api.request.BaseRequest;
import app.core.PrefsStore;

import android.content.Context;

/**
 * Campaign fetch request. Call setCampaignTag before buildRequest.
 */
public class  HttpRequest extends BaseRequest
{

    /**
     * device identifier
     */
    private String deviceId;

    /**
     * key to replace in the url campaign
     */
    private String campaignTag;

    /**
     * key to replace in the url
     */
    private final String TAG_PLACEHOLDER = "{tag}";

    /**
     * version
     */
    private int version;

    public HttpRequest(Context context)
    {
        super(context);
        // Read once here, so later changes to the stored id are not picked up.
        deviceId = PrefsStore.getDeviceId(context);
    }

    /**
     * Build extra params query string
     *
     * @return a String with all params
     */
    private String buildDeviceQuery()
    {
        StringBuilder param = new StringBuilder();
        param.append("deviceId=").append(deviceId);
        return param.toString();
    }

    /**
     * Build the request
     *
     * @return a HttpRequest
     */
    public BaseRequest buildRequest()
    {
        // The key must equal the "{tag}" segment in HttpExecutor.CAMPAIGN_PATH.
        pathParams.put(TAG_PLACEHOLDER, campaignTag);

        // Replaces any extra params set earlier. For example, id "abc" gives "deviceId=abc".
        extraParams = buildDeviceQuery();

        // Returns itself so it can be passed straight to the api client.
        return this;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setCampaignTag(String campaignTag)
    {
        this.campaignTag = campaignTag;
    }
}
