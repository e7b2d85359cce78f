/*
 * Supplies Stripe's SDK with ephemeral keys. When the SDK asks for one, it posts the requested
 * api_version to "ephemeral_keys" under the payment server address from RetrofitFactory. The raw
 * response goes first to the SDK's listener, then to the caller's ProgressListener. A failure is
 * reported only to the SDK.
 */
package com.zenvera.grenier.auvidegrenier.adapters;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;
import com.zenvera.grenier.auvidegrenier.service.RetrofitFactory;

/**
 * Asks the payment server for an ephemeral key for the Stripe customer session.
 */
public class EphemeralKeyProviderAdapter implements EphemeralKeyProvider {

    private ProgressListener mProgressListener;
    private Context mContext;

    public EphemeralKeyProviderAdapter(ProgressListener progressListener, Context context) {
        mProgressListener = progressListener;
        mContext = context;
    }

    @Override
    public void createEphemeralKey(String apiVersion, final EphemeralKeyUpdateListener keyUpdateListener) {
        // Retrofit requires its base URL to end with "/", so plain concatenation yields
        // ".../ephemeral_keys".
        AndroidNetworking.post(RetrofitFactory.getInstance(mContext).baseUrl() + "ephemeral_keys")
                .addBodyParameter("api_version", apiVersion)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        keyUpdateListener.onKeyUpdate(response);
                        // Runs only after the SDK has the key, and only on success.
                        mProgressListener.onStringResponse(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // No HTTP status is read here, so the SDK always receives 0 as the code;
                        // the ProgressListener is not called.
                        keyUpdateListener.onKeyUpdateFailure(0, anError.getMessage());
                    }
                });
    }

    /**
     * Receives the raw response string of each successful key request.
     */
    public interface ProgressListener {
        void onStringResponse(String string);
    }
}
