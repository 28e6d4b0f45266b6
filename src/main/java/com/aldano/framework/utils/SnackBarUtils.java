package com.aldano.framework.utils;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * A Material snackbar on a view: with(view) makes one, setBgColor and show show it, and addView puts
 * a custom view into the snackbar shown last.
 */
public final class SnackBarUtils {
    private static WeakReference<Snackbar> shown = new WeakReference<>(null);

    private final Snackbar snackbar;

    private SnackBarUtils(View parent) {
        snackbar = Snackbar.make(parent, "", Snackbar.LENGTH_SHORT);
    }

    public static SnackBarUtils with(View parent) {
        return new SnackBarUtils(parent);
    }

    public SnackBarUtils setBgColor(int color) {
        snackbar.getView().setBackgroundColor(color);
        return this;
    }

    public Snackbar show() {
        snackbar.show();
        shown = new WeakReference<>(snackbar);
        return snackbar;
    }

    /** Adds child to the layout of the snackbar shown last, if one is. */
    public static void addView(View child, ViewGroup.LayoutParams params) {
        Snackbar snackbar = shown.get();
        if (snackbar != null) {
            ((ViewGroup) snackbar.getView()).addView(child, params);
        }
    }
}
