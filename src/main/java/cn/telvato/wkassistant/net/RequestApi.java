/*
 * Hands out one shared Retrofit implementation of CommonService. It is built on first request with
 * OkHttp timeouts of 10 s to connect and 25 s to read or write, Gson body conversion and RxJava2
 * Observable return types.
 */
package cn.telvato.wkassistant.net;

import cn.telvato.wkassistant.net.service.CommonService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestApi {


    private static final int READ_TIMEOUT = 25;
    private static final int WRITE_TIMEOUT = 25;
    private static final int CONNECT_TIMEOUT = 10;

    /**
     * The holder class is initialised only when getInstance first reads it, so the singleton is
     * created lazily and the JVM initialises it exactly once.
     */
    private static class MyClossHolder{


        private static final RequestApi instance = new RequestApi();
    }

    public static RequestApi getInstance(){
        return MyClossHolder.instance;
    }

    private CommonService request;


    public CommonService getRequestAdapter(){

        if(request == null){

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit requires the base URL to end in a slash, and the relative paths in
            // CommonService are resolved against it.
            builder.baseUrl(Api.BASEURL);
            builder.client(client);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            Retrofit retrofit = builder.build();
            request = retrofit.create(CommonService.class);

        }
        return request;

    }


    private RequestApi() {

    }
}
