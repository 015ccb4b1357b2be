package app.inapp;

import app.inapp.listener.WebViewListener;
import app.inapp.display.LoadResult;

import android.webkit.WebView;

/**
 * Listener for one page of a sequence. It forwards the outcome to the caller's listener, then
 * starts the next loader on the remaining lists, so pages load one after another.
 */
class ReportingWebListener extends WebViewListener {
  final PageLoadCallback outer;
  final LoadResult result;

  ReportingWebListener(PageLoadCallback outer, LoadResult result) {
    this.outer = outer;
    this.result = result;
  }

  @Override
  public void onFail(String url, WebView webView, String message) {
    // Reports the url of the loaded page rather than the url argument.
    if (this.outer.loader.listener != null) outer.loader.listener.onFail(this.result.getContent().getContentUrl(), webView, message);
    InAppDisplay.startPageLoader(outer.loader.context, outer.loader.urls, outer.loader.webViews, outer.loader.listener);
  }

  @Override
  public void onLoad(String url, WebView webView) {
    if (outer.loader.listener != null) this.outer.loader.listener.onLoad(url, webView);
    InAppDisplay.startPageLoader(outer.loader.context, outer.loader.urls, outer.loader.webViews, outer.loader.listener);
  }
}
