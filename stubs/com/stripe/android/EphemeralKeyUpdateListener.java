// Stand-in for the payment SDK: receiver of a customer key.
package com.stripe.android;

public interface EphemeralKeyUpdateListener {
    void onKeyUpdate(String stripeResponseJson);
    void onKeyUpdateFailure(int responseCode, String message);
}
