/*
 * Deprecated one-method callback, no arguments, signalling that a data load finished.
 */
package com.aldano.gui.interfaces;

@Deprecated
public interface DataLoadFinishListener {
    void onDataLoadFinish();
}
