/*
 * Holds SDK settings taken either from a server JSON settings object or from the app through
 * Builder, and copies them into PrefsStore. The JSON constructor reads only the nested
 * "configuration" object and leaves app key, sender id, default activity, product name and product
 * version null. Builder starts from the BuildConfig platform and version name, with debug on.
 * updateConfiguration then decides, setting by setting, whether to overwrite what is stored, using
 * the forceUpdate flag that the two-argument overload sets on the instance.
 */
package com.oblazo.android;

import app.core.PrefsStore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {
	private static final String CONFIGURATION_KEY = "configuration";
	private static final String ENABLED_KEY = "enabled";
	private static final String LOCATION_ENABLED_KEY = "locationEnabled";
	private static final String LOCATION_ACCURACY_KEY = "locationAccuracy";
	private static final String LOCATION_DISTANCE_KEY = "locationDistance";
	private static final String LOCATION_UPDATE_MINUTES_KEY = "locationUpdateMinutes";
	private static final String SERVICE_SYNC_TIME_KEY = "serviceSyncTime";
	private static final String MAINTENANCE_WINDOW_KEY = "maintenanceWindow";
	private static final String START_KEY = "start";
	private static final String END_KEY = "end";

	/**
	 * Holds 1 or 0 converted from the JSON boolean, and stays 0 when the key is absent;
	 * updateConfiguration never writes a 0.
	 */
	private int enabled;
	private String appKey;
	private String senderId;
	private String defaultActivity;
	private boolean autoRequestPermissionLocation;
	private boolean autoRequestPermissionTelephony;
	private boolean locationEnabled;
	/**
	 * These initial values stay in place whenever the JSON omits the key: sync time 1 and a
	 * maintenance window from 01:00 to 05:00.
	 */
	private int serviceSyncTime = 1;
	private int locationAccuracy;
	private int locationDistance;
	private int locationUpdateMinutes;
	private String maintenanceStart = "01:00";
	private String maintenanceEnd = "05:00";
	private String productName;
	private String productVersion;
	private boolean debug;

	/**
	 * Once set by the two-argument overload, the flag stays on the instance, so a later
	 * one-argument call reuses the last value.
	 */
	private boolean forceUpdate;

	/**
	 * Reached only through Builder, which fills in the rest of the fields.
	 */
	private Configuration(){
		this.productName = BuildConfig.PLATFORM;
		this.productVersion = BuildConfig.VERSION_NAME;
	}

	/**
	 * A null object, or one without "configuration", leaves every field at its initial value.
	 */
	public Configuration(JSONObject jsonSettings){
		if(jsonSettings!=null) {
			try {
				if(jsonSettings.has(CONFIGURATION_KEY)) {
					JSONObject jsonConfiguration = jsonSettings.getJSONObject(CONFIGURATION_KEY);
					if (jsonConfiguration.has(ENABLED_KEY)) {
						this.enabled = jsonConfiguration.getBoolean(ENABLED_KEY) ? 1 : 0;
					}
					if (jsonConfiguration.has(LOCATION_ENABLED_KEY)) {
						this.locationEnabled = jsonConfiguration.getBoolean(LOCATION_ENABLED_KEY);
					}
					if (jsonConfiguration.has(LOCATION_ACCURACY_KEY)) {
						this.locationAccuracy = jsonConfiguration.getInt(LOCATION_ACCURACY_KEY);
					}
					if (jsonConfiguration.has(LOCATION_DISTANCE_KEY)) {
						this.locationDistance = jsonConfiguration.getInt(LOCATION_DISTANCE_KEY);
					}
					if (jsonConfiguration.has(LOCATION_UPDATE_MINUTES_KEY)) {
						this.locationUpdateMinutes = jsonConfiguration.getInt(LOCATION_UPDATE_MINUTES_KEY);
					}
					if (jsonConfiguration.has(SERVICE_SYNC_TIME_KEY)) {
						this.serviceSyncTime = jsonConfiguration.getInt(SERVICE_SYNC_TIME_KEY);
					}
					if (jsonConfiguration.has(MAINTENANCE_WINDOW_KEY)) {
						JSONObject jsonMaintenanceWindow = jsonConfiguration.getJSONObject(MAINTENANCE_WINDOW_KEY);
						if (jsonMaintenanceWindow.has(START_KEY)) {
							this.maintenanceStart = jsonMaintenanceWindow.getString(START_KEY);
						}
						if (jsonMaintenanceWindow.has(END_KEY)) {
							this.maintenanceEnd = jsonMaintenanceWindow.getString(END_KEY);
						}
					}
				}
			}catch (JSONException ex){
				ex.printStackTrace();
			}
		}
	}

	// Stores the configuration in the preferences; values already stored are only replaced when forceUpdate is set.
	public void updateConfiguration(Context context){
		// A null default activity never clears one that is already stored.
		if(PrefsStore.getDefaultActivity(context) == null || forceUpdate) {
			if (this.defaultActivity != null) {
				PrefsStore.setDefaultActivity(context, this.defaultActivity);
			}
		}

		// The enabled value is written only while the stored flag already reports enabled, or on a
		// forced update, and then only when it is nonzero.
		if(PrefsStore.isApiEnabled(context) || forceUpdate) {
			if (this.enabled != 0) {
				PrefsStore.setApiEnabled(context, this.enabled);
			}
		}

		// App key and sender id are overwritten whenever they are non-null, forced or not. A
		// JSON-built instance has both null, so the stored keys stay as they are.
		if (this.appKey != null) {
			PrefsStore.setAppKey(context, this.appKey);
		}
		if (this.senderId != null) {
			PrefsStore.setSenderId(context, this.senderId);
		}

		if(PrefsStore.getProductName(context) == null || forceUpdate) {
			if (this.productName != null) {
				PrefsStore.setProductName(context, this.productName);
			}
		}

		if(PrefsStore.getProductVersion(context) == null || forceUpdate) {
			if (this.productVersion != null) {
				PrefsStore.setProductVersion(context, this.productVersion);
			}
		}

		// A stored sync time of 0 counts as unset.
		if(PrefsStore.getServiceSyncTime(context) == 0 || forceUpdate) {
			PrefsStore.setServiceSyncTime(context, this.serviceSyncTime);
		}

		if(PrefsStore.getMaintenanceStart(context) == null || forceUpdate){
			PrefsStore.setMaintenanceStart(context, this.maintenanceStart);
		}

		if(PrefsStore.getMaintenanceEnd(context) == null || forceUpdate){
			PrefsStore.setMaintenanceEnd(context, this.maintenanceEnd);
		}

		// Location settings are written only on forced updates, so an unforced call leaves
		// PrefsStore's existing values untouched.
		if(forceUpdate) {
			PrefsStore.setLocationEnabled(context, this.locationEnabled);
			PrefsStore.setLocationAccuracy(context, this.locationAccuracy);
			PrefsStore.setLocationDistance(context, this.locationDistance);
			PrefsStore.setLocationUpdateMinutes(context, this.locationUpdateMinutes);
		}

		// Debug is written only on unforced calls, so a forced update keeps the logging flag the
		// app chose.
		if(!forceUpdate){
			PrefsStore.setDebug(context, this.debug);
		}
	}

	public void updateConfiguration(Context context, boolean forceUpdate){
		this.forceUpdate = forceUpdate;
		updateConfiguration(context);
	}

	public String getAppKey() {
		return appKey;
	}

	public String getDefaultActivity() {
		return defaultActivity;
	}

	public boolean isAutoRequestPermissionLocation() {
		return autoRequestPermissionLocation;
	}

	public boolean isAutoRequestPermissionTelephony() {
		return autoRequestPermissionTelephony;
	}

	public String getSenderId() {
		return senderId;
	}

	public int getServiceSyncTime() {
		return serviceSyncTime;
	}

	public boolean isLocationEnabled() {
		return locationEnabled;
	}

	public int getLocationAccuracy() {
		return locationAccuracy;
	}

	public int getLocationDistance() {
		return locationDistance;
	}

	public int getLocationUpdateMinutes() {
		return locationUpdateMinutes;
	}

	public String getMaintenanceStart() {
		return maintenanceStart;
	}

	public String getMaintenanceEnd() {
		return maintenanceEnd;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public boolean isDebug() {
		return debug;
	}

	public static class Builder {
		Configuration config;

		/**
		 * Debug starts true and is turned off only through setLogDebug(false).
		 */
		public Builder(String appKey, String senderId) {
			this.config = new Configuration();
			this.config.appKey = appKey;
			this.config.senderId = senderId;
			this.config.debug = true;
		}

		public Builder setAutoRequestPermissionLocation(boolean isAutoRequestPermissionLocation){
			this.config.autoRequestPermissionLocation = isAutoRequestPermissionLocation;
			return this;
		}

		public Builder setAutoRequestPermissionTelephony(boolean isAutoRequestPermissionTelephony){
			this.config.autoRequestPermissionTelephony = isAutoRequestPermissionTelephony;
			return this;
		}

		public Builder setDefaultActivity(String defaultActivity){
			this.config.defaultActivity = defaultActivity;
			return this;
		}

		public Builder setLogDebug(boolean debug){
			config.debug = debug;
			return this;
		}

		public Builder setProductName(String productName){
			config.productName = productName;
			return this;
		}

		public Builder setProductVersion(String productVersion){
			config.productVersion = productVersion;
			return this;
		}

		/**
		 * Returns the builder's own instance without copying it, so setters called after build
		 * still change the returned configuration.
		 */
		public Configuration build(){
			return this.config;
		}
	}
}
