/*
 * Collects a snapshot of the device and its environment for the device API. The context
 * constructor reads stored ids and product data from PrefsStore, along with build constants,
 * telephony, package info, locale and time zone. The JSON constructor runs it and then overlays
 * the server's deviceId, enabled and externalApps. toJson serializes the snapshot for
 * DeviceRequest bodies. It leaves out deviceId, which travels as a query parameter, and enabled,
 * which putDeviceRequest adds itself. Values are fixed at construction, so a later locale or time
 * zone change needs a new Device.
 */
package com.oblazo.android.models;

import app.core.LeveledLog;
import app.core.PrefsStore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.oblazo.android.BuildConfig;
import com.oblazo.android.utils.DeviceUtils;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Serializable {

    private static final String LOG_TAG = "[IND]Device";

    private LeveledLog logger = null;

    private String deviceId;
    private String pushToken;
    private String platform;
    private String version;
    private String productName;
    private String productVersion;
    private String osName;
    private String osVersion;
    private String deviceBrand;
    private String deviceModel;
    private String operator;
    private String deviceType;
    private String appVersion;
    private String locale;
    private String timeZone;
    /**
     * Minutes from UTC at construction, including any daylight saving in force; see the
     * constructor for the conversion.
     */
    private int timeOffset;
    /**
     * Stays false unless server JSON sets it; toJson does not write it.
     */
    private boolean enabled;
    private ExternalApp[] externalApps;

    /**
     * Set only by setExternalCode; toJson omits the key while it is null.
     */
    private String externalCode;
    private String identifier;

    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String PUSH_TOKEN_KEY = "pushToken";
    private static final String PLATFORM_KEY = "platform";
    private static final String VERSION_KEY = "version";
    private static final String PRODUCT_NAME_KEY = "productName";
    private static final String PRODUCT_VERSION_KEY = "productVersion";
    private static final String OS_NAME_KEY = "osName";
    private static final String OS_VERSION_KEY = "osVersion";
    private static final String DEVICE_BRAND_KEY = "deviceBrand";
    private static final String DEVICE_MODEL_KEY = "deviceModel";
    private static final String OPERATOR_KEY = "operator";
    private static final String DEVICE_TYPE_KEY = "deviceType";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String LOCALE_KEY = "locale";
    private static final String TIME_ZONE_KEY = "timeZone";
    private static final String TIME_OFFSET_KEY = "timeOffset";
    private static final String ENABLED_KEY = "enabled";
    private static final String EXTERNAL_APPS_KEY = "externalApps";
    private static final String EXTERNAL_CODE_KEY = "externalCode";


    public Device(Context context) {
        // Stored values are read once here, so an id saved later by DeviceResponse reaches only
        // Device objects built afterwards.
        deviceId = PrefsStore.getDeviceId(context);
        pushToken = PrefsStore.getPushToken(context);
        platform = BuildConfig.PLATFORM;
        // This BuildConfig belongs to this module, so version names the library build, while
        // appVersion below comes from the host package.
        version = BuildConfig.VERSION_NAME;

        productName = PrefsStore.getProductName(context);
        productVersion = PrefsStore.getProductVersion(context);

        osName = "Android";
        osVersion = Build.VERSION.RELEASE;
        // Example: release 9 on SDK 28 gives "9 (SDK:28)".
        osVersion += " (SDK:" + Build.VERSION.SDK_INT + ")";
        deviceBrand = Build.BRAND.toUpperCase();
        deviceModel = Build.MODEL.toUpperCase();


        // Without READ_PHONE_STATE the operator stays null and toJson omits it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                operator = tm.getNetworkOperatorName();
            }
        }

        deviceType = DeviceUtils.isTablet(context) ? "tablet" : "mobile";

        try {
            // If the package lookup fails, appVersion stays null and toJson leaves it out.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Locale.getDefault() != null) {
            // Locale.toString gives forms such as "es_ES".
            locale = Locale.getDefault().toString();
        }

        if (TimeZone.getDefault() != null) {
            timeZone = TimeZone.getDefault().getID();

            // getOffset returns milliseconds for the current instant, and dividing by 60000 gives
            // minutes. For example, UTC+2 gives 7200000 / 60000 = 120, and UTC-3:30 gives -210.
            timeOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        }
    }

    public Device(Context context, JSONObject data) {
        // Starts from the local snapshot, so every field not overlaid below keeps the value read
        // from this device.
        this(context);

        // The keys are read in order, and a JSONException stops at the failing key, so later keys
        // keep their local values.
        try {
            if (data.has(DEVICE_ID_KEY)) {
                // A deviceId in the response replaces the one from PrefsStore.
                deviceId = getDeviceIdFromJson(data);
            }
            if (data.has(ENABLED_KEY)) {
                enabled = data.getBoolean(ENABLED_KEY);
            }
            if (data.has(EXTERNAL_APPS_KEY)) {
                // createArray keeps only apps installed on this device.
                externalApps = ExternalApp.createArray(context, data.getJSONArray(EXTERNAL_APPS_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public ExternalApp[] getExternalApps() {
        return externalApps;
    }

    public String getLocale() {
        return locale;
    }

    public String getOperator() {
        return operator;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * When an external identifier is used, the app must calculate the external Code to add it to the device. The
     * external code is an HMAC-SHA256 of the external identifier with the secret key of the application.
     *
     * @param hash            The secret key
     * @param externalAppCode The identifier in external application
     */
    public void setExternalCode(String hash, String externalAppCode) {
        // The result is kept and sent by toJson under externalCode.
        this.externalCode = DeviceUtils.hMac("HmacSHA256", hash, externalAppCode);
    }

    /**
     * Returns null when the key is absent, which lets callers such as DeviceResponse skip storing
     * an id.
     */
    public static String getDeviceIdFromJson(JSONObject jsonContent) throws JSONException {
        if (jsonContent.has(DEVICE_ID_KEY)) {
            return jsonContent.getString(DEVICE_ID_KEY);
        }
        return null;
    }

    /**
     * DeviceRequest.postDeviceRequest sets this to null so its body carries no token.
     */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * deviceId and enabled are never written here. pushToken, operator, appVersion and
     * externalCode are added only when non-null, and externalApps only when non-empty.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (pushToken != null) {
            json.put(PUSH_TOKEN_KEY, pushToken);
        }

        json.put(PLATFORM_KEY, platform);
        json.put(VERSION_KEY, version);
        json.put(PRODUCT_NAME_KEY, productName);
        json.put(PRODUCT_VERSION_KEY, productVersion);
        json.put(OS_NAME_KEY, osName);

        json.put(OS_VERSION_KEY, osVersion);
        json.put(DEVICE_BRAND_KEY, deviceBrand);
        json.put(DEVICE_MODEL_KEY, deviceModel);

        if (operator != null) {
            json.put(OPERATOR_KEY, operator);
        }

        json.put(DEVICE_TYPE_KEY, deviceType);
        if (appVersion != null) {
            json.put(APP_VERSION_KEY, appVersion);
        }

        json.put(LOCALE_KEY, locale);
        json.put(TIME_ZONE_KEY, timeZone);
        json.put(TIME_OFFSET_KEY, timeOffset);

        if (externalApps != null && externalApps.length > 0) {
            JSONArray externalAppsArray = new JSONArray();
            for (ExternalApp app : externalApps) {
                // Only each app's numeric id is sent, not its name or package.
                externalAppsArray.put(app.getId());
            }
            json.put(EXTERNAL_APPS_KEY, externalAppsArray);
        }
        if (externalCode != null) {
            json.put(EXTERNAL_CODE_KEY, externalCode);
        }

        return json;
    }
}
