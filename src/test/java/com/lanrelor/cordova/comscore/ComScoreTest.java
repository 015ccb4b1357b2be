/*
 * Drives the ComScore Cordova plugin through its execute entry point with JSON argument arrays, as
 * Cordova calls it, and checks what reaches the static Analytics state. setUp builds a fresh
 * activity and plugin for each test, and the execute helper returns the first result the callback
 * collected. Init must succeed before trackView is accepted, and a second successful init is
 * refused. Checks on publisher configurations and recorded events read the last list entry, so
 * earlier entries do not affect them.
 */
package com.lanrelor.cordova.comscore;

import androidx.appcompat.app.AppCompatActivity;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.lanrelor.cordova.comscore.example.ComScoreExample;
import com.lanrelor.cordova.comscore.example.ComScoreExample.PrintingCallbackContext;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The plugin as Cordova calls it. The example runs with: mvn test -Dtest=ComScoreTest#theExampleRuns
 */
@RunWith(RobolectricTestRunner.class)
public class ComScoreTest {

    private AppCompatActivity activity;
    private ComScore plugin;

    @Before
    public void setUp() {
        // The activity is created but not taken through its lifecycle; the plugin only needs it to
        // build the Cordova interface and to supply an application context.
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        plugin = new ComScore();
        // Initializes the plugin as Cordova would, under the service name "ComScore", with no web
        // view and no preferences.
        plugin.privateInitialize("ComScore", new CordovaInterfaceImpl(activity), null, null);
    }

    /**
     * Returns null when the plugin sent nothing back, so a test can tell a silent action from an
     * answered one.
     */
    private PluginResult execute(String action, String args) throws Exception {
        PrintingCallbackContext callback = new PrintingCallbackContext(action);
        plugin.execute(action, new JSONArray(args), callback);
        return callback.results.isEmpty() ? null : callback.results.get(0);
    }

    private static void assertResult(PluginResult.Status status, String message, PluginResult result) {
        // PluginResult stores its status as an int, so the expected enum is compared through its
        // ordinal; for example, OK is compared as 1.
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    @Test
    public void theExampleRuns() throws Exception {
        ComScoreExample.run(activity);
        List<PublisherConfiguration> clients = Analytics.getConfiguration().getPublisherConfigurations();
        // The example registers publisher 1000001, and it is the most recent configuration once
        // the example has run.
        assertEquals("1000001", clients.get(clients.size() - 1).getPublisherId());
        assertEquals(Collections.singletonMap("section", "news"), Analytics.getConfiguration().getPersistentLabels());
    }

    @Test
    public void initStartsComScoreOnceWithThePublisher() throws Exception {
        assertResult(PluginResult.Status.OK, "OK",
                execute("init", "[{\"customerC2\":\"2000002\",\"publisherSecret\":\"pw\",\"appName\":\"Shop\"}]"));
        // Init must hand Analytics the application context rather than the activity; assertSame
        // checks that it is the same object.
        assertSame(activity.getApplicationContext(), Analytics.getContext());
        List<PublisherConfiguration> clients = Analytics.getConfiguration().getPublisherConfigurations();
        assertEquals("2000002", clients.get(clients.size() - 1).getPublisherId());
        assertEquals("pw", clients.get(clients.size() - 1).getPublisherSecret());

        // Different values do not matter: once init has succeeded, any later init answers this
        // error.
        assertResult(PluginResult.Status.ERROR, "comScore already initialized",
                execute("init", "[{\"customerC2\":\"3\",\"publisherSecret\":\"x\",\"appName\":\"y\"}]"));
    }

    @Test
    public void callsBeforeInitAndBadInitParametersAnswerErrors() throws Exception {
        // Any action other than init is refused until init has succeeded.
        assertResult(PluginResult.Status.ERROR, "comScore need to be initialized before use it",
                execute("trackView", "[{\"name\":\"home\"}]"));
        // Missing publisherSecret and appName make init fail; the test then retries init, which
        // shows that a failed init does not count as initialized.
        assertResult(PluginResult.Status.ERROR, "Invalid parameters", execute("init", "[{\"customerC2\":\"1\"}]"));
        // a failed init can be retried
        assertResult(PluginResult.Status.OK, "OK",
                execute("init", "[{\"customerC2\":\"1\",\"publisherSecret\":\"x\",\"appName\":\"y\"}]"));
        assertResult(PluginResult.Status.ERROR, "Invalid action", execute("share", "[]"));
        // The argument is a bare string instead of an object, so the plugin cannot read a name
        // from it.
        assertResult(PluginResult.Status.ERROR, "Invalid JSON for trackView.", execute("trackView", "[\"home\"]"));
    }

    @Test
    public void viewsEventsLabelsAndTheLifecycleReachComScore() throws Exception {
        execute("init", "[{\"customerC2\":\"1\",\"publisherSecret\":\"x\",\"appName\":\"y\"}]");
        // The numeric depth 2 is stored among the view labels as the string "2", as the next
        // checks show.
        assertResult(PluginResult.Status.OK, "OK", execute("trackView", "[{\"name\":\"home\",\"depth\":2}]"));
        List<java.util.Map<String, String>> views = Analytics.getViewEvents();
        assertEquals("home", views.get(views.size() - 1).get("name"));
        assertEquals("2", views.get(views.size() - 1).get("depth"));

        assertResult(PluginResult.Status.OK, "OK", execute("trackEvent", "[{\"name\":\"share\"}]"));
        List<java.util.Map<String, String>> events = Analytics.getHiddenEvents();
        assertEquals(Collections.singletonMap("name", "share"), events.get(events.size() - 1));

        assertResult(PluginResult.Status.OK, "OK", execute("setPersistentLabels", "[{\"user\":\"guest\"}]"));
        // The stored labels equal exactly the sent object.
        assertEquals(Collections.singletonMap("user", "guest"), Analytics.getConfiguration().getPersistentLabels());

        // The false argument is Cordova's multitasking flag; resume and pause alone toggle the
        // foreground state that Analytics reports.
        plugin.onResume(false);
        assertTrue(Analytics.isForeground());
        plugin.onPause(false);
        assertFalse(Analytics.isForeground());
    }
}
