/*
 * Holds a local file path, its target bucket and object key, and the multipart-upload state
 * (upload id, current part number, collected part ETags, part count) that upload code reads and
 * updates. Both constructors check that the path names an existing file that is not a directory,
 * and throw VodException with the PARAMETER_ILLEGAL code otherwise. The content type falls back to
 * application/octet-stream.
 */
package com.huawei.upload.common.obs.model;

import com.huawei.upload.common.exception.VodException;
import com.huawei.upload.common.util.ErrorEnum;
import com.obs.services.model.PartEtag;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能: 文件元数据<br/>
 */
public class FileMeta {

    private String fileUrl;

    private String contentType;

    private String uploadId;

    private String bucketName;

    private String objectKey;

    /**
     * Stays 0 until set; FileMeta itself never changes it.
     */
    private int partNumber;

    /**
     * Single calls such as add and get are serialized by Collections.synchronizedList, but
     * iterating still needs a lock on the list. setPartEtags replaces it with whatever list is
     * passed, synchronized or not.
     */
    private List<PartEtag> partEtags = Collections.synchronizedList(new ArrayList<>());

    private long partCount = 0L;

    public FileMeta(String fileUrl, String bucketName, String objectKey) {
        this.fileUrl = fileUrl;
        this.contentType = "application/octet-stream";
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        File file = new File(fileUrl);
        // The fields are already assigned, but because the constructor throws, no object is
        // returned for a missing path or a directory.
        if (!file.exists()) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "File is not exist!");
        }
        if (file.isDirectory()) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "File is a directory!");
        }
    }

    public FileMeta(String fileUrl, String contentType, String bucketName, String objectKey) {
        this.fileUrl = fileUrl;
        this.contentType = contentType;
        // Only null falls back to octet-stream; an empty string is kept as given.
        if (contentType == null) {
            this.contentType = "application/octet-stream";
        }
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        File file = new File(fileUrl);
        if (!file.exists()) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "File is not exist!");
        }
        if (file.isDirectory()) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "File is a directory!");
        }
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    /**
     * Builds the copy through the four-argument constructor, so the file check runs again and
     * throws VodException if the file is gone. The copy gets its own empty part ETag list and a
     * part count of 0; only the upload id and part number are carried over.
     */
    @Override
    public FileMeta clone() {
        FileMeta fileMeta = new FileMeta(this.fileUrl, this.contentType, this.bucketName, this.objectKey);
        fileMeta.setUploadId(this.uploadId);
        fileMeta.setPartNumber(this.partNumber);
        return fileMeta;
    }

    public List<PartEtag> getPartEtags() {
        return partEtags;
    }

    public void setPartEtags(List<PartEtag> partEtags) {
        this.partEtags = partEtags;
    }

    public long getPartCount() {
        return partCount;
    }

    public void setPartCount(long partCount) {
        this.partCount = partCount;
    }
}
