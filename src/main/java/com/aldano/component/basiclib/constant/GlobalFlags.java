package com.aldano.component.basiclib.constant;

/**
 * Flags that live for one run of the app.
 */
public class GlobalFlags {
    /**
     * The discover tooltip shows once a run.
     */
    public static boolean showDiscoverTooltip = true;
}
