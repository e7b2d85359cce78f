package com.zenvera.grenier.auvidegrenier.view.fragment;

import com.ycuwq.datepicker.date.DatePickerDialogFragment;

public class FragmentDatePicker extends DatePickerDialogFragment {


    @Override
    protected void initChild() {
        super.initChild();
        mCancelButton.setTextSize(mCancelButton.getTextSize() + 5);

        mDecideButton.setTextSize(mDecideButton.getTextSize() + 5);

        mDatePicker.setShowCurtain(false);
        mDatePicker.setMinDate(System.currentTimeMillis());

    }
}
