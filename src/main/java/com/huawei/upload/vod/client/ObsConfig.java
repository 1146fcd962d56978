/*
 * Holds the OBS endpoint and multipart tuning values. The setters clamp the part size to at least
 * 5 and the concurrency level to at least 0. obsValidate checks only that the endpoint is
 * non-empty.
 */
package com.huawei.upload.vod.client;

import com.huawei.upload.common.exception.ValidatorException;
import com.huawei.upload.common.util.ErrorEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能: OBS配置类<br/>
 */
public class ObsConfig {
    //OBS EndPoint
    private String endPoint;

    //分段上传的分段大小
    private int partSize = 5;

    //分段上传时的并发数
    private int concurrencyLevel = 0;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getRequestUrl() {
        if (!endPoint.startsWith("http")) {
            return "https://" + endPoint;
        }
        return endPoint;
    }

    public void obsValidate() {
        if (StringUtils.isEmpty(endPoint)) {
            throw new ValidatorException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "Please configure the endPoint of OBS");
        }
    }

    public int getPartSize() {
        return partSize;
    }

    public void setPartSize(int partSize) {
        // Values below 5 are raised to 5: 3 gives 5, 8 stays 8. The field default of 5 bypasses
        // this setter.
        this.partSize = partSize < 5 ? 5 : partSize;
    }

    public int getConcurrencyLevel() {
        return concurrencyLevel;
    }

    public void setConcurrencyLevel(int concurrencyLevel) {
        // Negative values become 0: -2 gives 0.
        this.concurrencyLevel = concurrencyLevel < 0 ? 0 : concurrencyLevel;
    }
}
