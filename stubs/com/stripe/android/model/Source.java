// Stand-in for the payment SDK: a payment source, known by its id.
package com.stripe.android.model;

public class Source {
    private final String id;

    public Source(String id) { this.id = id; }

    public String getId() { return id; }
}
