// Stand-in for the Instabug SDK (com.instabug.*): the NPS scale: eleven scores (0 to 10) in a row; tapping one
// selects it and tells the listener.
package com.instabug.survey.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.Instabug;

public class NpsView extends LinearLayout {
    public a listener;
    public int score = -1;

    public NpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i <= 10; i++) {
            final int value = i;
            TextView cell = new TextView(context);
            cell.setText(String.valueOf(i));
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setScore(value);
                    if (listener != null) {
                        listener.a(value);
                    }
                }
            });
            addView(cell);
        }
    }

    public void setOnSelectionListener(a listener) {
        this.listener = listener;
    }

    public void setScore(int score) {
        this.score = score;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == score ? Instabug.getPrimaryColor() : Color.TRANSPARENT);
        }
    }

    public interface a {
        void a(int score);
    }
}
