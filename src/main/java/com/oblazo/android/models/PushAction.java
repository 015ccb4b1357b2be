package com.oblazo.android.models;

import lib.sdk.core.model.ActionBase;

/**
 * Action attached to a push message
 */
public class PushAction extends ActionBase {
    protected static final String ACTION_KEY = "action";

    /**
     * The payload goes to ActionBase unchanged, whether object or string.
     */
    public PushAction(Object payload) {
        super(payload);
    }
}
