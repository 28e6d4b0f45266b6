/*
 * Lets a dialog be handed an Observer through setObesverListener.
 */
package com.aldano.component.basiclib.interfaces;

public interface AldanoRxDialogListener {
    void setObesverListener(Observer l);
}
