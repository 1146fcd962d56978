/*
 * Builds one shared Retrofit with an OkHttp client that has header and logging interceptors, Gson
 * conversion and RxJava2 call adapters. getInstance rebuilds it whenever baseUrl() differs from
 * the address it was built with. Service interfaces are created through create.
 */
package com.elvozo;

import com.elvozo.interceptor.HeaderInterceptor;
import com.elvozo.interceptor.LoggerInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求客户端，服务器地址取自 baseUrl()。
 */
public class RetrofitClient {

    private static RetrofitClient sInstance;

    /**
     * Kept so getInstance can detect a changed server address.
     */
    private final String mBaseUrl;
    private final Retrofit mRetrofit;

    /**
     * 服务器地址：系统属性 elvozo.server，默认本机
     */
    public static String baseUrl() {
        return System.getProperty("elvozo.server", "http://127.0.0.1:8080/");
    }

    //地址改变时重新创建
    public static synchronized RetrofitClient getInstance() {
        // Reads the system property on every call, so setting it takes effect at the next
        // getInstance; synchronization keeps two threads from racing to replace it.
        if (sInstance == null || !sInstance.mBaseUrl.equals(baseUrl())) {
            sInstance = new RetrofitClient(baseUrl());
        }
        return sInstance;
    }

    private RetrofitClient(String baseUrl) {
        mBaseUrl = baseUrl;
        // Interceptors run in the order added, so the logger sees requests after HeaderInterceptor
        // has handled them.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggerInterceptor())
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
