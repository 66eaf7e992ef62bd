// Small working replacement for asyncexpandablelist (not served): only the members this app calls;
// written from the callers. Holds the Inventory: the list's groups in ordinal order, each with its
// header item and, once loaded, its children.
package com.ericliu.asyncexpandablelist;

import java.util.ArrayList;
import java.util.List;

public final class CollectionView {
    private CollectionView() {
    }

    public static class Inventory<H, C> {
        private final List<InventoryGroup<H, C>> groups = new ArrayList<>();

        public InventoryGroup<H, C> newGroup(int ordinal) {
            InventoryGroup<H, C> group = new InventoryGroup<>(ordinal);
            int index = 0;
            while (index < groups.size() && groups.get(index).getOrdinal() < ordinal) index++;
            groups.add(index, group);
            return group;
        }

        /** In ordinal order; with ordinals 0, 1, 2... a group's index is its ordinal. */
        public List<InventoryGroup<H, C>> getGroups() {
            return groups;
        }
    }

    public static class InventoryGroup<H, C> {
        private final int ordinal;
        private H headerItem;
        private final List<C> items = new ArrayList<>();

        InventoryGroup(int ordinal) {
            this.ordinal = ordinal;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public H getHeaderItem() {
            return headerItem;
        }

        public void setHeaderItem(H headerItem) {
            this.headerItem = headerItem;
        }

        public List<C> getItems() {
            return items;
        }
    }
}
