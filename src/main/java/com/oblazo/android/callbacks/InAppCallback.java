package com.oblazo.android.callbacks;

import lib.sdk.inapp.view.WebViewListener;

/**
 * Typed alias of WebViewListener that adds no members.
 */
public abstract class InAppCallback extends WebViewListener {
}
