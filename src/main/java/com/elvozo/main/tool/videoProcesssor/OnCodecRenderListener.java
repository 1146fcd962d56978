package com.elvozo.main.tool.videoProcesssor;

/**
 * Callbacks that receive a decoded texture along with its size, rotation, mirroring and task id.
 */
public interface OnCodecRenderListener {
    //onVideoRender
    public int onCodecRender(int textureId, int width, int height, int rotation, int mirro,int task, long position);

    //onVideoDraw
    public void onCodecDrawToScreen(int textureId, int width, int height, int rotation, int mirro,int task_id);

}
