/*
 * Single no-argument callback signalling that products have finished loading.
 */
package com.aldano.gui.interfaces;

public interface AldanoS3ProductsLoaded {
    void onProductsLoaded();
}
