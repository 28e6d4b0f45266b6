package com.caldefen.android;

/**
 * Receives special key codes from the keyboard controller.
 */
public interface SpecialKeyListener
{
    void onSpecialKeyClicked(int code); // Called with the code of a special key, e.g. enter (10)
}
