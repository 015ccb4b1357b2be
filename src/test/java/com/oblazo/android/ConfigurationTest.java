/*
 * Checks how Configuration writes its settings to PrefsStore under forced and unforced updates. A
 * Builder configuration carries the app key, the default activity and the debug flag. A server
 * configuration, built from JSON, carries the location and maintenance settings. A forced update
 * stores the server values but leaves the debug flag and the app key alone, and an unforced update
 * leaves the stored server values alone.
 */
package com.oblazo.android;

import android.content.Context;

import app.core.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a server answer in which only the location distance and the maintenance window start
     * vary, so each update differs from the last in those two values.
     */
    private static Configuration fromServer(int distance, String start) throws Exception {
        return new Configuration(new JSONObject("{\"configuration\":{\"enabled\":true,\"locationEnabled\":true,"
                + "\"locationDistance\":" + distance + ",\"maintenanceWindow\":{\"start\":\"" + start + "\"}}}"));
    }

    @Test
    public void onlyAForcedUpdateReplacesTheServersSettingsAndOnlyAnUnforcedOneTheDebugFlag() throws Exception {
        // An unforced update of a builder configuration stores the app key and the default
        // activity and turns debug on.
        new Configuration.Builder("key", "sender").setDefaultActivity("com.example.Main").build().updateConfiguration(context);
        assertEquals("key", PrefsStore.getAppKey(context));
        assertEquals("com.example.Main", PrefsStore.getDefaultActivity(context));
        assertTrue(PrefsStore.isDebug(context));

        // A forced update replaces distance, location flag and window, while the debug flag and
        // app key set before survive.
        fromServer(250, "02:00").updateConfiguration(context, true);
        assertEquals(250, PrefsStore.getLocationDistance(context));
        assertTrue(PrefsStore.isLocationEnabled(context));
        assertEquals("02:00", PrefsStore.getMaintenanceStart(context));
        assertTrue(PrefsStore.isDebug(context));
        assertEquals("key", PrefsStore.getAppKey(context));

        // Distance 10 does not replace the stored 250 because this update is not forced.
        fromServer(10, "03:00").updateConfiguration(context);
        assertEquals(250, PrefsStore.getLocationDistance(context));
        // a stored window is replaced only by a forced update
        assertEquals("02:00", PrefsStore.getMaintenanceStart(context));
    }
}
