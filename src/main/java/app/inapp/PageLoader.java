/*
 * A thread that removes the first URL and WebView from the shared lists and starts loading that
 * page. Its callbacks start a new PageLoader on the same shrinking lists, so the chain stops once
 * either list is empty.
 */
package app.inapp;

import app.inapp.listener.WebViewListener;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;

final class PageLoader extends Thread {
  final ArrayList<String> urls;
  final ArrayList<WebView> webViews;
  final Context context;
  final WebViewListener listener;

  PageLoader(ArrayList<String> urls, ArrayList<WebView> webViews, Context context, WebViewListener listener) {
    this.urls = urls;
    this.webViews = webViews;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void run() {
    if (this.urls.size() <= 0 || this.webViews.size() <= 0) {
      return;
    }

    String page = this.urls.remove(0);
    WebView webView = this.webViews.remove(0);
    InAppDisplay.loadPage(this.context, page, new PageLoadCallback(this, this.context, webView, page));
  }
}
