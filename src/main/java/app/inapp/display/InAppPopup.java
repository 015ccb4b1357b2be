package app.inapp.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import app.inapp.listener.WebViewListener;
import app.inapp.statistics.WebViewLoader;

import com.oblazo.inapp.R;

/**
 * Popup window that shows an in-app page, either once or for showTime seconds.
 */
public class InAppPopup extends PopupWindow
{

    /**
     * Constructor of pop up WebView for Inapp
     *
     * @param context  Context app
     * @param contentUrl content url to load
     * @param view     parent of popUp
     * @param message  Json Model From In App
     * @param callback callback null or not
     */

    public InAppPopup(Context context, String contentUrl, View view, LoadResult message, @Nullable WebViewListener callback)
    {
        super(context);

        // Show time in seconds
        int showTime = message.getContent().getShowTime();
        // Zero, which is also the value when showTime is missing, shows the popup at once with no
        // timer.
        if (showTime != 0)
        {
            //  Show the popup while the timer runs and dismiss it when the timer ends
            CountDownTimer counterShow = new PopupCountdownTimer(this, showTime * 1000, 1000, context, contentUrl, view, message, callback);

            // Start the timers
            counterShow.start();
        }
        else
        {
            show(context, contentUrl, view, message, callback);
        }
    }

    /**
     * Runs once per timer tick, so each call inflates a new layout and loads the page again.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void show(Context context, String contentUrl, View view, LoadResult message, @Nullable WebViewListener callback)
    {

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the popup layout
        View customView = inflater.inflate(R.layout.webview_popup, null, false);
        // Both ids must exist in R.layout.webview_popup. Otherwise findViewById returns null and
        // the listener setup below throws outside the try.
        final WebView webView = customView.findViewById(R.id.inAppPopUp);
        final ImageButton closeButton = customView.findViewById(R.id.imageView);

        final InAppAction action = message.getContent().getAction();
        // The url the tap listener opens. A message without an action has none.
        final String actionUrl = action != null ? action.getUrl() : null;

        // Loads the content url passed in.
        WebViewLoader.loadUrl(webView, contentUrl);

        //  Set the inflated layout as content view of pop up window
        setContentView(customView);
        // Focusable lets the window receive key events such as back.
        setFocusable(true);
        setOutsideTouchable(true);

        // If close button exist, add action
        closeButton.setOnClickListener(new PopupCloseListener(this));

        // WebView onTouch listener - On click listener
        webView.setOnTouchListener(new PopupTouchListener(this, actionUrl, context, action, message));

        try
        {
            // Raw pixel values from the schema, where -1 and -2 mean match parent and wrap
            // content. Sizes must be set before showAtLocation, because later changes need
            // update().
            setHeight(message.getSchema().getHeight());
            setWidth(message.getSchema().getWidth());
            showAtLocation(view, Gravity.CENTER, 0, 0);
            if (callback != null)
            {
                // onLoad means the window is shown, not that the page has finished loading.
                callback.onLoad(message.getSchema().getCode(), webView);
            }
        }
        catch (NullPointerException ex)
        {
            if (callback != null)
            {
                // Only NullPointerException is caught, for example from a null parent view or a
                // message without a schema, whose code is then null.
                callback.onFail(message.getSchema() != null ? message.getSchema().getCode() : null, webView, ex.getMessage());
            }
        }

    }
}
