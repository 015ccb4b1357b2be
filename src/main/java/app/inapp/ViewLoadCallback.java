/*
 * Receives the result of fetching one page for a plain View. Success goes to
 * PageRenderer.showInView with the caller's listener; failure is reported to that listener, if
 * any, with the requested URL.
 */
package app.inapp;

import app.inapp.listener.LoadCallback;
import app.inapp.listener.WebViewListener;
import app.inapp.display.LoadResult;
import app.inapp.display.PageRenderer;

import android.content.Context;
import android.view.View;

final class ViewLoadCallback extends LoadCallback {
  final Context appContext;
  final View view;
  final WebViewListener listener;
  final String url;

  ViewLoadCallback(Context context, Context appContext, View view, WebViewListener listener, String url) {
    super(context);
    this.appContext = appContext;
    this.view = view;
    this.listener = listener;
    this.url = url;
  }

  @Override
  public void onLoaded(LoadResult result) {
    PageRenderer.showInView(this.appContext, this.view, result, this.listener);
  }

  @Override
  public void onFail(int code, String message) {
    // No WebView exists here, so null is passed; the numeric code is dropped.
    if (this.listener != null) this.listener.onFail(this.url, null, message);
  }
}
