/*
 * Turns each queued intent that carries an in-app id into one click EventRequest sent through
 * HttpExecutor. IntentService calls onHandleIntent on its worker thread, one intent at a time, so
 * the network call stays off the main thread.
 */
package app.inapp.service;

import app.action.EventName;
import app.inapp.api.HttpExecutor;
import app.inapp.api.request.EventRequest;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * Posts the in-app click event that InAppStatistics hands over. The touch listeners have already
 * opened the page, so nothing is started here.
 */
public class StatisticInAppService extends IntentService
{
    private static final String LOG_TAG = "StatisticInAppService";

    /**
     * The service name prefixes each key so that these extras do not clash with others.
     */
    public static final String EXTRA_INAPP_ID = LOG_TAG + ".EXTRA_INAPP_ID";
    public static final String EXTRA_LAST_VERSION_ID = LOG_TAG + ".EXTRA_LAST_VERSION_ID";
    public static final String EXTRA_CLICKED_BUTTON = LOG_TAG + ".EXTRA_CLICKED_BUTTON";

    public StatisticInAppService()
    {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        // Intents without the in-app id are dropped; the version id and button then fall back to 0
        // and null when absent.
        if (intent != null && intent.hasExtra(EXTRA_INAPP_ID))
        {
            EventRequest eventRequest = new EventRequest(getApplicationContext());
            eventRequest.setInAppId(intent.getIntExtra(EXTRA_INAPP_ID, 0));
            eventRequest.setLastVersionId(intent.getIntExtra(EXTRA_LAST_VERSION_ID, 0));
            eventRequest.setClickedButton(intent.getStringExtra(EXTRA_CLICKED_BUTTON));
            eventRequest.setEventType(EventName.CLICK);
            HttpExecutor.sendEvent(eventRequest);
        }
    }
}
