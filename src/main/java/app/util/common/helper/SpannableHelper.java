/*
 * Reads list items by their position counted back from the end.
 */
package app.util.common.helper;

import java.util.List;

/**
 * List helpers.
 */
public class SpannableHelper {
    /** The item at [position] counted from the end: 1 is the last. */
    public static Object get(List<?> items, int position) {
        // With five items, position 2 reads index 3; a position of 0, or one larger than the size,
        // throws IndexOutOfBoundsException.
        return items.get(items.size() - position);
    }
}
