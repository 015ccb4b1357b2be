package com.oblazo.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device info util class.
 * This class is used to get info from the device and from the use of the plugin in the
 * application.
 * This is meant to be used inside the SDK.
 *
 * Uso interno.
 * Esta clase sirve para recuperar información sobre el dipositivo y sobre cómo se
 * está usando el plugin en la aplicación.
 * Esta pensado para su uso dentro del SDK.
 */
public class DeviceUtils {

    /** Etiqueta para los logs. */
    private static final String logTag = "[IND]DeviceUtils";

    /**
     * Returns the HMAC for the passed string taking the passed key.
     *
     * Devuelve el HMAC de la cadena pasada tomando como clave la cadena indicada.
     * @param hasherName Hashing scheme to be used, e.g.: "HmacSHA1", "HmacSHA256", etc.
     * @param tokenKey Key for the HMAC.
     * @param original Original string to be hashed.
     * @return The hash for the string, or an empty string on error.
     */
    public static String hMac (String hasherName, String tokenKey, String original) {
        // Stays empty if any step throws, so an unknown scheme, a null key or a null input all
        // give "".
        String hash = "";
        try {
            Mac mac = Mac.getInstance(hasherName);
            SecretKeySpec secretKey
                    = new SecretKeySpec(tokenKey.getBytes(), hasherName);
            mac.init(secretKey);
            byte[] hmacBytes = mac.doFinal(original.getBytes());

            hash = bytesToHex(hmacBytes);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return hash;
    }

    /**
     * HEX String from byte array.
     *
     * Recupera un string hexadecimal desde un array de bytes.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        // Each byte becomes two hex characters, so a 20-byte HmacSHA1 result gives 40 characters.
        // An empty array gives "".
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The mask maps a negative byte to 0..255. For example, (byte)-1 becomes 255 and
            // prints as "ff". The sign-extended value would index outside the table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns if current device is a tablet.
     *
     * Devuelve si el dispositivo actual es una tablet.
     * @param context Application or Activity context.
     * @return True if it is a tablet, false if it is a phone (or smaller).
     */
    public static boolean isTablet(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            // An int divided by a float dpi gives float inches per side, and the diagonal comes
            // from Pythagoras. For example, 1200x1920 at 320 dpi gives 3.75 and 6.0 inches, so
            // sqrt(14.06 + 36) is about 7.08, which counts as a tablet.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);
            return screenInches >= 7.0d;
        }
        return false;
    }
}
