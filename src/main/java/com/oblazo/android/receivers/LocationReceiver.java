/*
 * Receives fused location updates, compares the newest fix with the coordinates last stored in
 * preferences and logs whether it moved far enough. Every update with a result is then sent to the
 * server as a location event and becomes the new stored position, whatever the distance.
 */
package com.oblazo.android.receivers;

import app.core.LeveledLog;
import app.core.PrefsStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.oblazo.android.api.Client;
import com.oblazo.android.api.requests.EventRequest;

public class LocationReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "LocationReceiver";

    public static final String ACTION_LOCATION_UPDATE = LOG_TAG + ".Action.LOCATION_UPDATE";


    @Override
    public void onReceive(Context context, Intent intent) {
        LeveledLog log = new LeveledLog(LOG_TAG, context);
        if (intent != null) {

            String action = intent.getAction();

            if (ACTION_LOCATION_UPDATE.equals(action)) {
                // Returns null when the intent carries no location result, and then nothing is
                // sent or stored.
                LocationResult locationResult = LocationResult.extractResult(intent);
                if (locationResult != null) {

                    // The stored threshold in metres, or 100 when it is 0; for example with 0
                    // stored, a fix 80 m from the last one logs "not significant".
                    int minDistance = PrefsStore.getLocationDistance(context) != 0 ? PrefsStore.getLocationDistance(context) : 100;
                    Location locationOld = new Location("");
                    locationOld.setLatitude(PrefsStore.getLocationLatitude(context));
                    locationOld.setLongitude(PrefsStore.getLocationLongitude(context));

                    Location locationNew = locationResult.getLastLocation();
                    // The distance only chooses the log line; the request and storage below run in
                    // both branches.
                    if (locationNew.distanceTo(locationOld) >= minDistance) {

                        log.verbose("Latitude: " + locationNew.getLatitude() + " Longitude: " + locationNew.getLongitude()).flush();

                    }else{
                        log.verbose("Location change is not significant");
                    }

                    EventRequest eventRequest = new EventRequest(context);
                    eventRequest.setLocation(locationNew.getLatitude(), locationNew.getLongitude());

                    Client.postEventLocation(eventRequest);

                    PrefsStore.setLocationLatitude(context, (float) locationNew.getLatitude());

                    PrefsStore.setLocationLongitude(context, (float) locationNew.getLongitude());
                }
            }
        }
    }
}
