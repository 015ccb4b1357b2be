package app.inapp.statistics;

import app.core.LeveledLog;
import app.inapp.display.InAppAction;
import app.inapp.display.LoadResult;
import app.inapp.service.StatisticInAppService;

import android.content.Context;
import android.content.Intent;

/**
 * Hands in-app click statistics to StatisticInAppService, which sends them, instead of sending
 * them on the calling thread.
 */
public class InAppStatistics
{
    private static final String TAG = "[IND]InAppSendStatistics";
    private static LeveledLog logger;


    /**
     * Obtain the intent and send the data to start service
     *
     * @param action        inapp action type
     * @param clickedButton content or link
     * @param message       inapp message
     * @param context       to create the intent
     */
    public static void sendStatistics(InAppAction action, String clickedButton, LoadResult message, Context context)
    {
        // This is rebuilt on every call because the shared static logger needs the context passed
        // in here.
        logger = new LeveledLog(TAG, context);
        try
        {
            // Nothing is sent when the action gives no intent.
            Intent intent = action.getIntent(context);
            if (intent != null)
            {
                // Statistic intent
                Intent serviceIntent = new Intent(context, StatisticInAppService.class);
                serviceIntent.putExtra(StatisticInAppService.EXTRA_INAPP_ID, message.getInAppId());
                serviceIntent.putExtra(StatisticInAppService.EXTRA_LAST_VERSION_ID, message.getLastVersionId());
                serviceIntent.putExtra(StatisticInAppService.EXTRA_CLICKED_BUTTON, clickedButton);
                serviceIntent.putExtra("StatisticInAppService.EXTRA_INTENT_ACTION", intent);
                context.startService(serviceIntent);
            }
        }
        catch (Exception e)
        {
            // Any failure in the block above is only logged, including a null message or a refused
            // service start.
            logger.error("Error getIntent->" + e.getMessage()).flush();
        }
    }


}
