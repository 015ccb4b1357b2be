/*
 * Starts ExampleActivity with both API URLs pointing at the back end's local port, then checks the
 * visit event, a topic subscription and a custom event in that order, each confirmed by polling.
 */
package com.oblazo.example;

import android.content.Intent;

import com.oblazo.android.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Runs the example app against the stand-in back end: mvn test -Dtest=ExampleActivityTest
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest extends BackendTestBase {

    @Test
    public void theExampleRegistersSubscribesAndSendsAnEvent() throws Exception {
        // Both extras use the same port, separated only by the /v1 and /inapp/v1 paths.
        Intent intent = new Intent(context, ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_API_URL, "https://localhost:" + backend.getPort() + "/v1")
                .putExtra(ExampleActivity.EXTRA_IN_APP_API_URL, "https://localhost:" + backend.getPort() + "/inapp/v1");
        // setup runs the activity up to visible; the visit event that follows is awaited below.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        waitFor("the visit", () -> backend.getEvents("/event/visit").size() == 1);

        activity.subscribe("news");
        waitFor("the topics", () -> activity.getStatus().toString().contains("Subscribed: news"));
        activity.sendEvent("opened-offer");
        waitFor("the event", () -> activity.getStatus().toString().contains("Event sent: opened-offer"));
        System.out.println(activity.getStatus());
        // Reads the first custom event the back end kept and checks its eventType.
        assertEquals("opened-offer", backend.getEvents("/event/custom").get(0).get("eventType").getAsString());
    }
}
