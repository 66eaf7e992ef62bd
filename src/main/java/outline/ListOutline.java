/*
 * Adds the filled item to items and hands back a new empty DisclaimerItem to fill next.
 * ListAppender adds the final one.
 */
package outline;

import java.util.List;

import app.ui.disclaimer.DisclaimerItem;

/**
 * Builds a list of rows in a chain: each call adds the filled row and gives the next, empty one.
 */
public class ListOutline {
    public static DisclaimerItem addAndCreateNext(DisclaimerItem item, List<DisclaimerItem> items) {
        items.add(item);
        return new DisclaimerItem();
    }
}
