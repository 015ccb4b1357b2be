/*
 * Drives the Firebase messaging service under Robolectric with hand-built data messages and checks
 * the notifications it posts, the token it stores and sends, and what a tap on the notification or
 * its buttons starts. Before each test an HTTPS server on a free localhost port serves generated
 * images, so the message's image and gif URLs give real bytes. After each test, notifications are
 * cancelled until none remain, and then the server stops. message builds a full message, and
 * receive feeds it to a freshly created service and reads back the notification of the given id.
 * tap replays a pending intent through HiddenActivity and StatisticService and waits for the push
 * event on the back end.
 */
package com.oblazo.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.PrefsStore;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.oblazo.android.BackendTestBase;
import com.oblazo.android.HiddenActivity;
import com.oblazo.android.R;
import com.oblazo.android.models.Push;
import com.oblazo.android.utils.FirebaseUtils;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTestBase {

    /**
     * Created in serveImages and stopped in stopImages, so each test gets its own server and port.
     */
    private HttpsServer images;
    /**
     * Shadow of the notification manager; receive and the tests read posted notifications from it
     * by id.
     */
    private ShadowNotificationManager notifications;

    /** Serves a PNG and a two-frame GIF, made here, over HTTPS on localhost. */
    @Before
    public void serveImages() throws Exception {
        // A 64 by 32 picture left at its default all-black pixels; only its decoding as PNG
        // matters here.
        BufferedImage picture = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        // Uses the first GIF writer ImageIO offers; a multi-frame file needs prepareWriteSequence,
        // one writeToSequence per frame, then endWriteSequence, in that order.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Two frames, red then blue, so the GIF has more than one frame to animate.
            for (int colour : new int[]{0xff0000, 0x0000ff}) {
                BufferedImage frame = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                // i walks the 64 pixels of an 8 by 8 frame row by row: x = i % 8, y = i / 8, so i
                // = 10 sets pixel (2, 1).
                for (int i = 0; i < 64; i++) {
                    frame.setRGB(i % 8, i / 8, colour);
                }
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        // Port 0 lets the system pick a free port; message reads the chosen one back through
        // getAddress.
        images = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        images.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        images.createContext("/", exchange -> {
            // Any path ending in .gif gets the GIF and every other path gets the PNG, whatever the
            // request method.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".gif") ? gif.toByteArray() : png.toByteArray();
            // The exact body length is sent, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        images.start();
        notifications = shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));
    }

    @After
    public void stopImages() throws InterruptedException {
        // ends the GIF animation threads too: each stops at its next frame, 2 s on, when nothing is shown;
        // one that re-posts just after the cancel shows again, and is cancelled again
        while (notifications.size() > 0) {
            ((NotificationManager) context.getSystemService(NotificationManager.class)).cancelAll();
            // 2500 ms is longer than the 2 s between frames, so every animation thread has reached
            // its next frame before the count is checked again.
            Thread.sleep(2500);
        }
        // 0 means no wait for exchanges still in progress; this runs only once no notification is
        // left.
        images.stop(0);
    }

    private RemoteMessage message(String appKey) {
        // Built from the port picked at start, so the image URLs always point at this test's
        // server.
        String base = "https://localhost:" + images.getAddress().getPort();
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        // appKey decides whether the message is for this app: receive always stores APP_KEY, and
        // aMessageForAnotherAppShowsNothing passes another key.
        data.putString("appKey", appKey);
        // 77 is also the notification id that receive(String) reads back.
        data.putString("id", "77");
        data.putString("title", "Big news");
        data.putString("body", "Read all about it");
        // action and buttons are JSON held as strings in the bundle; the second button, of type
        // app, is the one the tests reach as actions[1].
        data.putString("action", "{\"type\":\"url\",\"url\":\"https://example.org/news\"}");
        data.putString("buttons", "[{\"label\":\"Read\",\"action\":{\"type\":\"url\",\"url\":\"https://example.org/news\"}},"
                + "{\"label\":\"Open app\",\"action\":{\"type\":\"app\"}}]");
        // Expected to select the half-width custom layout asserted in the first test.
        data.putString("layout", "half_width");
        data.putString("image", base + "/picture.png");
        data.putString("gif", base + "/frames.gif");
        return new RemoteMessage(data);
    }

    private Notification receive(String appKey) {
        return receive(message(appKey), 77);
    }

    private Notification receive(RemoteMessage message, int id) {
        // Stores APP_KEY before every delivery, and names the activity that the app-type button is
        // expected to open in the tap test.
        PrefsStore.setAppKey(context, APP_KEY);
        PrefsStore.setDefaultActivity(context, "com.oblazo.example.ExampleActivity");
        // A fresh service for each message; onMessageReceived is called directly, without going
        // through Firebase delivery.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        service.onMessageReceived(message);
        // Null when nothing was posted under that id.
        return notifications.getNotification(id);
    }

    @Test
    public void aDataMessageForThisAppBecomesANotificationWithItsGifFrames() throws Exception {
        Notification notification = receive(APP_KEY);
        assertEquals("Big news", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read all about it", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Two buttons in the message give two actions, in the same order.
        assertEquals(2, notification.actions.length);
        assertEquals("Open app", notification.actions[1].title.toString());
        assertNotNull(notification.contentIntent);
        assertEquals(R.layout.notification_custom_half_width, notification.contentView.getLayoutId());
        assertEquals(R.layout.notification_custom_big_content, notification.bigContentView.getLayoutId());
        // apply inflates the remote views so their text and visibility can be read; the expanded
        // view holds the title, the second button's label and the button row.
        View expanded = notification.bigContentView.apply(context, new FrameLayout(context));
        assertEquals("Big news", ((TextView) expanded.findViewById(R.id.title)).getText().toString());
        assertEquals("Open app", ((TextView) expanded.findViewById(R.id.text_button2)).getText().toString());
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.buttons_content).getVisibility());
        View collapsed = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Read all about it", ((TextView) collapsed.findViewById(R.id.body)).getText().toString());
        // the GIF's frames are shown by re-posting the notification quietly
        waitFor("a GIF frame", () -> (notifications.getNotification(77).flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
    }

    @Test
    public void aMessageForAnotherAppShowsNothing() {
        // A foreign appKey gives no notification under 77 and none at all.
        assertNull(receive("another-app"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void firebaseUtilsShowsAnAppsOwnMessage() {
        // Returns true for a message carrying this app's key and posts it under id 77.
        assertTrue(FirebaseUtils.pushNotificationOblazo(message(APP_KEY), context));
        assertEquals("Big news", notifications.getNotification(77).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewTokenIsStoredAndSentWithTheDevice() throws Exception {
        // An old token is stored first, so the assertion shows that onNewToken replaced it.
        PrefsStore.setPushToken(context, "old-token");
        String deviceId = registerDevice();
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        service.onNewToken("fresh-token");
        assertEquals("fresh-token", PrefsStore.getPushToken(context));
        // Polls until the device record on the back end carries the new token, as it arrives there
        // after onNewToken returns.
        waitFor("the token", () -> backend.getDevice(deviceId).has("pushToken")
                && "fresh-token".equals(backend.getDevice(deviceId).get("pushToken").getAsString()));
    }

    @Test
    public void anAppButtonOfAMessageWithoutAnActionCarriesThePush() throws Exception {
        // A message with no action, image or layout, and whose first button has no action either.
        Bundle data = new Bundle();
        data.putString("appKey", APP_KEY);
        data.putString("id", "78");
        data.putString("title", "Later");
        data.putString("buttons", "[{\"label\":\"Not now\"},{\"label\":\"Open app\",\"action\":{\"type\":\"app\"}}]");
        // The button's pending intent holds a stack of intents; the last one carries, under this
        // extra, the intent the app button will start.
        Intent[] stack = shadowOf(receive(new RemoteMessage(data), 78).actions[1].actionIntent).getSavedIntents();
        Intent app = stack[stack.length - 1].getParcelableExtra("StatisticService.EXTRA_INTENT_ACTION");
        // The push travels as a string extra and is rebuilt with Push's string constructor; its
        // action stays null and its buttons keep their labels.
        Push carried = new Push(app.getStringExtra(Push.EXTRA_PUSH));
        assertNull(carried.getAction());
        assertEquals("Not now", carried.getButtons()[0].getLabel());
    }

    /** Taps the notification's pending intent: HiddenActivity, then the StatisticService it starts. */
    private JsonObject tap(android.app.PendingIntent pendingIntent, int events) throws Exception {
        // The last saved intent is the one on top of the stack, and it must target HiddenActivity.
        Intent[] stack = shadowOf(pendingIntent).getSavedIntents();
        Intent hidden = stack[stack.length - 1];
        assertEquals(HiddenActivity.class.getName(), hidden.getComponent().getClassName());
        // Creating HiddenActivity is expected to start StatisticService; that recorded intent is
        // then run by hand, since Robolectric records started services without running them.
        Robolectric.buildActivity(HiddenActivity.class, hidden).create();
        Intent statistic = shadowOf(context).getNextStartedService();
        Robolectric.buildService(StatisticService.class, statistic).create().startCommand(0, 1);
        // events is the running total of push events on the back end, so callers pass 1 for the
        // first tap and 2 for the second, and the newest event is returned.
        waitFor("the push event", () -> backend.getEvents("/event/push").size() == events);
        return backend.getEvents("/event/push").get(events - 1);
    }

    @Test
    public void aTapSendsThePushEventStartsTheActionAndCancelsTheNotification() throws Exception {
        registerDevice();
        // A browser activity with a VIEW filter for https, so the notification's url action can
        // resolve to an activity.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        // ExampleActivity is registered and exported, so the app button has an activity to start.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(context, "com.oblazo.example.ExampleActivity")).exported = true;
        Notification notification = receive(APP_KEY);

        // Tapping the notification body gives clickedButton 0 and eventType click.
        JsonObject body = tap(notification.contentIntent, 1);
        assertEquals("77", body.get("pushId").getAsString());
        assertEquals(0, body.get("clickedButton").getAsInt());
        assertEquals("click", body.get("eventType").getAsString());
        // Polls because the cancel happens after the tap has been handled.
        waitFor("the notification to go", () -> notifications.getNotification(77) == null);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("https://example.org/news", started.getDataString());

        notification = receive(APP_KEY);
        // The second button, actions[1], is reported as clickedButton 2, while the body tap gave
        // 0.
        assertEquals(2, tap(notification.actions[1].actionIntent, 2).get("clickedButton").getAsInt());
        // The app activity is started after the tap is handled, so the test waits for it before
        // reading it.
        waitFor("the app", () -> shadowOf(context).peekNextStartedActivity() != null);
        assertEquals("com.oblazo.example.ExampleActivity", shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }
}
