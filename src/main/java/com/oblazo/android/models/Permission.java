/*
 * Reports the app's current push and location permission states as Permission objects.
 * getPermissions checks both at call time through the support libraries. It returns them in a
 * fixed order, push first and location second, which InitCallBack relies on when logging.
 */
package com.oblazo.android.models;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permission class with all possible values and util methods
 */
public class Permission {

    private static final String LOG_TAG = "[IND]Permissions";

    private PermissionType type;
    private PermissionStatus status;

    private Permission(PermissionType type, PermissionStatus status) {
        this.type = type;
        this.status = status;
    }

    /**
     * Only fine location counts; coarse location alone reports denied.
     */
    private static boolean isLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isPushEnabled(Context context) {
        // Reflects whether the user allows notifications for this app, rather than a runtime
        // permission grant.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static PermissionStatus getLocationStatus(Context context) {
        if (isLocationPermissionGranted(context)) {
            return PermissionStatus.granted;
        } else {
            return PermissionStatus.denied;
        }
    }

    private static PermissionStatus getPushStatus(Context context) {
        if (isPushEnabled(context)) {
            return PermissionStatus.granted;
        } else {
            return PermissionStatus.denied;
        }
    }

    public static Permission[] getPermissions(Context context) {
        // The array is sized by the count of PermissionType constants, but only slots 0 and 1 are
        // filled; any further slot stays null.
        Permission[] result = new Permission[PermissionType.values().length];
        result[0] = new Permission(PermissionType.push, getPushStatus(context));
        result[1] = new Permission(PermissionType.location, getLocationStatus(context));
        return result;
    }

    @Override
    public String toString() {
        String permission = "";
        if (type != null) {
            permission += type.name() + " permission: ";
        }

        if (status != null) {
            permission += status.name();
        }
        return permission;
    }
}
