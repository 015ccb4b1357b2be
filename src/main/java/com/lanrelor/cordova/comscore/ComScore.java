/*
 * A Cordova plugin that passes JavaScript calls to the comScore Analytics SDK. execute sends
 * "init" to initComScore, which registers a publisher client and starts the SDK. Once init has
 * succeeded, other actions go through invokeMethod to trackView, trackEvent or
 * setPersistentLabels. Each of those turns the first argument object into a string map with
 * toHashMap. The initialized flag gates this order: any other action before init, or a second
 * init, gets an error callback. onPause and onResume report foreground changes to the SDK.
 */
package com.lanrelor.cordova.comscore;

import android.util.Log;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComScore extends CordovaPlugin {

    private static String LOG_TAG = "ComScorePlugin";
    /**
     * Set only after Analytics.start returns in initComScore and never cleared, so each plugin
     * instance accepts at most one successful init.
     */
    private boolean initialized = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Log.i(LOG_TAG, "Action: " + action);
        
        // Init is tested before the initialized flag, so a repeated init reaches the "already
        // initialized" branch and not invokeMethod.
        if (action.equals("init") && !initialized) {
            return this.initComScore(args, callbackContext);
        } else if (action.equals("init")) {
            Log.w(LOG_TAG, "Library comScore already initialized");
            callbackContext.error("comScore already initialized");
            return true;
        } else if (initialized) {
            return this.invokeMethod(action, args, callbackContext);
        } else {
            Log.w(LOG_TAG, "comScore need to be initialized before use it");
            callbackContext.error("comScore need to be initialized before use it");
            return true;
        }
    }

    private boolean initComScore(JSONArray args, CallbackContext callbackContext) {
        String customerC2;
        String publisherSecret;
    	String appName;
    	
        try {
        	// Expects args[0] to be an object with customerC2, publisherSecret and appName
        	// strings. A missing key throws JSONException, which leaves initialized false, so init
        	// can be retried.
        	JSONObject jsonObject = args.getJSONObject(0);
        	customerC2 = jsonObject.getString("customerC2");
        	publisherSecret = jsonObject.getString("publisherSecret");
        	appName = jsonObject.getString("appName");
        	
        	JSONObject properties = new JSONObject();
        	properties.put("ns_site", appName);
        	properties.put("voc_site", appName);
        	
        	Log.i(LOG_TAG, "C2: " + customerC2 + ", appName: " + appName);
            PublisherConfiguration publisherConfiguration = new PublisherConfiguration.Builder()
                    .publisherId(customerC2)
                    .publisherSecret(publisherSecret)
                    .usagePropertiesAutoUpdateMode(20500)
                    .build();

            // The client is added to the shared configuration before start is called, so the SDK
            // starts with this publisher registered.
            Analytics.getConfiguration().addClient(publisherConfiguration);            
            Analytics.start(this.cordova.getActivity().getApplicationContext());
            
            // The flag is set only after start returns, so a failed parse never unlocks the
            // tracking actions.
            this.initialized = true;
            callbackContext.success();
            return true;
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error initComScore");
        	callbackContext.error("Invalid parameters");
        	return false;
        }        
    }
    
    private boolean invokeMethod(String action, JSONArray args, CallbackContext callbackContext) {
    	if(action.equals("trackView")) {
    		return this.trackView(args, callbackContext);
    	} else if(action.equals("trackEvent")) {
    		return this.trackEvent(args, callbackContext);
    	} else if(action.equals("setPersistentLabels")) {
    		return this.setPersistentLabels(args, callbackContext);
    	}
    	
    	// Reached for any action name other than the three listed, and only after init. The caller
    	// gets an error callback and false is returned.
    	callbackContext.error("Invalid action");
       	return false;
    }
    
    private boolean trackView(JSONArray args, CallbackContext callbackContext) {
    	try {
    		JSONObject jsonObject = args.getJSONObject(0);
    		// Every value reaches the SDK as text, because toHashMap stringifies it first.
    		HashMap<String, String> view = this.toHashMap(jsonObject);
    		
            Analytics.notifyViewEvent(view);
            callbackContext.success();
            return true;
    	} catch (JSONException e) {
            Log.e(LOG_TAG, "Something wrong at trackView");
    		callbackContext.error("Invalid JSON for trackView.");
    		return false;
    	}
    }
    
    private boolean trackEvent(JSONArray args, CallbackContext callbackContext) {
    	try {
    		JSONObject jsonObject = args.getJSONObject(0);
    		HashMap<String, String> labels = this.toHashMap(jsonObject);
    		
    		Analytics.notifyHiddenEvent(labels);
    		callbackContext.success();
    		return true;
    	} catch (JSONException e) {
    		callbackContext.error("Invalid JSON for trackEvent.");
    		return false;
    	}
    }
    
    private boolean setPersistentLabels(JSONArray args, CallbackContext callbackContext) {
    	try {
    		JSONObject jsonObject = args.getJSONObject(0);
    		HashMap<String, String> labels = this.toHashMap(jsonObject);
    		
    		// Replaces the configuration's persistent labels with this map. Later view and hidden
    		// events carry these labels without repeating them.
    		Analytics.getConfiguration().setPersistentLabels(labels);
    		callbackContext.success();
    		return true;
    	} catch (JSONException e) {
    		callbackContext.error("Invalid JSON labels");
    		return false;
    	}
    }
    
    /**
     * Copies each key with its value's toString(). For example, {"page":"home","n":3,"ok":true}
     * becomes page=home, n=3, ok=true, all as strings. Nested objects or arrays are stored as
     * their JSON text.
     */
    private HashMap<String, String> toHashMap(JSONObject jsonObject) {
        HashMap<String, String> mappedValues = new HashMap<String, String>();
        
        for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
            String key = null;
            
            try {
                key = it.next();
                String object = jsonObject.get(key).toString();
                              
                mappedValues.put(key, object);
            } catch (JSONException e) {}
        }
        
        return mappedValues;
    }
    
    @Override
	public void onPause(boolean multitasking) {
    	// Called by Cordova whenever the activity pauses, whether or not init has run.
    	Analytics.notifyExitForeground();
	}
    
    @Override
	public void onResume(boolean multitasking) {
    	Analytics.notifyEnterForeground();
	}
}
