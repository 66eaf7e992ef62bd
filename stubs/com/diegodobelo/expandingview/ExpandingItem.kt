// Small working replacement for expandingview's ExpandingItem (not served): only the members this app
// calls; written from the callers. The layout names the item's row (app:item_layout) and the layout of
// each sub item (app:sub_item_layout). The row shows a coloured indicator dot; tapping it shows or
// hides the sub items.
package com.diegodobelo.expandingview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

class ExpandingItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val subItemLayout: Int
    private val indicator = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private val subItems = LinearLayout(context).apply {
        orientation = VERTICAL
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        val styled = context.obtainStyledAttributes(attrs, R.styleable.ExpandingItem)
        val itemLayout = styled.getResourceId(R.styleable.ExpandingItem_item_layout, 0)
        subItemLayout = styled.getResourceId(R.styleable.ExpandingItem_sub_item_layout, 0)
        styled.recycle()
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        row.addView(View(context).apply { background = indicator }, LayoutParams(size, size))
        if (itemLayout != 0) {
            row.addView(LayoutInflater.from(context).inflate(itemLayout, row, false), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        row.setOnClickListener { subItems.visibility = if (subItems.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        addView(row)
        addView(subItems)
    }

    val subItemsCount: Int
        get() = subItems.childCount

    fun setIndicatorColor(color: Int) {
        indicator.setColor(color)
    }

    fun createSubItems(count: Int) {
        repeat(count) { subItems.addView(LayoutInflater.from(context).inflate(subItemLayout, subItems, false)) }
    }

    fun getSubItemView(position: Int): View = subItems.getChildAt(position)
}
