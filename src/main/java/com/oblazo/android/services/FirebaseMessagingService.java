/*
 * Receives Firebase messages and push token refreshes. A data payload becomes a Push and is shown
 * as a notification only when its app key equals the stored one. A new token is sent for
 * registration when it differs from the stored token, and is then stored.
 */
package com.oblazo.android.services;

import app.core.LeveledLog;
import app.core.PrefsStore;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.android.models.Push;
import com.oblazo.android.models.PushNotification;
import com.oblazo.android.utils.ServiceUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String LOG_TAG = "[IND][FCM]Message";

    /**
     * Overwritten by each received message.
     */
    Push push;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Context context = getApplicationContext();

        LeveledLog log = new LeveledLog(LOG_TAG, context);

        log.verbose("From: " + remoteMessage.getFrom() + "\n" + "To: " + remoteMessage.getTo()).flush();

        Map<String, String> data = remoteMessage.getData();

        if (data != null) {
            // Each data entry becomes a string field, so numbers in the payload arrive as JSON
            // strings.
            JSONObject jsonObject = new JSONObject(data);

            try {
                // toString(4) can throw JSONException, which, like a failing Push parse, ends
                // handling with a printed stack trace.
                log.debug("Data: " + jsonObject.toString(4)).flush();
                push = new Push(jsonObject);
                log.verbose("appKey: " + push.getAppKey()).flush();
                if (push != null && push.getAppKey() != null && push.getAppKey().equals(PrefsStore.getAppKey(context))) {

                    //Creamos la notificación
                    PushNotification pushNotification = new PushNotification(push);
                    pushNotification.showNotification(getApplicationContext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);
        Log.d(LOG_TAG, "Refreshed token: " + token);

        Context context = getApplicationContext();
        // The token is registered only when none is stored yet, or when the new token differs from
        // the stored one.
        if (PrefsStore.getPushToken(context) == null || (token != null && !token.equals(PrefsStore.getPushToken(context)))) {

            ServiceUtils.registerPushToken(context, token);
        }

        // Stored after the check so the comparison sees the previous token; a null token is stored
        // too.
        PrefsStore.setPushToken(context, token);

    }
}
