/*
 * Checks the boot path of BootReceiver against the test back end. With an app key stored and fine
 * location granted, a boot broadcast leads to location updates being requested and to two alarms.
 * One alarm starts NightService and the other sends ACTION_ALARM to AlarmReceiver, and both repeat
 * every day. The NightService alarm is set for the next 02:00, taken from the configuration the
 * back end returns.
 */
package com.oblazo.android.receivers;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import app.core.PrefsStore;
import app.core.PushConstants;

import com.oblazo.android.BackendTestBase;
import com.oblazo.android.services.NightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends BackendTestBase {

    @Test
    public void bootFetchesTheConfigurationThenSchedulesTheServicesAndLocation() throws Exception {
        // Boot acts only on stored state, so the app key is set directly without init.
        PrefsStore.setAppKey(context, APP_KEY);
        // Granting fine location lets boot go on to request location updates, which is the signal
        // waited for.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("the alarms and location", this::locationUpdatesRequested);
        // The alarms are counted only after location has started.
        assertEquals(2, alarms.getScheduledAlarms().size());

        ShadowAlarmManager.ScheduledAlarm night = null;
        ShadowAlarmManager.ScheduledAlarm rotation = null;
        // The rotation alarm is found by its action and the NightService alarm by its target
        // component.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmReceiver.ACTION_ALARM.equals(intent.getAction())) {
                rotation = alarm;
            } else if (NightService.class.getName().equals(intent.getComponent().getClassName())) {
                night = alarm;
            }
        }
        assertEquals(PushConstants.ONE_DAY_MILLIS, night.getIntervalMs());
        assertEquals(PushConstants.ONE_DAY_MILLIS, rotation.getIntervalMs());
        // the stand-in's maintenance window starts at 02:00
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(night.getTriggerAtMs());
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        // The trigger time is in the future, so it is the next occurrence of 02:00 and not today's
        // if that has passed.
        assertTrue(night.getTriggerAtMs() > System.currentTimeMillis());
    }
}
