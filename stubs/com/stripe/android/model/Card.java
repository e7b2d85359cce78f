// Stand-in for the payment SDK: a typed card.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number, cvc;
    private final int expMonth, expYear;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    /** Number passes the Luhn check, expiry not past, CVC of 3 or 4 digits. */
    public boolean validateCard() {
        int sum = 0, n = number.length();
        for (int i = 0; i < n; i++) {
            int d = number.charAt(n - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        return number.matches("\\d+") && sum % 10 == 0 && expMonth >= 1 && expMonth <= 12
                && (expYear > year || expYear == year && expMonth >= month) && cvc.matches("\\d{3,4}");
    }
}
