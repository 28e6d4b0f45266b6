/*
 * Mutable holder for an Android Context, so callers can pass one object and swap the context it
 * carries later.
 */
package com.aldano.biztools.repository;

import android.content.Context;

public class ContextWrapper {
    public Context context;

    public ContextWrapper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
