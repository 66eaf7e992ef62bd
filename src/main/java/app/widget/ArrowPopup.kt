/*
 * A focusable popup whose content sits in a vertical frame under an arrow image. The frame always
 * keeps the arrow as its first child, and setContentView only replaces what comes after it. With
 * the AUTO_OFFSET anchor, showAsDropDown moves the arrow so it sits over the middle of the anchor
 * view just before the popup opens.
 */
package app.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * A popup window whose content hangs under an arrow that points at the view it drops from.
 */
class ArrowPopup(context: Context, width: Int) : PopupWindow(context) {

    /**
     * Where the arrow stands: AUTO_OFFSET puts it over the middle of the anchor view.
     */
    enum class Anchor { AUTO_OFFSET }

    /**
     * Child 0 is always the arrow, and any content comes after it.
     */
    private val frame = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    val arrow = ImageView(context)

    var anchor: Anchor? = null

    init {
        this.width = width
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the popup receives key events such as back; together with outside touches
        // this lets the user dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        frame.addView(arrow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Calls the superclass method directly, because the override would try to add the frame
        // inside itself.
        super.setContentView(frame)
    }

    /**
     * The content goes under the arrow, replacing any content set before.
     */
    override fun setContentView(contentView: View?) {
        // Removes every child after the arrow, so setting content twice replaces it instead of
        // stacking it.
        if (frame.childCount > 1) frame.removeViews(1, frame.childCount - 1)
        if (contentView != null)
            frame.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun showAsDropDown(anchorView: View, xoff: Int, yoff: Int) {
        if (anchor == Anchor.AUTO_OFFSET) {
            val arrowWidth = arrow.drawable?.intrinsicWidth ?: 0
            // An anchor 100px wide with a 20px arrow gives 40px, which centres the arrow when the
            // popup's left edge lines up with the anchor's; an arrow with no drawable counts as
            // 0px wide. The shift stays when anchor is later set to null.
            arrow.translationX = (anchorView.width - arrowWidth) / 2f
        }
        super.showAsDropDown(anchorView, xoff, yoff)
    }
}
