/*
 * Entry points that fetch an in-app page and show it in a WebView, a plain View, or a series of
 * WebViews. Every path goes through loadPage, which puts the URL in an HttpRequest as its campaign
 * tag and hands it, with a callback, to HttpExecutor; the callback then renders the page or
 * reports the failure. For several pages, a PageLoader thread loads one URL and WebView pair at a
 * time, and each finished page starts the next.
 */
package app.inapp;

import app.core.LeveledLog;
import app.inapp.listener.LoadCallback;
import app.inapp.listener.WebViewListener;
import app.inapp.api.HttpExecutor;
import app.inapp.api.request.HttpRequest;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

public class InAppDisplay {
  private static final String LOG_TAG = "[APP]InAppMessages";
  private static LeveledLog logger;

  public static void showInWebView(Context context, WebView webView, String url, @Nullable WebViewListener listener) {
    logger = new LeveledLog(LOG_TAG, context);
    loadPage(context, url, new WebViewLoadCallback(context, context, webView, listener, url));
  }

  public static void loadPage(Context context, String url, LoadCallback callback) {
    HttpRequest request = new HttpRequest(context);
    request.setCampaignTag(url);
    HttpExecutor.requestCampaign(request, callback);
  }

  public static void showInView(View view, Context context, String url, @Nullable WebViewListener listener) {
    logger = new LeveledLog(LOG_TAG, context);
    loadPage(context, url, new ViewLoadCallback(context, context, view, listener, url));
  }

  /**
   * URLs and WebViews are paired by position. When the counts differ or are zero, nothing loads
   * and the listener is never called. Both lists are consumed as the pages load.
   */
  public static void showPages(Context context, ArrayList<String> urls, ArrayList<WebView> webViews, @Nullable WebViewListener listener) {
    logger = new LeveledLog(LOG_TAG, context);
    if (urls.size() == webViews.size() && urls.size() > 0) {
      startPageLoader(context, urls, webViews, listener);
    }
  }

  static void startPageLoader(Context context, ArrayList<String> urls, ArrayList<WebView> webViews, @Nullable WebViewListener listener) {
    new PageLoader(urls, webViews, context, listener).start();
  }
}
