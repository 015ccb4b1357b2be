/*
 * Checks how location updates reach the back end. update packs one location into the
 * LocationResult extra that Play services uses. LocationReceiver posts every update and stores it
 * as the last location. LocationService posts an update only when it lies farther from the stored
 * location than the stored distance, and it then stores the new point as the reference for the
 * next update.
 */
package com.oblazo.android.receivers;

import android.content.Intent;
import android.location.Location;

import app.core.PrefsStore;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.oblazo.android.BackendTestBase;
import com.oblazo.android.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends BackendTestBase {

    /** A location update as Play services delivers it. */
    private static Intent update(String action, double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The result is attached under the extra key Play services uses, so it can be read back as
        // a delivered LocationResult.
        return new Intent(action).putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(location)));
    }

    @Test
    public void theReceiverPostsTheLocationAndStoresIt() throws Exception {
        registerDevice();
        new LocationReceiver().onReceive(context, update(LocationReceiver.ACTION_LOCATION_UPDATE, 40.4168, -3.7038));
        waitFor("the location", () -> backend.getEvents("/event/location").size() == 1);
        JsonObject event = backend.getEvents("/event/location").get(0);
        // The event keeps the full double values.
        assertEquals(40.4168, event.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-3.7038, event.get("longitude").getAsDouble(), 1e-9);
        // Storage is in floats, so the expected values are the same literals as floats and
        // compared exactly.
        assertEquals(40.4168f, PrefsStore.getLocationLatitude(context), 0f);
        assertEquals(-3.7038f, PrefsStore.getLocationLongitude(context), 0f);
    }

    @Test
    public void theServicePostsOnlyAMovePastTheConfiguredDistance() throws Exception {
        registerDevice();
        // Sets the threshold and reference point that the service measures each move against.
        PrefsStore.setLocationDistance(context, 250);
        PrefsStore.setLocationLatitude(context, 40.4168f);
        PrefsStore.setLocationLongitude(context, -3.7038f);
        // about 11 metres, then about a kilometre
        Robolectric.buildService(LocationService.class).create()
                .withIntent(update(LocationService.ACTION_LOCATION_UPDATE, 40.4169, -3.7038)).startCommand(0, 1)
                .withIntent(update(LocationService.ACTION_LOCATION_UPDATE, 40.4258, -3.7038)).startCommand(0, 2);
        // Only the second update passes the threshold, so exactly one event is posted.
        waitFor("the location", () -> backend.getEvents("/event/location").size() == 1);
        assertEquals(40.4258, backend.getEvents("/event/location").get(0).get("latitude").getAsDouble(), 1e-9);
        // The posted point becomes the stored reference for the next comparison.
        assertEquals(40.4258f, PrefsStore.getLocationLatitude(context), 0f);
    }
}
