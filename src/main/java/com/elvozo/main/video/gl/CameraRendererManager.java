/*
 * Connects a SurfaceView, a GLThread and the legacy Camera API. SurfaceHolder callbacks are
 * forwarded to the GLThread, which reports back a SurfaceTexture, and only then can the camera
 * open with its preview aimed at that texture. Every new camera frame asks the GLThread to draw.
 * mLock guards mCamera, so opening, closing and focusing from the UI thread and from the texture
 * callback do not interleave. Recording calls and settings pass straight through to the GLThread.
 */
package com.elvozo.main.video.gl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elvozo.Env;
import com.elvozo.main.tool.camera.MediaInfo;
import com.elvozo.main.tool.log.JDLog;

import java.io.IOException;
import java.util.List;

/**
 * 打开相机，把预览送进 GLThread 的 SurfaceTexture，并把 SurfaceView 的回调转给 GLThread
 */
public class CameraRendererManager implements SurfaceHolder.Callback2, SurfaceTexture.OnFrameAvailableListener {

    private final String TAG = "CameraRendererManager";
    // 预览尺寸取最接近 1280x720 的
    private static final int PREFERRED_PREVIEW_PIXELS = 1280 * 720;

    private GLThread mGLThread;
    private SurfaceTexture mSurfaceTexture;
    private Camera mCamera;
    /**
     * Starts with the back camera; switchCamera toggles it.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private final Object mLock = new Object();

    public CameraRendererManager() {
        mGLThread = new GLThread(Env.getContext());
        mGLThread.setOnSurfaceTextureListener(new GLThread.OnSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                // 在 GL 线程上回调，此时渲染器已建好，可以直接设置 MediaInfo
                mSurfaceTexture = surfaceTexture;
                mSurfaceTexture.setOnFrameAvailableListener(CameraRendererManager.this);
                openCamera();
            }
        });
    }

    public void setRecordPath(String path) {
        mGLThread.setRecordPath(path);
    }

    public SurfaceHolder.Callback getSurfaceCallback() {
        return this;
    }

    /**
     * 打开当前朝向的摄像头并开始预览；没有 SurfaceTexture 或已打开时不做事
     */
    private void openCamera() {
        synchronized (mLock) {
            // Both checks make openCamera safe to call twice: whichever of onStart and the texture
            // callback comes second does the opening.
            if (mSurfaceTexture == null || mCamera != null) {
                return;
            }
            try {
                // If no camera has the wanted facing, camera 0 is used.
                int cameraId = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == mCameraFacing) {
                        cameraId = i;
                        break;
                    }
                }
                // Camera.open throws a RuntimeException when the camera is unavailable; the catch
                // below closes whatever was opened.
                mCamera = Camera.open(cameraId);
                Camera.Parameters parameters = mCamera.getParameters();
                Camera.Size previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                mCamera.setParameters(parameters);
                // 竖屏：旋转写进 SurfaceTexture 的变换矩阵，录制渲染器用它转正画面
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewTexture(mSurfaceTexture);

                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.isFromCamera = true;
                mediaInfo.isFacingFront = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                mediaInfo.previewWidth = previewSize.width;
                mediaInfo.previewHeight = previewSize.height;
                // The MediaInfo is set before startPreview, so the GLThread has the preview size
                // and facing before the first frame.
                mGLThread.setMediaInfo(mediaInfo);

                mCamera.startPreview();
            } catch (IOException | RuntimeException e) {
                JDLog.printError(e);
                closeCamera();
            }
        }
    }

    /**
     * Picks the size whose pixel count is closest to 1280x720, and on a tie keeps the earlier one.
     * For example, 1920x1080 is off by 1,152,000 and 1280x960 by 307,200, so 1280x960 wins. An
     * empty list makes get(0) throw.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - PREFERRED_PREVIEW_PIXELS)
                    < Math.abs(best.width * best.height - PREFERRED_PREVIEW_PIXELS)) {
                best = size;
            }
        }
        return best;
    }

    private void closeCamera() {
        synchronized (mLock) {
            if (mCamera != null) {
                // The preview stops before the camera is released.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
    }

    public void switchCamera() {
        // The facing flips even when no camera is open and applies at the next open. With no
        // texture yet, openCamera does nothing.
        mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        closeCamera();
        openCamera();
    }

    public void startRecord() {
        mGLThread.startRecord();
    }

    public void stopRecord() {
        mGLThread.stopRecord();
    }

    public void setOnVideoRecordListener(GLThread.OnVideoRecordListener listener) {
        mGLThread.setOnVideoRecordListener(listener);
    }

    public void setScreenOrientation(int orientation) {
        mGLThread.setScreenOrientation(orientation);
    }

    /**
     * 点击对焦一次；对焦失败或不支持时忽略
     */
    public void focus() {
        synchronized (mLock) {
            if (mCamera == null) {
                return;
            }
            try {
                mCamera.cancelAutoFocus();
                // Any pending focus is cancelled first; the null callback means the focus result
                // is ignored.
                mCamera.autoFocus(null);
            } catch (RuntimeException e) {
                JDLog.printError(e);
            }
        }
    }

    public void onStart() {
        openCamera();
    }

    /**
     * Only the camera is released here, and the GLThread keeps running; release also shuts down
     * the GLThread.
     */
    public void onStop() {
        closeCamera();
    }

    public void release() {
        closeCamera();
        mGLThread.release();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Each camera frame triggers one draw request on the GLThread.
        mGLThread.onDrawFrame();
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        Log.d(TAG, "surfaceRedrawNeeded");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // Hands the raw Surface of the SurfaceView to the GLThread.
        mGLThread.onSurfaceCreate(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged width = " + width + " height = " + height);
        mGLThread.onSurfaceChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // After this the GLThread has no surface to show frames on, but the camera stays open
        // until onStop or release.
        mGLThread.onSurfaceDestory();
    }
}
