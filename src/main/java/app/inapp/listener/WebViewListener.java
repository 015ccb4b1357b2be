package app.inapp.listener;

import android.webkit.WebView;

/**
 * Reports the outcome of showing an in-app page. The code is the schema code and is null when the
 * schema has none.
 */
public abstract class WebViewListener
{
    /**
     * Call back on error
     *
     * @param code     schema code
     * @param webView  current
     * @param errorMsg message
     */
    public abstract void onFail(String code, WebView webView, String errorMsg);

    /**
     * Call back on ok
     *
     * @param code    schema code
     * @param webView current
     */
    public abstract void onLoad(String code, WebView webView);
}
