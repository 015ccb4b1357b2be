/*
 * Dismisses the given popup when its close button is clicked.
 */
package app.inapp.display;

import android.view.View;

class PopupCloseListener implements View.OnClickListener
{
    final InAppPopup popup;

    PopupCloseListener(InAppPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void onClick(View view)
    {
        popup.dismiss();
    }
}
