/*
 * Signs outgoing HTTP calls with an AK/SK key pair and returns the resulting header values.
 * getAuthorization takes a prepared call and its request object. It fills an AuthAkSkRequest from
 * the client's config and from the call's method, URL and JSON body, then hands it to
 * createAkSkAuthHeaders. That method validates the request, copies the endpoint and decoded query
 * parameters into it, sets the content and runs McsSigner; Authorization and X-Sdk-Date are then
 * read back from the headers. The singleton and the Gson instance are shared by all callers.
 */
package com.huawei.upload.common.auth;

import com.cloud.sdk.auth.credentials.BasicCredentials;
import com.cloud.sdk.auth.signer.Signer;
import com.cloud.sdk.http.HttpMethodName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.upload.vod.client.VodClient;
import com.huawei.upload.vod.model.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

/**
 * 签名算法调用接口
 *
 */
public class AuthService {
    public static final String Authorization = "Authorization";
    public static final String XSdkDate = "X-Sdk-Date";
    private static AuthService instance = null;

    /**
     * Carries the two signed header values plus the config token back to the caller, with no
     * checks of its own.
     */
    public static class AuthorizationObj {
        private String authorization;
        private String xSdkDate;
        private String token;

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getxSdkDate() {
            return xSdkDate;
        }

        public void setxSdkDate(String xSdkDate) {
            this.xSdkDate = xSdkDate;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private AuthService() {

    }

    /**
     * 获取签名算法调用入口实例
     *
     * @return 签名算法调用入口实例
     */
    public static AuthService getInstance() {
        // Created on the first call and reused afterwards; the instance holds no state of its own.
        if (instance == null) {
            instance = new AuthService();
        }
        return instance;
    }

    /**
     * AK/SK认证，生成鉴权请求头的接口，获取的鉴权信息可以直接用于请求头鉴权头字段
     *
     * @param authAkSkRequest 签名请求参数
     * @return 签名请求头
     */
    public <T> Map<String, String> createAkSkAuthHeaders(AuthAkSkRequest<T> authAkSkRequest) {
        if (authAkSkRequest != null) {
            // Runs before any parsing, so a missing URL, method, AK or SK throws VodException and
            // nothing is signed.
            authAkSkRequest.validate();

            try {
                // 将URL解析到SignRequest中
                URL url = new URL(authAkSkRequest.getRequestUrl());
                authAkSkRequest.setEndpoint(url.toURI());

                // 获取请求路径
                String requestUrl = url.toString();

                // 获取请求queryString
                if (requestUrl.contains("?")) {
                    // Everything after the first "?" is the query; for a path "/p?a=1&b=x%3Dy"
                    // this yields a -> "1" and b -> "x=y". The request's parameter map is replaced
                    // only when the query is non-empty.
                    String queryString = requestUrl.substring(requestUrl.indexOf("?") + 1);

                    // 获取请求query中的参数信息
                    Map<String, String> parameter = new IdentityHashMap<String, String>();
                    if (queryString != null && !"".equals(queryString)) {
                        String[] strOfParam = queryString.split("&");
                        for (String param : strOfParam) {
                            // Split at the first "=" only, so a value may hold "="; a parameter
                            // with no "=", such as "flag", or with nothing after it has value "".
                            String key = param.split("=", 2)[0];
                            String value = param.contains("=") ? param.split("=", 2)[1] : "";
                            parameter.put(key, urlDecode(value));
                        }
                        authAkSkRequest.setParameters(parameter);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 将请求中的内容进行设置
            authAkSkRequest.setContent();

            // 进行签名
            Signer vodSigner = new McsSigner();

            // 基于接口AK/SK模式实现的签名
            vodSigner.sign(authAkSkRequest, new BasicCredentials(authAkSkRequest.getAk(), authAkSkRequest.getSk()));

            // The map read here is the parent request's header map as the signer left it; null is
            // returned only for a null argument.
            return authAkSkRequest.getHeaders();
        }
        return null;
    }

    /**
     * 按UTF-8对参数值进行URL解码，解码失败时返回原值
     *
     * @param input 待解码参数值
     * @return 解码结果
     */
    public static String urlDecode(String input) {
        // Null and empty input come back unchanged. Otherwise "+" becomes a space and percent
        // escapes decode as UTF-8, e.g. "a%20b+c" -> "a b c".
        if (!StringUtils.isEmpty(input)) {
            try {
                input = URLDecoder.decode(input, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return input;
    }

    /**
     * 获取请求鉴权头
     *
     * @param req req
     * @return 授权头
     */
    public static AuthorizationObj getAuthorization(VodClient mtsClient, Call<ResponseBody> call, Object req) {
        // Only BaseRequest objects are validated; any other request type, or null, goes straight
        // to signing.
        if (req != null && req instanceof BaseRequest) {
            BaseRequest bReq = (BaseRequest) req;
            bReq.validate();
        }
        Request request = call.request();
        AuthService authService = AuthService.getInstance();
        AuthAkSkRequest authAkSkRequest = new AuthAkSkRequest();
        authAkSkRequest.setAk(mtsClient.getVodConfig().getAk());
        authAkSkRequest.setSk(mtsClient.getVodConfig().getSk());
        // Method names are matched case-sensitively, and an unsupported one gives null, which
        // makes validate() throw.
        authAkSkRequest.setHttpMethod(getHttpMethodName(request.method()));
        // A body is set only for PUT and POST with a non-null request object, serialized with the
        // shared non-escaping Gson.
        if (req != null && ("PUT".equals(request.method()) || "POST".equals(request.method()))) {
            authAkSkRequest.setRequestBody(gson.toJson(req));
        }
        authAkSkRequest.setRequestUrl(request.url().toString());
        Map<String, String> header = authService.createAkSkAuthHeaders(authAkSkRequest);
        AuthService.AuthorizationObj authorizationObj = new AuthService.AuthorizationObj();
        // A key missing from the signed header map gives a null field, and the token comes
        // straight from config rather than from the signer's headers.
        authorizationObj.setAuthorization(header.get(AuthService.Authorization));
        authorizationObj.setxSdkDate(header.get(AuthService.XSdkDate));
        authorizationObj.setToken(mtsClient.getVodConfig().getToken());
        return authorizationObj;
    }

    /**
     * 获取httpMethod
     *
     * @param method http请求类型名称
     * @return 对应的HttpMethodName，不支持时返回null
     */
    public static HttpMethodName getHttpMethodName(String method) {
        HttpMethodName methodName = null;
        // A switch on a null string throws NullPointerException, and any unlisted name such as
        // "OPTIONS" or lowercase "get" returns null.
        switch (method) {
            case "GET":
                methodName = HttpMethodName.GET;
                break;
            case "POST":
                methodName = HttpMethodName.POST;
                break;
            case "DELETE":
                methodName = HttpMethodName.DELETE;
                break;
            case "PUT":
                methodName = HttpMethodName.PUT;
                break;
            case "HEAD":
                methodName = HttpMethodName.HEAD;
                break;
            case "PATCH":
                methodName = HttpMethodName.PATCH;
                break;
            default:
                methodName = null;
        }
        return methodName;
    }
}
