/*
 * Checks three helpers under Robolectric, with no back end. It tests the ongoing notification
 * LocationUtils posts for a location, HtmlFetcher reading a whole page from a file URL, and
 * PropertiesJson picking properties.contentUrl out of JSON. The last two give null when their
 * input is null or missing.
 */
package com.oblazo.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;

import app.core.HtmlFetcher;
import app.inapp.statistics.PropertiesJson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showNotificationPostsAnOngoingNotificationWithTheCoordinates() {
        Location location = new Location("fused");
        location.setLatitude(40.4168);
        location.setLongitude(-3.7038);
        LocationUtils.showNotification(context, location);
        // Read from id 0, the id the test expects showNotification to post under.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(NotificationManager.class))
                .getNotification(0);
        // Both coordinates appear exactly as set, with no rounding.
        assertEquals("Latitude: 40.4168 Longitude: -3.7038",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void fetchHtmlReadsTheWholePageOrGivesNull() throws Exception {
        // A temporary file read through its file URI, so no network is needed.
        File page = File.createTempFile("page", ".html");
        // two-byte characters, one of them split between the first two 1024-byte reads
        String html = "<html><body>x" + "é".repeat(3000) + "</body></html>";
        Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
        // The whole text must come back unchanged, so the character split across reads is decoded
        // correctly.
        assertEquals(html, HtmlFetcher.fetchHtml(page.toURI().toString()));
        assertNull(HtmlFetcher.fetchHtml(null));
        // A file that does not exist also gives null rather than an exception.
        assertNull(HtmlFetcher.fetchHtml(new File(page.getParent(), "missing.html").toURI().toString()));
    }

    @Test
    public void getPropertiesReadsTheContentUrl() throws Exception {
        assertEquals("https://example.org/a.html",
                PropertiesJson.getProperties(new JSONObject("{\"properties\":{\"contentUrl\":\"https://example.org/a.html\"}}")));
        // Null when contentUrl is absent, when properties is absent, and for a null object.
        assertNull(PropertiesJson.getProperties(new JSONObject("{\"properties\":{}}")));
        assertNull(PropertiesJson.getProperties(new JSONObject("{}")));
        assertNull(PropertiesJson.getProperties(null));
    }
}
