/*
 * Shows an in-app message either as a centered popup over a given view or inside a WebView that
 * the caller supplies. Each call recreates the shared logger and starts an AsyncTask. The task
 * reads the content url, then renders on the main thread and reports to the optional listener.
 */
package app.inapp.display;

import app.core.LeveledLog;
import app.inapp.listener.WebViewListener;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

public class PageRenderer
{
    private static final String TAG = "[IND]InAppNotification";
    private static LeveledLog logger;

    public static void showInView(Context context, View view, LoadResult message, @Nullable WebViewListener callback)
    {
        logger = new LeveledLog(TAG, context);
        new PopupLoadTask(message, context, view, callback).execute();
    }

    /**
     * Start task for inapp notification
     *
     * @param context    service
     * @param webView    layout
     * @param message    or inapp
     * @param jsListener type
     */
    public static void showInWebView(Context context, WebView webView, LoadResult message, @Nullable WebViewListener jsListener)
    {
        logger = new LeveledLog(TAG, context);
        new WebViewLoadTask(message, webView, context, jsListener).execute();
    }
}
