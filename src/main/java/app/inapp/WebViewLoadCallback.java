/*
 * Receives the result of fetching one page for a single WebView. Success renders into that WebView
 * through PageRenderer. Failure passes the requested URL, the WebView and the message to the
 * caller's listener if one was given, and the numeric code is not forwarded.
 */
package app.inapp;

import app.inapp.listener.LoadCallback;
import app.inapp.listener.WebViewListener;
import app.inapp.display.LoadResult;
import app.inapp.display.PageRenderer;

import android.content.Context;
import android.webkit.WebView;

final class WebViewLoadCallback extends LoadCallback {
  final Context appContext;
  final WebView webView;
  final WebViewListener listener;
  final String url;

  WebViewLoadCallback(Context context, Context appContext, WebView webView, WebViewListener listener, String url) {
    super(context);
    this.appContext = appContext;
    this.webView = webView;
    this.listener = listener;
    this.url = url;
  }

  @Override
  public void onLoaded(LoadResult result) {
    PageRenderer.showInWebView(this.appContext, this.webView, result, this.listener);
  }

  @Override
  public void onFail(int code, String message) {
    if (this.listener != null) this.listener.onFail(this.url, this.webView, message);
  }
}
