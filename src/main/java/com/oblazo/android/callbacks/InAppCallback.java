/*
 * Abstract WebViewListener subtype that adds no members of its own.
 */
package com.oblazo.android.callbacks;

import app.inapp.listener.WebViewListener;

public abstract class InAppCallback extends WebViewListener {
}
