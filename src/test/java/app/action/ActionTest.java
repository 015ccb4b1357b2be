/*
 * Checks under Robolectric how Action parses its JSON and which Intent getIntent builds for each
 * action type. Every intent is built against the application context. A default activity stored in
 * PrefsStore is the expected target when an app action has no link.
 */
package app.action;

import android.content.Context;
import android.content.Intent;

import app.core.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses and builds in one step, so each assertion reads the intent directly.
     */
    private Intent intentOf(String json) {
        return new Action(json).getIntent(context);
    }

    @Test
    public void eachTypeGivesItsIntent() {
        PrefsStore.setDefaultActivity(context, "com.example.MainActivity");
        // With no link, an app action targets the stored default activity inside this package.
        Intent app = intentOf("{\"type\":\"app\"}");
        assertEquals("com.example.MainActivity", app.getComponent().getClassName());
        assertEquals(context.getPackageName(), app.getComponent().getPackageName());

        // With an app value, the same type becomes an ACTION_VIEW of that link instead.
        Intent deepLink = intentOf("{\"type\":\"app\",\"app\":\"shop://product/7\"}");
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("shop://product/7", deepLink.getDataString());

        Intent url = intentOf("{\"type\":\"url\",\"url\":\"https://example.org/a\"}");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.org/a", url.getDataString());

        Intent call = intentOf("{\"type\":\"call\",\"call\":\"+34600111222\"}");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+34600111222", call.getDataString());

        // A market action without a value points at this app's own store page; with one, its link
        // is used as given.
        Intent ownStorePage = intentOf("{\"type\":\"market\"}");
        assertEquals("market://details?id=" + context.getPackageName(), ownStorePage.getDataString());
        Intent storeLink = intentOf("{\"type\":\"market\",\"market\":\"market://details?id=com.example.shop\"}");
        assertEquals("market://details?id=com.example.shop", storeLink.getDataString());

        Intent share = intentOf("{\"type\":\"share\",\"share\":\"Look at this\"}");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Look at this", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEmptyUrlGivesNoIntentAndAnUnknownTypeIsAnApp() {
        // An empty url gives null rather than an intent, and an unknown type such as banner falls
        // back to APP and opens the default activity.
        assertNull(intentOf("{\"type\":\"url\",\"url\":\"\"}"));
        PrefsStore.setDefaultActivity(context, "com.example.MainActivity");
        assertEquals(Action.ActionType.APP, new Action("{\"type\":\"banner\"}").getType());
        assertEquals("com.example.MainActivity", intentOf("{\"type\":\"banner\"}").getComponent().getClassName());
    }

    @Test
    public void anActionWithTopicsReadsBackWhatItWrites() {
        // toString must write JSON that the constructor reads back, the topics array included.
        Action written = new Action("{\"type\":\"url\",\"url\":\"https://example.org/a\",\"topics\":[\"news\",\"sports\"]}");
        Action read = new Action(written.toString());
        assertArrayEquals(new String[]{"news", "sports"}, read.getTopics());
        assertEquals("https://example.org/a", read.getUrl());
    }
}
