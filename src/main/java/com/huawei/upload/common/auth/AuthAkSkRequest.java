/*
 * Holds the inputs for one AK/SK-signed call to the "vod" service on top of the SDK's
 * DefaultRequest: target URL, HTTP method, optional body, key pair and query parameters. A caller
 * fills it through the setters. validate() then rejects missing fields, and setContent() turns the
 * body into the stream the parent request carries before a signer reads it.
 */
package com.huawei.upload.common.auth;

import com.cloud.sdk.DefaultRequest;
import com.cloud.sdk.http.HttpMethodName;
import com.huawei.upload.common.exception.VodException;
import com.huawei.upload.common.util.ErrorEnum;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 签名请求体
 *
 */
public class AuthAkSkRequest<T> extends DefaultRequest<T> {

    /**
     * 固定服务名称vod
     */
    public static final String serviceName = "vod";

    /**
     * 请求的URL
     */
    private String requestUrl;

    /**
     * http请求类型  GET/POST/DeLETE/PUT
     */
    private HttpMethodName httpMethod;

    /**
     * 请求BODY
     */
    private String requestBody;

    /**
     * 签名请求头
     */
    private Map<String, String> headers;

    /**
     * 鉴权参数AK，必选
     */
    private String ak;

    /**
     * 鉴权参数SK，必选
     */
    private String sk;

    /**
     * 参数集合
     */
    private Map<String, String> parameters = new IdentityHashMap<String, String>();

    /**
     * Registers the fixed service name "vod" with the parent request, so every instance uses it.
     */
    public AuthAkSkRequest() {
        super(serviceName);
    }

    /**
     * 校验参数合法性
     *
     * @throws VodException 入参异常
     */
    public void validate() throws VodException {
        // Checks run in this order and stop at the first null: URL, method, AK, SK. The message is
        // the PARAMETER_ILLEGAL text with the field note appended directly, and empty strings are
        // not rejected.
        if (null == requestUrl) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(),
                ErrorEnum.PARAMETER_ILLEGAL.getMsg() + "requestUrl is null");
        }

        if (null == this.httpMethod) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(),
                ErrorEnum.PARAMETER_ILLEGAL.getMsg() + "http Method is null");
        }

        // AK/SK
        if (this.ak == null) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(),
                ErrorEnum.PARAMETER_ILLEGAL.getMsg() + "ak is null");
        }

        if (this.sk == null) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(),
                ErrorEnum.PARAMETER_ILLEGAL.getMsg() + "sk is null");
        }

    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * 请求Content设置为Null
     */
    public void setContent() {
        // Content stays null unless the parent request's method is PUT or POST and a body is set.
        // A body "{}" becomes a 2-byte stream in the platform default charset.
        InputStream content = null;

        // 仅为PUT或者POST, 且request有内容的。
        if ((super.getHttpMethod() == HttpMethodName.PUT || super.getHttpMethod() == HttpMethodName.POST)
            && requestBody != null) {
            content = new ByteArrayInputStream(requestBody.getBytes());
        }

        // 设置空的， 不进行校验内容长度和内容是否合法
        super.setContent(content);
    }

    /**
     * Returns this class's own method field rather than the parent's value; this is the field
     * validate() checks.
     */
    public HttpMethodName getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * This map is separate from the parent's headers, and AuthService returns getHeaders() after
     * signing, not this field.
     */
    public Map<String, String> getRequestHeaders() {
        return headers;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.headers = requestHeaders;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    /**
     * The default map compares keys by reference, so two entries with equal names both survive
     * when their key strings are distinct objects.
     */
    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

}
