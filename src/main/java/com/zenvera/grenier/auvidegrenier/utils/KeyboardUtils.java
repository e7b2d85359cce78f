package com.zenvera.grenier.auvidegrenier.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class KeyboardUtils {

    /** Vrai seulement pour une adresse e-mail ; faux pour null ou un texte vide. */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
