/*
 * Declares a single no-argument refresh() operation that implementers must provide.
 */
package com.quamera.nofsdk.core;

public interface Refreshable {
    void refresh();
}
