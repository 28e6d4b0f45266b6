/*
 * Callback contract that receives a list of threats together with a label string.
 */
package com.caldefen.android;

import java.util.ArrayList;

public interface ThreatListener {
    void deliver(ArrayList threats, String label);
}
