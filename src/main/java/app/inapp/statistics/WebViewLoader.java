package app.inapp.statistics;

import android.webkit.WebView;

public class WebViewLoader
{
    /**
     * Loads the content url into the WebView. Call it on the UI thread.
     */
    public static void loadUrl(WebView webView, String url)
    {
        webView.loadUrl(url);
    }
}
