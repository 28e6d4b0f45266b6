package com.aldano.gui.utils;

import app.util.AppUtils;

/** The old generation's device helper: the device checks of {@link AppUtils}. */
public class DeviceUtils extends AppUtils {
}
