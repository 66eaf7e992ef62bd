// Small working replacement for MPAndroidChart 3.0 (not served): only the members this app calls;
// written from the callers. Draws the bars of every set at their x positions, the left axis
// labels and grid lines, the x labels from the axis formatter (grid lines only for the left axis), and each bar's value above it while
// there are no more bars than the maximum visible value count. No touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final RectF extraOffsetsDp = new RectF();
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    private float zoomX = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** This replacement has no touch gestures, so there is no pinch zoom to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Zooms in 1.4 times on the x axis, around its centre. */
    public void zoomIn() {
        zoomX *= 1.4f;
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsetsDp.set(left, top, right, bottom);
        invalidate();
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null) return;
        float textSize = sp(10f);
        RectF content = new RectF(
                getPaddingLeft() + dp(extraOffsetsDp.left) + (axisLeft.isEnabled() ? textSize * 3 : 0),
                getPaddingTop() + dp(extraOffsetsDp.top) + textSize,
                getWidth() - getPaddingRight() - dp(extraOffsetsDp.right),
                getHeight() - getPaddingBottom() - dp(extraOffsetsDp.bottom) - (xAxis.isEnabled() ? textSize * 2 : 0));
        if (content.width() <= 0 || content.height() <= 0) return;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        int count = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
                count++;
            }
        }
        if (count == 0) return;
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? 0f : axisLeft.getAxisMinimum();
        float yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? maxY * (1 + axisLeft.getSpaceTop() / 100f) : axisLeft.getAxisMaximum();
        if (yMax <= yMin) yMax = yMin + 1f;
        float centreX = (minX + maxX) / 2f;
        float halfRange = (maxX - minX + 1f) / 2f / zoomX;
        float xFrom = centreX - halfRange;
        float xScale = content.width() / (2f * halfRange);
        float yScale = content.height() / (yMax - yMin);

        paint.setTextSize(textSize);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        if (axisLeft.isEnabled()) {
            int steps = Math.max(1, axisLeft.getLabelCount());
            float step = Math.max(axisLeft.getGranularity(), (yMax - yMin) / steps);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float y = yMin; y <= yMax + step / 1000f; y += step) {
                float py = content.bottom - (y - yMin) * yScale;
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(content.left, py, content.right, py, paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(String.valueOf(Math.round(y)), content.left - textSize / 2, py + textSize / 3, paint);
            }
        }

        canvas.save();
        canvas.clipRect(content);
        paint.setTextAlign(Paint.Align.CENTER);
        float halfBar = data.getBarWidth() / 2f;
        for (IBarDataSet set : data.getDataSets()) {
            int index = 0;
            for (BarEntry entry : set.getEntries()) {
                float left = content.left + (entry.getX() - halfBar - xFrom) * xScale;
                float right = content.left + (entry.getX() + halfBar - xFrom) * xScale;
                float top = content.bottom - (entry.getY() * phaseY - yMin) * yScale;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                paint.setColor(set.getColor(index++));
                canvas.drawRect(left, top, right, content.bottom, paint);
                if (count <= maxVisibleValueCount) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(sp(data.getValueTextSize()));
                    float valueY = drawValueAboveBar ? top - textSize / 3 : top + sp(data.getValueTextSize());
                    canvas.drawText(data.formatValue(entry.getY()), (left + right) / 2, valueY, paint);
                    paint.setTextSize(textSize);
                }
            }
        }
        canvas.restore();

        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            float step = Math.max(xAxis.getGranularity(), 1e-3f);
            for (float x = (float) Math.ceil(minX / step) * step; x <= maxX; x += step) {
                float px = content.left + (x - xFrom) * xScale;
                if (px < content.left || px > content.right) continue;
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(x, xAxis) : String.valueOf(x);
                canvas.drawText(label, px, content.bottom + textSize * 1.3f, paint);
            }
        }
    }
}
