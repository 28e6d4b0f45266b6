/*
 * Deprecated no-argument callback signalling that a data load has finished.
 */
package com.aldano.component.basiclib.interfaces;

@Deprecated
public interface DataLoadFinishListener {
    void onDataLoadFinish();
}
