/*
 * Timer that keeps an in-app popup up for its show time. Each tick calls the popup's show with the
 * stored arguments, and onFinish dismisses it. InAppPopup creates it with the show time in
 * milliseconds and a one-second interval, so a show time of 3 gives 3000 ms.
 */
package app.inapp.display;

import app.inapp.listener.WebViewListener;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

class PopupCountdownTimer extends CountDownTimer
{
    final InAppPopup popup;
    final Context context;
    final String contentUrl;
    final View view;
    final LoadResult message;
    final WebViewListener callback;

    PopupCountdownTimer(InAppPopup popup, long millisInFuture, long countDownInterval, Context context, String contentUrl, View view, LoadResult message, WebViewListener callback)
    {
        super(millisInFuture, countDownInterval);
        this.popup = popup;
        this.context = context;
        this.contentUrl = contentUrl;
        this.view = view;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onFinish()
    {
        popup.dismiss();
    }

    @Override
    public void onTick(long l)
    {
        popup.show(context, contentUrl, view, message, callback);
    }
}
