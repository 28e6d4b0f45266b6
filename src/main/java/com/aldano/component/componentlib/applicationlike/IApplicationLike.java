/*
 * Start and stop hooks that give a component an application-like lifecycle.
 */
package com.aldano.component.componentlib.applicationlike;

public interface IApplicationLike {
    void onCreate();

    void onStop();
}
