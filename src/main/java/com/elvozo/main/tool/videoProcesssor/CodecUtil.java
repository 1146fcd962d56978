/*
 * Fetches a MediaCodec input or output buffer by index: the per-index getters from Lollipop on,
 * the buffer arrays on older API levels.
 */
package com.elvozo.main.tool.videoProcesssor;

import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

public class CodecUtil {
    public static  ByteBuffer getInputBuffer(MediaCodec codec, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getInputBuffer(index);
        }
        return codec.getInputBuffers()[index];
    }
    public static ByteBuffer getOutputBuffer(MediaCodec codec, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getOutputBuffer(index);
        }
        return codec.getOutputBuffers()[index];
    }
}
