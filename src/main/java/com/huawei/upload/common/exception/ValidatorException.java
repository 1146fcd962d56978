/*
 * Parameter-validation error that serializes itself to JSON in toString() and offers a helper that
 * throws it with the PARAMETER_ILLEGAL code.
 */
package com.huawei.upload.common.exception;

import com.google.gson.Gson;
import com.huawei.upload.common.util.ErrorEnum;

/**
 * 参数校验异常类
 *
 */
public class ValidatorException extends VodException {
    private static final long serialVersionUID = -1760249789564211230L;
    private static final Gson gson = new Gson();

    public ValidatorException(String errorCode, String errorMassage) {
        super(errorCode, errorMassage);
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }

    /**
     * 抛出异常
     *
     * @param errorMsg 错误信息
     */
    public static void throwsException(String errorMsg) {
        // Always throws, so this method never returns normally; callers pass only the message.
        throw new ValidatorException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), errorMsg);
    }
}
