// Small working replacement for expandingview's ExpandingList (not served): only the members this app
// calls; written from the callers. A scrolling column of ExpandingItems.
package com.diegodobelo.expandingview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView

class ExpandingList(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private val items = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(items)
    }

    /** Adds an item made from a layout whose root is an ExpandingItem. */
    fun createNewItem(layoutRes: Int): ExpandingItem {
        val item = LayoutInflater.from(context).inflate(layoutRes, items, false) as ExpandingItem
        items.addView(item)
        return item
    }

    override fun removeAllViews() {
        items.removeAllViews()
    }
}
