package com.oblazo.android.api;

import app.core.PrefsStore;
import app.api.ApiClient;
import app.api.callback.ApiCallback;

import android.content.Context;
import android.support.annotation.Nullable;

import com.oblazo.android.api.requests.ApplicationRequest;
import com.oblazo.android.api.requests.DeviceRequest;
import com.oblazo.android.api.requests.EventRequest;
import com.oblazo.android.api.responses.ApplicationResponse;
import com.oblazo.android.api.responses.DeviceResponse;
import com.oblazo.android.api.responses.EventResponse;

/**
 * Class Client.
 *
 * It is the class for server communications.
 */
public class Client extends ApiClient {

	/**
	 * The constant LOG_TAG
	 */
	private static final String LOG_TAG = "[IND]api.Client";

	/**
	 * The constant BASE_URL
	 */
	private static final String BASE_URL = "https://device-api.sdk.example/v1";
	/**
	 * The constant APPLICATION_PATH
	 */
	private static final String APPLICATION_PATH = "/application";
	/**
	 * The constant APPLICATION_ALL_PATH
	 */
	private static final String APPLICATION_ALL_PATH = "/application/all";
	/**
	 * The constant DEVICE_PATH
	 */
	private static final String DEVICE_PATH = "/device";
	/**
	 * The constant DEVICE_TOPICS_PATH
	 */
	private static final String DEVICE_TOPICS_PATH = "/device/topics";
	/**
	 * The constant EVENT_PATH
	 */
	private static final String EVENT_PATH = "/event";
	/**
	 * The constant EVENT_PUSH_PATH
	 */
	private static final String EVENT_PUSH_PATH = "/event/push";
	/**
	 * The constant EVENT_VISIT_PATH
	 */
	private static final String EVENT_VISIT_PATH = "/event/visit";
	/**
	 * The constant EVENT_PERMISSION_PATH
	 */
	private static final String EVENT_PERMISSION_PATH = "/event/permission";
	/**
	 * The constant EVENT_LOCATION_PATH
	 */
	private static final String EVENT_LOCATION_PATH = "/event/location";
	/**
	 * The constant EVENT_CUSTOM_PATH
	 */
	private static final String EVENT_CUSTOM_PATH = "/event/custom";

	/**
	 * Gets base url.
	 *
	 * @return the base url
	 */
	private static String getBaseUrl(Context context) {
		// A stored API URL overrides BASE_URL. The chosen URL must not be empty, because the next
		// check reads its last character.
		String url = (PrefsStore.getApiUrl(context) != null ? PrefsStore.getApiUrl(context) : BASE_URL);
		if ("/".equals(url.substring(url.length() - 1))) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Delete device topics.
	 *  @param deviceRequest   the device request
	 * @param responseCallback
	 */
	public static void deleteDeviceTopics(DeviceRequest deviceRequest, @Nullable ApiCallback responseCallback) {
		// Topic removal is a DELETE with a request body. Like the other topic calls, its reply is
		// parsed by DeviceResponse.
		ApiClient.delete(getBaseUrl(deviceRequest.getContext()) + DEVICE_TOPICS_PATH, deviceRequest.deleteDeviceTopics(), new DeviceResponse(deviceRequest.getContext(), responseCallback));
	}

	/**
	 * Gets  user application all.
	 *  @param applicationRequest the application request
	 * @param responseCallback
	 */
	public static void getApplicationAll(ApplicationRequest applicationRequest, @Nullable ApiCallback responseCallback) {
		// Init calls this first; its reply supplies the server configuration and the device
		// request data.
		ApiClient.get(getBaseUrl(applicationRequest.getContext()) + APPLICATION_ALL_PATH, applicationRequest.getApplicationRequest(), new ApplicationResponse(applicationRequest.getContext(), responseCallback));
	}

	/**
	 * Gets  user device.
	 *  @param deviceRequest the user request
	 * @param responseCallback
	 */
	public static void getDevice(DeviceRequest deviceRequest, @Nullable ApiCallback responseCallback) {
		ApiClient.get(getBaseUrl(deviceRequest.getContext()) + DEVICE_PATH, deviceRequest.getDeviceRequest(), new DeviceResponse(deviceRequest.getContext(), responseCallback));
	}

	/**
	 * Gets  user device topics.
	 *  @param deviceRequest the user request
	 * @param responseCallback
	 */
	public static void getDeviceTopics(DeviceRequest deviceRequest, @Nullable ApiCallback responseCallback) {
		ApiClient.get(getBaseUrl(deviceRequest.getContext()) + DEVICE_TOPICS_PATH, deviceRequest.getDeviceTopics(), new DeviceResponse(deviceRequest.getContext(), responseCallback));
	}

	/**
	 * Post device.
	 *  @param deviceRequest the device request
	 * @param responseCallback
	 */
	public static void postDevice(DeviceRequest deviceRequest, @Nullable ApiCallback responseCallback) {
		ApiClient.post(getBaseUrl(deviceRequest.getContext()) + DEVICE_PATH, deviceRequest.postDeviceRequest(), new DeviceResponse(deviceRequest.getContext(), responseCallback));
	}

	/**
	 * Post device topics.
	 *  @param deviceRequest the device request
	 * @param responseCallback
	 */
	public static void postDeviceTopics(DeviceRequest deviceRequest, @Nullable ApiCallback responseCallback) {
		ApiClient.post(getBaseUrl(deviceRequest.getContext()) + DEVICE_TOPICS_PATH, deviceRequest.postDeviceTopics(), new DeviceResponse(deviceRequest.getContext(), responseCallback));
	}

	/**
	 * Post event location.
	 *
	 * @param eventRequest the event request
	 */
	public static void postEventLocation(EventRequest eventRequest) {
		// Location, permission, push and visit events pass no response handler, so their outcome
		// never reaches a caller.
		ApiClient.post(getBaseUrl(eventRequest.getContext()) + EVENT_LOCATION_PATH, eventRequest.postEventLocationRequest(), null);
	}

	/**
	 * Post event permission.
	 *
	 * @param eventRequest the event request
	 */
	public static void postEventPermission(EventRequest eventRequest) {
		ApiClient.post(getBaseUrl(eventRequest.getContext()) + EVENT_PERMISSION_PATH, eventRequest.postEventPermissionRequest(), null);
	}

	/**
	 * Post event push.
	 *
	 * @param eventRequest the event request
	 */
	public static void postEventPush(EventRequest eventRequest) {
		ApiClient.post(getBaseUrl(eventRequest.getContext()) + EVENT_PUSH_PATH, eventRequest.postEventPushRequest(), null);
	}

	/**
	 * Post event visit.
	 *  @param eventRequest the event request
	 */
	public static void postEventVisit(EventRequest eventRequest) {
		ApiClient.post(getBaseUrl(eventRequest.getContext()) + EVENT_VISIT_PATH, eventRequest.postEventVisitRequest(), null);
	}

	/**
	 * Post custom event.
	 *  @param eventRequest the event request
	 * @param responseCallback
	 */
	public static void postSendCustomEvent(EventRequest eventRequest, @Nullable final ApiCallback responseCallback) {
		// Custom events are the only events that report back, through EventResponse.
		ApiClient.post(getBaseUrl(eventRequest.getContext()) + EVENT_CUSTOM_PATH, eventRequest.sendEventCustomRequest(), new EventResponse(eventRequest.getContext(), responseCallback));
	}

	/**
	 * Put user device.
	 *  @param deviceRequest the device request
	 * @param responseCallback
	 */
	public static void putDevice(DeviceRequest deviceRequest, final @Nullable ApiCallback responseCallback) {
		// One PUT endpoint serves enable, disable, external-code updates and the update made
		// during init; which fields change depends on how the DeviceRequest was built.
		ApiClient.put(getBaseUrl(deviceRequest.getContext()) + DEVICE_PATH, deviceRequest.putDeviceRequest(), new DeviceResponse(deviceRequest.getContext(), responseCallback));
	}
}
