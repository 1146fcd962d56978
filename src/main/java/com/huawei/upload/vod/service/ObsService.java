/*
 * Uploads a local file to OBS object storage as a multipart upload, getting a signature from the
 * VOD service for each OBS call. multipartUpload drives the whole sequence: it starts or resumes
 * an upload id, uploads the parts either in order or on a fixed thread pool, sorts all part ETags
 * by part number and completes the upload. For each step the code asks
 * VodClient.queryAssetAuthority for authority over the bucket, object key and HTTP verb, splits
 * the signature out of the reply and passes it into the matching OBS request. FileMeta is the
 * shared state: initiation writes the upload id, and the part loops write the part count, current
 * part number and collected ETags, which later steps read back. A listener, when given, receives
 * progress and errors in place of thrown exceptions.
 */
package com.huawei.upload.vod.service;

import com.google.gson.Gson;
import com.huawei.upload.common.exception.ValidatorException;
import com.huawei.upload.common.exception.VodException;
import com.huawei.upload.common.obs.VodObsClient;
import com.huawei.upload.common.obs.model.FileMeta;
import com.huawei.upload.common.obs.model.ObsCompleteMultipartUploadRequest;
import com.huawei.upload.common.obs.model.ObsInitiateMultipartUploadRequest;
import com.huawei.upload.common.obs.model.ObsListPartsRequest;
import com.huawei.upload.common.obs.model.ObsUploadPartRequest;
import com.huawei.upload.vod.client.ClientConfig;
import com.huawei.upload.vod.client.VodClient;
import com.huawei.upload.vod.model.AssetAuthorityReq;
import com.huawei.upload.vod.model.AssetAuthorityRsp;
import com.obs.services.ObsConfiguration;
import com.obs.services.exception.ObsException;
import com.obs.services.internal.Constants;
import com.obs.services.model.CompleteMultipartUploadResult;
import com.obs.services.model.InitiateMultipartUploadResult;
import com.obs.services.model.ListPartsResult;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.PartEtag;
import com.obs.services.model.UploadPartResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Holds no per-upload state of its own; callers reach the one instance through getInstance and
 * pass all upload state in FileMeta and VodClient.
 */
public class ObsService extends BaseService{

    /**
     * Created on the first getInstance call; the private constructor leaves that as the only way
     * to build one.
     */
    private static ObsService instance = null;
    /**
     * Used only to render a refused authority response into exception messages.
     */
    private static Gson gson = new Gson();

    private ObsService() {
        super();
    }


    public static ObsService getInstance() {
        if (null == instance) {
            instance = new ObsService();
        }
        return instance;
    }

    /**
     * Builds a new OBS client from the OBS endpoint and the VOD access and secret keys, with
     * 180000 ms (180 s) socket and connection timeouts, plain HTTP allowed, and the ClientConfig
     * proxy applied when one is set. The caller owns the client and must close it, which each
     * caller in this class does with try-with-resources.
     */
    public VodObsClient getVodObsClient(VodClient vodClient){
        String endPoint = vodClient.getObsConfig().getEndPoint();
        String ak = vodClient.getVodConfig().getAk();
        String sk = vodClient.getVodConfig().getSk();
        ObsConfiguration config = new ObsConfiguration();
        config.setEndPoint(endPoint);
        if (vodClient.getClientConfig()!=null){
            config.setHttpProxy(vodClient.getClientConfig().getProxyHost(),
                    vodClient.getClientConfig().getProxyPort(),
                    vodClient.getClientConfig().getProxyUserName(),
                    vodClient.getClientConfig().getProxyPassword(),null);
        }
        config.setSocketTimeout(180000);
        config.setConnectionTimeout(180000);
        config.setHttpsOnly(false);
        ClientConfig proxyConfig = vodClient.getClientConfig();
        if (proxyConfig != null) {
            config.setHttpProxy(proxyConfig.getProxyHost(),
                    proxyConfig.getProxyPort(),
                    proxyConfig.getProxyUserName(),
                    proxyConfig.getProxyPassword(),null);
        }
        return new VodObsClient(ak, sk, config);

    }

    /**
     * 执行完整的上传过程(分段上传)
     *
     * @apiNote 包括了初始化、上传、完成的全部api
     * @param fileMeta 分段的基本信息,详情查看{@link FileMeta}
     * @param vodClient Vod基本信息，详情查看{@link  VodClient}
     * @return 完整的对象信息详情 {@link CompleteMultipartUploadResult}
     *
     * */
    public CompleteMultipartUploadResult multipartUpload(FileMeta fileMeta,
                                                         VodClient vodClient){

        // Same as the listener form with no listener, so any failure is thrown as VodException.
        return this.multipartUpload(fileMeta,vodClient,null);
    }

    /**
     * Progress callbacks for multipartUpload, called in the order init, one call per part uploaded
     * in this call, then complete; onError takes the place of the exception that would otherwise
     * be thrown. In the concurrent path onUploadEachPart is called from pool threads, one at a
     * time under a lock on the FileMeta.
     */
    public interface OnPartEtagUploadedListener{
        /**
         * 初始化分段上传事件
         * @param uploadId 任务id
         * */
        public void onInitMultiUploadPart(String uploadId);
        /**
         * 分段上传事件
         * @param partEtag 已上传的信息
         * @param uploadId 任务id
         * @param percent 当前进度
         * */
        public void onUploadEachPart(PartEtag partEtag,String uploadId,int percent);
        /**
         * 完成上传事件
         * @param uploadId 任务id
         * */
        public void onCompleteMultiUpload(String uploadId);
        /**
         * 错误事件
         * @param e 错误详情
         * */
        public void onError(Throwable e);
    }


    public CompleteMultipartUploadResult multipartUpload(FileMeta fileMeta,
                                                         VodClient vodClient,
                                                         OnPartEtagUploadedListener listener){
        // Starts a new upload: no resumed parts and no upload id.
        return this.multipartUpload(fileMeta,vodClient,listener,null,null);
    }

    /**
     * Resumes an earlier upload when both uploadPartEtags and uploadId are given; the two must be
     * given together or both be null.
     */
    public CompleteMultipartUploadResult multipartUpload(FileMeta fileMeta,
                                                         VodClient vodClient,
                                                         OnPartEtagUploadedListener listener,
                                                         List<PartEtag> uploadPartEtags,
                                                         String uploadId){
        // Clearing first leaves the FileMeta list holding only the resumed ETags plus those
        // uploaded in this call, which the progress percentage and the concurrent completeness
        // check both count.
        fileMeta.getPartEtags().clear();
        // These checks run before the try block, so their exceptions reach the caller even when a
        // listener is set.
        if (vodClient.getObsConfig() == null){
            ValidatorException.throwsException("ObsConfig is not exist!");
        }

        CompleteMultipartUploadResult completeMultipartUploadResult = null;
        Set<Integer> isUploadedPartNumber = null;
        List<PartEtag> partEtags = new ArrayList<>();

        if (uploadPartEtags == null && uploadId != null){
            ValidatorException.throwsException("UploadedParts can not be null when uploadId is exist!");
        }
        if (uploadPartEtags != null && uploadId == null){
            ValidatorException.throwsException("UploadId can not be null when UploadedParts is exist!");
        }
        // An empty resumed list leaves the set null, so every part is uploaded.
        if (uploadPartEtags != null && uploadPartEtags.size() != 0){
            isUploadedPartNumber = new HashSet<>();
            for (PartEtag partEtag:uploadPartEtags){
                isUploadedPartNumber.add(partEtag.getPartNumber());
                fileMeta.getPartEtags().add(partEtag);
            }
        }


        // The OBS client lives for the whole upload and is closed whether it succeeds or fails.
        try(VodObsClient vodObsClient = this.getVodObsClient(vodClient)){

            // A new upload id is obtained from OBS and stored on fileMeta; when resuming, the
            // given id is reused as is.
            if (uploadId == null) {
                this.initMultipartUpload(fileMeta, vodObsClient, vodClient);
            }else {
                fileMeta.setUploadId(uploadId);
            }
            if (listener != null){
                listener.onInitMultiUploadPart(fileMeta.getUploadId());
            }

            // A concurrency level above zero selects the thread-pool path; zero or below uploads
            // the parts one after another on this thread.
            if (vodClient.getObsConfig().getConcurrencyLevel() > 0){
                partEtags = this.beginConcurrencyMultipartUpload(fileMeta,vodObsClient,vodClient,listener,isUploadedPartNumber);
            }else {
                partEtags = this.beginMultipartUpload(fileMeta, vodObsClient, vodClient, listener, isUploadedPartNumber);
            }
            // The begin methods return only the parts uploaded in this call, so the resumed ones
            // are added back before completion.
            if (uploadPartEtags != null){
                partEtags.addAll(uploadPartEtags);
            }
            // Completion takes the list in ascending part number; the concurrent path collects
            // parts in finish order, such as 3, 1, 2, which this sort turns into 1, 2, 3.
            partEtags.sort(new Comparator<PartEtag>() {
                @Override
                public int compare(PartEtag o1, PartEtag o2) {
                    return o1.getPartNumber()-o2.getPartNumber();
                }
            });
            completeMultipartUploadResult = this.completeMultipartUpload(fileMeta, vodObsClient, vodClient, partEtags);
            if (listener != null){
                listener.onCompleteMultiUpload(fileMeta.getUploadId());
            }
        } catch (ObsException e) {
            if (listener != null){
                listener.onError(e);
            } else {
                throw new VodException("Multipart Upload Failed : " + e);
            }
        } catch (Exception e) {
            if (listener != null){
                listener.onError(e);
            } else {
                throw new VodException("Multipart Upload Failed : " + e);
            }
        }
        // This is null whenever any step failed and the listener was told why; without a
        // listener the failure is thrown instead.
        return completeMultipartUploadResult;
    }

    /**
     * Asks the VOD service for a POST signature for the bucket and object key with the file's
     * content type, then initiates the OBS multipart upload using that signature and the same
     * content type as metadata. The resulting upload id is stored on fileMeta, where uploadPart
     * and completion read it.
     */
    public  void initMultipartUpload(FileMeta fileMeta, VodObsClient vodObsClient, VodClient vodClient)
            throws Exception {
        AssetAuthorityReq assetAuthorityReq = new AssetAuthorityReq();
        assetAuthorityReq.setContentType(fileMeta.getContentType());
        assetAuthorityReq.setBucketName(fileMeta.getBucketName());
        assetAuthorityReq.setObjectKey(fileMeta.getObjectKey());
        assetAuthorityReq.setHttpVerb("POST");

        AssetAuthorityRsp assetAuthorityRsp = vodClient.queryAssetAuthority(assetAuthorityReq);

        // A non-zero status stops before any OBS call, with the whole response as JSON in the
        // message.
        if (assetAuthorityRsp.getStatus() != 0){
            throw new VodException("Get InitMultipartUpload failed : "+ gson.toJson(assetAuthorityRsp));
        }

        // Only the AWSAccessKeyId, Expires and Signature entries are used; the signature arrives
        // URL-encoded and is decoded with the OBS default encoding.
        Map <String,String> signatureMap = assetAuthorityRsp.decomposeSignature();

        ObsInitiateMultipartUploadRequest initiateMultipartUploadRequest =
                new ObsInitiateMultipartUploadRequest(fileMeta.getBucketName(), fileMeta.getObjectKey(),
                        signatureMap.get("AWSAccessKeyId"),
                        signatureMap.get("Expires"),
                        URLDecoder.decode(signatureMap.get("Signature"), Constants.DEFAULT_ENCODING));
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType(fileMeta.getContentType());
        initiateMultipartUploadRequest.setMetadata(objectMetadata);
        InitiateMultipartUploadResult initiateMultipartUploadResult
                = vodObsClient.initiateMultipartUpload(initiateMultipartUploadRequest);
        String uploadId = initiateMultipartUploadResult.getUploadId();
        fileMeta.setUploadId(uploadId);
    }


    /**
     * Sequential upload of every part, with no listener and no parts skipped.
     */
    public List<PartEtag> beginMultipartUpload(FileMeta fileMeta, VodObsClient vodObsClient,
                                               VodClient vodClient) throws Exception{
        return beginMultipartUpload(fileMeta,vodObsClient,vodClient,null,null);
    }

    private List<PartEtag> beginMultipartUpload(FileMeta fileMeta, VodObsClient vodObsClient,
                                               VodClient vodClient,OnPartEtagUploadedListener listener,Set<Integer> isUploadedPartNumber)
            throws Exception {
        List<PartEtag> partEtags = new ArrayList<PartEtag>();
        File largeFile = new File(fileMeta.getFileUrl());
        // The part size is configured in MiB; for example, 5 gives 5 * 1024 * 1024 = 5242880
        // bytes.
        long partSize = vodClient.getObsConfig().getPartSize() * 1024 * 1024L;

        long fileSize = largeFile.length();
        long partCount = 0;
        // Ceiling division: a 12 MiB file with 5 MiB parts gives 12582912 / 5242880 = 2 with
        // 2097152 left over, so 3 parts. An exactly divisible file gets no extra part, and an
        // empty file gets 0 parts and uploads nothing.
        if (fileSize % partSize == 0){
            partCount = fileSize / partSize ;
        }else {
            partCount = fileSize /partSize +1;
        }

        fileMeta.setPartCount(partCount);
        for (int i = 0; i < partCount; i++) {
            // Part numbers are 1-based, so index i is part i + 1; part numbers that were resumed
            // are skipped.
            if (isUploadedPartNumber != null && isUploadedPartNumber.contains(i+1)){
                continue;
            }
            // uploadPart reads the part number from fileMeta, so it is set before each call.
            fileMeta.setPartNumber(i + 1);
            UploadPartResult uploadPartResult = this.uploadPart(fileMeta, vodObsClient,vodClient);
            PartEtag partEtag = new PartEtag(uploadPartResult.getEtag(), uploadPartResult.getPartNumber());
            partEtags.add(partEtag);
            fileMeta.getPartEtags().add(partEtag);
            if (listener != null){
                // The percentage counts resumed and new parts against the total in integer
                // arithmetic: 2 of 3 parts gives 2 * 100 / 3 = 66.
                listener.onUploadEachPart(partEtag,fileMeta.getUploadId(),(int)(fileMeta.getPartEtags().size()*100/fileMeta.getPartCount()));
            }
        }
        return partEtags;
    }

    /**
     * Splits the file into parts the same way as the sequential path, but turns each missing part
     * into a task on a fixed pool of concurrencyLevel threads. The tasks share the upload id, part
     * count and ETag list of fileMeta, and return their results through a synchronized list.
     */
    private List<PartEtag> beginConcurrencyMultipartUpload(FileMeta fileMeta, VodObsClient vodObsClient, VodClient vodClient,OnPartEtagUploadedListener listener,Set<Integer> isUploadedPartNumber){
        ExecutorService exec = Executors.newFixedThreadPool(vodClient.getObsConfig().getConcurrencyLevel());
        File largeFile = new File(fileMeta.getFileUrl());
        long partSize = vodClient.getObsConfig().getPartSize() * 1024 * 1024L;
        long fileSize = largeFile.length();
        long partCount = 0;
        if (fileSize % partSize == 0){
            partCount = fileSize / partSize ;
        }else {
            partCount = fileSize /partSize +1;
        }
        fileMeta.setPartCount(partCount);
        // Synchronized because pool threads add to it at the same time.
        final List<PartEtag> partEtags = Collections.synchronizedList(new ArrayList<>());
        final  FileMeta meta = fileMeta;
        for (int i = 0; i < partCount; i++) {
            // This final copy lets each task capture its own iteration's part number.
            final int partNumber = i + 1;
            if (isUploadedPartNumber != null && isUploadedPartNumber.contains(partNumber)){
                continue;
            }
            Thread beginMultipartUploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each task works on its own clone, so setting the part number does not
                        // race with other tasks.
                        FileMeta fileMeta = meta.clone();
                        fileMeta.setPartNumber(partNumber);
                        UploadPartResult uploadPartResult = uploadPart(fileMeta, vodObsClient, vodClient);
                        PartEtag partEtag = new PartEtag(uploadPartResult.getEtag(), uploadPartResult.getPartNumber());
                        partEtags.add(partEtag);
                        meta.getPartEtags().add(partEtag);
                        if (listener != null){
                            // Locking on meta keeps listener calls from pool threads one at a
                            // time.
                            synchronized(meta){
                                listener.onUploadEachPart(partEtag,meta.getUploadId(),(int)(meta.getPartEtags().size()*100/meta.getPartCount()));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // This exception ends only this task. The loop still waits for the others;
                        // the missing part then fails the whole upload below, before completion.
                        throw new VodException("Concurrency Multipart Upload Failed, The Part Num is : "+partNumber);
                    }
                }
            });
            // Passes a task's uncaught exception to the listener, if there is one.
            beginMultipartUploadThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (listener != null){
                        listener.onError(e);
                    }
                }
            });
            exec.execute(beginMultipartUploadThread);
        }
        // No more tasks are accepted; the loop below waits in 5 second polls until all submitted
        // tasks finish, and an interrupt is only printed while waiting continues.
        exec.shutdown();
        while (true) {
            if (exec.isTerminated()) {
                break;
            }
            try {
                exec.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Resumed and new parts are all on meta: one short means a task failed.
        if (meta.getPartEtags().size() < partCount) {
            throw new VodException("Concurrency Multipart Upload Failed, " + (partCount - meta.getPartEtags().size()) + " part(s) missing");
        }
        return partEtags;

    }

    /**
     * Opens its own OBS client for completion and closes it afterward, for callers that uploaded
     * the parts separately.
     */
    public  CompleteMultipartUploadResult completeMultipartUpload(FileMeta fileMeta, VodClient vodClient,List<PartEtag> partEtags) throws Exception {
        try(VodObsClient vodObsClient = this.getVodObsClient(vodClient)){
            return this.completeMultipartUpload(fileMeta,vodObsClient,vodClient,partEtags);
        }
    }

    /**
     * Gets a POST signature scoped to the upload id and completes the OBS upload with the given
     * ETags. fileMeta must already carry the upload id.
     */
    public  CompleteMultipartUploadResult completeMultipartUpload(FileMeta fileMeta, VodObsClient vodObsClient,VodClient vodClient, List<PartEtag> partEtags) throws Exception {
        AssetAuthorityReq assetAuthorityReq = new AssetAuthorityReq();
        assetAuthorityReq.setBucketName(fileMeta.getBucketName());
        assetAuthorityReq.setObjectKey(fileMeta.getObjectKey());
        assetAuthorityReq.setHttpVerb("POST");
        assetAuthorityReq.setUploadId(fileMeta.getUploadId());

        AssetAuthorityRsp assetAuthorityRsp = vodClient.queryAssetAuthority(assetAuthorityReq);

        if (assetAuthorityRsp.getStatus() != 0){
            throw new VodException("Get CompleteMultipartUpload Signature failed : "+ gson.toJson(assetAuthorityRsp));
        }
        Map <String,String> signatureMap = assetAuthorityRsp.decomposeSignature();

        ObsCompleteMultipartUploadRequest completeMultipartUploadRequest =
                new ObsCompleteMultipartUploadRequest(fileMeta.getBucketName(), fileMeta.getObjectKey(), fileMeta.getUploadId(), partEtags,
                        signatureMap.get("AWSAccessKeyId"),
                        signatureMap.get("Expires"),
                        URLDecoder.decode(signatureMap.get("Signature"), Constants.DEFAULT_ENCODING));

        return vodObsClient.completeMultipartUpload(completeMultipartUploadRequest);
    }

    /**
     * Gets a GET signature for the upload id, then lists the parts OBS already holds for it; their
     * part numbers and ETags can be passed back to multipartUpload to resume. The signature is
     * fetched before the client is opened, so a refused signature opens no connection.
     */
    public ListPartsResult listParts(FileMeta fileMeta,VodClient vodClient) throws Exception{
        AssetAuthorityReq assetAuthorityReq = new AssetAuthorityReq();
        assetAuthorityReq.setBucketName(fileMeta.getBucketName());
        assetAuthorityReq.setObjectKey(fileMeta.getObjectKey());
        assetAuthorityReq.setHttpVerb("GET");
        assetAuthorityReq.setUploadId(fileMeta.getUploadId());

        AssetAuthorityRsp assetAuthorityRsp = vodClient.queryAssetAuthority(assetAuthorityReq);

        if (assetAuthorityRsp.getStatus() != 0){
            throw new VodException("Get listParts Signature failed : "+ gson.toJson(assetAuthorityRsp));
        }
        Map <String,String> signatureMap = assetAuthorityRsp.decomposeSignature();

        try(VodObsClient vodObsClient = this.getVodObsClient(vodClient)){
            ObsListPartsRequest listPartsRequest = new ObsListPartsRequest(fileMeta.getBucketName(),
                    fileMeta.getObjectKey(),
                    signatureMap.get("AWSAccessKeyId"),
                    signatureMap.get("Expires"),
                    URLDecoder.decode(signatureMap.get("Signature"), Constants.DEFAULT_ENCODING));
            listPartsRequest.setUploadId(fileMeta.getUploadId());
            return vodObsClient.listParts(listPartsRequest);
        }

    }

    /**
     * Uploads one part using a client that is opened and closed for this call only.
     */
    public UploadPartResult uploadPart(FileMeta fileMeta, VodClient vodClient) throws Exception{
        try(VodObsClient vodObsClient = this.getVodObsClient(vodClient)){
            return uploadPart(fileMeta, vodObsClient, vodClient);
        }
    }

    /**
     * Uploads the part named by fileMeta's part number. It works out the part's offset and length
     * in the file, asks the VOD service for a PUT signature bound to the part's MD5, part number
     * and upload id, then sends that byte range of the file to OBS.
     */
    public UploadPartResult uploadPart(FileMeta fileMeta, VodObsClient vodObsClient, VodClient vodClient) throws Exception{
        // Part numbers start at 1; 0 or a negative number is rejected before any file access.
        if (fileMeta == null || fileMeta.getPartNumber() < 1){
            ValidatorException.throwsException("PartNumber of FileMeta is invalidate");
        }
        File largeFile = new File(fileMeta.getFileUrl());
        long partSize = vodClient.getObsConfig().getPartSize() * 1024 * 1024L;
        long fileSize = largeFile.length();
        int i = fileMeta.getPartNumber() - 1;
        // The offset is (number - 1) * part size, so part 3 with 5 MiB parts starts at 2 * 5242880
        // = 10485760.
        long offset = i * partSize;
        long partCount = 0;
        if (fileSize % partSize == 0){
            partCount = fileSize / partSize ;
        }else {
            partCount = fileSize /partSize +1;
        }
        long currPartSize = 0;

        // Only the last part may be shorter. In the 12 MiB example, part 3 gets 12582912 -
        // 10485760 = 2097152 bytes, and every other part gets the full part size.
        if (i + 1 == partCount) { // 最后一块
            currPartSize = fileSize - offset;
        } else {
            currPartSize = partSize;
        }


        int partNumber = i + 1;

        AssetAuthorityReq assetAuthorityReq = new AssetAuthorityReq();

        // The MD5 is taken from the same byte range that is uploaded, so the signed Content-MD5
        // matches the part body.
        assetAuthorityReq.setContentMd5(this.computePartMd5(fileMeta.getFileUrl(),offset,(int)currPartSize));
        assetAuthorityReq.setPartNumber(partNumber);
        assetAuthorityReq.setUploadId(fileMeta.getUploadId());
        assetAuthorityReq.setHttpVerb("PUT");
        assetAuthorityReq.setBucketName(fileMeta.getBucketName());
        assetAuthorityReq.setObjectKey(fileMeta.getObjectKey());

        AssetAuthorityRsp assetAuthorityRsp = vodClient.queryAssetAuthority(assetAuthorityReq);

        if (assetAuthorityRsp.getStatus() != 0){
            throw new VodException("Get MultipartUpload Signature failed : "+ gson.toJson(assetAuthorityRsp));
        }
        Map <String,String> signatureMap = assetAuthorityRsp.decomposeSignature();

        ObsUploadPartRequest uploadPartRequest = new ObsUploadPartRequest(fileMeta.getBucketName(), fileMeta.getObjectKey(),
                signatureMap.get("AWSAccessKeyId"),
                signatureMap.get("Expires"),
                URLDecoder.decode(signatureMap.get("Signature"), Constants.DEFAULT_ENCODING));
        uploadPartRequest.setUploadId(fileMeta.getUploadId());
        uploadPartRequest.setAttachMd5(true);
        // The offset and part size make the request cover only this part's range of the file, not
        // the whole file.
        uploadPartRequest.setOffset(offset);
        uploadPartRequest.setPartNumber(partNumber);
        uploadPartRequest.setFile(largeFile);
        uploadPartRequest.setPartSize(currPartSize);

        return vodObsClient.uploadPart(uploadPartRequest);
    }

    /**
     * Reads size bytes starting at offset into memory and returns their Content-MD5 value from
     * VodObsClient, so a whole part is held in memory at once.
     */
    private String computePartMd5(String fileUrl,long offset,int size) throws Exception{
        RandomAccessFile raf = new RandomAccessFile(fileUrl, "r");
        raf.seek(offset);
        byte[] partBytes = new byte[size];
        raf.read(partBytes, 0, size);
        ByteArrayInputStream bain = new ByteArrayInputStream(partBytes);
        String content_md5 = VodObsClient.computeContentMD5Value(bain);
        raf.close();
        bain.close();
        return content_md5;
    }


}
