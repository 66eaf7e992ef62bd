// Small working replacement for asyncexpandablelist (not served): only the members this app calls;
// written from the callers. What the list asks of its owner: load a group's children, make and
// bind header and child views.
package com.ericliu.asyncexpandablelist.async;

import android.content.Context;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

public interface AsyncExpandableListViewCallbacks<H, C> {
    void loadContent(int groupOrdinal);

    void bindChildView(Context context, RecyclerView.ViewHolder holder, int groupOrdinal, C item);

    void bindGroupView(Context context, AsyncHeaderViewHolder holder, int groupOrdinal, H headerItem);

    RecyclerView.ViewHolder createChildView(Context context, int groupPosition, ViewGroup parent);

    AsyncHeaderViewHolder createGroupView(Context context, int groupPosition, ViewGroup parent);
}
