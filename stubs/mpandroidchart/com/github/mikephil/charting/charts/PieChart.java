/*
 * Stand-in for MPAndroidChart's PieChart: a View that draws its PieData as a pie (each entry's share of the total,
 * in its data set's colours) with entry labels and a hole with centre text, and on a tap tells its
 * OnChartValueSelectedListener which slice was hit (or that nothing was). Look-only settings (legend, animation,
 * friction, transparent circle, rotation by touch, value texts) are taken and ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends View {

    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mRotationAngle = 270f;
    private boolean mHighlightPerTapEnabled = true;
    private float mEntryLabelTextSize = 13f;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setColor(Color.WHITE);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(dp(12f));
    }

    // ------------------------------------------------------------------ data

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    /** The stand-in draws no highlight; the listener is not called. */
    public void highlightValues(Highlight[] highs) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    // ------------------------------------------------------------------ settings

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock (default 270: the top). */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /** false: taps do not call the listener. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mLabelPaint.setColor(color);
    }

    /** Entry label size in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
    }

    // ------------------------------------------------------------------ geometry

    /** The centre of the pie, in view pixels. */
    public MPPointF getCenterCircleBox() {
        return new MPPointF(getWidth() / 2f, getHeight() / 2f);
    }

    /** The radius of the pie, in view pixels. */
    public float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return sum;
    }

    /**
     * The index of the slice under (x, y), or -1 when the point is outside the pie or in its hole. The angle is
     * measured clockwise from 3 o'clock and taken relative to the rotation angle, where the first slice starts.
     */
    private int getIndexForPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float sum = total(set);
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (sum <= 0f || distance > getRadius() || (mDrawHole && distance < getRadius() * mHoleRadiusPercent / 100f)) {
            return -1;
        }
        double relative = ((Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle) % 360.0 + 360.0) % 360.0;
        double end = 0.0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360.0;
            if (relative < end) {
                return i;
            }
        }
        return set.getEntryCount() - 1;
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            onTap(event.getX(), event.getY());
        }
        return true;
    }

    private void onTap(float x, float y) {
        if (!mHighlightPerTapEnabled || mData == null || mSelectionListener == null) {
            return;
        }
        int index = getIndexForPoint(x, y);
        if (index < 0) {
            mSelectionListener.onNothingSelected();
            return;
        }
        PieEntry entry = mData.getDataSet().getEntryForIndex(index);
        mSelectionListener.onValueSelected(entry, new Highlight(index, entry.getY(), 0));
    }

    // ------------------------------------------------------------------ drawing

    /** The slices with their entry labels, then the hole with the centre text. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float sum = total(set);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        if (sum <= 0f || radius <= 0f) {
            return;
        }
        float hole = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        float textRadius = (hole + radius) / 2f;
        mLabelPaint.setTextSize(dp(mEntryLabelTextSize));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / sum * 360f;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, start, sweep, true, mSlicePaint);
            double mid = Math.toRadians(start + sweep / 2f);
            if (entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), cx + (float) (Math.cos(mid) * textRadius),
                        cy + (float) (Math.sin(mid) * textRadius), mLabelPaint);
            }
            start += sweep;
        }
        if (mDrawHole) {
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, hole, mSlicePaint);
        }
        int width = (int) ((mDrawHole ? hole : radius) * 1.8f);
        if (mDrawCenterText && mCenterText.length() > 0 && width > 0) {
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
