package com.oblazo.android;

import app.core.PrefsStore;
import app.core.PushConstants;
import app.inapp.InAppDisplay;
import app.inapp.listener.WebViewListener;
import app.api.callback.ApiCallback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.oblazo.android.api.Client;
import com.oblazo.android.api.requests.ApplicationRequest;
import com.oblazo.android.api.requests.DeviceRequest;
import com.oblazo.android.api.requests.EventRequest;
import com.oblazo.android.callbacks.DeviceCallback;
import com.oblazo.android.callbacks.InitCallBack;
import com.oblazo.android.callbacks.TopicsCallback;
import com.oblazo.android.models.Device;
import com.oblazo.android.models.Permission;
import com.oblazo.android.models.Topic;
import com.oblazo.android.utils.ServiceUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Class Oblazo.
 *
 * Gather all the public methods used for oblazo module
 */
public class Oblazo {
	/**
	 * The constant LOG_TAG
	 */
	private static final String LOG_TAG = "[IND]oblazo";

	/**
	 * Shows an inApp in the given WebView
	 *
	 * @param context
	 * @param wvpage
	 * @param url
	 */
	public static void createInApp(Context context, WebView wvpage, String url, @Nullable WebViewListener listener) {
		InAppDisplay.showInWebView(context, wvpage, url, listener);
	}

	/**
	 * Shows inApps in the given WebViews
	 *
	 * @param context
	 * @param urls
	 */
	public static void createInApp(Context context, ArrayList<String> urls, ArrayList<WebView> wvPages, @Nullable WebViewListener listener) {
		InAppDisplay.showPages(context, urls, wvPages, listener);
	}

	/**
	 * Shows a popUp on the given view
	 *
	 * @param webRoot
	 * @param context
	 * @param url
	 */
	public static void createPopUp(View webRoot, Context context, String url, @Nullable WebViewListener listener) {
		InAppDisplay.showInView(webRoot, context, url, listener);
	}

	/**
	 * Disables device
	 *
	 * @param context
	 */
	public static void deviceDisable(Context context, @Nullable DeviceCallback callback) {
		Client.putDevice(new DeviceRequest(context, 0), callback);
	}

	/**
	 * Enables device
	 *
	 * @param context
	 */
	public static void deviceEnable(Context context, @Nullable DeviceCallback callback) {
		Client.putDevice(new DeviceRequest(context, 1), callback);
	}

	/**
	 * Device get info
	 *
	 * @param context
	 */
	public static void deviceGet(Context context, @Nullable DeviceCallback callback) {
		Client.getDevice(new DeviceRequest(context), callback);
	}

	/**
	 * Init library
	 * @param context
	 * @param appKey
	 * @param googleProjectNumber
	 */
	public static void init(final Context context, String appKey, String googleProjectNumber) {
		init(context, appKey, googleProjectNumber, null);
	}

	/**
	 * Init library
	 * @param context
	 * @param appKey
	 * @param googleProjectNumber
	 */
	public static void init(final Context context, String appKey, String googleProjectNumber, @Nullable final InitCallBack callback) {
		init(context, new Configuration.Builder(appKey, googleProjectNumber).build(), callback);
	}

	/**
	 * Init library
	 * @param context
	 * @param configuration
	 */
	public static void init(final Context context, Configuration configuration) {
		init(context, configuration, null);
	}

	/**
	 * Init library
	 * @param context
	 * @param configuration
	 * @param callback
	 */
	public static void init(final Context context, final Configuration configuration, @Nullable final InitCallBack callback) {
		// Init does nothing unless both the app key and the sender id are set, and the callback is
		// then never called.
		if (configuration.getAppKey() != null && configuration.getSenderId() != null) {
			// A default activity is stored only when neither the configuration nor the stored
			// preferences name one, and only when the context is itself an Activity.
			if (configuration.getDefaultActivity() == null && PrefsStore.getDefaultActivity(context) == null
					&& context instanceof Activity) {
				setDefaultActivity(context, ((Activity) context));
			}
			// The local configuration is applied before the application request is built, so that
			// request is made after this step.
			configuration.updateConfiguration(context);

			Client.getApplicationAll(new ApplicationRequest(context), new ApiCallback() {
				@Override
				public void onFail(int code, String errorMessage) {
					// A failed application request still goes on to register the device, but with
					// an empty server configuration.
					onSuccess(new JSONObject());
				}

				@Override
				public void onSuccess(JSONObject data) {
					final Configuration updateConfiguration = new Configuration(data);
					updateConfiguration.updateConfiguration(context, true);
                    final DeviceRequest deviceRequest = new DeviceRequest(context, data);
					// A stored device id means the device already exists, so it is updated with a
					// PUT; otherwise it is created with a POST.
					if (PrefsStore.getDeviceId(context) != null) {
						Client.putDevice(deviceRequest, new DeviceCallback(context) {
							@Override
							public void onSuccess(Device device) {
								// The callback gets the current permissions as well as the device;
								// services are registered even when there is no callback.
								if (callback != null) {
									Permission[] permissions = Permission.getPermissions(context);
									callback.onOblazoInitialized(permissions, device);
								}
								// Services receive both the caller's configuration and the one
								// built from the server response.
								ServiceUtils.registerServices(context, configuration, updateConfiguration);
							}

							@Override
							public void onFail(int code, String message) {
								if (callback != null) {
									callback.onErrorInitialized(code + ": " + message);
								}
							}
						});
						// In this branch the visit event is sent as soon as the PUT is issued,
						// without waiting for its result or checking whether it succeeded.
						Client.postEventVisit(new EventRequest(context));
					} else {
						Client.postDevice(deviceRequest, new DeviceCallback(context) {
							@Override
							public void onSuccess(Device device) {
								// The stored push token is tried first, then one from
								// ServiceUtils. If neither exists, onNewUserRegistered is not
								// called, but services are still registered and the visit is still
								// sent.
								String token = PrefsStore.getPushToken(context);
								if (token != null) {
									ServiceUtils.registerPushToken(context, token);
									if (callback != null) {
										callback.onNewUserRegistered(device);
									}
								} else {
									if ((token = ServiceUtils.getPushToken(context)) != null) {
										ServiceUtils.registerPushToken(context, token);
										if (callback != null) {
											callback.onNewUserRegistered(device);
										}
									}
								}
								ServiceUtils.registerServices(context, configuration, updateConfiguration);
								// Unlike the update branch, the visit event is sent only after the
								// device was created.
								Client.postEventVisit(new EventRequest(context));
							}

							@Override
							public void onFail(int code, String message) {
								if (callback != null) {
									callback.onErrorInitialized(code + ": " + message);
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * On request permissions result. Add here to be called from app when it request permission to the user.
	 *
	 * @param context
	 * @param requestCode  the request code
	 * @param permissions  the permissions
	 * @param grantResults the grant results
	 */
	@SuppressWarnings("unused")
	public static void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the SDK's own request code is handled. Empty grant results are ignored; Android delivers
		// them when the request is interrupted.
		if (requestCode == PushConstants.REQUEST_CODE && grantResults.length > 0) {
			for (int i = 0; i < permissions.length; i++) {
				// The two arrays are parallel, so index i in grantResults belongs to
				// permissions[i]. The location service starts only for a fine-location grant, and
				// only if the server's stored configuration enables location, as in registerServices.
				if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) && (grantResults[i] == PackageManager.PERMISSION_GRANTED) &&
						PrefsStore.isLocationEnabled(context)) {
					ServiceUtils.registerLocationService(context);
				}
			}
		}
	}

	/**
	 * Sends the custom event.
	 *
	 * @param customTypeClick   the custom type
	 */
	public static void sendCustomEvent(Context context, String customTypeClick, @Nullable ApiCallback callback) {
		EventRequest eventRequest = new EventRequest(context);
		eventRequest.setEventType(customTypeClick);
		Client.postSendCustomEvent(eventRequest, callback);
	}

	/**
	 * Set default activity.
	 *
	 * @param context
	 * @param activity.
	 */
	public static void setDefaultActivity(Context context, Activity activity) {
		setDefaultActivity(context, activity.getClass().getName());
	}

	/**
	 * Set default activity.
	 *
	 * @param context
	 * @param activityClassName the activity class, {@link Activity#getClass()}.{@link Class#getName()}
	 */
	public static void setDefaultActivity(Context context, String activityClassName) {
		PrefsStore.setDefaultActivity(context, activityClassName);
	}

	/**
	 * Sets the external code.
	 *
	 * @param context
	 * @param externalCode   the external code
	 * @param deviceCallback 
	 */
	@SuppressWarnings("unused")
	public static void setExternalCode(Context context, String externalCode, DeviceCallback deviceCallback) {
		// The external code is set on a fresh Device, keyed by the stored app key, and sent as a
		// device update.
		DeviceRequest deviceRequest = new DeviceRequest(context);
		Device device = new Device(context);
		device.setExternalCode(PrefsStore.getAppKey(context), externalCode);
		deviceRequest.setDevice(device);
		Client.putDevice(deviceRequest, deviceCallback);
	}

	/**
	 * Get Topics asociated with user
	 *
	 * @param context
	 */
	public static void topicsList(Context context, @Nullable TopicsCallback callback) {
		Client.getDeviceTopics(new DeviceRequest(context), callback);
	}

	/**
	 * Subscribe device to given topics
	 *
	 * @param context
	 * @param topics
	 */
	@SuppressWarnings("unused")
	public static void topicsSubscribe(Context context, Topic[] topics, @Nullable TopicsCallback callback) {
		// Codes keep the order of the given topics. An empty array still sends a request with no
		// codes.
		String[] topicCodes = new String[topics.length];
		for (int i = 0; i < topics.length; i++) {
			topicCodes[i] = topics[i].getCode();
		}
		topicsSubscribe(context, topicCodes, callback);
	}

	/**
	 * Subscribe device to given topics
	 *
	 * @param context
	 * @param topicCodes
	 */
	public static void topicsSubscribe(Context context, String[] topicCodes, @Nullable TopicsCallback callback) {
		DeviceRequest deviceRequest = new DeviceRequest(context);
		deviceRequest.setTopics(topicCodes);
		Client.postDeviceTopics(deviceRequest, callback);
	}

	/**
	 * Unsubscribe device to given topics
	 *
	 * @param context
	 * @param topics
	 */
	public static void topicsUnsubscribe(Context context, Topic[] topics, @Nullable TopicsCallback callback) {
		String[] topicCodes = new String[topics.length];
		for (int i = 0; i < topics.length; i++) {
			topicCodes[i] = topics[i].getCode();
		}
		topicsUnsubscribe(context, topicCodes, callback);
	}

	/**
	 * Unsubscribe device to given topics
	 *
	 * @param context
	 * @param topicCodes
	 */
	public static void topicsUnsubscribe(Context context, String[] topicCodes, @Nullable TopicsCallback callback) {
		DeviceRequest deviceRequest = new DeviceRequest(context);
		deviceRequest.setTopics(topicCodes);
		Client.deleteDeviceTopics(deviceRequest, callback);
	}
}
