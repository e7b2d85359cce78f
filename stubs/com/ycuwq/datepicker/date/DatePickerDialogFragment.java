// Stand-in for the date picker library: the picker dialog, built in code.
package com.ycuwq.datepicker.date;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class DatePickerDialogFragment extends DialogFragment {
    protected DatePicker mDatePicker;
    protected Button mCancelButton, mDecideButton;
    private OnDateChooseListener mOnDateChooseListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity()), buttons = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(mDatePicker = new DatePicker(getActivity(), null));
        mCancelButton = button(buttons, "Annuler");
        mDecideButton = button(buttons, "Valider");
        mCancelButton.setOnClickListener(v -> dismiss());
        mDecideButton.setOnClickListener(v -> {
            if (mOnDateChooseListener != null)
                mOnDateChooseListener.onDateChoose(mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
            dismiss();
        });
        initChild();
        return root;
    }

    private Button button(LinearLayout parent, String text) {
        Button button = new Button(getActivity());
        button.setText(text);
        parent.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        return button;
    }

    /** Called once the views exist. */
    protected void initChild() {}

    public void setOnDateChooseListener(OnDateChooseListener listener) { mOnDateChooseListener = listener; }

    public interface OnDateChooseListener {
        /** month is 1..12 */
        void onDateChoose(int year, int month, int day);
    }
}
