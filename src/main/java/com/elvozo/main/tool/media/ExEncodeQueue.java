/*
 * Fixed-size ring buffer that lets an encoder thread copy encoded frames in while a handler thread
 * writes them to one MediaMuxer track. cacheFrame blocks while the ring is full, and the
 * handler-side write advances the read index and wakes it. The two sides share mBuffers, the
 * indices and mLock. Each writeSampleData call drains at most one frame, so one call is needed per
 * cached frame, after setTrackIndex.
 */
package com.elvozo.main.tool.media;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;

public class ExEncodeQueue {
    private int mTrackIndex;

    private ByteBuffer []mBuffers;
    private MediaCodec.BufferInfo []mBufferInfos;
    private int mReadIndex = 0;
    private int mWriteIndex = 0;

    private Object mLock = new Object();

    private static final String TAG = "ExEncodeQueue";

    ExEncodeQueue(int cacheFrameCount){
        mBuffers = new ByteBuffer[cacheFrameCount];
        mBufferInfos = new MediaCodec.BufferInfo[cacheFrameCount];
    }

    public void setTrackIndex(int trackIndex){
        mTrackIndex = trackIndex;
    }

    public void cacheFrame(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo){
        synchronized (mLock){
            // One slot always stays empty so that equal indices mean empty. With 4 slots, after 3
            // frames the write index is 3 and the read index 0; (3+1)%4 is 0, so the writer waits.
            while((mWriteIndex+1)%mBuffers.length == mReadIndex){
                Log.d(TAG, "encoded frame queue full(length:"+Integer.toString(mBuffers.length)+"),wait");
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // reallocate buffer
        if(mBuffers[mWriteIndex]==null || mBuffers[mWriteIndex].capacity()<bufferInfo.size) {
            mBuffers[mWriteIndex] = ByteBuffer.allocateDirect(bufferInfo.size * 2);
            Log.d(TAG, "allocate buffer for frame");
        }

        // rewind sets the position to 0 and put copies the source's remaining bytes; the
        // BufferInfo object is stored by reference.
        mBuffers[mWriteIndex].rewind();
        mBuffers[mWriteIndex].put(buffer);
        mBufferInfos[mWriteIndex] = bufferInfo;
        mWriteIndex = (mWriteIndex+1)%mBuffers.length;
    }

    /**
     * Writes the next cached frame to the muxer on the handler's thread.
     */
    public void writeSampleData(final MediaMuxer mediaMuxer, Handler handler){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Equal indices mean no cached frame, so this post writes nothing.
                if(mWriteIndex==mReadIndex){
                    Log.d(TAG, "no buffer write to muxer:");
                }else{
                    long last = System.currentTimeMillis();
                    try {
                        mediaMuxer.writeSampleData(mTrackIndex, mBuffers[mReadIndex], mBufferInfos[mReadIndex]);
                    }catch (IllegalStateException e){
                        Log.e(TAG, "discard some encoded packet");
                        e.printStackTrace();
                    }
                    last = System.currentTimeMillis()-last;
                    if(last>100){
                        Log.d(TAG, "write sample buffer block for "+Long.toString(last)+" millisecond");
                    }
                    synchronized (mLock){
                        // The read index advances even when the muxer rejected the frame, so that
                        // frame is dropped; notify wakes a writer blocked on a full ring.
                        mReadIndex = (mReadIndex+1)%mBuffers.length;
                        mLock.notify();
                    }
                }
            }
        });
    }
}
