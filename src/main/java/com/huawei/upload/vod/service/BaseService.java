/*
 * Runs a prepared Retrofit call synchronously and uses Gson to turn the body into a typed
 * response, for both success and error replies. Each returned object gets the HTTP code, a status
 * flag (1 for an error body, 0 otherwise) and the X-request-id header. An IOException becomes a
 * VodException.
 */
package com.huawei.upload.vod.service;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.upload.common.exception.VodException;
import com.huawei.upload.common.util.ErrorEnum;
import com.huawei.upload.vod.model.BaseResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class BaseService {

    Gson gson = new Gson();

    public <T extends BaseResponse> T requestToVod(Call<ResponseBody> call, Class<T> tClass){
        try {
            T rsp = null;
            String bodyStr = null;
            Response<ResponseBody> response = call.execute();
            // Retrofit sets an error body for unsuccessful replies, and it is parsed into the same
            // response type so the server's error code and message reach the caller.
            if (response.errorBody() != null) {
                try {
                    bodyStr = response.errorBody().string();
                    rsp = gson.fromJson(bodyStr, tClass);
                } catch (JsonSyntaxException je) {
                    // Error text that is not JSON is wrapped in a blank instance with
                    // REQUEST_BODY_ILLEGAL and the raw text as its message, and null is returned
                    // if the type cannot be instantiated.
                    try {
                        rsp = tClass.newInstance();
                        rsp.setErrorCode(ErrorEnum.REQUEST_BODY_ILLEGAL.getCode());
                        rsp.setErrorMsg(bodyStr);
                    } catch (Exception e2) {
                        return null;
                    }
                }
                if (rsp != null) {
                    rsp.setStatus(1);
                    rsp.setHttpCode(response.code());
                    // Keeps a message the server supplied, but falls back to the raw body when the
                    // parsed JSON had none.
                    if (StringUtils.isEmpty(rsp.getErrorMsg())) {
                        rsp.setErrorMsg(bodyStr);
                    }
                }
            } else {
                try {
                    bodyStr = response.body().string();
                } catch (NullPointerException e) {
                    try {
                        rsp = tClass.newInstance();
                    } catch (Exception e1) {
                        return null;
                    }
                }
                try {
                    // An empty body string leaves rsp unchanged, so a present but empty body ends
                    // with null being returned.
                    if (!StringUtils.isEmpty(bodyStr)) {
                        rsp = gson.fromJson(bodyStr, tClass);
                    }
                } catch (JsonSyntaxException je) {
                    try {
                        rsp = tClass.newInstance();
                        rsp.setStatus(0);
                        rsp.setHttpCode(response.code());
                        rsp.setErrorCode(ErrorEnum.REQUEST_BODY_ILLEGAL.getCode());
                        rsp.setErrorMsg(bodyStr);
                    } catch (Exception e2) {
                        return null;
                    }
                }
                if (rsp != null) {
                    rsp.setStatus(0);
                    rsp.setHttpCode(response.code());
                }
            }
            if (rsp != null) {
                rsp.setxRequestId(response.headers().get("X-request-id"));
            }
            return rsp;
        } catch (IOException e) {
            throw new VodException(ErrorEnum.SERVER_INTERNAL_ERROR.getCode(),
                    ErrorEnum.SERVER_INTERNAL_ERROR.getMsg() + " : " + e.getMessage());
        }
    }

    public Gson getGson(){
        return gson;
    }
}
