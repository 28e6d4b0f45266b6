/*
 * Contract every checker implements: check() returns its findings as ThreatInfo2 entries.
 */
package com.caldefen.android;

import java.util.List;

public interface ThreatChecker {
    List<ThreatInfo2> check();
}
