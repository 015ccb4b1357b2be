package com.oblazo.android.models;

/**
 * Valid layout values of a push
 */
public enum Layout {
    /**
     * Constant names must match the payload's layout strings, because Push.parseLayout compares
     * them with name().
     */
    basic,
    half_width,
    full_width
}
