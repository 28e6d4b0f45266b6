/*
 * Subject side: registers Observer instances and broadcasts a notify key with an Intent.
 */
package com.aldano.gui.interfaces;

import android.content.Intent;

public interface MainObserver {
    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    void deleteAllObserver();

    void notifyObserver(String notifyKey, Intent intent);
}
