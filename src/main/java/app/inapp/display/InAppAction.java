/*
 * The Action parsed from the action value in an in-app message's content.
 */
package app.inapp.display;

import app.action.Action;

public class InAppAction extends Action
{
    protected static final String KEY_ACTION = "action";

    public InAppAction(Object data)
    {
        super(data);
    }
}
