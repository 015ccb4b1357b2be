package com.oblazo.android.models;

/**
 * Permissions reported to the app
 */
public enum PermissionType {
    push,
    location
}
