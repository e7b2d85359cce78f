// Replacement of the outside networking library, written for this project: HTTP through OkHttp, JSON through Gson.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/** Entry point: builds requests; they run on a small pool and answer on the main thread. */
public class AndroidNetworking {
    public static final OkHttpClient CLIENT = new OkHttpClient();
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "AndroidNetworking");
        t.setDaemon(true);
        return t;
    });

    private AndroidNetworking() {
    }

    /** Nothing to set up; may be called any number of times. */
    public static void initialize(Context context) {
    }

    public static ANRequest get(String url) { return new ANRequest("GET", url); }

    public static ANRequest post(String url) { return new ANRequest("POST", url); }

    public static ANRequest upload(String url) { return new ANRequest("UPLOAD", url); }

    public static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
