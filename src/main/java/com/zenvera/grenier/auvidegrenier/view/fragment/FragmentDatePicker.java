/*
 * Date picker dialog that, after the library's base setup, enlarges both button labels, hides the
 * curtain and disallows dates before now.
 */
package com.zenvera.grenier.auvidegrenier.view.fragment;

import android.util.TypedValue;

import com.ycuwq.datepicker.date.DatePickerDialogFragment;

public class FragmentDatePicker extends DatePickerDialogFragment {


    @Override
    protected void initChild() {
        super.initChild();
        // getTextSize is in pixels, so COMPLEX_UNIT_PX keeps the sum exact: a 30 px label becomes
        // 35 px.
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCancelButton.getTextSize() + 5);

        mDecideButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDecideButton.getTextSize() + 5);

        mDatePicker.setShowCurtain(false);
        mDatePicker.setMinDate(System.currentTimeMillis());

    }
}
