/*
 * Reports the SDK's progress as text lines in a single TextView. onCreate first writes the two
 * urls taken from the launching intent into PrefsStore, and only then calls Oblazo.init, so both
 * are already stored when init runs. subscribe and sendEvent can be called once the activity
 * exists, and each of their callbacks, success or failure, ends in show. getStatus hands back
 * everything shown so far.
 */
package com.oblazo.example;

import app.api.callback.ApiCallback;
import app.core.PrefsStore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.oblazo.android.Configuration;
import com.oblazo.android.Oblazo;
import com.oblazo.android.callbacks.InitCallBack;
import com.oblazo.android.callbacks.TopicsCallback;
import com.oblazo.android.models.Device;
import com.oblazo.android.models.Permission;
import com.oblazo.android.models.Topic;

import org.json.JSONObject;

/**
 * A host app's use of the SDK: its settings, init, topics and a custom event. The API urls come
 * from the intent, so that the example runs against the stand-in back end.
 */
public class ExampleActivity extends Activity {

    /**
     * Keys of the intent extras read in onCreate; a missing extra gives null, which is passed on
     * to PrefsStore unchanged.
     */
    public static final String EXTRA_API_URL = "apiUrl";
    public static final String EXTRA_IN_APP_API_URL = "inAppApiUrl";
    /**
     * Fixed credentials handed to Configuration.Builder on every onCreate.
     */
    private static final String APP_KEY = "demo-app-key";
    private static final String SENDER_ID = "1234567890";

    /**
     * The activity's whole content view; show appends one line to it per callback.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);

        PrefsStore.setApiUrl(this, getIntent().getStringExtra(EXTRA_API_URL));
        PrefsStore.setInAppApiUrl(this, getIntent().getStringExtra(EXTRA_IN_APP_API_URL));
        // Exactly one of the three callbacks reports the outcome: the device id on registration or
        // success, the server's message on failure.
        Oblazo.init(this, new Configuration.Builder(APP_KEY, SENDER_ID).build(), new InitCallBack(this) {
            @Override
            public void onNewUserRegistered(Device device) {
                show("Registered " + device.getDeviceId());
            }

            @Override
            public void onOblazoInitialized(Permission[] permissions, Device device) {
                // Prints only the first two permissions, so this callback expects the array to
                // hold at least two entries.
                show("Initialized " + device.getDeviceId() + ", " + permissions[0] + ", " + permissions[1]);
            }

            @Override
            public void onErrorInitialized(String message) {
                show("Init failed: " + message);
            }
        });
    }

    /** Subscribes to the topics and shows the ones subscribed. */
    public void subscribe(String... topicCodes) {
        // Only topics whose isSubscribed is true are listed: for topics a and b where only b is
        // subscribed, the line reads "Subscribed: b".
        Oblazo.topicsSubscribe(this, topicCodes, new TopicsCallback() {
            @Override
            public void onSuccess(Topic[] topics) {
                StringBuilder subscribed = new StringBuilder("Subscribed:");
                for (Topic topic : topics) {
                    if (topic.isSubscribed()) {
                        subscribed.append(' ').append(topic.getCode());
                    }
                }
                show(subscribed.toString());
            }

            @Override
            public void onFail(int statusCode, String message) {
                show("Topics failed: " + statusCode + " " + message);
            }
        });
    }

    /** Sends a custom event and shows the answer. */
    public void sendEvent(String eventType) {
        // The response data is not read; only the eventType captured from the parameter is echoed.
        Oblazo.sendCustomEvent(this, eventType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                show("Event sent: " + eventType);
            }

            @Override
            public void onFail(int statusCode, String message) {
                show("Event failed: " + statusCode + " " + message);
            }
        });
    }

    /**
     * Returns the TextView's text, which holds every line appended so far, each ending in a
     * newline.
     */
    public CharSequence getStatus() {
        return status.getText();
    }

    private void show(final String line) {
        // SDK callbacks need not arrive on the main thread, and a TextView may only be changed
        // there, so the append is posted to the UI thread.
        runOnUiThread(() -> status.append(line + "\n"));
    }
}
