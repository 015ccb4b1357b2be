/*
 * Relays the rendering result of one chained page to the caller's optional listener, then starts
 * the loader for the next pair, whether rendering succeeded or failed.
 */
package app.inapp;

import app.inapp.listener.WebViewListener;
import app.inapp.display.LoadResult;

import android.webkit.WebView;

class ReportingWebListener extends WebViewListener {
  final PageLoadCallback pageCallback;
  final LoadResult result;

  ReportingWebListener(PageLoadCallback pageCallback, LoadResult result) {
    this.pageCallback = pageCallback;
    this.result = result;
  }

  @Override
  public void onFail(String url, WebView webView, String message) {
    // Failures report the content URL carried by the LoadResult rather than the url argument.
    if (this.pageCallback.loader.listener != null) pageCallback.loader.listener.onFail(this.result.getContent().getContentUrl(), webView, message);
    InAppDisplay.startPageLoader(pageCallback.loader.context, pageCallback.loader.urls, pageCallback.loader.webViews, pageCallback.loader.listener);
  }

  @Override
  public void onLoad(String url, WebView webView) {
    if (pageCallback.loader.listener != null) this.pageCallback.loader.listener.onLoad(url, webView);
    InAppDisplay.startPageLoader(pageCallback.loader.context, pageCallback.loader.urls, pageCallback.loader.webViews, pageCallback.loader.listener);
  }
}
