/*
 * Rebuilds every outgoing request with a platform header, a Japanese Accept-Language header and an
 * Authorization header holding the stored token, then passes the new request down the chain.
 */
package com.elvozo.interceptor;

import android.content.SharedPreferences;

import com.elvozo.PreferencesConst;
import com.elvozo.utils.PreferencesUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private SharedPreferences sp;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With no stored token, the empty-string default is sent as the Authorization value.
        String xAuth = PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_TOKEN, "");//token
        switch (request.method()){
            case "GET":
                break;
            case "POST":
                break;
            case "DELETE":

                break;
            case "PUT":

                break;
        }

        Request newRequest = null;
        Request.Builder builder = request.newBuilder();
        builder.addHeader("X-Client-Platform", "web");
        //设置向服务器传的语言
        builder.addHeader("Accept-Language", "ja");
        // addHeader appends, so a header of the same name already on the request is kept beside
        // the new one.
        newRequest = builder.addHeader("Authorization", xAuth).build();
        return chain.proceed(newRequest);
    }
}
