/*
 * Exercises the Oblazo SDK's public static calls against the test back end that BackendTestBase
 * starts: registration through init, device enable, disable and get, the HMAC external code,
 * topics, custom events, init failures, and the location permission flow. Results arrive through
 * callbacks. Each test stores what a callback received in an AtomicReference and polls it with
 * waitFor, which runs the main looper between checks, so assertions run only after the callback
 * has fired. DeviceResult and TopicsResult put the object on success, or a "status message" string
 * on failure, in one field. Most tests call registerDevice first, because the device, topic and
 * event calls rely on the app key and device id stored in PrefsStore.
 */
package com.oblazo.android;

import app.api.callback.ApiCallback;
import com.oblazo.android.api.responses.EventResponse;
import com.oblazo.android.callbacks.DeviceCallback;
import com.oblazo.android.callbacks.InitCallBack;
import com.oblazo.android.callbacks.TopicsCallback;
import com.oblazo.android.models.Topic;
import com.oblazo.android.models.Device;
import com.oblazo.android.models.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import app.core.PrefsStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OblazoTest extends BackendTestBase {

    @Test
    public void initRegistersANewDeviceThenUpdatesIt() throws Exception {
        // The token is stored before init, so registration sends it and the back end's device
        // record holds "token-1".
        PrefsStore.setPushToken(context, "token-1");
        AtomicReference<Device> registered = new AtomicReference<>();
        // With no device id stored yet, init registers a new device and reports it through
        // onNewUserRegistered.
        Oblazo.init(context, new Configuration.Builder(APP_KEY, "sender").build(), new InitCallBack(context) {
            @Override
            public void onNewUserRegistered(Device device) {
                registered.set(device);
            }
        });
        waitFor("a new user", () -> registered.get() != null);
        String deviceId = PrefsStore.getDeviceId(context);
        // The device id that the callback reports is the one the SDK persisted.
        assertEquals(deviceId, registered.get().getDeviceId());
        waitFor("the visit", () -> backend.getEvents("/event/visit").size() == 1);
        assertEquals("token-1", backend.getDevice(deviceId).get("pushToken").getAsString());

        AtomicReference<Permission[]> permissions = new AtomicReference<>();
        // The second init uses the key-and-sender overload; with a device id now stored, it ends
        // in onOblazoInitialized instead of a new registration.
        Oblazo.init(context, APP_KEY, "sender", new InitCallBack(context) {
            @Override
            public void onOblazoInitialized(Permission[] granted, Device device) {
                permissions.set(granted);
            }
        });
        waitFor("init again", () -> permissions.get() != null);
        // Init reports two permissions here.
        assertEquals(2, permissions.get().length);
        assertNotNull(backend.getDevice(deviceId));
    }

    /** Collects what a DeviceCallback gets. */
    private static class DeviceResult extends DeviceCallback {
        /**
         * Null until a callback fires, which is the condition each test waits for; it then holds a
         * Device or a "status message" string.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        DeviceResult(android.content.Context context) {
            super(context);
        }

        @Override
        public void onSuccess(Device device) {
            result.set(device);
        }

        @Override
        public void onFail(int statusCode, String message) {
            // A refused call, for example a 404, becomes a string such as "404 …", which the
            // failure test checks with startsWith.
            result.set(statusCode + " " + message);
        }
    }

    /** Collects what a TopicsCallback gets. */
    private static class TopicsResult extends TopicsCallback {
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onSuccess(Topic[] topics) {
            result.set(topics);
        }

        @Override
        public void onFail(int statusCode, String message) {
            result.set(statusCode + " " + message);
        }
    }

    /**
     * Casts the callback's Object to Topic[] and keeps the codes of the subscribed topics in array
     * order; for example, subscribing topics 0 and 2 yields {"news", "football"}.
     */
    private static String[] subscribedCodes(Object topics) {
        return java.util.Arrays.stream((Topic[]) topics).filter(Topic::isSubscribed).map(Topic::getCode).toArray(String[]::new);
    }

    @Test
    public void deviceDisableEnableAndGet() throws Exception {
        // Installs a package before registration so the device is set up with it present; the get
        // below expects the first external app to have id 7, as the back end answers.
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shadowOf(context.getPackageManager()).installPackage(shop);
        String deviceId = registerDevice();
        DeviceResult disabled = new DeviceResult(context);
        // Disabling answers with the updated Device, and the back end's record also shows enabled
        // false.
        Oblazo.deviceDisable(context, disabled);
        waitFor("disable", () -> disabled.result.get() != null);
        assertFalse(((Device) disabled.result.get()).isEnabled());
        assertFalse(backend.getDevice(deviceId).get("enabled").getAsBoolean());

        DeviceResult enabled = new DeviceResult(context);
        Oblazo.deviceEnable(context, enabled);
        waitFor("enable", () -> enabled.result.get() != null);
        assertTrue(((Device) enabled.result.get()).isEnabled());

        DeviceResult got = new DeviceResult(context);
        // Get returns the current state, so it reflects the enable that preceded it.
        Oblazo.deviceGet(context, got);
        waitFor("get", () -> got.result.get() != null);
        assertEquals(deviceId, ((Device) got.result.get()).getDeviceId());
        assertTrue(((Device) got.result.get()).isEnabled());
        assertEquals(7, ((Device) got.result.get()).getExternalApps()[0].getId());
    }

    @Test
    public void setExternalCodeSendsTheHmacOfTheCodeKeyedByTheAppKey() throws Exception {
        String deviceId = registerDevice();
        DeviceResult result = new DeviceResult(context);
        // The raw code is passed in; what the back end stores is checked against a locally
        // computed digest.
        Oblazo.setExternalCode(context, "customer-42", result);
        waitFor("the update", () -> result.result.get() != null);
        // Recomputes the expected value as HMAC-SHA256 of the code bytes, keyed with the app key
        // bytes.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(APP_KEY.getBytes(), "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        for (byte b : mac.doFinal("customer-42".getBytes())) {
            // Each byte becomes two lowercase hex digits, so the 32-byte digest gives a
            // 64-character string.
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), backend.getDevice(deviceId).get("externalCode").getAsString());
        // DeviceUtils writes the HMAC to no log
        assertTrue(ShadowLog.getLogsForTag("[IND]DeviceUtils").stream().noneMatch(log -> log.msg.contains(expected)));
    }

    @Test
    public void topicsListSubscribeAndUnsubscribe() throws Exception {
        registerDevice();
        TopicsResult listed = new TopicsResult();
        Oblazo.topicsList(context, listed);
        waitFor("the list", () -> listed.result.get() != null);
        Topic[] topics = (Topic[]) listed.result.get();
        // The back end lists three topics, the third a child of "sports", and none is subscribed
        // at the start.
        assertEquals(3, topics.length);
        assertEquals("sports", topics[2].getParentCode());
        assertEquals(0, subscribedCodes(topics).length);

        TopicsResult subscribed = new TopicsResult();
        // Subscribing takes Topic objects, and the answer is the full topic list with their
        // subscription flags.
        Oblazo.topicsSubscribe(context, new Topic[]{topics[0], topics[2]}, subscribed);
        waitFor("the subscription", () -> subscribed.result.get() != null);
        assertArrayEquals(new String[]{"news", "football"}, subscribedCodes(subscribed.result.get()));

        TopicsResult unsubscribed = new TopicsResult();
        // Unsubscribing takes codes, and "football" stays subscribed.
        Oblazo.topicsUnsubscribe(context, new String[]{"news"}, unsubscribed);
        waitFor("the unsubscription", () -> unsubscribed.result.get() != null);
        assertArrayEquals(new String[]{"football"}, subscribedCodes(unsubscribed.result.get()));
    }

    @Test
    public void sendCustomEventPostsIt() throws Exception {
        String deviceId = registerDevice();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // onFail does nothing, so a failed post leaves answer null and waitFor times out.
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                answer.set(data);
            }

            @Override
            public void onFail(int statusCode, String message) {
            }
        };
        Oblazo.sendCustomEvent(context, "basket", callback);
        waitFor("the event", () -> answer.get() != null);
        // The back end received the event type and the registered device id in the same event.
        assertEquals("basket", backend.getEvents("/event/custom").get(0).get("eventType").getAsString());
        assertEquals(deviceId, backend.getEvents("/event/custom").get(0).get("deviceId").getAsString());

        // an answer whose data is JSON null reaches the callback with empty data
        answer.set(null);
        // processData is called directly with a prepared answer, so no request is made.
        new EventResponse(context, callback).processData(200, "OK", new JSONObject("{\"statusCode\":200,\"data\":null}"));
        assertEquals(0, answer.get().length());
    }

    @Test
    public void initWithoutAnAppKeyDoesNothing() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        Oblazo.init(context, null, "sender", new InitCallBack(context) {
            @Override
            public void onErrorInitialized(String message) {
                error.set(message);
            }
        });
        // Nothing should happen, so there is no condition to poll; the sleep and one looper pass
        // give any background work a chance to run before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PrefsStore.getAppKey(context));
        assertNull(PrefsStore.getDeviceId(context));
        // A missing app key stores nothing and does not call onErrorInitialized either.
        assertNull(error.get());
    }

    @Test
    public void initWithAnUnknownAppKeyEndsInOnErrorInitialized() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        Oblazo.init(context, "no-such-app", "sender", new InitCallBack(context) {
            @Override
            public void onErrorInitialized(String message) {
                error.set(message);
            }
        });
        waitFor("the error", () -> error.get() != null);
        // The back end refuses the unknown key with 401, which reaches onErrorInitialized with the
        // status first; the message is also the failure text.
        assertTrue(error.get(), error.get().startsWith("401"));
        assertNull(PrefsStore.getDeviceId(context));
    }

    @Test
    public void refusedTopicsAndDeviceCallsReachOnFail() throws Exception {
        // Stores an app key and a device id that the back end does not know, skipping init, so
        // both calls below are refused with 404.
        PrefsStore.setAppKey(context, APP_KEY);
        PrefsStore.setDeviceId(context, "not-registered");
        TopicsResult topics = new TopicsResult();
        // This overload subscribes by code string.
        Oblazo.topicsSubscribe(context, new String[]{"news"}, topics);
        waitFor("the topics failure", () -> topics.result.get() != null);
        assertTrue(topics.result.get().toString().startsWith("404"));

        DeviceResult device = new DeviceResult(context);
        Oblazo.deviceGet(context, device);
        waitFor("the device failure", () -> device.result.get() != null);
        assertTrue(device.result.get().toString().startsWith("404"));
    }

    @Test
    public void initFromAnActivityAsksForLocation() throws Exception {
        // setup takes the activity through create, start and resume, so it can request
        // permissions.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing an activity to init lets the SDK ask for location itself when the configuration
        // enables it.
        Oblazo.init(activity, new Configuration.Builder(APP_KEY, "sender").setAutoRequestPermissionLocation(true).build());
        waitFor("the ask event", () -> backend.getEvents("/event/permission").size() == 1);
        // The class of the activity given to init becomes the stored default activity.
        assertEquals(Activity.class.getName(), PrefsStore.getDefaultActivity(context));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The SDK asks only for fine location, with request code 50001.
        assertEquals(50001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        JsonObject event = backend.getEvents("/event/permission").get(0);
        assertEquals("ask", event.get("eventType").getAsString());
        assertEquals("location", event.get("permissionType").getAsString());
    }

    @Test
    public void onlyAFineLocationGrantForTheSdksRequestStartsLocation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Oblazo.init(activity, new Configuration.Builder(APP_KEY, "sender").setAutoRequestPermissionLocation(true).build());
        waitFor("the ask event", () -> backend.getEvents("/event/permission").size() == 1);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A denial, even for the SDK's own request code, does not start location updates.
        Oblazo.onRequestPermissionsResult(activity, 50001, fine, new int[]{PackageManager.PERMISSION_DENIED});
        // The grant is made on the context before both later results, so only the request code and
        // the result array differ between them.
        shadowOf(context).grantPermissions(fine);
        // A grant answering request 42 is not the SDK's request, so it is ignored.
        Oblazo.onRequestPermissionsResult(activity, 42, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(locationUpdatesRequested());
        Oblazo.onRequestPermissionsResult(activity, 50001, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only a grant for request 50001 creates the location PendingIntent.
        assertTrue(locationUpdatesRequested());
    }
}
