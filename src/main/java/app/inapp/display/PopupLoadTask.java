/*
 * Reads the content url of a message in the background, then builds an InAppPopup on the main
 * thread. The popup's constructor shows it at once, or through its countdown timer when the
 * message has a show time.
 */
package app.inapp.display;

import app.inapp.listener.WebViewListener;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

final class PopupLoadTask extends AsyncTask<Void, Void, String>
{
    final LoadResult message;
    final Context context;
    final View view;
    final WebViewListener callback;

    PopupLoadTask(LoadResult message, Context context, View view, WebViewListener callback)
    {
        this.message = message;
        this.context = context;
        this.view = view;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // No network work happens here.
        return message.getContent().getContentUrl();
    }

    @Override
    protected void onPostExecute(String contentUrl)
    {
        super.onPostExecute(contentUrl);
        new InAppPopup(context, contentUrl, view, message, callback);
    }
}
