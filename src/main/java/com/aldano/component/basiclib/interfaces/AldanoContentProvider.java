/*
 * Single-method contract that supplies a Bundle of data on request.
 */
package com.aldano.component.basiclib.interfaces;

import android.os.Bundle;

public interface AldanoContentProvider {
    Bundle onDataProvide();
}
