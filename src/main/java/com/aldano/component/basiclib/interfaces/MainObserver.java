/*
 * Subject side of an observer pattern that registers Observers and broadcasts a filter tag with an
 * Intent to them.
 */
package com.aldano.component.basiclib.interfaces;

import android.content.Intent;

public interface MainObserver {
    void notifyObserver(String filterTag, Intent intent);

    void addObserver(Observer o);

    void deleteObserver(Observer o);

    void deleteAllObserver();
}
