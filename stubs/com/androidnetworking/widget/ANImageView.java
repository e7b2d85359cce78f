// Replacement of the outside networking library, written for this project: HTTP through OkHttp, JSON through Gson.
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;

import okhttp3.Request;
import okhttp3.Response;

/** An ImageView that shows the image found at a URL, loaded off the main thread. */
public class ANImageView extends ImageView {
    private int defaultImageResId;
    private int errorImageResId;
    private String url;

    public ANImageView(Context context) {
        super(context);
    }

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) { defaultImageResId = resId; }

    public void setErrorImageResId(int resId) { errorImageResId = resId; }

    /** Shows the default image, then the loaded one, or the error image when loading fails. */
    public void setImageUrl(final String url) {
        this.url = url;
        show(defaultImageResId);
        if (url == null || url.isEmpty()) {
            show(errorImageResId);
            return;
        }
        AndroidNetworking.EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (Response r = AndroidNetworking.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (r.isSuccessful() && r.body() != null) {
                    byte[] bytes = r.body().bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception ignored) {
                // shown as the error image below
            }
            final Bitmap loaded = bitmap;
            AndroidNetworking.onMain(() -> {
                if (!url.equals(this.url)) return;
                if (loaded != null) setImageBitmap(loaded);
                else show(errorImageResId);
            });
        });
    }

    private void show(int resId) {
        if (resId != 0) setImageResource(resId);
    }
}
