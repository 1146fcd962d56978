/*
 * Holds the VOD credentials (AK, SK, optional token), the project id and the VOD endpoint. It also
 * has a static table that maps upper-case file suffixes to MIME types. validate requires ak, sk,
 * projectId and endPoint to be non-empty, in that order, and throws ValidatorException for the
 * first one missing. The token is never checked.
 */
package com.huawei.upload.vod.client;

import com.huawei.upload.common.exception.ValidatorException;
import com.huawei.upload.common.util.ErrorEnum;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能: VOD配置类<br/>
 */
public class VodConfig {
    /**
     * Shared by all instances and publicly writable. Lookups are case-sensitive, so only the exact
     * upper-case keys below match.
     */
    public static Map<String, String> contentTypeMap;

    static {
        // Filled once when the class loads; "OTHER" is the fallback key used for a null suffix.
        contentTypeMap = new HashMap<>();
        contentTypeMap.put("MP4", "video/mp4");
        contentTypeMap.put("MOV", "video/quicktime");
        contentTypeMap.put("MXF", "application/mxf");
        contentTypeMap.put("TS", "video/mp2t");
        contentTypeMap.put("MPG", "video/mpeg");
        contentTypeMap.put("JPG", "image/jpeg");
        contentTypeMap.put("PNG", "image/png");
        contentTypeMap.put("OTHER", "application/octet-stream");
    }

    // ak: AK
    private String ak;

    // sk: SK
    private String sk;

    // Token
    private String token;

    // ProjectId
    private String projectId;

    // EndPoint:http(s)://vod.region.domain
    private String endPoint;

    //根据视频后缀名获取对应的视频contentType
    public static String getVideoContentType(String postfix) {
        // A null suffix gives "application/octet-stream". A suffix not in the table, such as "AVI"
        // or lower-case "mp4", gives null.
        if (postfix == null) {
            return contentTypeMap.get("OTHER");
        }
        return contentTypeMap.get(postfix);
    }

    //根据封面后缀名获取对应的封面contentType
    public static String getCoverContentType(String postfix) {
        // Reads the same table as getVideoContentType, so a video suffix like "MP4" also returns a
        // type here.
        if (postfix == null) {
            return contentTypeMap.get("OTHER");
        }
        return contentTypeMap.get(postfix);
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

    public String getRequestUrl() {
        if (!endPoint.startsWith("http")) {
            return "https://" + endPoint;
        }
        return endPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void validate() {
        // The checks run in order, so only the first missing value is reported even if several are
        // empty.
        if (StringUtils.isEmpty(ak)) {
            throw new ValidatorException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "Please configure your AK !");
        }
        if (StringUtils.isEmpty(sk)) {
            throw new ValidatorException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "Please configure your SK");
        }
        if (StringUtils.isEmpty(projectId)) {
            throw new ValidatorException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "Please configure your projectId");
        }
        if (StringUtils.isEmpty(endPoint)) {
            throw new ValidatorException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "Please configure the endPoint of MTS");
        }
    }
}
