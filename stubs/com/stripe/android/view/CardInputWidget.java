// Stand-in for the payment SDK: card entry view (number, expiry "MM/YY", CVC).
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.stripe.android.model.Card;

public class CardInputWidget extends LinearLayout {
    private final EditText numberEdit = field("Numéro de carte", 2), expiryEdit = field("MM/AA", 1), cvcEdit = field("CVC", 1);

    public CardInputWidget(Context context, AttributeSet attrs) { super(context, attrs); }

    private EditText field(String hint, float weight) {
        EditText edit = new EditText(getContext());
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return edit;
    }

    public void setCardNumber(String number) { numberEdit.setText(number); }

    public void setExpiryDate(int month, int year) { expiryEdit.setText(String.format("%02d/%02d", month, year % 100)); }

    public void setCvcCode(String cvc) { cvcEdit.setText(cvc); }

    /** Null while a field is empty or unparsable. */
    public Card getCard() {
        String number = numberEdit.getText().toString().replace(" ", ""), cvc = cvcEdit.getText().toString().trim();
        String expiry = expiryEdit.getText().toString().trim();
        // A parsable but invalid card, such as one failing the Luhn check or past expiry, still
        // comes back here, unlike Stripe, whose getCard gives null then.
        if (!number.matches("\\d+") || !cvc.matches("\\d+") || !expiry.matches("\\d\\d?/\\d\\d")) return null;
        String[] monthYear = expiry.split("/");
        return new Card(number, Integer.parseInt(monthYear[0]), 2000 + Integer.parseInt(monthYear[1]), cvc);
    }
}
