// Stand-in for the date picker library: the framework DatePicker itself.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The framework picker has no curtain. */
    public void setShowCurtain(boolean showCurtain) {}
}
