package com.elvozo.main.video.gl.egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EglCore 上的一个窗口 EGLSurface：屏幕 Surface、编码器输入 Surface 或离屏的 SurfaceTexture。
 */
public class WindowSurface {
    private EglCore mEglCore;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private Surface mSurface;
    private boolean mReleaseSurface;

    /**
     * @param releaseSurface release() 时是否同时释放传入的 Surface
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mEGLSurface = eglCore.createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        mEglCore = eglCore;
        mEGLSurface = eglCore.createWindowSurface(surfaceTexture);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    /**
     * 只销毁 EGLSurface，传入的 Surface 保留
     */
    public void releaseEglSurface() {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            mEglCore.releaseSurface(mEGLSurface);
            mEGLSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void release() {
        releaseEglSurface();
        if (mSurface != null && mReleaseSurface) {
            mSurface.release();
        }
        mSurface = null;
    }
}
