package com.oblazo.android.receivers;

import app.core.LeveledLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.oblazo.android.models.Push;
import com.oblazo.android.models.PushNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns geofence transition broadcasts into a local notification that names the triggered
 * geofences.
 */
public class GeofenceTransitionsReceiver extends BroadcastReceiver {

    private static String LOG_TAG = "GeofenceTransitionsReceiver";

    /**
     * Resolves to "GeofenceTransitionsReceiver.Action.GEOFENCE". Intents with any other action are
     * ignored.
     */
    public static final String ACTION_GEOFENCE = LOG_TAG + ".Action.GEOFENCE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_GEOFENCE.equals(action)) {

            LeveledLog log = new LeveledLog(LOG_TAG, context);
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            // A geofencing error is only logged, and no notification is shown.
            if (geofencingEvent.hasError()) {
                String errorMessage = getGeofenceErrorMessage(geofencingEvent.getErrorCode());
                log.error( "Geofence Onreceive"  + errorMessage);

                return;
            }

            // Only enter, exit and dwell transitions produce a notification. Any other value is
            // logged at info level and dropped.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            //Test that the reported transition was of interest.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT ||
                    geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                String geofenceTransitionDetails = buildTransitionText(geofenceTransition, triggeringGeofences);
                sendNotification(geofenceTransitionDetails, context);
                log.verbose("Geofence SendNotification " + geofenceTransitionDetails);

            } else {
                // Log the error.
                log.info("Geofence Error: " + geofenceTransition);
            }
        }
    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private static String buildTransitionText(int geofenceTransition,
                                              List<Geofence> triggeringGeofences) {
        //Get the Ids of each geofence that was triggered
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }

        String geofenceTransitionString = null;
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            geofenceTransitionString = "Estás cerca de";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            geofenceTransitionString = "Has salido de";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            geofenceTransitionString = "Llevas 10 minutos dentro de";
        }
        // The prefix is never null here, because the only caller passes just the three handled
        // transitions. Example: ENTER with ids ["A","B"] gives "Estás cerca de A y de B".
        return geofenceTransitionString + " " + TextUtils.join(" y de ", triggeringGeofencesIdsList);
    }


    /**
     * Posts a notification in the notification bar when a transition is detected.
     */
    private void sendNotification(String notificationDetails, Context context) {


        try {
            // Gives an id from 1 to 100 inclusive: (int)(random*100) is 0..99, plus 1.
            int notificationId = (int) (Math.random() * (100)) + 1;

            // notificationDetails is put into the JSON text without escaping. A quote or backslash
            // in a geofence id makes parsing fail, and the catch below then drops the
            // notification.
            String objectString = "{\n" +
                    "    \"appKey\": \"1234\",\n" +
                    "    \"id\": "+notificationId+",\n" +
                    "    \"title\": \"Pushwell te vigila\",\n" +
                    "    \"body\": \""+notificationDetails+".\",\n" +
                    "    \"action\": {\n" +
                    "        \"destroy\": \"true\",\n" +
                    "        \"type\": \"url\",\n" +
                    "        \"url\": \"https://pushwell.example\"\n" +
                    "    }\n" +
                    "}";

            JSONObject jsonObject = new JSONObject(objectString);

            Push push = new Push(jsonObject);

            PushNotification pushNotification = new PushNotification(push);

            //Creamos la notificación
            pushNotification.showNotification(context);

        } catch (JSONException e) {
            // A parse failure is only printed to the stack trace, and no notification is shown.
            e.printStackTrace();
        }

    }

    /**
     * Gets a String error message for a geofencing error code.
     *
     * @param errorCode  An error code returned from the Geofence API
     * @return           A String containing the error message
     */
    private static String getGeofenceErrorMessage(int errorCode) {
        // Any code other than these three is reported as "Unknown error".
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofences not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many Geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error";
        }
    }

}
