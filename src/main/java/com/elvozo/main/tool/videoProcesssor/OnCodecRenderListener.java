/*
 * Video frame callbacks: one gets a decoded texture with rotation and position, the other draws an
 * output texture on screen.
 */
package com.elvozo.main.tool.videoProcesssor;

public interface OnCodecRenderListener {
    //onVideoRender
    public int onCodecRender(int inTexture, int width, int height, int videoRotation, int userRotateAngle,int videoIndex, long videoPosition);

    //onVideoDraw
    public void onCodecDrawToScreen(int outTexture, int videoWidth, int videoHeight, int screenWidth, int screenHeight,int userRotateAngle);

}
