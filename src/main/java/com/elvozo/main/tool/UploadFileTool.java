/*
 * Uploads a local file by multipart upload through a single VodClient, built once from the static
 * credentials, endpoint and storage settings. getsInstance lazily creates the shared instance with
 * double-checked locking. upLoadFile wraps the path, bucket and object key in a FileMeta and
 * passes it to the client. It relays the upload id to the listener at the start and on completion,
 * and the error message on failure. Progress for each part is only printed. The result the client
 * returns is serialized with Gson and printed.
 */
package com.elvozo.main.tool;

import com.google.gson.Gson;
import com.huawei.upload.common.obs.model.FileMeta;
import com.huawei.upload.vod.client.ObsConfig;
import com.huawei.upload.vod.client.VodClient;
import com.huawei.upload.vod.client.VodConfig;
import com.huawei.upload.vod.service.ObsService;
import com.obs.services.model.CompleteMultipartUploadResult;
import com.obs.services.model.PartEtag;

public class UploadFileTool {
    final String TAG = "UploadFileTool";
    /*
        替换AccessKeyID 为申请的AK
     */
    private static final String ak = "YOUR_ACCESS_KEY_ID";
    /*
        替换SecretAccessKey 为申请的SK
     */
    private static final String sk = "YOUR_SECRET_ACCESS_KEY";
    /*
        上传视频所在桶的节点
     */
    private static final String endPoint = "https://yourdomainname";

    private static UploadFileTool sInstance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * racing threads from each building a client.
     */
    public static UploadFileTool getsInstance() {
        if (sInstance == null) {
            synchronized (UploadFileTool.class) {
                if (sInstance == null) {
                    sInstance = new UploadFileTool();
                }
            }
        }
        return sInstance;
    }

    /**
     * taskId receives the multipart upload id reported by the client.
     */
    public interface OnUploadStateListener {
        void onUploadStart(String taskId);

        void onSuccess(String taskId);

        void onFail(String message);
    }


    /**
     * All settings are fixed here. The VodClient takes both configs and is built last, after they
     * are filled in.
     */
    public UploadFileTool() {
        // 点播的配置
        vodConfig = new VodConfig();
        vodConfig.setProjectId("projectId");
        vodConfig.setEndPoint(endPoint);
        vodConfig.setAk(ak);
        vodConfig.setSk(sk);
        // OBS的配置
        obsConfig = new ObsConfig();
        // 上传视频的obs域名
        obsConfig.setEndPoint("obsEndPoint");
        // 设置分片大小
        obsConfig.setPartSize(5);
        // 设置并发上传的并发数
        obsConfig.setConcurrencyLevel(0);
        // --------------------------以上代码为配置部分------------------------- //
        vodClient = new VodClient(vodConfig, obsConfig);
    }

    private static String bucketName = "obs-ae94";
    /**
     * Every upload goes to this same bucket and object key.
     */
    private static String objectKey = "UploadVideo";

    VodConfig vodConfig;
    ObsConfig obsConfig;

    VodClient vodClient;

    public void upLoadFile(String localFile, OnUploadStateListener listener) {
        FileMeta fileMeta = new FileMeta(localFile, bucketName, objectKey);
        CompleteMultipartUploadResult result = vodClient.multipartUploadFile(fileMeta, new ObsService.OnPartEtagUploadedListener() {
            @Override
            public void onInitMultiUploadPart(String uploadId) {
                System.out.println("Init end, uploadId is : " + uploadId);
                // The listener is optional, and each callback checks it for null.
                if (listener != null)
                    listener.onUploadStart(uploadId);
            }

            /*
                每个分片上传完成
             */
            @Override
            public void onUploadEachPart(PartEtag partEtag, String uploadId, int percent) {
                // The progress percent is printed only and is not passed to the listener.
                System.out.println("The partEtag " + partEtag.toString() + " is end !  Current progress: " + percent);
            }

            /*
                全部分片上传完成
            */
            @Override
            public void onCompleteMultiUpload(String uploadId) {
                if (listener != null)
                    listener.onSuccess(uploadId);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Only the message is passed on, and it may be null for an exception that has
                // none.
                if (listener != null)
                    listener.onFail(e.getMessage());
            }
        });
        // Logs the completed upload result as JSON.
        System.out.println(new Gson().toJson(result));
    }
}
