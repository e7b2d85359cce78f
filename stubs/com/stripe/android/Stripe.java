// Stand-in for the payment SDK: billing off, a card becomes no Source (unpaid) unless a test sets paid.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;

public class Stripe {
    private static boolean paidForTests;

    public Stripe(Context context, String publishableKey) {}

    /** Only tests call this. */
    public static void setPaidForTests(boolean paid) { paidForTests = paid; }

    public void createSource(SourceParams params, final SourceCallback callback) {
        final boolean paid = paidForTests;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) callback.onSuccess(new Source("src_" + Long.toHexString(System.nanoTime())));
            else callback.onError(new Exception("Paiement refusé"));
        });
    }
}
