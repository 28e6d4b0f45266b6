/*
 * Completion callback that reports back a single string id.
 */
package com.aldano.gui.interfaces;

public interface OpenInputStreamTaskCompleted {

    void onOpenInputStreamTaskCompleted(String id);
}
