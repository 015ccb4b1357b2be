/*
 * When the user lifts a finger on the web view, opens the message's action url in an external
 * viewer and reports the tap as a content click. It reads the context and the message from the
 * WebViewLoadTask that attached it.
 */
package app.inapp.display;

import app.inapp.statistics.InAppStatistics;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

class ActionTouchListener implements View.OnTouchListener
{

    final WebViewLoadTask task;
    final InAppAction action;

    ActionTouchListener(WebViewLoadTask task, InAppAction action)
    {
        this.task = task;
        this.action = action;
    }

    /**
     * Handle webView touch event
     *
     * @param v     view
     * @param event envent
     * @return boolean
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                // A message without an action, or an action without a url, opens nothing.
                if (action != null && action.getUrl() != null)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(action.getUrl()));
                    // Required when starting an activity from a context that may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    task.context.startActivity(intent);
                }
                // Sent on every release, whether or not a url was opened.
                InAppStatistics.sendStatistics(action, "content", task.message, task.context);
                return true;
            // Consuming the down event is what lets the view deliver the matching up event to this
            // listener.
            case MotionEvent.ACTION_DOWN:
                return true;
            default:
                return false;
        }
    }
}
