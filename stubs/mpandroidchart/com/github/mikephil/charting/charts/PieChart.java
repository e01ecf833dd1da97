/*
 * Stand-in for MPAndroidChart's PieChart: a View that draws its PieData as a pie (each entry's share of the total,
 * in its data set's colours) with entry labels, value texts, a hole with centre text and a legend, and on a tap
 * tells its OnChartValueSelectedListener which slice was hit (or that nothing was).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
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
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends View {

    private static final float LEGEND_FORM_SIZE_DP = 8f;
    private static final float LEGEND_FORM_TO_TEXT_DP = 5f;
    private static final float LEGEND_TEXT_SIZE_DP = 11f;
    private static final float LEGEND_MARGIN_DP = 5f;
    private static final float CENTER_TEXT_SIZE_DP = 12f;

    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight[] mIndicesToHighlight;

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mRotationAngle = 270f;
    private boolean mHighlightPerTapEnabled = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    // Kept only: the stand-in does not rotate the pie by touch.
    private boolean mRotationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;

    /** Animation progress of the slices (0..1); animateY grows them from 0. */
    private float mPhaseY = 1f;
    private ValueAnimator mAnimator;

    // Layout of the last computeLayout() call.
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mLegendLeft;
    private float mLegendTop;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLegendPaint.setTextAlign(Paint.Align.LEFT);
        mLegendPaint.setColor(Color.BLACK);
        mLegendPaint.setTextSize(dp(LEGEND_TEXT_SIZE_DP));
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(dp(CENTER_TEXT_SIZE_DP));
    }

    // ------------------------------------------------------------------ data

    public void setData(PieData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    /** Sets the highlighted slices; null clears every highlight. Does not call the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = (highs == null || highs.length == 0) ? null : highs;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    // ------------------------------------------------------------------ settings

    /** true: slices show their percentage of the total instead of their value. */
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
        mDragDecelerationFrictionCoef = coef;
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
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Radius of the translucent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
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
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** false: taps neither highlight a slice nor call the listener. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Entry label size in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /** Grows the slices from nothing to their full size over {@code durationMillis}. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        if (easing != null) {
            mAnimator.setInterpolator(easing);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    // ------------------------------------------------------------------ geometry

    /** The centre of the pie, in view pixels. */
    public MPPointF getCenterCircleBox() {
        computeLayout();
        return new MPPointF(mCenterX, mCenterY);
    }

    /** The radius of the pie (without a highlighted slice's shift), in view pixels. */
    public float getRadius() {
        computeLayout();
        return mRadius;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private PieDataSet dataSet() {
        return mData == null ? null : mData.getDataSet();
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return sum;
    }

    private float legendEntryHeight() {
        Paint.FontMetrics fm = mLegendPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, dp(LEGEND_FORM_SIZE_DP));
    }

    private float legendEntryWidth(PieEntry entry) {
        String label = entry.getLabel() == null ? "" : entry.getLabel();
        return dp(LEGEND_FORM_SIZE_DP) + dp(LEGEND_FORM_TO_TEXT_DP) + mLegendPaint.measureText(label);
    }

    /** Places the legend and the pie in the view: pie centre, radius and legend corner. */
    private void computeLayout() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        PieDataSet set = dataSet();
        float shift = 0f;
        if (set != null && set.getEntryCount() > 0) {
            shift = dp(set.getSelectionShift());
            int n = set.getEntryCount();
            float entryH = legendEntryHeight();
            float legendW = 0f;
            float legendH;
            boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            for (int i = 0; i < n; i++) {
                float w = legendEntryWidth(set.getEntryForIndex(i));
                legendW = vertical ? Math.max(legendW, w) : legendW + w;
            }
            if (vertical) {
                legendH = n * entryH + (n - 1) * dp(mLegend.getYEntrySpace());
            } else {
                legendW += (n - 1) * dp(mLegend.getXEntrySpace());
                legendH = entryH;
            }
            float margin = dp(LEGEND_MARGIN_DP);
            float yOffset = dp(mLegend.getYOffset());

            switch (mLegend.getHorizontalAlignment()) {
                case LEFT:
                    mLegendLeft = left + margin;
                    break;
                case RIGHT:
                    mLegendLeft = right - margin - legendW;
                    break;
                default:
                    mLegendLeft = (left + right - legendW) / 2f;
                    break;
            }
            switch (mLegend.getVerticalAlignment()) {
                case TOP:
                    mLegendTop = top + yOffset;
                    break;
                case BOTTOM:
                    mLegendTop = bottom - yOffset - legendH;
                    break;
                default:
                    mLegendTop = (top + bottom - legendH) / 2f;
                    break;
            }

            // Outside the chart: the pie keeps clear of the legend.
            if (!mLegend.isDrawInsideEnabled()) {
                if (vertical) {
                    if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                        left += legendW + 2 * margin;
                    } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                        right -= legendW + 2 * margin;
                    }
                } else {
                    if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                        top += legendH + yOffset;
                    } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                        bottom -= legendH + yOffset;
                    }
                }
            }
        }

        mCenterX = (left + right) / 2f;
        mCenterY = (top + bottom) / 2f;
        mRadius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift);
    }

    private boolean isHighlighted(int index) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * The index of the slice under (x, y), or -1 when the point is outside the pie or in its hole. The angle is
     * measured clockwise from 3 o'clock and taken relative to the rotation angle, where the first slice starts.
     */
    private int getIndexForPoint(float x, float y) {
        PieDataSet set = dataSet();
        if (set == null || set.getEntryCount() == 0) {
            return -1;
        }
        float sum = total(set);
        if (sum <= 0f) {
            return -1;
        }
        computeLayout();
        double dx = x - mCenterX;
        double dy = y - mCenterY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > mRadius) {
            return -1;
        }
        if (mDrawHole && distance < mRadius * mHoleRadiusPercent / 100f) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double relative = ((angle - mRotationAngle) % 360.0 + 360.0) % 360.0;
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
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                onTap(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float x, float y) {
        if (!mHighlightPerTapEnabled || mData == null) {
            return;
        }
        int index = getIndexForPoint(x, y);
        if (index < 0) {
            highlightValues(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        PieEntry entry = dataSet().getEntryForIndex(index);
        Highlight h = new Highlight(index, entry.getY(), 0);
        highlightValues(new Highlight[]{h});
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(entry, h);
        }
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = dataSet();
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        computeLayout();
        float sum = total(set);
        if (sum > 0f && mRadius > 0f) {
            drawSlices(canvas, set, sum);
            drawHole(canvas);
            drawTexts(canvas, set, sum);
            drawCenterText(canvas);
        }
        drawLegend(canvas, set);
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float sum) {
        float shift = dp(set.getSelectionShift());
        float start = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * mPhaseY;
            float r = isHighlighted(i) ? mRadius + shift : mRadius;
            mOval.set(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r);
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, start, sweep, true, mSlicePaint);
            start += sweep;
        }
    }

    private void drawHole(Canvas canvas) {
        if (!mDrawHole) {
            return;
        }
        if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
            mHolePaint.setColor(mTransparentCircleColor);
            mHolePaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadiusPercent / 100f, mHolePaint);
        }
        mHolePaint.setColor(mHoleColor);
        canvas.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadiusPercent / 100f, mHolePaint);
    }

    /** Each slice's entry label and, below it, its value text as the value formatter writes it. */
    private void drawTexts(Canvas canvas, PieDataSet set, float sum) {
        float inner = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        float textRadius = mDrawHole ? (inner + mRadius) / 2f : mRadius * 0.6f;
        mLabelPaint.setColor(mEntryLabelColor);
        mLabelPaint.setTextSize(dp(mEntryLabelTextSize));
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(dp(set.getValueTextSize()));
        ValueFormatter formatter = set.getValueFormatter();
        boolean drawLabels = mEntryLabelTextSize > 0f;
        boolean drawValues = set.getValueTextSize() > 0f;
        float lineHeight = drawLabels ? mLabelPaint.getFontSpacing() : 0f;

        float start = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / sum * 360f * mPhaseY;
            double mid = Math.toRadians(start + sweep / 2f);
            start += sweep;
            float x = mCenterX + (float) (Math.cos(mid) * textRadius);
            float y = mCenterY + (float) (Math.sin(mid) * textRadius);
            if (drawLabels && entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, y, mLabelPaint);
            }
            if (drawValues) {
                float value = mUsePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
                String text = formatter != null ? formatter.getPieLabel(value, entry) : String.valueOf(value);
                if (text != null) {
                    canvas.drawText(text, x, y + lineHeight, mValuePaint);
                }
            }
        }
    }

    private void drawCenterText(Canvas canvas) {
        if (!mDrawCenterText || mCenterText.length() == 0) {
            return;
        }
        float boxRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : mRadius;
        int width = (int) (boxRadius * 2f * 0.9f);
        if (width <= 0) {
            return;
        }
        StaticLayout layout = StaticLayout.Builder
                .obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
        canvas.save();
        canvas.translate(mCenterX - width / 2f, mCenterY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawLegend(Canvas canvas, PieDataSet set) {
        float formSize = dp(LEGEND_FORM_SIZE_DP);
        float formToText = dp(LEGEND_FORM_TO_TEXT_DP);
        float entryH = legendEntryHeight();
        Paint.FontMetrics fm = mLegendPaint.getFontMetrics();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float x = mLegendLeft;
        float y = mLegendTop;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            String label = entry.getLabel() == null ? "" : entry.getLabel();
            mSlicePaint.setColor(set.getColor(i));
            float formTop = y + (entryH - formSize) / 2f;
            canvas.drawRect(x, formTop, x + formSize, formTop + formSize, mSlicePaint);
            float baseline = y + (entryH - (fm.descent - fm.ascent)) / 2f - fm.ascent;
            canvas.drawText(label, x + formSize + formToText, baseline, mLegendPaint);
            if (vertical) {
                y += entryH + dp(mLegend.getYEntrySpace());
            } else {
                x += legendEntryWidth(entry) + dp(mLegend.getXEntrySpace());
            }
        }
    }
}
