/*
 * Pairs one encoded sample's bytes with its MediaCodec.BufferInfo and muxer track index, either as
 * a private copy or wrapping caller-owned objects.
 */
package com.elvozo.main.tool.videoProcesssor;

import android.media.MediaCodec;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.nio.ByteBuffer;

public class HardMediaData {
    public int trackIndex = -1;
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo info;

    public HardMediaData (int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // A null buffer leaves trackIndex at -1 and buffer and info null; otherwise the bytes from
        // the source's position to its limit are copied into a new heap buffer, advancing the
        // source position.
        if (buffer != null) {
            this.buffer = ByteBuffer.allocate(buffer.capacity());
            this.info = new MediaCodec.BufferInfo();

            this.trackIndex = trackIndex;
            this.buffer.position(0);
            this.buffer.put(buffer);
            this.info.set(info.offset, info.size, info.presentationTimeUs, info.flags);
        }
    }
    public HardMediaData (ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Keeps the given objects as they are; nothing is copied.
        this.buffer = buffer;
        this.info = info;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void copyTo(HardMediaData target) {
        target.trackIndex = this.trackIndex;
        // The target buffer needs room for this buffer's remaining bytes, or put throws
        // BufferOverflowException.
        target.buffer.position(0);
        target.buffer.put(this.buffer);
        target.info.set(this.info.offset, this.info.size, this.info.presentationTimeUs, this.info.flags);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public HardMediaData copy() {
        ByteBuffer buffer = ByteBuffer.allocate(this.buffer.capacity());
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        HardMediaData target = new HardMediaData(buffer, info);
        this.copyTo(target);
        return target;
    }
}
