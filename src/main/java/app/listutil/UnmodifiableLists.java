/*
 * Copies an array into a fresh list, throwing NullPointerException at the first null element, and
 * wraps the copy read-only so later array writes don't show through.
 */
package app.listutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class UnmodifiableLists {

    /**
     * Copies the items into an unmodifiable list, rejecting null elements.
     */
    public static List<Object> unmodifiableListOf(Object[] items) {
        ArrayList<Object> buffer = new ArrayList<>(items.length);
        for (Object item : items) {
            Objects.requireNonNull(item);
            buffer.add(item);
        }
        return Collections.unmodifiableList(buffer);
    }
}
