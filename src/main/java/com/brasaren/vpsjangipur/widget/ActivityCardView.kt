/*
 * A card widget configured from XML attributes. The constructor reads the title, description,
 * header, icon, lock flag and background colour, inflates view_activity_card into the card and
 * fills in its views. It then shows either the lock indicator or the description. Later setters
 * change the header, description, footer and colour. Both constructors require an AttributeSet, so
 * the card is meant to be inflated from layout XML.
 */
package com.brasaren.vpsjangipur.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannedString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class ActivityCardView : CardView {
    /**
     * The detail container, which holds the colour that setActivityColor changes after
     * construction.
     */
    private lateinit var background: FrameLayout
    private lateinit var lblHeader: TextView
    private lateinit var lblDescription: TextView
    private lateinit var lblFooter: TextView

    /**
     * Delegates to the three-argument constructor with defStyleAttr 0.
     */
    constructor(ctx: Context, attributeSet: AttributeSet) : this(
        ctx,
        attributeSet,
        0
    )

    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        ctx,
        attrs,
        defStyleAttr
    ) {
        // With no default style, unset attributes give a null title, description, header and icon,
        // a true lock flag and a transparent background.
        val typedArray = ctx.obtainStyledAttributes(
            attrs,
            R.styleable.ActivityCardView,
            0,
            0
        )

        val title = typedArray.getString(R.styleable.ActivityCardView_title)
        val description = typedArray.getString(R.styleable.ActivityCardView_description)
        val header = typedArray.getString(R.styleable.ActivityCardView_header)
        val icon = typedArray.getDrawable(R.styleable.ActivityCardView_image_src)
        // The lock flag defaults to true, so a card without is_locked shows the lock indicator and
        // hides its description.
        val locked = typedArray.getBoolean(R.styleable.ActivityCardView_is_locked, true)
        val backgroundColor =
            typedArray.getColor(R.styleable.ActivityCardView_activity_background, Color.TRANSPARENT)

        // The TypedArray is recycled once every value has been copied out and before inflation,
        // and it must not be read after this point.
        typedArray.recycle()

        // Inflate the layout
        val view = LayoutInflater.from(ctx)
            .inflate(R.layout.view_activity_card, this, true)

        lblFooter = view.findViewById(R.id.activity_card_footer)
        lblDescription = view.findViewById(R.id.activity_desc)
        lblHeader = view.findViewById(R.id.activity_header)

        lblDescription.text = description
        lblHeader.text = header
        view.findViewById<TextView>(R.id.activity_title).text = title
        view.findViewById<ImageView>(R.id.activity_icon).setImageDrawable(icon)

        background = view.findViewById(R.id.activity_detail_container)
        background.setBackgroundColor(backgroundColor)

        // Locked cards hide the description view, and setDescription later changes its text
        // without making it visible.
        if (locked) {
            ViewUtils2.show(view.findViewById(R.id.activity_is_locked))
            ViewUtils2.hide(view.findViewById(R.id.activity_desc))
        } else {
            ViewUtils2.hide(view.findViewById(R.id.activity_is_locked))
            ViewUtils2.show(view.findViewById(R.id.activity_desc))
        }
    }

    fun setActivityColor(color: Int) {
        background.setBackgroundColor(color)
    }

    fun setDescription(desc: String) {
        lblDescription.text = desc
    }

    /**
     * The spanned overload goes through ViewUtils2 instead of assigning text directly.
     */
    fun setDescription(desc: SpannedString) {
        ViewUtils2.setSpannedText(lblDescription, desc)
    }

    fun setFooter(desc: String) {
        // Both setFooter overloads make the footer visible before setting its text.
        ViewUtils2.show(lblFooter)
        lblFooter.text = desc
    }

    fun setFooter(desc: SpannedString) {
        ViewUtils2.show(lblFooter)
        ViewUtils2.setSpannedText(lblFooter, desc)
    }

    /**
     * Only the header text changes, not its visibility.
     */
    fun setHeader(header: String) {
        lblHeader.text = header
    }
}
