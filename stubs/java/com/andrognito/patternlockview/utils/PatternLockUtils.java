/*
 * Stand-in for com.andrognito:patternlockview's PatternLockUtils (see PatternLockView).
 */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** The pattern as the ids of its dots in drawing order, e.g. "0124". */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) return "";
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) sb.append(dot.getId());
        return sb.toString();
    }
}
