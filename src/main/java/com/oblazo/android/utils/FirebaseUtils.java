package com.oblazo.android.utils;

import app.core.LeveledLog;
import app.core.PrefsStore;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.android.models.Push;
import com.oblazo.android.models.PushNotification;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FCM Utils class to use in the Services.
 * This class is meant to be used inside the SDK.
 *
 * Utilidades varias de FCM para usar en los servicios.
 * Esta pensado para su uso dentro del SDK.
 */
public class FirebaseUtils {

    /** Etiqueta para los logs. */
    private static final String logTag = "[IND]FirebaseUtils";

    /**
     * Procesado de Oblazo y muestra la notificación.
     */
    public static boolean pushNotificationOblazo(RemoteMessage remoteMessage, Context context) {
        LeveledLog log = new LeveledLog(logTag, context);
        log.verbose("From: " + remoteMessage.getFrom() + "\n" +
                "To: " + remoteMessage.getTo()).flush();
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            // Only the data map of the message is read, not its notification fields.
            JSONObject dataObject = new JSONObject(data);
            try {
                // A JSONException from pretty-printing or from building the Push ends up in the
                // catch. No notification is shown, and the method returns false.
                log.debug("Data: " + dataObject.toString(4)).flush();
                Push oblazoPush = new Push(dataObject);
                log.verbose("appKey: " + oblazoPush.getAppKey()).flush();
                PushNotification notification = new PushNotification(oblazoPush);
                notification.showNotification(context);
                // True only once the notification has been shown. A null data map also gives
                // false.
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Add token.
     */
    public static void setPushToken(Context context) {
        // Get updated push token.
        String refreshedToken = ServiceUtils.getPushToken(context);
        Log.d(logTag, "Refreshed token: " + refreshedToken);
        // Register the token when none is stored yet or it differs from the stored one.
        boolean correctToken = true;
        // Registration happens when no token is stored, or when the refreshed token differs from
        // the stored one. The same token, or a null one while a token is stored, skips
        // registration.
        if (PrefsStore.getPushToken(context) != null) {
            correctToken = refreshedToken != null &&
                    !refreshedToken.equals(PrefsStore.getPushToken(context));
        }
        if (correctToken) {
            ServiceUtils.registerPushToken(context, refreshedToken);
        }
        // Runs whether or not registration happened, so the stored value always follows the latest
        // token, null included.
        PrefsStore.setPushToken(context, refreshedToken);
    }

}
