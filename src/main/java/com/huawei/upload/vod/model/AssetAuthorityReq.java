/*
 * Describes a request for OBS multipart-upload authorization, built from a query map or through
 * setters. validate upper-cases the verb, checks the fields the verb needs and stores one of the
 * five type constants. buildQueryMap runs validate and then writes the non-empty fields back under
 * the same keys the map constructor reads. Integer.MIN_VALUE in partNumber means no part number
 * was given; validate turns it into 0, and buildQueryMap leaves out a part number of 0.
 */
package com.huawei.upload.vod.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.upload.common.exception.ValidatorException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能: 权限查询请求类<br/>
 */
public class AssetAuthorityReq extends BaseRequest {


    /**
     * These constants are the values validate stores in type.
     */
    public static final int INITIATE_MULTIPART_UPLOAD = 1;

    public static final int UPLOAD_PART = 2;

    public static final int COMPLETE_MULTIPART_UPLOAD = 3;

    public static final int LIST_MULTIPART_UPLOAD = 4;

    public static final int LIST_PARTS = 5;

    @SerializedName("http_verb")
    private String httpVerb;

    @SerializedName("content_md5")
    private String contentMd5;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("upload_id")
    private String uploadId;

    /**
     * The Integer.MIN_VALUE default means "not given"; validate changes it to 0.
     */
    @SerializedName("part_number")
    private int partNumber = Integer.MIN_VALUE;

    @SerializedName("bucket")
    private String bucketName;

    @SerializedName("object_key")
    private String objectKey;

    //请求类型
    private int type;

    public AssetAuthorityReq() {
    }

    /**
     * Keys missing from the map leave the matching fields null. A null map is reported through
     * ValidatorException.throwsException.
     */
    public AssetAuthorityReq(Map<String, String> queryMap) {
        if (queryMap == null) {
            ValidatorException.throwsException("Request is invalidate");
        }
        this.httpVerb = queryMap.getOrDefault("http_verb", null);
        this.contentMd5 = queryMap.getOrDefault("content_md5", null);
        this.contentType = queryMap.getOrDefault("content_type", null);
        this.uploadId = queryMap.getOrDefault("upload_id", null);
        this.bucketName = queryMap.getOrDefault("bucket", null);
        this.objectKey = queryMap.getOrDefault("object_key", null);
        try {
            // A missing part_number defaults to the text of Integer.MIN_VALUE, so it parses to the
            // sentinel. "7" gives 7, and "abc" goes to the catch.
            this.partNumber = Integer.parseInt(queryMap.getOrDefault("part_number", "-2147483648"));
        } catch (NumberFormatException e) {
            ValidatorException.throwsException("part_number is invalidate");
        }
    }

    public String getHttpVerb() {
        return httpVerb;
    }

    public void setHttpVerb(String httpVerb) {
        this.httpVerb = httpVerb;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    /**
     * Checks the fields in a fixed order and reports the first failure. It also rewrites httpVerb
     * and partNumber and sets type, so getType only has a meaningful value after this has run.
     */
    @Override
    public void validate() {
        //http_verb
        if (StringUtils.isEmpty(this.httpVerb)) {
            ValidatorException.throwsException("http_verb is invalidate");
        }
        // Upper-casing lets "put" match the "PUT" case below, and buildQueryMap then sends the
        // upper-case form.
        this.httpVerb = this.httpVerb.toUpperCase();

        //bucket
        if (StringUtils.isEmpty(this.bucketName)) {
            ValidatorException.throwsException("bucket_name is invalidate");
        }

        //partNumber: 0 is what an earlier validate made of "not given"
        if (this.partNumber != Integer.MIN_VALUE && this.partNumber != 0 && (this.partNumber < 1 || this.partNumber > 10000)) {
            ValidatorException.throwsException("part_number is invalidate");
        }
        if (this.partNumber == Integer.MIN_VALUE) {
            // From here on, 0 means no part number, and a second validate call sees 0 and passes
            // the range check.
            this.partNumber = 0;
        }

        switch (this.httpVerb) {
            // A GET with an object key lists the parts of one upload and needs upload_id; a GET
            // without one lists multipart uploads.
            case "GET":
                if (!StringUtils.isEmpty(this.objectKey)) {
                    this.type = LIST_PARTS;
                    if (StringUtils.isEmpty(this.uploadId)) {
                        ValidatorException.throwsException("upload_id is invalidate");
                    }
                } else {
                    this.type = LIST_MULTIPART_UPLOAD;
                }
                break;
            case "POST":
                // A POST with an upload id completes that upload. Without one it starts a new
                // upload and needs a content type. An object key is required either way.
                if (!StringUtils.isEmpty(this.uploadId)) {
                    this.type = COMPLETE_MULTIPART_UPLOAD;
                } else {
                    this.type = INITIATE_MULTIPART_UPLOAD;
                    if (StringUtils.isEmpty(this.contentType)) {
                        ValidatorException.throwsException("content_type is invalidate");
                    }
                }
                if (StringUtils.isEmpty(this.objectKey)) {
                    ValidatorException.throwsException("object_key is invalidate");
                }
                break;
            case "PUT":
                // PUT uploads one part and needs content_md5, upload_id, a non-zero part number
                // and an object key.
                this.type = UPLOAD_PART;
                if (StringUtils.isEmpty(this.contentMd5)) {
                    ValidatorException.throwsException("content_md5 is invalidate");
                }
                if (StringUtils.isEmpty(this.uploadId)) {
                    ValidatorException.throwsException("upload_id is invalidate");
                }
                // 0 here covers both an absent part number (the converted sentinel) and an
                // explicit 0.
                if (this.partNumber == 0) {
                    ValidatorException.throwsException("part_number is invalidate");
                }
                if (StringUtils.isEmpty(this.objectKey)) {
                    ValidatorException.throwsException("object_key is invalidate");
                }
                break;
            default:
                // Any other verb, such as "DELETE", is rejected here.
                ValidatorException.throwsException("http_verb can only be PUT、GET、POST！");
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> buildQueryMap() {
        // Validating first ensures the verb is upper-case and the sentinel has become 0 before the
        // map is built.
        validate();
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("http_verb", this.httpVerb);
        if (!StringUtils.isEmpty(this.contentMd5)) {
            queryMap.put("content_md5", this.contentMd5);
        }
        if (!StringUtils.isEmpty(this.contentType)) {
            queryMap.put("content_type", this.contentType);
        }
        if (!StringUtils.isEmpty(this.uploadId)) {
            queryMap.put("upload_id", this.uploadId);
        }
        if (!StringUtils.isEmpty(this.uploadId)) {
            queryMap.put("upload_id", this.uploadId);
        }
        // Always written, since validate has already required a non-empty bucket.
        queryMap.put("bucket", this.bucketName);
        if (!StringUtils.isEmpty(this.objectKey)) {
            queryMap.put("object_key", this.objectKey);
        }
        // Only a non-zero part number is written; 3 becomes "3". type is never put in the map,
        // because validate works it out again from the other fields.
        if (this.partNumber != 0) {
            queryMap.put("part_number", "" + this.partNumber);
        }
        return queryMap;
    }
}
