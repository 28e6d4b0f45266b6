/*
 * Subclasses FileProvider without adding members, so all its behaviour is inherited.
 */
package com.aldano.gui.utils;

import android.support.v4.content.FileProvider;

public class AldanoGenericFileProvider extends FileProvider {
}
