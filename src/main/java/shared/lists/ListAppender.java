/*
 * Adds the last item of a chain built with ListOutline, without making another empty one.
 */
package shared.lists;

import java.util.List;

import app.ui.disclaimer.DisclaimerItem;

/**
 * Adds the last row of a chain to the list.
 */
public class ListAppender {
    public static void append(DisclaimerItem item, List<DisclaimerItem> items) {
        items.add(item);
    }
}
