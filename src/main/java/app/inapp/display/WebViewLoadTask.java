/*
 * Loads a message's content url into a WebView that the caller supplies, and makes taps on it open
 * the action url and send statistics. The url is read in the background, and the WebView work runs
 * in onPostExecute on the main thread.
 */
package app.inapp.display;

import app.inapp.listener.WebViewListener;
import app.inapp.statistics.WebViewLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

final class WebViewLoadTask extends AsyncTask<Void, Void, String>
{
    final LoadResult message;
    final WebView webView;
    final Context context;
    final WebViewListener callback;

    WebViewLoadTask(LoadResult message, WebView webView, Context context, WebViewListener callback)
    {
        this.message = message;
        this.webView = webView;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        return message.getContent().getContentUrl();
    }

    @Override
    protected void onPostExecute(String contentUrl)
    {

        try
        {
            WebViewLoader.loadUrl(webView, contentUrl);
            // The listener keeps this task so it can read the context and message on each tap. The
            // action may be null, and the listener checks for that.
            InAppAction action = message.getContent().getAction();

            // WebView Touch
            webView.setOnTouchListener(new ActionTouchListener(this, action));

            if (callback != null)
            {
                // A message without a schema throws here, and the catch below then reports onFail
                // with a null code.
                callback.onLoad(message.getSchema().getCode(), webView);
            }
        }
        catch (Exception e)
        {
            if (callback != null)
            {
                // Any exception above, including missing content or schema, is reported through
                // onFail with the schema code, null without a schema.
                callback.onFail(message.getSchema() != null ? message.getSchema().getCode() : null, webView, e.getMessage());
            }
        }
    }
}
