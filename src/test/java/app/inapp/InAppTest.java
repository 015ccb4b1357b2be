/*
 * Runs the in-app flow against the backend from BackendTestBase. A device is registered, campaigns
 * are fetched by tag and their pages load into WebViews or popups. Taps must open the action url
 * and queue StatisticInAppService, which the test then runs itself so the click reaches the
 * backend. Outcomes collects what WebViewListener reports, and waitFor polls for the expected
 * count because results arrive off the test thread. Expected ids, urls and error text are what the
 * backend answers for the tags used.
 */
package app.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.inapp.display.LoadResult;
import app.inapp.display.PageRenderer;
import app.inapp.listener.WebViewListener;
import app.inapp.service.StatisticInAppService;

import com.google.gson.JsonObject;
import com.oblazo.android.BackendTestBase;
import com.oblazo.android.Oblazo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppTest extends BackendTestBase {

    private static final String WELCOME_PAGE = "https://example.org/inapp/welcome.html";
    private static final String SALE_PAGE = "https://example.org/inapp/sale.html";

    /** Records each outcome as "load CODE" or "fail CODE MESSAGE", with its WebView. */
    private static class Outcomes extends WebViewListener {
        /**
         * Each callback appends to both lists, so index i in each belongs to the same callback.
         * The methods are synchronized because callbacks and the test's polling run on different
         * threads.
         */
        final List<String> outcomes = new ArrayList<>();
        final List<WebView> webViews = new ArrayList<>();

        @Override
        public synchronized void onFail(String code, WebView webView, String errorMsg) {
            outcomes.add("fail " + code + " " + errorMsg);
            webViews.add(webView);
        }

        @Override
        public synchronized void onLoad(String code, WebView webView) {
            outcomes.add("load " + code);
            webViews.add(webView);
        }

        synchronized int size() {
            return outcomes.size();
        }
    }

    /**
     * The DOWN must come first, since the touch listeners only receive the UP they act on after
     * consuming the DOWN.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Runs the statistic service that the tap started, as Android would, and waits for its event. */
    private JsonObject runStatisticService() throws Exception {
        // Robolectric only records startService, so the queued intent is taken and the service is
        // created and started with it here. The event is sent asynchronously, so the test waits
        // until exactly one has reached /event/inApp.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(StatisticInAppService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(StatisticInAppService.class, started).create().startCommand(0, 1);
        waitFor("the in-app event", () -> backend.getEvents("/event/inApp").size() == 1);
        return backend.getEvents("/event/inApp").get(0);
    }

    @Test
    public void createInAppLoadsTheCampaignAndATapSendsTheClick() throws Exception {
        // Registers a device whose id must come back in the click event.
        String deviceId = registerDevice();
        WebView webView = new WebView(context);
        Outcomes listener = new Outcomes();
        Oblazo.createInApp(context, webView, "welcome", listener);
        waitFor("the page", () -> listener.size() == 1);
        assertEquals(Arrays.asList("load banner"), listener.outcomes);
        assertEquals(WELCOME_PAGE, shadowOf(webView).getLastLoadedUrl());

        tap(webView);
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/offer", opened.getDataString());
        JsonObject event = runStatisticService();
        assertEquals(11, event.get("inAppId").getAsInt());
        assertEquals(3, event.get("lastVersionId").getAsInt());
        assertEquals(deviceId, event.get("deviceId").getAsString());
        assertEquals("content", event.get("clickedButton").getAsString());
        assertEquals("click", event.get("eventType").getAsString());
    }

    @Test
    public void anUnknownTagEndsInOnFail() throws Exception {
        registerDevice();
        WebView webView = new WebView(context);
        Outcomes listener = new Outcomes();
        Oblazo.createInApp(context, webView, "no-such-tag", listener);
        waitFor("the failure", () -> listener.size() == 1);
        // onFail receives the requested tag as its code and the server's message as its text.
        assertEquals(Arrays.asList("fail no-such-tag Campaign doesn't exist with the code"), listener.outcomes);
    }

    @Test
    public void createInAppWithListsLoadsEachPageInItsWebViewAndGoesOnPastABadTag() throws Exception {
        registerDevice();
        WebView first = new WebView(context);
        WebView second = new WebView(context);
        WebView third = new WebView(context);
        Outcomes listener = new Outcomes();
        // Tags and WebViews are paired by position: the missing tag fails in second's place, and
        // third still loads, with outcomes in list order.
        Oblazo.createInApp(context, new ArrayList<>(Arrays.asList("welcome", "missing", "sale")),
                new ArrayList<>(Arrays.asList(first, second, third)), listener);
        waitFor("three pages", () -> listener.size() == 3);
        assertEquals(Arrays.asList("load banner", "fail missing Campaign doesn't exist with the code", "load popup"),
                listener.outcomes);
        assertEquals(Arrays.asList(first, second, third), listener.webViews);
        assertEquals(WELCOME_PAGE, shadowOf(first).getLastLoadedUrl());
        assertEquals(SALE_PAGE, shadowOf(third).getLastLoadedUrl());
    }

    @Test
    public void twoInAppsFetchedAtOnceEachShowTheirOwnPage() throws Exception {
        registerDevice();
        WebView first = new WebView(context);
        WebView second = new WebView(context);
        Outcomes listener = new Outcomes();
        // Two fetches in flight at once must not swap results; each WebView ends with its own
        // page.
        Oblazo.createInApp(context, first, "welcome", listener);
        Oblazo.createInApp(context, second, "sale", listener);
        waitFor("both pages", () -> listener.size() == 2);
        assertEquals(WELCOME_PAGE, shadowOf(first).getLastLoadedUrl());
        assertEquals(SALE_PAGE, shadowOf(second).getLastLoadedUrl());
    }

    private View activityView() {
        // A set-up Activity gives the popup a window to attach to, and idling the main looper lets
        // the content view settle first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void createPopUpShowsThePageClosesOnTheButtonAndATapSendsTheClick() throws Exception {
        registerDevice();
        View root = activityView();
        Outcomes listener = new Outcomes();
        Oblazo.createPopUp(root, root.getContext(), "welcome", listener);
        waitFor("the popup", () -> listener.size() == 1);
        // The popup's WebView is reached through the listener. Clicking the imageView in its root
        // must detach it. A second popup is then tapped, which dismisses it, opens the offer and
        // queues the content click.
        WebView popupPage = listener.webViews.get(0);
        assertEquals("load banner", listener.outcomes.get(0));
        assertEquals(WELCOME_PAGE, shadowOf(popupPage).getLastLoadedUrl());
        assertTrue(popupPage.isAttachedToWindow());
        popupPage.getRootView().findViewById(com.oblazo.inapp.R.id.imageView).performClick();
        assertFalse(popupPage.isAttachedToWindow());

        Oblazo.createPopUp(root, root.getContext(), "welcome", listener);
        waitFor("the second popup", () -> listener.size() == 2);
        WebView tapped = listener.webViews.get(1);
        tap(tapped);
        assertFalse(tapped.isAttachedToWindow());
        assertEquals("https://example.org/offer", shadowOf(context).getNextStartedActivity().getDataString());
        assertEquals("content", runStatisticService().get("clickedButton").getAsString());
    }

    @Test
    public void aMessageWithoutAnActionShowsAndATapOpensNothingAndOneWithoutASchemaFails() throws Exception {
        // A message without an action still loads in both a WebView and a popup. Tapping either
        // opens no activity, yet the popup is still dismissed.
        LoadResult noAction = new LoadResult("{\"inAppId\":5,\"schema\":{\"code\":\"notice\",\"width\":-1,\"height\":200},"
                + "\"properties\":{\"contentUrl\":\"" + WELCOME_PAGE + "\"}}");
        View root = activityView();
        WebView webView = new WebView(context);
        Outcomes listener = new Outcomes();
        PageRenderer.showInWebView(context, webView, noAction, listener);
        PageRenderer.showInView(root.getContext(), root, noAction, listener);
        waitFor("the page and the popup", () -> listener.size() == 2);
        assertEquals(Arrays.asList("load notice", "load notice"), listener.outcomes);
        WebView popupPage = listener.webViews.get(1);
        tap(webView);
        tap(popupPage);
        assertFalse(popupPage.isAttachedToWindow());
        assertNull(shadowOf(context).getNextStartedActivity());

        // Without a schema, both renderers call onFail with a null code.
        LoadResult noSchema = new LoadResult("{\"inAppId\":6,\"properties\":{\"contentUrl\":\"" + WELCOME_PAGE + "\"}}");
        PageRenderer.showInWebView(context, new WebView(context), noSchema, listener);
        PageRenderer.showInView(root.getContext(), root, noSchema, listener);
        waitFor("two failures", () -> listener.size() == 4);
        assertTrue(listener.outcomes.get(2).startsWith("fail null "));
        assertTrue(listener.outcomes.get(3).startsWith("fail null "));
    }

    @Test
    public void aMessageWritesBackWithoutItsPartsAndSerializesWithThem() throws Exception {
        // A message without a schema or action reads back from toJsonObject with both null but
        // keeps its content url. One holding only an id has no content after a toString round
        // trip.
        LoadResult bare = new LoadResult("{\"inAppId\":5,\"properties\":{\"contentUrl\":\"" + WELCOME_PAGE + "\"}}");
        LoadResult read = new LoadResult(bare.toJsonObject());
        assertNull(read.getSchema());
        assertNull(read.getContent().getAction());
        assertEquals(WELCOME_PAGE, read.getContent().getContentUrl());
        assertNull(new LoadResult(new LoadResult("{\"inAppId\":5}").toString()).getContent());

        LoadResult full = new LoadResult("{\"inAppId\":11,\"schema\":{\"code\":\"banner\",\"width\":-1,\"height\":300},"
                + "\"properties\":{\"contentUrl\":\"" + WELCOME_PAGE + "\",\"action\":{\"type\":\"url\",\"url\":\"https://example.org/offer\"}}}");
        // Java serialization of a full message must keep every part, compared through toString.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(full);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(full.toString(), in.readObject().toString());
        }
    }

    /**
     * The sale popup has a show time: it is still attached after 2.5 s of main-looper time and
     * gone after 3.5 s, so it closes between the two.
     */
    @Test
    public void aPopUpWithAShowTimeStaysThatLongThenCloses() throws Exception {
        registerDevice();
        View root = activityView();
        Outcomes listener = new Outcomes();
        Oblazo.createPopUp(root, root.getContext(), "sale", listener);
        waitFor("the popup", () -> listener.size() >= 1);
        WebView popupPage = listener.webViews.get(0);
        assertEquals(SALE_PAGE, shadowOf(popupPage).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(popupPage.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popupPage.isAttachedToWindow());
    }
}
