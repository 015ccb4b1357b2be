package com.oblazo.android;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.core.PrefsStore;
import app.core.PushConstants;
import com.oblazo.android.receivers.LocationReceiver;
import standin.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in back end and points the SDK at it, as an app does with its settings.
 */
public abstract class BackendTestBase {

    protected static final String APP_KEY = "demo-app-key";
    protected BackendServer backend;
    protected Application context;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0, "../stubs/backend.json");
        backend.start();
        context = RuntimeEnvironment.getApplication();
        PrefsStore.setApiUrl(context, "https://localhost:" + backend.getPort() + "/v1");
        PrefsStore.setInAppApiUrl(context, "https://localhost:" + backend.getPort() + "/inapp/v1/");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Registers this device through init, as an app does first. */
    protected String registerDevice() throws Exception {
        Oblazo.init(context, APP_KEY, "sender");
        waitFor("the device", () -> backend.getEvents("/event/visit").size() == 1);
        return PrefsStore.getDeviceId(context);
    }

    /** Whether location updates were requested: LocationReceiver's PendingIntent exists. */
    protected boolean locationUpdatesRequested() {
        Intent locationUpdates = new Intent(context, LocationReceiver.class).setAction(LocationReceiver.ACTION_LOCATION_UPDATE);
        return PendingIntent.getBroadcast(context, PushConstants.REQUEST_CODE_LOCATION, locationUpdates, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }
}
