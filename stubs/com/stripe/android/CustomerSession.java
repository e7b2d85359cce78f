// Stand-in for the payment SDK: asks the provider for a key once, keeps nothing.
package com.stripe.android;

public class CustomerSession {
    public static void initCustomerSession(EphemeralKeyProvider keyProvider) {
        keyProvider.createEphemeralKey("2017-06-05", new EphemeralKeyUpdateListener() {
            public void onKeyUpdate(String stripeResponseJson) {}
            public void onKeyUpdateFailure(int responseCode, String message) {}
        });
    }
}
