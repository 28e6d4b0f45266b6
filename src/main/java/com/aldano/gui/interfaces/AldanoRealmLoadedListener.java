/*
 * Two callbacks, one for create-or-update success and one for delete success.
 */
package com.aldano.gui.interfaces;

public interface AldanoRealmLoadedListener {
    void onRealmCreateUpdateSuccess();
    void onRealmDeleteSuccess();
}
