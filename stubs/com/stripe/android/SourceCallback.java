// Stand-in for the payment SDK: answer of Stripe.createSource.
package com.stripe.android;

import com.stripe.android.model.Source;

public interface SourceCallback {
    void onSuccess(Source source);
    void onError(Exception error);
}
