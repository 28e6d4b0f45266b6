/*
 * Plain data holder with a label, an untyped list and a ScanState, all public and starting null.
 */
package com.caldefen.android;

import java.util.List;

public final class ScanResponse {
    public String label;
    public List items;
    public ScanState info;
}
