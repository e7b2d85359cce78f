// Replacement of the outside networking library, written for this project: HTTP through OkHttp, JSON through Gson.
package com.androidnetworking.common;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builder and request in one: GET (query parameters), POST (form body) or UPLOAD (multipart).
 * The body's own content type always wins over a "Content-Type" header.
 */
public class ANRequest {
    private final String method;
    private final HttpUrl.Builder url;
    private final Request.Builder request = new Request.Builder();
    private final FormBody.Builder form = new FormBody.Builder();
    private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private final Map<String, File> files = new LinkedHashMap<>();
    private OkHttpClient client = AndroidNetworking.CLIENT;
    private String contentType;

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = HttpUrl.get(url).newBuilder();
    }

    public ANRequest addHeaders(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    /**
     * Priority is ignored in this stub: every request goes straight to the shared four-thread
     * pool. The real library uses the priority to order requests that are still waiting to run.
     */
    public ANRequest setPriority(Priority priority) { return this; }

    public ANRequest setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /** Content type of the files of an upload. */
    public ANRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ANRequest addQueryParameter(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
        return this;
    }

    /** Null values are left out. */
    public ANRequest addBodyParameter(String key, String value) {
        if (value != null) form.add(key, value);
        return this;
    }

    public ANRequest addBodyParameter(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) addBodyParameter(e.getKey(), e.getValue());
        return this;
    }

    /** The object's own fields (private ones too) under their names; null fields left out. */
    public ANRequest addBodyParameter(Object object) {
        for (Field f : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            try {
                Object v = f.get(object);
                if (v != null) addBodyParameter(f.getName(), String.valueOf(v));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    public ANRequest addMultipartParameter(String key, String value) {
        if (value != null) multipart.addFormDataPart(key, value);
        return this;
    }

    public ANRequest addMultipartFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    public ANRequest build() { return this; }

    /** Every HTTP answer (body read in advance) goes to onResponse; only a failed exchange to onError. */
    public void getAsOkHttpResponse(OkHttpResponseListener listener) {
        send(true, listener::onError, r -> listener.onResponse(r.response));
    }

    public void getAsString(StringRequestListener listener) {
        send(false, listener::onError, r -> listener.onResponse(r.body));
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        send(false, listener::onError, r -> {
            try {
                listener.onResponse(new JSONArray(r.body));
            } catch (Exception e) {
                listener.onError(new ANError(e.getMessage(), r.body, e));
            }
        });
    }

    /** A JSON array parsed into an ArrayList of the given class. */
    public <T> void getAsObjectList(Class<T> type, ParsedRequestListener<? super ArrayList<T>> listener) {
        send(false, listener::onError, r -> {
            ArrayList<T> list;
            try {
                list = new Gson().fromJson(r.body, TypeToken.getParameterized(ArrayList.class, type).getType());
            } catch (RuntimeException e) {
                listener.onError(new ANError(e.getMessage(), r.body, e));
                return;
            }
            listener.onResponse(list);
        });
    }

    /** An answer whose body is already read. */
    private static class Answer {
        final Response response;
        final String body;

        Answer(Response response, String body) {
            this.response = response;
            this.body = body;
        }
    }

    private void send(boolean anyCode, Consumer<ANError> onError, Consumer<Answer> onAnswer) {
        AndroidNetworking.EXECUTOR.execute(() -> {
            Answer a;
            try (Response r = client.newCall(toRequest()).execute()) {
                ResponseBody b = r.body();
                byte[] bytes = b == null ? new byte[0] : b.bytes();
                MediaType type = b == null ? null : b.contentType();
                a = new Answer(r.newBuilder().body(ResponseBody.create(type, bytes)).build(), new String(bytes, "UTF-8"));
            } catch (IOException e) {
                AndroidNetworking.onMain(() -> onError.accept(new ANError(e.getMessage(), null, e)));
                return;
            }
            Answer answer = a;
            // Only answers with a code from 200 to 299 reach onAnswer unless anyCode is set. The
            // real library fails string and parsed answers only at code 400 and above, so a 3xx
            // answer that OkHttp does not follow counts as an error here.
            if (anyCode || answer.response.isSuccessful()) {
                AndroidNetworking.onMain(() -> onAnswer.accept(answer));
            } else {
                String message = answer.response.code() + " " + answer.response.message();
                AndroidNetworking.onMain(() -> onError.accept(new ANError(message, answer.body, null)));
            }
        });
    }

    private Request toRequest() {
        request.url(url.build());
        if (method.equals("GET")) return request.get().build();
        RequestBody body = form.build();
        if (method.equals("UPLOAD")) {
            MediaType type = MediaType.get(contentType != null ? contentType : "application/octet-stream");
            for (Map.Entry<String, File> e : files.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(type, e.getValue()));
            }
            body = multipart.build();
        }
        request.removeHeader("Content-Type");
        return request.post(body).build();
    }
}
