// Replacement of the outside networking library, written for this project: HTTP through OkHttp, JSON through Gson.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Called on the main thread. */
public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
