package com.oblazo.android.services;

import app.core.LeveledLog;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.oblazo.android.utils.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * IntentService that handles geofence intents one at a time on a worker thread. It only logs the
 * result.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String LOG_TAG = "GeofenceTransitionsIntentService";

    public GeofenceTransitionsIntentService() {
        super(LOG_TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O, a service started as a foreground service must call startForeground soon
        // after it starts. Id 2 keeps it apart from NightService, which uses id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = ServiceUtils.foregroundNotification(this);
            startForeground(2, notification);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        LeveledLog log = new LeveledLog(LOG_TAG, getApplicationContext());

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // A geofencing error is logged as a warning, and handling stops.
        if (geofencingEvent.hasError()) {
            String errorMessage = getGeofenceErrorMessage(geofencingEvent.getErrorCode());
            Log.w("GeofenceServ hasError", errorMessage);
            return;

        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        String message = null;
        String tag = null;
        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT
                || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            String geofenceTransitionDetails = buildTransitionText(geofenceTransition, triggeringGeofences);
            sendNotification(geofenceTransitionDetails);
            message = geofenceTransitionDetails;
            tag = "SendNotification ";

        } else {
            message = String.valueOf(geofenceTransition);
            tag = "Error transicion";
        }

        Log.w(tag, message);

    }

    private void sendNotification(String notificationDetails) {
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
        // transitions. Example: EXIT with ids ["A","B"] gives "Has salido de A y de B".
        return geofenceTransitionString + " " + TextUtils.join(" y de ", triggeringGeofencesIdsList);
    }

    /**
     * Gets a String error message for a geofencing error code.
     *
     * @param errorCode  An error code returned from the Geofence API
     * @return           A String containing the error message
     */
    private static String getGeofenceErrorMessage(int errorCode) {
        // Any code other than these three maps to "Unknown error".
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
