package com.elvozo.qiniu;

import com.elvozo.PreferencesConst;
import com.elvozo.RetrofitClient;
import com.elvozo.utils.PreferencesUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.net.URI;

public class QiniuUploadManager {
    /**
     * Base URL joined with upload keys to build public file links: the server setting
     * (RetrofitClient.baseUrl()), which also takes the uploads.
     */
    public static String Host = RetrofitClient.baseUrl();
    
    private String filePath;
    private String key;
    private String token;
    /**
     * Polled by the SDK through the cancellation signal; setting it to true stops an upload in
     * progress.
     */
    private boolean isCancel;
    public QiniuUploadManager(String filePath, String key, String token) {
        this.filePath = filePath;
        this.key = key;
        this.token = token;
    }
    public void uploadFile() {
        Host = RetrofitClient.baseUrl();//设置可能已改变
        // Files above 512 KB are uploaded in 256 KB chunks, so a 1 MB file goes up as 4 chunks.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        //分片上传时，每片的大小 256K
                .putThreshhold(512 * 1024)    // 启用分片上传阀值 512K
                .connectTimeout(10)           // 链接超时 10秒
                .responseTimeout(60)          // 服务器响应超时 60秒
                .zone(new FixedZone(new String[]{URI.create(Host).getAuthority()}))        // 上传地址（同服务器设置）
                .build();
        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(filePath,key,token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Called on success and failure alike; res may be null on failure, so
                        // the key is passed on only when info reports success, else null.
                        if(onUploadComplete != null) {
                            onUploadComplete.onUploadComplete(info.isOK() ? key : null, res);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                if(onUploadComplete != null) {
                                    onUploadComplete.onUploadProgress(key, percent);
                                }
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // The cancel flag is read from another thread with no synchronization.
                        return isCancel;
                    }
                }
                )
        );
    }
    public void setCancel(boolean cancel){
        this.isCancel = cancel;
    }
    private IOnUploadComplete onUploadComplete;
    public void setOnUploadComplete(IOnUploadComplete onUploadComplete) {
        this.onUploadComplete = onUploadComplete;
    }
    public interface IOnUploadComplete {
        void onUploadComplete(String key, JSONObject res);
        void onUploadProgress(String key,double percent);
    }
    //-----------------------统一调用类----------------------//

    /**
     * 以 "手机号/时间戳.扩展名" 为key上传文件，回调返回key和上传进度
     */
    public static void uploadFile(String token,String path,ICallStrListener listener,ICalldoubleListener progressListener) {
        // Takes the file name's extension including the dot, so "a/b.mp4" gives ".mp4"; a name
        // with no dot (a dot in a folder does not count) gives "".
        String type = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : "";
        // Key such as "13800000000/1700000000000.mp4", or "temp/..." when no mobile number is
        // stored; two uploads in the same millisecond with the same extension get the same key.
        String key = PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_MOBILE, "temp") + "/" + System.currentTimeMillis() + type;
        QiniuUploadManager upload = new QiniuUploadManager(path, key, token);
        upload.setOnUploadComplete(new IOnUploadComplete() {
            @Override
            public void onUploadComplete(String key, JSONObject res) {
                // Both listeners must be non-null; they are called without checks.
                listener.callBack(key);
            }

            @Override
            public void onUploadProgress(String key, double percent) {
                progressListener.callBack(percent);
            }
        });
        upload.uploadFile();
    }
    public interface ICallStrListener {
        /** key is null when the upload failed. */
        void callBack(String key);
    }
    public interface ICalldoubleListener {
        void callBack(double percent);
    }
}
