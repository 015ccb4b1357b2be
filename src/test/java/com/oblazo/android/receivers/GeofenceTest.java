/*
 * Checks how geofence transitions turn into notifications. enterEvent builds an intent with the
 * same extras that Play services uses for an enter transition over two geofences.
 * GeofenceTransitionsReceiver posts one notification naming both geofences and posts nothing when
 * the intent carries an error code. GeofenceTransitionsIntentService posts only its own foreground
 * notification and writes the message to the log.
 */
package com.oblazo.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.oblazo.android.BackendTestBase;
import com.oblazo.android.services.GeofenceTransitionsIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A shadow of the real notification manager, so every test can count and read the
     * notifications that were posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));

    /** An enter event for two geofences, built as Play services builds it. */
    private static Intent enterEvent() {
        // The serializer takes SafeParcelable items, hence the cast of each built Geofence.
        List<SafeParcelable> geofences = new ArrayList<>();
        // Both geofences use the same circle; only their request ids, which the notification text
        // names, differ.
        for (String id : new String[]{"Plaza Mayor", "Retiro"}) {
            geofences.add((SafeParcelable) new Geofence.Builder().setRequestId(id)
                    .setCircularRegion(40.4155, -3.7074, 100).setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build());
        }
        Intent intent = new Intent(GeofenceTransitionsReceiver.ACTION_GEOFENCE);
        // The list is written under the extra key where Play services puts its geofence list, so
        // the receiver can parse it as a real event.
        SafeParcelableSerializer.serializeIterableToIntentExtra(geofences, intent,
                "com.google.android.location.intent.extra.geofence_list");
        intent.putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER);
        // A triggering location is included, as in a real event.
        intent.putExtra("com.google.android.location.intent.extra.triggering_location", new Location("fused"));
        return intent;
    }

    @Test
    public void anEnterEventBecomesANotificationNamingTheGeofences() {
        new GeofenceTransitionsReceiver().onReceive(context, enterEvent());
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // The names are joined in order, the first after "Estás cerca de" and the second after "y
        // de", and the text ends with a period.
        assertEquals("Estás cerca de Plaza Mayor y de Retiro.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void anErrorCodeGivesNoNotification() {
        // An error code extra marks a failed event, so no geofence is parsed and nothing is
        // posted.
        Intent error = new Intent(GeofenceTransitionsReceiver.ACTION_GEOFENCE)
                .putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        new GeofenceTransitionsReceiver().onReceive(context, error);
        assertEquals(0, notifications.size());
    }

    @Test
    public void theIntentServiceOnlyLogsTheTransition() throws Exception {
        // The event intent is delivered through create and one startCommand, as the system would
        // start the service.
        GeofenceTransitionsIntentService service = Robolectric.buildService(GeofenceTransitionsIntentService.class, enterEvent())
                .create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // The foreground notification uses a channel that exists and has a small icon.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(foreground.getChannelId()));
        assertNotNull(foreground.getSmallIcon());
        // The log tag includes a trailing space.
        BackendTestBase.waitFor("the log", () -> !ShadowLog.getLogsForTag("SendNotification ").isEmpty());
        // The logged text has the same wording as the notification but no final period.
        assertEquals("Estás cerca de Plaza Mayor y de Retiro", ShadowLog.getLogsForTag("SendNotification ").get(0).msg);
        // only the service's own foreground notification
        for (Notification notification : notifications.getAllNotifications()) {
            // The foreground notification has no text, so no notification here carries the
            // geofence message.
            assertNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
