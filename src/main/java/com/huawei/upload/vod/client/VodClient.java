/*
 * Bundles the VOD, client and OBS configurations and passes each operation to the AssetService or
 * ObsService singleton. It passes itself along so those services can read the configurations held
 * here. The constructors validate in a fixed order: vodConfig is checked for null, then
 * vodConfig.validate, then clientConfig.validate (three-argument form only), then
 * obsConfig.obsValidate. Uploads can run as one call, resume with known parts and an upload id, or
 * run step by step through listParts, uploadPart and completeMultipartUpload.
 */
package com.huawei.upload.vod.client;

import com.huawei.upload.common.exception.VodException;
import com.huawei.upload.common.obs.model.FileMeta;
import com.huawei.upload.common.util.ErrorEnum;
import com.huawei.upload.vod.model.AssetAuthorityReq;
import com.huawei.upload.vod.model.AssetAuthorityRsp;
import com.huawei.upload.vod.service.AssetService;
import com.huawei.upload.vod.service.ObsService;
import com.obs.services.model.CompleteMultipartUploadResult;
import com.obs.services.model.ListPartsResult;
import com.obs.services.model.PartEtag;
import com.obs.services.model.UploadPartResult;

import java.util.List;

/**
 * 功能: VOD client<br/>
 */
public class VodClient {
    private VodConfig vodConfig;

    private ClientConfig clientConfig;

    private ObsConfig obsConfig;

    public VodClient(VodConfig vodConfig, ClientConfig clientConfig, ObsConfig obsConfig) {
        this.vodConfig = vodConfig;
        this.clientConfig = clientConfig;
        this.obsConfig = obsConfig;
        // validate() runs first so a null vodConfig gives a VodException before
        // vodConfig.validate() dereferences it. clientConfig and obsConfig must be non-null
        // because they are dereferenced directly.
        validate();
        vodConfig.validate();
        clientConfig.validate();
        obsConfig.obsValidate();
    }

    /**
     * clientConfig stays null with this constructor, so getClientConfig returns null until
     * setClientConfig is called.
     */
    public VodClient(VodConfig vodConfig, ObsConfig obsConfig) {
        this.vodConfig = vodConfig;
        this.obsConfig = obsConfig;
        validate();
        vodConfig.validate();
        obsConfig.obsValidate();
    }

    public VodConfig getVodConfig() {
        return vodConfig;
    }

    public void setVodConfig(VodConfig vodConfig) {
        // The field is assigned before the checks, so if validation throws, the new value is still
        // held.
        this.vodConfig = vodConfig;
        validate();
        vodConfig.validate();
    }

    public void validate() throws VodException {
        if (vodConfig == null) {
            throw new VodException(ErrorEnum.PARAMETER_ILLEGAL.getCode(), "Please configure VodConfig");
        }
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
        // The config is validated right after assignment; unlike setObsConfig, which skips
        // obsValidate.
        this.clientConfig.validate();
    }

    public ObsConfig getObsConfig() {
        return obsConfig;
    }

    public void setObsConfig(ObsConfig obsConfig) {
        this.obsConfig = obsConfig;
    }

    /**
     * 权限查询
     *
     * @param assetAuthorityReq assetAuthorityReq
     * @return AssetAuthorityRsp
     */
    public AssetAuthorityRsp queryAssetAuthority(AssetAuthorityReq assetAuthorityReq) {
        // Passes this client so the service reads its configurations.
        return AssetService.getInstance().queryAssetAuthority(assetAuthorityReq, this);
    }

    /**
     * 分段上传
     *
     * @param fileMeta：文件元数据
     * @return CompleteMultipartUploadResult
     */
    public CompleteMultipartUploadResult multipartUploadFile(FileMeta fileMeta) {
        return ObsService.getInstance().multipartUpload(fileMeta, this);
    }

    /**
     * 分段上传
     *
     * @param fileMeta:                   文件元数据
     * @param onPartEtagUploadedListener: 分段上传片段成功回调
     * @return CompleteMultipartUploadResult
     */
    public CompleteMultipartUploadResult multipartUploadFile(FileMeta fileMeta, ObsService.OnPartEtagUploadedListener onPartEtagUploadedListener) {
        // The listener is handed to ObsService with the file metadata and this client.
        return ObsService.getInstance().multipartUpload(fileMeta, this, onPartEtagUploadedListener);
    }

    /**
     * 断点续传
     *
     * @param fileMeta：文件元数据
     * @param onPartEtagUploadedListener：分段上传片段成功回调
     * @param existPartes：已经完成的分段
     * @param uploadId：分段任务id
     * @return CompleteMultipartUploadResult
     */
    public CompleteMultipartUploadResult multipartUploadFile(FileMeta fileMeta, ObsService.OnPartEtagUploadedListener onPartEtagUploadedListener, List<PartEtag> existPartes, String uploadId) {
        // Passes the given upload id and the parts already finished to ObsService, so an upload
        // started earlier can be resumed.
        return ObsService.getInstance().multipartUpload(fileMeta, this, onPartEtagUploadedListener, existPartes, uploadId);
    }

    /**
     * 查询已经上传的分段
     *
     * @param fileMeta：文件元数据，其中包含bucket_name, object_key等
     * @return ListPartsResult
     */
    public ListPartsResult listParts(FileMeta fileMeta) throws Exception {
        // Checked exceptions from ObsService propagate to the caller unchanged.
        return ObsService.getInstance().listParts(fileMeta, this);
    }

    /**
     * 上传分段
     *
     * @param fileMeta：文件元数据
     * @return UploadPartResult
     */
    public UploadPartResult uploadPart(FileMeta fileMeta) throws Exception {
        return ObsService.getInstance().uploadPart(fileMeta, this);
    }

    /**
     * 完成分段
     *
     * @param fileMeta  文件元数据
     * @param partList  分段列表
     * @return CompleteMultipartUploadResult
     */
    public CompleteMultipartUploadResult completeMultipartUpload(FileMeta fileMeta, List<PartEtag> partList)
        throws Exception {
        // partList is passed through as given, together with the file metadata and this client.
        return ObsService.getInstance().completeMultipartUpload(fileMeta, this, partList);
    }
}
