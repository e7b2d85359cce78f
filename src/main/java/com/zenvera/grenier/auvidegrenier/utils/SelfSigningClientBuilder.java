/*
 * Builds an OkHttpClient for a server with its own certificate. A trust manager with empty checks
 * is created and an SSLContext is initialised with it. The builder then receives both the
 * context's socket factory and the same trust manager, along with a host name verifier. Security
 * setup errors surface as unchecked exceptions.
 */
package com.zenvera.grenier.auvidegrenier.utils;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SelfSigningClientBuilder {

    /**
     * A client that accepts the server's self-signed certificate: the trust manager and the
     * host name check let any certificate through.
     */
    public static OkHttpClient createClient(Context context) {
        // A trust manager accepts a chain by returning normally, so the empty bodies below let
        // every chain through.
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array, not null, means no issuer is listed.
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // This builder overload takes the trust manager alongside the factory; it must be the
            // one the context was initialised with.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();
        } catch (GeneralSecurityException e) {
            // Thrown if "TLS" is unavailable or the context fails to initialise, so callers need
            // no checked catch.
            throw new RuntimeException(e);
        }
    }
}
