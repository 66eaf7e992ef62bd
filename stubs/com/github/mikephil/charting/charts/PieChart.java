// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. Draws the slices of the data set as shares of their sum (written
// as percentages when percent values are used), with the gap between slices, the hole and the centre
// text, and each slice's label unless entry labels are switched off.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private boolean drawEntryLabels = true;
    private CharSequence centerText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Without data this stub still draws the hole and the centre text, while MPAndroidChart
        // draws only its no-data message and nothing else.
        PieDataSet set = data == null ? null : data.getDataSet();
        float radius = Math.min(width, height) / 2f - (set == null ? 0f : dp(set.getSelectionShift()));
        if (radius <= 0) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float sum = 0f;
        if (set != null) for (PieEntry entry : set.getEntries()) sum += entry.getValue();
        if (sum > 0f) {
            float gapDegrees = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
            float start = 270f;
            int index = 0;
            paint.setTextAlign(Paint.Align.CENTER);
            for (PieEntry entry : set.getEntries()) {
                float sweep = entry.getValue() / sum * 360f * phaseY;
                paint.setColor(set.getColor(index++));
                canvas.drawArc(oval, start + gapDegrees / 2, Math.max(0f, sweep - gapDegrees), true, paint);
                double middle = Math.toRadians(start + sweep / 2);
                float textRadius = drawHole ? radius * (1 + holeRadius / 100f) / 2 : radius * 0.6f;
                float tx = cx + (float) (Math.cos(middle) * textRadius);
                float ty = cy + (float) (Math.sin(middle) * textRadius);
                float value = usePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(sp(data.getValueTextSize()));
                if (entry.getValue() > 0f) canvas.drawText(data.formatValue(value), tx, ty, paint);
                if (drawEntryLabels && entry.getLabel() != null) {
                    canvas.drawText(entry.getLabel(), tx, ty + paint.getTextSize(), paint);
                }
                start += sweep;
            }
        }
        // Only the hole is drawn here, while MPAndroidChart by default also draws a
        // half-transparent circle just outside the hole.
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(sp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3, paint);
        }
    }
}
