/*
 * Handles touches on an in-app popup's page. Lifting the finger opens the stored url, if any, in a
 * new task, records a "content" click through InAppStatistics with the action and message, and
 * then dismisses the popup. A press is consumed only so that its lift arrives.
 */
package app.inapp.display;

import app.inapp.statistics.InAppStatistics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * Opens the action url, records a "content" click and dismisses the popup.
 */
class PopupTouchListener implements View.OnTouchListener
{
    final InAppPopup popup;
    final String url;
    final Context context;
    final InAppAction action;
    final LoadResult message;

    PopupTouchListener(InAppPopup popup, String url, Context context, InAppAction action, LoadResult message)
    {
        this.popup = popup;
        this.url = url;
        this.context = context;
        this.action = action;
        this.message = message;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                // A message without an action, or an action without a url, opens nothing.
                if (url != null)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // NEW_TASK lets startActivity work from a Context that need not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                InAppStatistics.sendStatistics(action, "content", message, context);
                popup.dismiss();
                return true;
            // Returning true here is what makes the view deliver the following ACTION_UP; all
            // other events return false.
            case MotionEvent.ACTION_DOWN:
                return true;
            default:
                return false;
        }
    }
}
