package app.listutil;

import java.util.List;

public final class ListFactory {

    /**
     * Builds an unmodifiable one-element list; the item must not be null.
     */
    public static List<Object> listOf(Object item) {
        // The item is wrapped in a one-slot array, so a null item fails in the copy below.
        return UnmodifiableLists.unmodifiableListOf(new Object[]{item});
    }
}
