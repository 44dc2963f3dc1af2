/*
 * Stand-in for OkHttpUtils' PostFormBuilder (com.zhy:okhttputils): a POST of the added params as
 * an url-encoded form.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        // This stub only builds url-encoded forms. OkHttpUtils sends multipart when files are
        // added, which this stub cannot take.
        FormBody.Builder form = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            form.add(key, value == null ? "" : value);
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(form.build());
        for (String key : headers.keySet()) {
            builder.header(key, headers.get(key));
        }
        return new RequestCall(builder.build());
    }
}
