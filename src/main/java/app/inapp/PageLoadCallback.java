/*
 * Handles the outcome of one page in a PageLoader chain. On success it renders into its WebView
 * with a ReportingWebListener, which advances the chain after rendering. On failure it reports the
 * URL to the caller's listener and starts a loader for the next remaining pair.
 */
package app.inapp;

import app.inapp.listener.LoadCallback;
import app.inapp.display.LoadResult;
import app.inapp.display.PageRenderer;

import android.content.Context;
import android.webkit.WebView;

class PageLoadCallback extends LoadCallback {
  final PageLoader loader;
  final WebView webView;
  final String url;

  PageLoadCallback(PageLoader loader, Context context, WebView webView, String url) {
    super(context);
    this.loader = loader;
    this.webView = webView;
    this.url = url;
  }

  @Override
  public void onLoaded(LoadResult result) {
    PageRenderer.showInWebView(this.loader.context, this.webView, result, new ReportingWebListener(this, result));
  }

  @Override
  public void onFail(int code, String message) {
    if (this.loader.listener != null) this.loader.listener.onFail(this.url, this.webView, message);
    InAppDisplay.startPageLoader(this.loader.context, this.loader.urls, this.loader.webViews, this.loader.listener);
  }
}
