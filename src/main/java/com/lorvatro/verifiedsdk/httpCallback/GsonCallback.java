/*
 * okhttputils Callback that turns each response body into the DTO class given to the constructor,
 * leaving onError and onResponse to subclasses.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 把返回的 JSON 读成对应的 DTO
 */
public abstract class GsonCallback<T> extends Callback<T> {

    private final Class<T> dtoClass;

    public GsonCallback(Class<T> dtoClass) {
        this.dtoClass = dtoClass;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        // The body is read once as a string; an empty body gives null, and malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(response.body().string(), dtoClass);
    }
}
