package com.oblazo.android.models;

import app.action.Action;

/**
 * Action attached to a push message
 */
public class PushAction extends Action {
    protected static final String ACTION_KEY = "action";

    /**
     * The payload goes to Action unchanged, whether object or string.
     */
    public PushAction(Object payload) {
        super(payload);
    }
}
