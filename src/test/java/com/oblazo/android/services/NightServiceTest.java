/*
 * Starts NightService under Robolectric for a registered device and checks three outcomes: it runs
 * in the foreground with a notification that has a channel and a small icon, the device record on
 * the back end gains an externalApps list, and the stored location distance changes. The back end
 * is reached through the fields and helpers of BackendTestBase.
 */
package com.oblazo.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;

import app.core.PrefsStore;

import com.oblazo.android.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightServiceTest extends BackendTestBase {

    @Test
    public void nightServiceStoresTheServersConfigurationAndUpdatesTheDevice() throws Exception {
        String deviceId = registerDevice();
        // Set to 0 first, so the 250 asserted at the end can only have been written while the
        // service ran.
        PrefsStore.setLocationDistance(context, 0);
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        // Adds one installed package to the shadow package manager, so the service sees it when it
        // runs.
        shadowOf(context.getPackageManager()).installPackage(shop);

        // Only create and one start command (flags 0, start id 1) are run; Robolectric does not
        // drive the service any further.
        NightService service = Robolectric.buildService(NightService.class).create().startCommand(0, 1).get();
        // from Android 8 a foreground service's notification needs a channel and an icon
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(foreground.getChannelId()));
        assertNotNull(foreground.getSmallIcon());
        // The update reaches the back end after startCommand returns, so the test polls with
        // waitFor instead of asserting at once.
        waitFor("the device update", () -> backend.getDevice(deviceId).has("externalApps"));
        assertEquals(7, backend.getDevice(deviceId).getAsJsonArray("externalApps").get(0).getAsInt());
        assertEquals(250, PrefsStore.getLocationDistance(context));
    }
}
