package com.zenvera.grenier.auvidegrenier.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class KeyboardUtils {

    /** True only for an e-mail address; false for null or an empty text. */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
