/*
 * The operations a recorder offers: setup, an encoder input Surface, optional audio, start, a
 * blocking stop and release; ExMediaRecorder implements them.
 */
package com.elvozo.main.tool.media;

import android.media.CamcorderProfile;
import android.view.Surface;

public interface IRecorder {

    void setVideoProfile(CamcorderProfile profile);

    void setMaxDuration(long duration);

    void setOutputFile(String path);

    void setOnInfoListener(OnExInfoListener listener);

    void setRecordRotation(int rotation);

    void prepare();

    Surface getInputSurface();

    void videoAvailableSoon(long timeStamp);

    void enableAudioRecord(boolean enable);

    void start();

    /**
     * blocking, return true for success
     */
    boolean stop();

    void release();

    int getWidth();

    int getHeight();
}
