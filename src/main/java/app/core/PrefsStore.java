/*
 * Reads and writes app settings as key-value pairs in one private SharedPreferences file, with one
 * public getter or setter per setting, each delegating to a typed private helper. Setters built on
 * the put helpers return the result of a synchronous commit, or false when the context is null.
 * Getters fall back to false, 0 or null when the key is unset or the context is null. Two setters
 * use apply instead and return nothing. The debug flag stored here decides how LeveledLog sets its
 * level.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

  /**
   * LOCAL PREFERENCES FILE NAME
   */
  private static final String PREFS_NAME = "com.oblazo.prefs";


  /**
   * Stored and read as a string. Like every key here, it names one entry in the shared file, so
   * renaming it leaves previously saved values unreachable and the getter returns its default.
   */
  private static final String API_URL = "com.oblazo.prefs.apiURL";


  /**
   * CONFIG
   */
  private static final String APP_KEY = "com.oblazo.prefs.appKey";
  private static final String SENDER_ID = "com.oblazo.prefs.senderId";
  /**
   * Written with apply by setDeviceId rather than through putString.
   */
  private static final String DEVICE_ID = "com.oblazo.prefs.deviceId";
  private static final String PUSH_TOKEN = "com.oblazo.prefs.pushToken";
  private static final String PRODUCT_NAME = "com.oblazo.prefs.productName";
  private static final String PRODUCT_VERSION = "com.oblazo.prefs.productVersion";
  private static final String DEFAULT_ACTIVITY = "com.oblazo.prefs.defaultActivity";
  /**
   * Kept as an int, and read back as 0 when never set.
   */
  private static final String SERVICE_SYNC_TIME = "com.oblazo.prefs.serviceSyncTime";

  /**
   * MAINTENANCE PARAM
   */
  private static final String MAINTENANCE_START = "com.oblazo.prefs.maintenanceStart";
  /**
   * Maintenance bounds are kept as raw strings; nothing here parses or compares them.
   */
  private static final String MAINTENANCE_END = "com.oblazo.prefs.maintenanceEnd";

  /**
   * GEO PARAM
   */
  private static final String API_ENABLED = "com.oblazo.prefs.apiEnabled";
  /**
   * A boolean flag, so isLocationEnabled reports false until it is set.
   */
  private static final String LOCATION_ENABLED = "com.oblazo.prefs.locationEnabled";
  /**
   * Accuracy, distance and update interval are stored as ints and read back as 0 when unset.
   */
  private static final String LOCATION_ACCURACY = "com.oblazo.prefs.locationAccuracy";
  private static final String LOCATION_DISTANCE = "com.oblazo.prefs.locationDistance";
  private static final String LOCATION_UPDATE_MINUTES = "com.oblazo.prefs.locationUpdateMinutes";
  /**
   * Coordinates are kept as floats, which hold about seven significant digits; for example, a
   * latitude of 12.3456789 reads back near 12.34568.
   */
  private static final String LOCATION_LATITUDE = "com.oblazo.prefs.locationLatitude";
  private static final String LOCATION_LONGITUDE = "com.oblazo.prefs.locationLongitude";
  /**
   * Read by LeveledLog through isDebug; when false, a requested ERROR level is raised to DEBUG.
   */
  private static final String DEBUG = "com.oblazo.prefs.debug";
  /**
   * Both permission flags are booleans that read as false when never written.
   */
  private static final String PUSH_PERMISSION_ENABLED = "com.oblazo.prefs.pushPermissionEnabled";
  private static final String LOCATION_PERMISSION_ENABLED = "com.oblazo.prefs.locationPermissionEnabled";

  /**
   * IN APP PARAM
   */
  private static final String IN_APP_API_URL = "com.oblazo.prefs.InAppApiURL";


  /**
   * Reassigned by every read and write helper to the file it just opened; each call uses only the
   * value it set itself.
   */
  private static SharedPreferences prefs;
  /**
   * Likewise overwritten by each put helper before it is used.
   */
  private static SharedPreferences.Editor editor;



  /**
   * Any stored value except -1 counts as enabled, including the 0 read back when the key was never
   * set or the context is null. For example, setApiEnabled(ctx, -1) makes this false and
   * setApiEnabled(ctx, 1) makes it true.
   */
  public static boolean isApiEnabled(Context context) {
    return readInt(context, API_ENABLED) != -1;
  }

  public static boolean setLocationLatitude(Context context, float value) {
    return putFloat(context, LOCATION_LATITUDE, value);
  }

  public static boolean setApiEnabled(Context context, int value) {
    return putInt(context, API_ENABLED, value);
  }

  public static boolean setApiUrl(Context context, String value) {
    return putString(context, API_URL, value);
  }

  /**
   * Opens the settings file in private mode. A null context yields null, which the read and put
   * helpers turn into a default value or false.
   */
  private static SharedPreferences sharedPreferences(Context context) {
    if (context != null) {
      return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    return null;
  }

  /**
   * Returns a fresh editor on each call, or null when there is no context, so edits are never
   * shared between calls.
   */
  private static SharedPreferences.Editor openEditor(Context context) {
    prefs = sharedPreferences(context);
    if (prefs != null) {
      return prefs.edit();
    }
    return null;
  }

  /**
   * Each put helper writes one key and commits synchronously, returning true only if the write
   * reached persistent storage. A null context gives false without writing anything.
   */
  private static boolean putFloat(Context context, String key, float value) {
    editor = openEditor(context);
    if (editor != null) {
      editor.putFloat(key, value);
      return editor.commit();
    }
    return false;
  }

  private static boolean putInt(Context context, String key, int value) {
    editor = openEditor(context);
    if (editor != null) {
      editor.putInt(key, value);
      return editor.commit();
    }
    return false;
  }

  private static boolean putLong(Context context, String key, long value) {
    editor = openEditor(context);
    if (editor != null) {
      editor.putLong(key, value);
      return editor.commit();
    }
    return false;
  }

  private static boolean putString(Context context, String key, String value) {
    editor = openEditor(context);
    if (editor != null) {
      editor.putString(key, value);
      return editor.commit();
    }
    return false;
  }

  private static boolean putBoolean(Context context, String key, boolean value) {
    editor = openEditor(context);
    if (editor != null) {
      editor.putBoolean(key, value);
      return editor.commit();
    }
    return false;
  }

  public static boolean setLocationEnabled(Context context, boolean value) {
    return putBoolean(context, LOCATION_ENABLED, value);
  }

  public static String getApiUrl(Context context) {
    return readString(context, API_URL);
  }

  public static boolean setLocationLongitude(Context context, float value) {
    return putFloat(context, LOCATION_LONGITUDE, value);
  }

  public static boolean setLocationAccuracy(Context context, int value) {
    return putInt(context, LOCATION_ACCURACY, value);
  }

  public static boolean setAppKey(Context context, String value) {
    return putString(context, APP_KEY, value);
  }

  public static boolean setLocationPermissionEnabled(Context context, boolean value) {
    return putBoolean(context, LOCATION_PERMISSION_ENABLED, value);
  }

  public static String getAppKey(Context context) {
    return readString(context, APP_KEY);
  }

  public static boolean setLocationDistance(Context context, int value) {
    return putInt(context, LOCATION_DISTANCE, value);
  }

  public static boolean setDefaultActivity(Context context, String value) {
    return putString(context, DEFAULT_ACTIVITY, value);
  }

  public static boolean setDebug(Context context, boolean value) {
    return putBoolean(context, DEBUG, value);
  }

  public static String getDefaultActivity(Context context) {
    return readString(context, DEFAULT_ACTIVITY);
  }

  /**
   * Uses apply, which updates the in-memory values at once and writes to disk in the background,
   * so no success flag is returned, unlike the commit-based setters.
   */
  public static void setDeviceId(Context context, String value) {
    openEditor(context).putString(DEVICE_ID, value).apply();
  }

  public static boolean setLocationUpdateMinutes(Context context, int value) {
    return putInt(context, LOCATION_UPDATE_MINUTES, value);
  }

  public static boolean setPushPermissionEnabled(Context context, boolean value) {
    return putBoolean(context, PUSH_PERMISSION_ENABLED, value);
  }

  public static String getDeviceId(Context context) {
    return readString(context, DEVICE_ID);
  }

  public static boolean setServiceSyncTime(Context context, int value) {
    return putInt(context, SERVICE_SYNC_TIME, value);
  }

  public static boolean setInAppApiUrl(Context context, String value) {
    return putString(context, IN_APP_API_URL, value);
  }

  public static String getInAppApiUrl(Context context) {
    return readString(context, IN_APP_API_URL);
  }

  public static boolean setMaintenanceEnd(Context context, String value) {
    return putString(context, MAINTENANCE_END, value);
  }

  public static int getLocationAccuracy(Context context) {
    return readInt(context, LOCATION_ACCURACY);
  }

  public static boolean setMaintenanceStart(Context context, String value) {
    return putString(context, MAINTENANCE_START, value);
  }

  public static int getLocationDistance(Context context) {
    return readInt(context, LOCATION_DISTANCE);
  }

  public static boolean setProductName(Context context, String value) {
    return putString(context, PRODUCT_NAME, value);
  }

  public static boolean isLocationEnabled(Context context) {
    return readBoolean(context, LOCATION_ENABLED);
  }

  public static boolean setProductVersion(Context context, String value) {
    return putString(context, PRODUCT_VERSION, value);
  }

  public static float getLocationLatitude(Context context) {
    return readFloat(context, LOCATION_LATITUDE);
  }

  /**
   * Also uses apply, but skips the write entirely when no editor can be opened, so a null context
   * is ignored.
   */
  public static void setPushToken(Context context, String value) {
    SharedPreferences.Editor editor = openEditor(context);
    if (editor != null) {
      editor.putString(PUSH_TOKEN, value).apply();
    }
  }

  public static float getLocationLongitude(Context context) {
    return readFloat(context, LOCATION_LONGITUDE);
  }

  public static boolean setSenderId(Context context, String value) {
    return putString(context, SENDER_ID, value);
  }

  public static boolean isLocationPermissionEnabled(Context context) {
    return readBoolean(context, LOCATION_PERMISSION_ENABLED);
  }


  /**
   * Returns false both for an unset key and for a missing context, so these cases look the same as
   * a stored false.
   */
  private static boolean readBoolean(Context context, String key) {
    prefs = sharedPreferences(context);
    if (prefs != null) {
      return prefs.getBoolean(key, false);
    }
    return false;
  }

  /**
   * 0 doubles as the unset value, so a stored coordinate of exactly 0.0 reads the same as none.
   */
  private static float readFloat(Context context, String key) {
    prefs = sharedPreferences(context);
    if (prefs != null) {
      return prefs.getFloat(key, 0);
    }
    return 0;
  }

  public static int getLocationUpdateMinutes(Context context) {
    return readInt(context, LOCATION_UPDATE_MINUTES);
  }

  /**
   * Unset keys read as 0, which isApiEnabled treats as enabled.
   */
  private static int readInt(Context context, String key) {
    prefs = sharedPreferences(context);
    if (prefs != null) {
      return prefs.getInt(key, 0);
    }
    return 0;
  }

  public static boolean isDebug(Context context) {
    return readBoolean(context, DEBUG);
  }

  private static long readLong(Context context, String key) {
    prefs = sharedPreferences(context);
    if (prefs != null) {
      return prefs.getLong(key, 0);
    }
    return 0;
  }

  public static String getMaintenanceEnd(Context context) {
    return readString(context, MAINTENANCE_END);
  }

  public static String getMaintenanceStart(Context context) {
    return readString(context, MAINTENANCE_START);
  }

  /**
   * Returns null for an unset key or a null context, so callers of the string getters must handle
   * null.
   */
  private static String readString(Context context, String key) {
    prefs = sharedPreferences(context);
    if (prefs != null) {
      return prefs.getString(key, null);
    }
    return null;
  }

  public static String getProductName(Context context) {
    return readString(context, PRODUCT_NAME);
  }

  public static String getProductVersion(Context context) {
    return readString(context, PRODUCT_VERSION);
  }

  public static boolean isPushPermissionEnabled(Context context) {
    return readBoolean(context, PUSH_PERMISSION_ENABLED);
  }

  public static String getPushToken(Context context) {
    return readString(context, PUSH_TOKEN);
  }

  public static String getSenderId(Context context) {
    return readString(context, SENDER_ID);
  }


  public static int getServiceSyncTime(Context context) {
    return readInt(context, SERVICE_SYNC_TIME);
  }
}
