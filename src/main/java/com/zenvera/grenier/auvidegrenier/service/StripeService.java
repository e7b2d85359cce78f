/*
 * Turns the card entered in a CardInputWidget into a Stripe card Source, using the publishable key
 * from the app settings. The result reaches the caller through ReceiveSourceListener.
 */
package com.zenvera.grenier.auvidegrenier.service;

import android.content.Context;
import android.widget.Toast;

import com.stripe.android.SourceCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;
import com.stripe.android.view.CardInputWidget;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;

public class StripeService {

    /**
     * Turns the entered card into a Stripe Source and passes it to the listener. A refusal shows
     * a toast and nothing further happens.
     */
    public void Init(final Context context, CardInputWidget cardInputWidget, final ReceiveSourceListener listener) {
        Card card = cardInputWidget.getCard();
        // A new Stripe object is built on each call; the key goes through GetSetting, so a system
        // property of the same name overrides the file.
        Stripe stripe = new Stripe(context, ZENVERAApplication.GetSetting("stripe.publishable_key"));
        // The request is asynchronous: Init returns before either callback runs.
        stripe.createSource(SourceParams.createCardParams(card), new SourceCallback() {
            @Override
            public void onSuccess(Source source) {
                listener.OnReceiveSource(source);
            }

            @Override
            public void onError(Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface ReceiveSourceListener {
        /**
         * Called once, only on success, with the created Source.
         */
        void OnReceiveSource(Source source);
    }
}
