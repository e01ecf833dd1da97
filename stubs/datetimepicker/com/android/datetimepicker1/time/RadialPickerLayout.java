/*
 * Stand-in for the local time picker library's RadialPickerLayout (com.android.datetimepicker1): the view that
 * holds the time picker of a TimePickerDialog and is handed to OnTimeSetListener.onTimeSet.
 */
package com.android.datetimepicker1.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
