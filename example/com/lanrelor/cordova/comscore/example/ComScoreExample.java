package com.lanrelor.cordova.comscore.example;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrelor.cordova.comscore.ComScore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Cordova's part for the comScore plugin and no more: the plugin gets a CordovaInterface on the
 * Activity, as Cordova's PluginManager gives it, and each call's results are printed.
 */
public class ComScoreExample {

    /** Prints and keeps each result that the plugin sends back, where Cordova would hand it to JavaScript. */
    public static class PrintingCallbackContext extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public PrintingCallbackContext(String callbackId) {
            super(callbackId, null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
            System.out.println(getCallbackId() + ": "
                    + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
        }
    }

    public static ComScore run(AppCompatActivity activity) throws JSONException {
        ComScore plugin = new ComScore();
        plugin.privateInitialize("ComScore", new CordovaInterfaceImpl(activity), null, null);
        plugin.execute("init", new JSONArray("[{\"customerC2\":\"1000001\",\"publisherSecret\":\"s3cr3t\",\"appName\":\"Example\"}]"),
                new PrintingCallbackContext("init"));
        plugin.execute("setPersistentLabels", new JSONArray("[{\"section\":\"news\"}]"),
                new PrintingCallbackContext("setPersistentLabels"));
        plugin.execute("trackView", new JSONArray("[{\"name\":\"home\"}]"), new PrintingCallbackContext("trackView"));
        plugin.execute("trackEvent", new JSONArray("[{\"name\":\"share\"}]"), new PrintingCallbackContext("trackEvent"));
        plugin.onPause(false);
        plugin.onResume(false);
        return plugin;
    }
}
