package com.aldano.framework.utils;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Builds and shows a Snackbar on a parent view; {@link #addView} puts a custom view into the one
 * shown last.
 */
public final class SnackBarUtils {

    private static WeakReference<Snackbar> last;

    private final View parent;
    private int bgColor = -1;

    private SnackBarUtils(View parent) {
        this.parent = parent;
    }

    public static SnackBarUtils with(View parent) {
        return new SnackBarUtils(parent);
    }

    public SnackBarUtils setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public Snackbar show() {
        Snackbar snackbar = Snackbar.make(parent, "", Snackbar.LENGTH_SHORT);
        if (bgColor != -1) snackbar.getView().setBackgroundColor(bgColor);
        snackbar.show();
        last = new WeakReference<>(snackbar);
        return snackbar;
    }

    /** Adds child to the layout of the snackbar shown last; nothing happens when none is showing. */
    public static void addView(View child, ViewGroup.LayoutParams params) {
        Snackbar snackbar = last == null ? null : last.get();
        if (snackbar != null) {
            ((ViewGroup) snackbar.getView()).addView(child, params);
        }
    }
}
