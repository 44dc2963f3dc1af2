/*
 * Stand-in for OkHttpUtils' Callback (com.zhy:okhttputils): turns the response into T on the
 * network thread, then receives the result or the failure on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
