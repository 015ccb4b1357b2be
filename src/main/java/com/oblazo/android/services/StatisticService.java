/*
 * Records a push notification event and acts on the user's tap. An intent is handled only when its
 * app key extra equals the stored app key and it has a push id; the service then posts the event
 * to the server, optionally opens the activity carried in the intent, and for clicks cancels the
 * notification and closes the notification shade.
 */
package com.oblazo.android.services;

import app.action.EventName;
import app.core.PrefsStore;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;

import com.oblazo.android.api.Client;
import com.oblazo.android.api.requests.EventRequest;

public class StatisticService extends IntentService {

    private static final String LOG_TAG = "StatisticService";

    /**
     * Extra keys are prefixed with "StatisticService", e.g. "StatisticService.EXTRA_PUSH_ID";
     * senders must use these constants.
     */
    public static final String EXTRA_EVENT_TYPE = LOG_TAG + ".EXTRA_EVENT_TYPE";
    public static final String EXTRA_PUSH_ID = LOG_TAG + ".EXTRA_PUSH_ID";
    public static final String EXTRA_CLICKED_BUTTON = LOG_TAG + ".EXTRA_CLICKED_BUTTON";
    public static final String EXTRA_INTENT_ACTION = LOG_TAG + ".EXTRA_INTENT_ACTION";
    public static final String EXTRA_APP_KEY = LOG_TAG + ".EXTRA_APP_KEY";

    public StatisticService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent != null && intent.hasExtra(EXTRA_APP_KEY) && intent.getStringExtra(EXTRA_APP_KEY) != null && intent.getStringExtra(EXTRA_APP_KEY).equals(PrefsStore.getAppKey(getApplicationContext()))) {

            if (intent.hasExtra(EXTRA_PUSH_ID)) {

                int pushId = intent.getIntExtra(EXTRA_PUSH_ID, 0);
                // Missing extras fall back to a click event and button 0, so an intent with only
                // app key and push id counts as a plain click.
                String eventType = intent.hasExtra(EXTRA_EVENT_TYPE) ? intent.getStringExtra(EXTRA_EVENT_TYPE) : EventName.CLICK;
                int clickedButtonId = intent.hasExtra(EXTRA_CLICKED_BUTTON) ? intent.getIntExtra(EXTRA_CLICKED_BUTTON, 0) : 0;


                EventRequest eventRequest = new EventRequest(getApplicationContext());
                eventRequest.setEventType(eventType);
                eventRequest.setPushId(String.valueOf(pushId));
                eventRequest.setClickedButton(clickedButtonId);

                Client.postEventPush(eventRequest);

                if (intent.hasExtra(EXTRA_INTENT_ACTION)) {
                    try {
                        Intent receivedIntent = intent.getParcelableExtra(EXTRA_INTENT_ACTION);
                        // Clears every URI permission grant flag so the carried intent cannot hand
                        // out URI access when it is started from this app.
                        receivedIntent.setFlags(receivedIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        // Needed because the activity is started from a service, not from an
                        // activity.
                        receivedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityInfo activityInfo = receivedIntent.resolveActivityInfo(getPackageManager(), 0);
                        // Only a resolvable, launchable target is opened; otherwise the app's own
                        // launcher activity is started instead.
                        if (activityInfo != null && isLaunchable(activityInfo)) {
                            startActivity(receivedIntent);
                        }
                        else {
                            Context context = getApplicationContext();
                            Intent defaultLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
                            if (defaultLaunchIntent != null) defaultLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(defaultLaunchIntent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Compares against the chosen type, so an intent with no event type extra also
                // cancels the notification.
                if (eventType.equals(EventName.CLICK)) {
                    NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null)  {
                        notificationManager.cancel(pushId);

                        // Collapse the notification shade
                        Intent intentClose = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        getApplicationContext().sendBroadcast(intentClose);
                    }
                }
            }
        }
    }

    /**
     * True for an exported activity or one in another package; an unexported activity of this app
     * returns false.
     */
    private boolean isLaunchable(ActivityInfo activityInfo) {
        return activityInfo.exported || !getPackageName().equals(activityInfo.packageName);
    }
}
