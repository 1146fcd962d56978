/*
 * Lets each request run, then logs its method, URL, status code, headers and both bodies in one
 * block before handing the response back unchanged. The request body is re-serialized through
 * bodyToString. The response body is fully buffered and read from a copy, so the caller can still
 * consume it.
 */
package com.elvozo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;

import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class LoggerInterceptor implements Interceptor {

    private static final String TAG = "LoggerInterceptor";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns the body as UTF-8 text, "no body" for a null body, and "get body error" if writing
     * it into the buffer throws.
     */
    private static String bodyToString(final RequestBody request) {
        String result = "no body";
        try {
            final Buffer buffer = new Buffer();
            if (request == null) {
                return result;
            }
            request.writeTo(buffer);
            result = buffer.readUtf8();
        } catch (final IOException e) {
            result = "get body error";
        }
        return result;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        KLog.d(TAG, "Request");

        String type = "";
        final Request request = chain.request();

        try {

            final long startTime = System.nanoTime();
            final Response response = chain.proceed(request);
            final long endTime = System.nanoTime();
            final double duration = (endTime - startTime) / 1e6d;

            // Methods other than these four leave type empty in the log's begin and end lines.
            switch (request.method()) {
                case "GET":
                    type = "GET";
                    break;
                case "POST":
                    type = "POST";
                    break;
                case "DELETE":
                    type = "DELETE";
                    break;
                case "PUT":
                    type = "PUT";
                    break;
                default:
                    break;
            }
            final BufferedSource bufferedSource = response.body().source();
            // Loads the whole response body into the source's buffer; reading a clone below leaves
            // that buffer intact, so the body is still there when the response is returned.
            bufferedSource.request(Long.MAX_VALUE); // Buffer the entire body.
            final Buffer buffer = bufferedSource.buffer();

            KLog.e("请求内容", "-------------- Begin - " + type + " - " + request.url() + " --------------" + "\n" +
                    "network code -> " + response.code() + "\n" +
                    "--- Request ---" + "\n" +
                    "headers ->" + request.headers() +
                    "body -> " + bodyToString(request.body()) + "\n" +
                    "--- Response ---" + "\n" +
                    "headers ->" + response.headers() +
                    "body -> " + buffer.clone().readString(UTF_8) + "\n" +
                    "-------------- End - " + type + " - " + request.url() + " --------------");
            return (response);

        } catch (final Exception e) {
            throw e;
        }
    }
}
