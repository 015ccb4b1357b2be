package com.oblazo.android.models;

/**
 * Status of a permission
 */
public enum PermissionStatus {
    granted,
    denied
}
