// Stand-in for the Instabug SDK (com.instabug.*): five stars; tapping the n-th sets the rating to n and tells the
// listener; a(rating, notify) sets it from code, telling the listener only when asked.
package com.instabug.survey.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.Instabug;

public class RatingView extends LinearLayout {
    public b listener;
    public float rating;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= 5; i++) {
            final int value = i;
            TextView star = new TextView(context);
            star.setText("\u2606");
            star.setTextSize(32);
            star.setGravity(Gravity.CENTER);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    a(value, true);
                }
            });
            addView(star);
        }
    }

    public void a(float rating, boolean notify) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            TextView star = (TextView) getChildAt(i);
            star.setText(i < rating ? "\u2605" : "\u2606");
            star.setTextColor(Instabug.getPrimaryColor());
        }
        if (notify && listener != null) {
            listener.a(this, rating, true);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingBarChangeListener(b listener) {
        this.listener = listener;
    }

    public interface b {
        void a(RatingView ratingView, float rating, boolean fromUser);
    }
}
