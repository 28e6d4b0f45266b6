/*
 * Three callbacks: an action, an action with an int value, and a clear.
 */
package com.caldefen.android;

public interface KeyboardCallback
{

        void onAction();

        void onActionWithValue(int param);

        void onClear();

}
