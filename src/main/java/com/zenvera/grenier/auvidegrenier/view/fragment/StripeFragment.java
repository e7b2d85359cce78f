/*
 * Bottom sheet style dialog that shows a card entry widget and a validate button. Pressing the
 * button hands the widget itself to the listener registered through setOnValidateCardListener, so
 * the caller reads and checks the card. The fragment does not validate the card or dismiss itself
 * on that click. The listener must be set before the button is pressed, since the click does
 * nothing while it is null.
 */
package com.zenvera.grenier.auvidegrenier.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenvera.grenier.auvidegrenier.R;
import com.stripe.android.view.CardInputWidget;

public class StripeFragment extends DialogFragment {

    private CardInputWidget _cardInputWidget;
    protected Button _validateButton;
    private OnValidateCardListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_stripe, container);
        _cardInputWidget = v.findViewById(R.id.stripe_card_widget);
        _validateButton = v.findViewById(R.id.stripe_validate_button);

        _validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onValidateStripeButton(_cardInputWidget);

            }
        });


        return v;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.DatePickerBottomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date);

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Anchors the dialog to the bottom at full width and dims the content behind it by 35%;
        // FLAG_DIM_BEHIND is what makes dimAmount apply.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.35f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    /**
     * Callback that receives the card widget when validate is pressed; the implementer reads the
     * card from it and decides what to do.
     */
    public interface OnValidateCardListener {
        public void onValidateStripeButton(CardInputWidget cardInputWidget);
    }


    public void setOnValidateCardListener(OnValidateCardListener listener){
        mListener = listener;
    }



}
