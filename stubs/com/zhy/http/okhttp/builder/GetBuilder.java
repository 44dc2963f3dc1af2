/*
 * Stand-in for OkHttpUtils' GetBuilder (com.zhy:okhttputils): a GET of the given url.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag).get();
        for (String key : headers.keySet()) {
            builder.header(key, headers.get(key));
        }
        return new RequestCall(builder.build());
    }
}
