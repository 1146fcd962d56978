/*
 * Bridges a SurfaceHolder's lifecycle callbacks to a Pic2Video instance that it creates and owns,
 * and forwards recording settings to it. The record path, image paths and listener pass straight
 * through. Surface creation, size changes and destruction become the matching Pic2Video calls, and
 * one frame is drawn after each size change.
 */
package com.elvozo.main.video.gl;

import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

public class ImageRendererManager implements SurfaceHolder.Callback2 {
    private final String TAG = "CameraRendererManager";

    private Pic2Video mGLThread;
    private List<String> mImagePaths;

    public ImageRendererManager() {
        mGLThread = new Pic2Video();
    }

    public void setRecordPath(String path) {
        // mGLThread is assigned in the constructor and never cleared here, so these checks never
        // fail; the surface callbacks and release call it directly.
        if (mGLThread != null)
            mGLThread.setRecordPath(path);
    }

    public void startRecord() {
        if (mGLThread != null)
            mGLThread.startRecord();
    }

    public void stopRecord() {
        if (mGLThread != null)
            mGLThread.stopRecord();
    }

    public void setImagePaths(List<String> paths) {
        // The list is kept here as well as forwarded.
        mImagePaths = paths;
        if (mGLThread != null)
            mGLThread.setImagePaths(mImagePaths);
    }

    public void setOnVideoRecordListener(Pic2Video.OnVideoRecordListener listener) {
        if (mGLThread != null)
            mGLThread.setOnVideoRecordListener(listener);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceRedrawNeeded");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceCreated");
        mGLThread.onSurfaceCreate(surfaceHolder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {
        Log.d(TAG, "surfaceChanged width = " + width + " height = " + height);
        mGLThread.onSurfaceChanged(width, height);
        // Draws one frame right after the new size is applied, so the resized surface gets content
        // without waiting for another call.
        mGLThread.onDrawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceDestroyed");
        mGLThread.onSurfaceDestory();
    }

    public SurfaceHolder.Callback2 getSurfaceCallback() {
        return this;
    }

    public void release() {
        mGLThread.release();
    }
}
