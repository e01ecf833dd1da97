/*
 * Formats MPAndroidChart pie chart values. General values become a grouped number with a percent
 * sign, and slice labels become a bare truncated integer.
 */
package com.velvilor.gontracker.utils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class PieChartValueFormatter extends ValueFormatter {
    public DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");
    private PieChart pieChart;

    public PieChartValueFormatter() {
    }

    public PieChartValueFormatter(PieChart chart) {
        this();
        this.pieChart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        // The int cast drops the fraction before formatting, so 12.7 prints as "12.0 %" and 1234.5
        // prints as "1,234.0 %".
        return mFormat.format((int) value) + " %";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        if (pieChart != null && pieChart.isUsePercentValuesEnabled()) {
            return String.valueOf((int) value);
        } else {
            return String.valueOf((int) value);
        }
    }
}
