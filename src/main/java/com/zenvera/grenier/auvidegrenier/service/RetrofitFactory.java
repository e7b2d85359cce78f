package com.zenvera.grenier.auvidegrenier.service;

import android.content.Context;

import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;

import retrofit2.Retrofit;

public class RetrofitFactory {

    private static Retrofit instance;

    /** A single Retrofit, whose baseUrl() is the address of the payment server. */
    public static Retrofit getInstance(Context context) {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(ZENVERAApplication.GetSetting("payment.base_url"))
                    .build();
        }
        return instance;
    }
}
