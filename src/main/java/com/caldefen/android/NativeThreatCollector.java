package com.caldefen.android;

import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;

import java.util.List;

/**
 * Collects the findings of the native threat scan.
 */
final class NativeThreatCollector {
    private final NativeThreatsChecker checker;

    NativeThreatCollector(NativeThreatsChecker checker) {
        this.checker = checker;
    }

    List collect() {
        return checker.scanNativeThreats();
    }
}
