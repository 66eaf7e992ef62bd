// Stand-in for the Instabug SDK (com.instabug.*): the feature request's vote button, a frame whose touch ripple
// takes the colour set.
package com.instabug.featuresrequest.ui.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IbFrRippleView extends FrameLayout {
    public int rippleColor;

    public IbFrRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRippleColor(int color) {
        rippleColor = color;
        setForeground(new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(color)));
    }
}
