// Stand-in for MediaMetadataRetrieverCompat (com.dyhdyh.compat.mmrc), which no registry serves:
// the members the app calls, over the platform MediaMetadataRetriever.
package com.dyhdyh.compat.mmrc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaMetadataRetrieverCompat {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    public static MediaMetadataRetrieverCompat create() {
        return new MediaMetadataRetrieverCompat();
    }

    public void setDataSource(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        mRetriever.setDataSource(file.getAbsolutePath());
    }

    public String extractMetadata(int keyCode) {
        return mRetriever.extractMetadata(keyCode);
    }

    /**
     * 取 timeUs 处的帧并缩放为 width x height，取不到帧时返回 null
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = mRetriever.getFrameAtTime(timeUs, option);
        if (frame == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
