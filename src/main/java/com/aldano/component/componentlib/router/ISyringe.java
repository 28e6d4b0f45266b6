/*
 * Performs injection into the given target object.
 */
package com.aldano.component.componentlib.router;

public interface ISyringe {

    void inject(Object target);
}
