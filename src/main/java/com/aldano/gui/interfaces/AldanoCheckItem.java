/*
 * Checkable list row that can also mark itself as a section header.
 */
package com.aldano.gui.interfaces;

public interface AldanoCheckItem {
    boolean isSection();
    boolean isChecked();
    void setChecked(boolean checked);
}
