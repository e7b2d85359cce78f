// Stand-in for the payment SDK: the card to turn into a Source.
package com.stripe.android.model;

public class SourceParams {
    public static SourceParams createCardParams(Card card) { return new SourceParams(); }
}
