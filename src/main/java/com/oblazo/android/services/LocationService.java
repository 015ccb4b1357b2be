/*
 * Handles location update intents on the IntentService worker thread. A fix is reported only when
 * it lies at least the configured distance from the coordinates last stored in preferences; then
 * it is posted to the server as a location event and stored as the new reference point, so small
 * moves are neither sent nor stored.
 */
package com.oblazo.android.services;

import app.core.LeveledLog;
import app.core.PrefsStore;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.location.LocationResult;
import com.oblazo.android.api.Client;
import com.oblazo.android.api.requests.EventRequest;

public class LocationService extends IntentService {

    private static final String LOG_TAG = "LocationService";

    public static final String ACTION_LOCATION_UPDATE = LOG_TAG + ".Action.LOCATION_UPDATE";

    public LocationService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Context context = getApplicationContext();

        LeveledLog log = new LeveledLog(LOG_TAG, context);

        if (intent != null) {

            String action = intent.getAction();

            if (ACTION_LOCATION_UPDATE.equals(action)) {
                // Null when the intent holds no location result; then nothing happens.
                LocationResult locationResult = LocationResult.extractResult(intent);
                if (locationResult != null) {

                    // Defaults to 100 m when the stored distance is 0; with 250 stored, a fix 200
                    // m away is skipped.
                    int minDistance = PrefsStore.getLocationDistance(context) != 0 ? PrefsStore.getLocationDistance(context) : 100;
                    Location locationOld = new Location("");
                    locationOld.setLatitude(PrefsStore.getLocationLatitude(context));
                    locationOld.setLongitude(PrefsStore.getLocationLongitude(context));

                    Location locationNew = locationResult.getLastLocation();
                    if (locationNew.distanceTo(locationOld) >= minDistance) {

                        log.verbose("Latitude: " + locationNew.getLatitude() + " Longitude: " + locationNew.getLongitude()).flush();

                        EventRequest eventRequest = new EventRequest(context);
                        eventRequest.setLocation(locationNew.getLatitude(), locationNew.getLongitude());

                        Client.postEventLocation(eventRequest);

                        // Stored as floats, so the next comparison uses coordinates rounded to
                        // float precision.
                        PrefsStore.setLocationLatitude(context, (float) locationNew.getLatitude());

                        PrefsStore.setLocationLongitude(context, (float) locationNew.getLongitude());
                    }
                    else{
                        log.verbose("Location change is not significant");
                    }
                }
            }
        }
    }

}
