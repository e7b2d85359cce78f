// Replacement of the outside networking library, written for this project: HTTP through OkHttp, JSON through Gson.
package com.androidnetworking.error;

/** A failed exchange (with its cause) or an answer outside 2xx (with its body). */
public class ANError extends Exception {
    private final String errorBody;

    public ANError(String message, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() { return errorBody; }
}
