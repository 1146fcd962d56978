/*
 * Joins one or more video files into one re-encoded output, passing every frame through OpenGL and
 * a render listener. startDecode starts a GL thread that owns the EGL context and starts a decoder
 * thread; the decoder renders each clip in turn onto a SurfaceTexture, and the two threads pass
 * frames in lockstep through two semaphores and a queue of shifted timestamps, the GL thread
 * drawing each frame to the encoder and optionally to a preview surface. Audio is copied as
 * compressed samples or, when enabled, decoded and re-encoded on two more threads. Flags and locks
 * make both muxer tracks exist before the muxer starts.
 */
package com.elvozo.main.tool.videoProcesssor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.elvozo.Env;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.RecordAudioInfo;
import com.elvozo.main.video.gl.egl.EglCore;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.WindowSurface;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.MediaUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class NewVideoProcessor {
    private String mOutputPath;
    private List<MediaExtractor> mExtractors;

    private MediaCodec mVideoDecoder;
    private MediaCodec mVideoEncoder;
    private MediaFormat mVideoEncodeFormat;
    private MediaFormat mAudioDecodeFormat;
    /**
     * Index of the audio track in the main clip's extractor, or -1 when no audio is written;
     * audioDecode overwrites it per clip, and audioExtract selects this same index in every clip.
     */
    private int mDecodeAudioTrack =-1;

    final String TAG = "NewVideoProcessor";
    private EglCore mEglCore;
    private Surface mOnScreenSurface;
    private Surface mDecodeSurface;
    private WindowSurface mShowEGLSurface;
    private WindowSurface mEncodeEGLSurface;
    private WindowSurface mOffScreenEGLSurface;
    private int mOutTexture;
    private Surface mEncodeSurface;

    private MediaCodec mAudioDecoder;
    private MediaCodec mAudioEncoder;
    private MediaFormat mAudioEncodeFormat;

    private final String tag = getClass().getSimpleName();

    private int mEncodeVideoTrack = -1;
    private int mEncodeAudioTrack = -1;
    private boolean mEncodeHasPrepare = false;
    private boolean mIsShowOnScreen=false;
    private MediaMuxerTask mMediaMuxerTask;

    private boolean mIsRenderSubtitle=false;
    private boolean mHasSaveThumb = false;

    /**
     * Output-timeline time in microseconds of the frame the decoder rendered last, including the
     * offset of earlier clips and one frame gap; written on the decoder thread, read on the GL
     * thread and at each clip end.
     */
    private long mCurTimeStampUs = -1;
    /**
     * Output-timeline time of the last clip PCM chunk queued for the audio encoder;
     * recordAudioDecode places the recording right after it, and the audio end-of-stream input
     * carries it.
     */
    private long mCurAudioTimeStampUs;
    private List<DecodeVideoInfo> mVideoInfos;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mCurTextureWidth;
    private int mCurTextureHeight;

    private List<String> mPaths;
    MediaExtractor mAudioExtractor;
    private int mCurVideoRotation;
    /**
     * Index of the clip being processed. The video decoder thread advances it at each clip end,
     * stopping at the last clip, while the GL thread reads it to pick size, rotation and user
     * angle; audioDecode later resets it to 0 and walks the clips again.
     */
    private int mCurVideoIndex=0;
    private List<MediaMetadataRetriever> mMetRevs;
    float[] mVertextM = new float[16];
    private long mCurPosition;
    private long mTotalDuration;
    /**
     * Video handshake: the encode semaphore, starting at 0, counts frames the GL thread may latch,
     * and the decode semaphore, starting at 1, lets the decoder render one frame at a time. The
     * audio pair follows the same pattern between the audio decoder and encoder threads.
     */
    private Semaphore mVideoEncodeSem;
    private Semaphore mVideoDecodeSem;
    private Semaphore mAudioEncodeSem;
    private Semaphore mAudioDecodeSem;
    private boolean mHasAddVideoTrack;
    private boolean mHasAddAudioTrack;
    private Object encodeVideoLock = new Object();
    private Object encodeAudioLock = new Object();
    private Object addTrackLock = new Object();
    private boolean mAudioNeedCodec=false;
    private Thread mDecodeAudioThread;
    private Thread mEncodeAudioThread;
    /**
     * Microseconds per frame at the main clip's frame rate, added to every decoded video
     * timestamp; 25 fps gives 1000000 / 25 = 40000.
     */
    private long mFrameGap=0;

    /**
     * Decoded frame timestamps and flags handed from the decoder thread to the GL thread in render
     * order; created with room for 30 entries in startDecode.
     */
    private LinkedBlockingQueue<MediaCodec.BufferInfo> mCurTimeStampUsCache;

    private Runnable mProcessTask = new Runnable() {
        @Override
        public void run() {
            processVideo();
        }
    };
    int userRotateAngle=0;
    EGLContext mEglContext=null;
    /**
     * Decoder thread body: reads each clip's metadata, opens its extractor, takes the encode
     * format and audio track from the main clip, then runs videoDecodeStep until every clip is
     * decoded.
     */
    private Runnable mVideoDecodeTask=new Runnable() {
        @Override
        public void run() {
            try {
                mMetRevs= new ArrayList<>();
                mVideoInfos = new ArrayList<>();
                mVideoTimeStampUs = new ArrayList<>();
                for (String mPath : mPaths) {
                    MediaMetadataRetriever mMetRev = new MediaMetadataRetriever();
                    mMetRev.setDataSource(mPath);
                    mMetRevs.add(mMetRev);
                    DecodeVideoInfo tempDecodeVideoInfo = new DecodeVideoInfo();
                    tempDecodeVideoInfo.rotation = Integer.valueOf(mMetRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    // Rotation 90 or 270 swaps the stored size so width and height describe the
                    // upright picture; a 1920x1080 clip rotated 90 is stored as 1080 wide and 1920
                    // high.
                    if(tempDecodeVideoInfo.rotation % 180 != 0){
                        tempDecodeVideoInfo.width = Integer.valueOf(mMetRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        tempDecodeVideoInfo.height = Integer.valueOf(mMetRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    }else{
                        tempDecodeVideoInfo.width = Integer.valueOf(mMetRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        tempDecodeVideoInfo.height = Integer.valueOf(mMetRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    }
                    // Bitrate in bits per second; the main clip's value becomes the video encoder
                    // bitrate in startEncode.
                    tempDecodeVideoInfo.bitrate = Integer.valueOf(mMetRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    // Duration in milliseconds; the sum over all clips is the denominator of the
                    // progress ratio reported by the muxer listener.
                    tempDecodeVideoInfo.duration = Long.valueOf(mMetRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    mTotalDuration+=tempDecodeVideoInfo.duration;
                    mVideoInfos.add(tempDecodeVideoInfo);
                }
                Log.d("MediaPrepare ", " process: "+mTotalDuration);
                mExtractors= new ArrayList<>();
                for (String path : mPaths) {
                    MediaExtractor tempMediaExtractor = new MediaExtractor();
                    tempMediaExtractor.setDataSource(path);
                    mExtractors.add(tempMediaExtractor);
                }

                // The main clip, chosen by GlobalVideoState.mainVideoIndex, decides the video mime
                // type, the frame gap and the audio track index and format for the whole export.
                MediaExtractor mainExtractor = mExtractors.get(GlobalVideoState.mainVideoIndex);

                int trackCount = mainExtractor.getTrackCount();
                if(trackCount<2){
                    mainExtractor = mExtractors.get(GlobalVideoState.mainVideoIndex);
                }
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat tempFormat = mainExtractor.getTrackFormat(i);
                    String mime = tempFormat.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video")) {
                        mVideoEncodeFormat = mainExtractor.getTrackFormat(i);
                        // Without a frame rate in the track format, 25 fps is assumed.
                        int frameRate = 25;
                        if(mVideoEncodeFormat.containsKey(MediaFormat.KEY_FRAME_RATE)){
                            frameRate =  mVideoEncodeFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                        mFrameGap = 1000000/frameRate;
                    } else if (mime.startsWith("audio")) {
                        mDecodeAudioTrack = i;
                        mAudioDecodeFormat = mainExtractor.getTrackFormat(i);
                    }
                }
                // A picture-only export with no added audio writes no audio track, since -1 turns
                // audio off in the muxer setup and in the copy path.
                if(GlobalVideoState.isPicToVideo&&GlobalVideoState.audioInfos.size()==0){
                    mDecodeAudioTrack = -1;
                }
                // The retrievers are needed only for the metadata read above.
                for (MediaMetadataRetriever mMetRev : mMetRevs) {
                    mMetRev.release();
                }
                // The audio encode format must exist before the audio encoder starts.
                initAudioFormat();
                videoDecodeStep();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // A file that cannot be read or a decoder that cannot be made fails the export:
                // the GL thread is woken to end, and the listener is told instead of onStop.
                mIsFailed = true;
                mIsVideoDecodeEnd = true;
                mVideoEncodeSem.release();
                if (mOnProcessListener != null) {
                    mOnProcessListener.onError();
                }
            }
        }
    };
    /**
     * Consecutive output timeouts in videoDecodeStep since the last rendered frame or format
     * change.
     */
    int mDeCodecTryAgainCount =0;
    /**
     * True once end of stream has been queued to the current clip's video decoder; no input buffer
     * is requested again until that clip's end is handled.
     */
    boolean mHasFlagEnd = false;
    int mInputSurfaceTextureId = 0;
    int testcount=0;
    int testcount2=0;
    boolean mVideoCodecHasInitFormat=false;
    int mDecodeTotalFrameCount=0;
    int mEncodeTotalFrameCount=0;
    /**
     * End time of each clip on the output timeline, one entry per clip in order; the audio decoder
     * uses entry i as clip i's cut-off and as the offset of clip i+1.
     */
    private List<Long> mVideoTimeStampUs;


    /**
     * More than one path turns audio re-encoding on; enableAudioCodec called afterwards replaces
     * the choice either way.
     */
    public void setInputPaths(List<String> paths) {
        this.mPaths = paths;
        if(paths.size()>1){
            mAudioNeedCodec = true;
        }
    }

    /**
     * Replaces the choice made by setInputPaths; the flag is read on the worker threads, so it
     * belongs after setInputPaths and before startDecode.
     */
    public void enableAudioCodec(boolean value) {
        this.mAudioNeedCodec = value;
    }


    public void setOutPutPath(String outputPath) {
        this.mOutputPath = outputPath;
    }

    /**
     * Entry point of an export; paths, output path and listeners are read by the threads started
     * here, so they are set first. A non-null surface receives a preview of each frame; width,
     * height and context are not read.
     */
    public void startDecode(Surface surface, int width, int height, Context context) {

        mScreenWidth= DeviceUtil.getScreenWidth(Env.getContext());
        // Height is taken as three quarters of the screen width, so a 1080-pixel-wide screen gives
        // 810.
        mScreenHeight= (int) (mScreenWidth*0.75f);
        mCurTimeStampUsCache = new LinkedBlockingQueue<MediaCodec.BufferInfo>(30);

        if(surface==null){
            mIsShowOnScreen=false;

        }else{
            this.mIsShowOnScreen=true;
            mOnScreenSurface=surface;
        }
        // The decoder may render one frame before the GL thread has latched any, and the GL thread
        // sleeps until a frame or an end signal arrives; the audio pair works the same way.
        mVideoEncodeSem = new Semaphore(0);
        mVideoDecodeSem = new Semaphore(1);
        mAudioEncodeSem = new Semaphore(0);
        mAudioDecodeSem = new Semaphore(1);
        new Thread(mProcessTask).start();
    }



    public void setOnRenderListener(OnCodecRenderListener renderListener) {
        mRenderListener=renderListener;
    }

    /**
     * Context shared with the GL thread's EglCore; it is read when the GL thread starts, so it is
     * set before startDecode.
     */
    public void setEglContext(EGLContext master){
        mEglContext =master;
    }
    /**
     * Decodes every clip in order onto mDecodeSurface with one decoder per clip, shifting each
     * frame's timestamp so clips follow one another on the output timeline. Each frame is rendered
     * only after acquiring mVideoDecodeSem and is announced through mVideoEncodeSem, so decoder
     * and GL thread proceed in lockstep. Afterwards it starts the audio path and tells the GL
     * thread that decoding has ended.
     */
    private void videoDecodeStep() throws IOException {
        // Output time at which the current clip starts; 0 for the first clip.
        long lastTimestamp= 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (MediaExtractor extractor : mExtractors) {
            int trackCount = extractor.getTrackCount();
            MediaFormat curExtractorFormat=null;
            int trackIndex=0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat tempFormat = extractor.getTrackFormat(i);
                String mime = tempFormat.getString(MediaFormat.KEY_MIME);
                if(mime.startsWith("video")){
                    curExtractorFormat=tempFormat;
                    trackIndex=i;
                    break;
                }
            }
            // This decoder takes the first video track of each extractor. The previous clip's
            // decoder is released first.
            if(mVideoDecoder!=null){
                mVideoDecoder.release();
            }
            // If a clip has no video track, curExtractorFormat stays null and this line throws;
            // the decoder task catches that and reports a failed export.
            mVideoDecoder = MediaCodec.createDecoderByType(curExtractorFormat.getString(MediaFormat.KEY_MIME));
            mVideoDecoder.configure(curExtractorFormat, mDecodeSurface, null, 0);
            mVideoDecoder.start();

            extractor.selectTrack(trackIndex);
            while (true) {
                // While end of stream is pending no input buffer is taken, so the loop only drains
                // output until the end flag shows.
                int mInputIndex = mHasFlagEnd ? -1 : mVideoDecoder.dequeueInputBuffer(5 * 1000);
                ByteBuffer buffer = null;
                if (mInputIndex >= 0) {
                    buffer = CodecUtil.getInputBuffer(mVideoDecoder, mInputIndex);
                    int bufSize = extractor.readSampleData(buffer, 0);
                    // At end of input, end of stream is queued so that the decoder hands out the
                    // frames it still holds, and the video track is let go for the audio paths.
                    if (bufSize == -1) {
                        mVideoDecoder.queueInputBuffer(mInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        extractor.unselectTrack(trackIndex);
                        mHasFlagEnd = true;
                    } else {
                        mVideoDecoder.queueInputBuffer(mInputIndex, 0, bufSize,
                                extractor.getSampleTime(),
                                extractor.getSampleFlags());
                        extractor.advance();
                    }
                } else if (mHasFlagEnd && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Once the decoder's end of stream has come out, the last shifted timestamp
                    // becomes the offset for the next clip and is recorded per clip. The audio
                    // path later uses these values as clip boundaries. The clip index stops at
                    // the last clip.
                    lastTimestamp= mCurTimeStampUs;
                    mVideoTimeStampUs.add(mCurTimeStampUs);
                    mVideoDecoder.stop();
                    mHasFlagEnd = false;
                    if(mCurVideoIndex<mVideoInfos.size()-1){
                        mCurVideoIndex++;
                    }
                    break;
                }


                // Drains at most one frame per pass, then goes back to feed input; other status
                // codes loop again within this inner loop.
                while (true) {
                    int mOutputIndex = mVideoDecoder.dequeueOutputBuffer(info, 5 * 1000);
                    if (mOutputIndex >= 0) {
                        // The empty end-of-stream buffer is no frame; it ends the clip above.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && info.size == 0) {
                            mVideoDecoder.releaseOutputBuffer(mOutputIndex, false);
                            break;
                        }
                        // Blocks until the GL thread has latched the previous frame with
                        // updateTexImage, keeping at most one decoded frame in flight.
                        try {
                            mVideoDecodeSem.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Worked example at 25 fps: the first clip's frame at 0 becomes 0 + 0 +
                        // 40000 = 40000; if the first clip's last frame ends at 10000000, that
                        // becomes lastTimestamp, and the second clip's frame at 0 becomes 0 +
                        // 10000000 + 40000 = 10040000.
                        mCurTimeStampUs = info.presentationTimeUs+lastTimestamp+mFrameGap;
                        MediaCodec.BufferInfo tempInfo = new MediaCodec.BufferInfo();
                        tempInfo.presentationTimeUs= mCurTimeStampUs;
                        tempInfo.flags=info.flags;
                        tempInfo.size=info.size;
                        tempInfo.offset=info.offset;
                        // A copy is queued, because info is reused by the next dequeue; the GL
                        // thread takes it as the encoder presentation time for this frame.
                        mCurTimeStampUsCache.offer(tempInfo);
                        // Rendering true sends the frame to the SurfaceTexture that the GL thread
                        // latches.
                        mVideoDecoder.releaseOutputBuffer(mOutputIndex, true);
                        mDeCodecTryAgainCount =0;
                        // Wakes the GL thread to process this frame.
                        mVideoEncodeSem.release();
                        break;
                    }else if (mOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    } else if (mOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        //format改变请注意
                        mDeCodecTryAgainCount =0;
                    }else if (mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {//超时时进入这里
                        // After more than 20 consecutive timeouts, about 100 ms at 5 ms each, the
                        // loop returns to the input side so the decoder gets more data; the count
                        // stays above 20 until a frame arrives, so each later timeout returns at
                        // once.
                        mDeCodecTryAgainCount++;

                        if( mDeCodecTryAgainCount >20){
                            break;
                        }
                    }
                }
            }
        }
        mVideoDecoder.stop();
        mVideoDecoder.release();
        mVideoDecoder=null;
        // With audio re-encoding, audio decoding starts only after all video is decoded, because
        // it needs the per-clip end times in mVideoTimeStampUs. Otherwise the compressed audio is
        // copied directly. The GL thread, woken once more, then ends the video encode and stops
        // the muxer.
        if(mAudioNeedCodec){
            // Decoded PCM chunks waiting for the audio encoder; synchronized because the audio
            // decoder thread adds while the audio encoder thread removes.
            mCodecDatas= Collections.synchronizedList(new ArrayList<DecodeAudioInfo>());
            if(mDecodeAudioThread==null){
                mDecodeAudioThread = new Thread(mAudioDecodeTask);
                mDecodeAudioThread.start();
            }
        }else{
            if(mDecodeAudioTrack!=-1){
                audioExtract();
            }
            for (MediaExtractor extractor : mExtractors) {
                extractor.release();
            }
        }
        // Set before the final permit so the woken GL thread sees the end once the timestamp queue
        // is empty.
        mIsVideoDecodeEnd = true;
        mVideoEncodeSem.release();

    }

    /**
     * GL thread body. It creates the EGL context, shared with mEglContext when set, plus the
     * texture and SurfaceTexture the decoder renders into, starts the decoder thread, then handles
     * one frame per mVideoEncodeSem permit: latch, render through the listener, optional preview,
     * encode. It returns after finishing the video encode and stopping the muxer.
     */
    private void processVideo(){

        if(mEglCore==null){
            mEglCore = new EglCore(mEglContext, EglCore.FLAG_RECORDABLE);
        }

        // A small off-screen surface gives the context a current drawable, so the texture can be
        // created before any window or encoder surface exists.
        mOffScreenEGLSurface = new WindowSurface(mEglCore, new SurfaceTexture(1));
        mOffScreenEGLSurface.makeCurrent();
        // External OES texture, since decoder output arrives through a SurfaceTexture.
        mInputSurfaceTextureId= GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        SurfaceTexture surfaceTexture = new SurfaceTexture(mInputSurfaceTextureId);
        mDecodeSurface= new Surface(surfaceTexture);

        // The decoder thread starts only after mDecodeSurface exists, because videoDecodeStep
        // configures each decoder with it.
        new Thread(mVideoDecodeTask).start();
        while (true){
            try {
                // Waits for a decoded frame, or for the decoder's end.
                mVideoEncodeSem.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // At the decoder's end no frame is queued any more: the semaphores are released so
            // a blocked decoder thread can proceed, video end of stream is signalled and drained,
            // the muxer is stopped once the audio encoder is done, and the EGL core is released
            // before the thread exits. release() ends it at the next frame when it is shown.
            if((mIsEnd&&mShowEGLSurface!=null)||(mIsVideoDecodeEnd&&mCurTimeStampUsCache.isEmpty())){
                if(mShowEGLSurface!=null){
                    mShowEGLSurface.releaseEglSurface();
                    mShowEGLSurface=null;
                }
                // Extra permits wake any thread still blocked on these semaphores, so none stays
                // waiting after the GL loop ends.
                mVideoEncodeSem.release();
                mVideoDecodeSem.release();
                if(mVideoEncoder!=null){
                    stopEncode();
                }
                // After a normal end with re-encoded audio, the muxer is stopped only once the
                // audio encoder thread has finished, so trailing audio still reaches the muxer.
                if(mIsVideoDecodeEnd&&!mIsFailed&&mEncodeAudioThread!=null){
                    try {
                        mEncodeAudioThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(mMediaMuxerTask!=null){
                    mMediaMuxerTask.stop();
                }
                // Releases the EGL core created at the start of this thread; no GL work follows
                // the return.
                mEglCore.release();

                return;
            }

            // With intro and outro clips added, those two get no user rotation and user angles are
            // indexed from the first middle clip: for clips [intro, A, B, outro], clip 2 uses
            // userRotationAngles.get(1).
            if(GlobalVideoState.isAddStartAndEndVideo){
                if(mCurVideoIndex==0||mCurVideoIndex==mVideoInfos.size()-1){
                    userRotateAngle = 0;
                }else{
                    userRotateAngle = GlobalVideoState.userRotationAngles.get(mCurVideoIndex-1);
                }
            }else{
                userRotateAngle = GlobalVideoState.userRotationAngles.get(mCurVideoIndex);
            }

            mCurVideoRotation = mVideoInfos.get(mCurVideoIndex).rotation;
            // Position in milliseconds passed to the render listener.
            mCurPosition = mCurTimeStampUs/1000;
            // Latches the frame the decoder rendered into the OES texture; it runs here, where the
            // context from mEglCore is current.
            surfaceTexture.updateTexImage();
            // The decoder may render its next frame only once this one is latched.
            mVideoDecodeSem.release();

            // The listener turns the OES frame into mOutTexture using the clip's upright size and
            // both rotations; without a listener, mOutTexture keeps its previous value.
            if(mRenderListener!=null){
                mCurTextureWidth=mVideoInfos.get(mCurVideoIndex).width;
                mCurTextureHeight=mVideoInfos.get(mCurVideoIndex).height;
                mOutTexture = mRenderListener.onCodecRender(mInputSurfaceTextureId, mVideoInfos.get(mCurVideoIndex).width, mVideoInfos.get(mCurVideoIndex).height, mCurVideoRotation, userRotateAngle, mCurVideoIndex, mCurPosition);
            }

                // The preview surface is wrapped on the first frame, drawn at output size and
                // swapped; the same output texture is drawn again for the encoder in startEncode.
                if (mOnScreenSurface != null&&mIsShowOnScreen) {
                    if (mShowEGLSurface == null) {
                        mShowEGLSurface = new WindowSurface(mEglCore, mOnScreenSurface, true);
                    }
                    mShowEGLSurface.makeCurrent();
                    if(mRenderListener!=null){
                        mRenderListener.onCodecDrawToScreen(mOutTexture, mCurTextureWidth,mCurTextureHeight, GlobalVideoState.outVideoWidth, GlobalVideoState.outVideoHeight, userRotateAngle);
                    }
                    mShowEGLSurface.swapBuffers();
                }
            try {
                startEncode();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }


    private OnCodecRenderListener mRenderListener;
    /**
     * Runs on the GL thread for each frame. The first call creates the muxer and the video
     * encoder, and when audio is re-encoded starts the audio encoder thread; every call then draws
     * mOutTexture onto the encoder surface with the frame's timestamp, drains one encoder output
     * and submits the frame.
     */
    public void startEncode() throws IOException {

        if(!mEncodeHasPrepare){
            mEncodeHasPrepare=true;
            mMediaMuxerTask = new MediaMuxerTask(mOutputPath);
            mMediaMuxerTask.setOnMediaMuxerListener(mMuxerListener);
            // Audio is muxed whenever the main clip had an audio track that was kept.
            mMediaMuxerTask.enableMuxAudio(!(mDecodeAudioTrack==-1));
            JDLog.log("videoFormat = "+mVideoEncodeFormat.toString()+" bitrate = "+mVideoInfos.get(GlobalVideoState.mainVideoIndex).bitrate);
            MediaFormat videoFormat = MediaFormat.createVideoFormat(mVideoEncodeFormat.getString(MediaFormat.KEY_MIME),GlobalVideoState.outVideoWidth, GlobalVideoState.outVideoHeight);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE,mVideoInfos.get(GlobalVideoState.mainVideoIndex).bitrate);
            // createVideoFormat sets only mime, width and height, so this check finds no frame
            // rate and the encoder is set to 25 fps.
            int frameRate = 25;
            if(videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)){
                frameRate =  videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // One sync frame per second; the surface color format tells the encoder its input
            // arrives through a Surface, which createInputSurface needs.
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            mVideoEncoder = MediaCodec.createEncoderByType(mVideoEncodeFormat.getString(MediaFormat.KEY_MIME));
            // 3、配置MediaCodec编码器
            mVideoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface is created after configure and before start.
            mEncodeSurface = mVideoEncoder.createInputSurface();
            // 4.1、开始编码
            mVideoEncoder.start();

            // Started once, after initAudioFormat has built the audio encode format.
            if(mAudioNeedCodec){
                if(mEncodeAudioThread==null){
                    mEncodeAudioThread = new Thread(mAudioEncodeTask);
                    mEncodeAudioThread.start();
                }
            }
            }

            // Wrapping the encoder surface in an EGL window surface lets GL draw into it; it is
            // made current each frame because the preview may have switched surfaces.
            if(mEncodeEGLSurface==null){
                mEncodeEGLSurface = new WindowSurface(mEglCore, mEncodeSurface, true);
            }
            mEncodeEGLSurface.makeCurrent();

            MediaCodec.BufferInfo tempInfo = null;
            // The decoder queues this frame's timestamp before releasing mVideoEncodeSem, so the
            // poll normally returns at once; if nothing is queued, tempInfo stays null and the
            // frame is drawn without a timestamp or an encoder drain.
            if(!mCurTimeStampUsCache.isEmpty()){
                try {
                    tempInfo = mCurTimeStampUsCache.poll(50, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

                if(mRenderListener!=null){
                    mRenderListener.onCodecDrawToScreen(mOutTexture, mCurTextureWidth,mCurTextureHeight, GlobalVideoState.outVideoWidth, GlobalVideoState.outVideoHeight, userRotateAngle);
                    // Thumbnail once: a single-clip export saves it on the first frame; otherwise
                    // it waits for clip index 1 and an output time of at least 6000000 us, six
                    // seconds.
                    if(!mHasSaveThumb){
                        if(mVideoInfos.size()==1){
                            mHasSaveThumb = true;
                            MediaUtils.saveThumbnail();
                        }else if(mCurVideoIndex==1&&tempInfo!=null&&tempInfo.presentationTimeUs>=6000000){
                            mHasSaveThumb=true;
                            MediaUtils.saveThumbnail();
                        }
                    }
                }
                if (tempInfo!=null) {
                    // EGL presentation time is in nanoseconds, so 10040000 us becomes 10040000000
                    // ns.
                    mEncodeEGLSurface.setPresentationTime(tempInfo.presentationTimeUs*1000);
                    mDecodeTotalFrameCount++;
                    // Drains one output of frames submitted earlier, before this frame goes in.
                    videoEncode(false);
                }
            // Swapping submits the drawn frame to the encoder with the time set above.
            mEncodeEGLSurface.swapBuffers();



    }

    /**
     * Called on the GL thread at the end: signals end of stream on the input surface, then drains
     * until the end-of-stream buffer is seen.
     */
    private void stopEncode() {
        videoEncode(true);
        // The frames still buffered in the encoder come out before its end-of-stream buffer;
        // then the encoder is released.
        while(!mIsVideoEncodeEnd){
            videoEncode(false);
        }
        mVideoEncoder.stop();
        mVideoEncoder.release();
        mVideoEncoder=null;
    }
    /**
     * With isEnd false, dequeues until one encoded frame goes to the muxer, a timeout or a
     * codec-config buffer; format changes are handled in the same loop and add the muxer tracks.
     * With isEnd true, only signals end of stream on the input surface.
     */
    private void videoEncode(boolean isEnd) {
        if(!isEnd) {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            while (true) {//进入死循环中
                int mOutputIndex = mVideoEncoder.dequeueOutputBuffer(bufferInfo, 5000);

                if (mOutputIndex >= 0) {
                    // A codec-config buffer is not passed to the muxer here; the pass ends.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                        break;
                    }
                    mEncodeTotalFrameCount++;
                    ByteBuffer outputBuffer = CodecUtil.getOutputBuffer(mVideoEncoder, mOutputIndex);
                    HardMediaData mMediaData = new HardMediaData(mEncodeVideoTrack, outputBuffer, bufferInfo);
                    //把当前的数据压入

                    mMediaMuxerTask.addMeidiaData(mMediaData);
                    mVideoEncoder.releaseOutputBuffer(mOutputIndex, false);
                    break;

                } else if (mOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The encoder's output format is known only after it reports a change, before
                    // any frame; the muxer track is added from it.
                    MediaFormat newFormat = mVideoEncoder.getOutputFormat();
                    mEncodeVideoTrack = mMediaMuxerTask.addTrack(newFormat);
                    mVideoCodecHasInitFormat=true;
                    synchronized (addTrackLock){
                        mHasAddVideoTrack=true;
                        addTrackLock.notify();
                    }
                    // When audio is copied there is no audio encoder to wait for, so both tracks
                    // are added and the muxer started here.
                    if(!mAudioNeedCodec){
                        if(!(mDecodeAudioTrack==-1)){
                            // The copied samples keep the source's own format.
                            mEncodeAudioTrack=mMediaMuxerTask.addTrack(mAudioDecodeFormat);
                        }
                        mMediaMuxerTask.start();
                    }else{
                        // The flags are read and the wait entered under the lock that the audio
                        // encoder holds to set its flag and notify, so no notify comes too early.
                        synchronized (encodeVideoLock){
                            // If the audio track came first, the muxer starts here; otherwise this
                            // thread waits until the audio thread adds its track and starts the
                            // muxer.
                            if(mHasAddVideoTrack&&mHasAddAudioTrack){
                                mMediaMuxerTask.start();
                            }else{
                                while(!mHasAddAudioTrack){
                                    try {
                                        encodeVideoLock.wait();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else if (mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;//当前的mOutputIndex等于try again
                }
            }
            // Set only when the drained buffer carried end of stream, which ends the drain loop in
            // stopEncode.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mIsVideoEncodeEnd = true;
                return;
            }

        }else{
            //给个结束信号
            mVideoEncoder.signalEndOfInputStream();
        }
    }

    /**
     * Fields of the audio re-encode path; the sample rate, bitrate, profile, input size and
     * channel count defaults are replaced by initAudioFormat before the encoder is made.
     */
    private List<DecodeAudioInfo> mCodecDatas;
    private volatile boolean mEncodeAudioStart=false;
    private volatile boolean mIsAudioDecodeEnd = false;
    private long mRecordAudioTimeStampUs;
    private int mAudioSampleRate=48000;
    private int mAudioBitRate=128000;
    private int mAACProfile;
    private int mMaxAudioInputSize=200*1024;
    private int mChannelCount=2;
    public void enableRenderSubtitle(boolean isRenderSubtitle) {
        this.mIsRenderSubtitle = isRenderSubtitle;
    }


    /**
     * Export callbacks: onStart and onStop follow the muxer, onProgress gives the ratio of output
     * time to total clip duration, and onError reports a failed decode setup.
     */
    public interface OnProcessListener{
        void onStart();
        void onStop();
        void onComplete();
        void onProgress(int trackIndex, float percent);
        /** The export failed; onStop does not follow. */
        void onError();
    }
    private OnProcessListener mOnProcessListener;

    public void setOnProcessListener(final OnProcessListener onProcessListener) {
        mOnProcessListener = onProcessListener;
    }

    /**
     * One PCM chunk copied out of a decoder output buffer, with its time on the output timeline in
     * microseconds.
     */
    public class DecodeAudioInfo{
        public byte[] data;
        public long timestampUs;
    }
    /**
     * Stops the muxer and sets mIsEnd; when a preview is shown, the GL loop ends at its next
     * frame. Deletes the decoder texture if one was created.
     */
    public void release() {
        if(mMediaMuxerTask!=null){
            mMediaMuxerTask.stop();
        }
        mIsEnd=true;
        if(mInputSurfaceTextureId!=0) {
            GLES20.glDeleteTextures(1, new int[]{mInputSurfaceTextureId}, 0);
        }
    }

    private Runnable mAudioDecodeTask = new Runnable() {
        @Override
        public void run() {
            try {
                audioDecode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private boolean mIsEnd;
    private boolean mIsVideoDecodeEnd;
    private boolean mIsVideoEncodeEnd;
    private boolean mIsFailed;
    private RecordAudioInfo recordAudioInfo=null;
    private Object decodeAudioLock= new Object();

    /**
     * Decodes the inserted recording, on the audio decoder thread, into the same PCM list as the
     * clips. Each chunk is placed after the last queued clip chunk: with mCurAudioTimeStampUs at
     * 3000000 and a recording chunk at 20000, it gets 3020000. mRecordAudioTimeStampUs ends as the
     * recording's last chunk time, which later gates clip audio.
     */
    private void recordAudioDecode() throws IOException {
        // Only the first call decodes; once a recording chunk has a positive time, later calls do
        // nothing.
        if(mRecordAudioTimeStampUs<=0){

            MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
            long lastTimestamp=0;
            if(mAudioExtractor==null){
                mAudioExtractor = new MediaExtractor();
                mAudioExtractor.setDataSource(recordAudioInfo.path);
            }
            // Track 0 of the recording file is taken as its audio.
            MediaFormat tempFormat = mAudioExtractor.getTrackFormat(0);
            JDLog.log("recordAudioDecode tempFormat = "+tempFormat.toString());
            MediaCodec decoder = MediaCodec.createDecoderByType(tempFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(tempFormat, null, null, 0);
            decoder.start();
            mAudioExtractor.selectTrack(0);
            // At the recording's end, end of stream is queued so that the decoder hands out the
            // PCM it still holds; the decoder is let go once that flag comes out.
            boolean inputEnd = false;
            while (true) {
                int inIndex = inputEnd ? -1 : decoder.dequeueInputBuffer(1 * 1000);
                ByteBuffer ibuffer =null;
                if (inIndex >= 0) {
                    ibuffer = CodecUtil.getInputBuffer(decoder, inIndex);
                    long sampleTime = mAudioExtractor.getSampleTime();
                    // With a positive duration, input ends once the source time reaches start plus
                    // duration.
                    if(recordAudioInfo.duration>0&&sampleTime>=recordAudioInfo.start+recordAudioInfo.duration){
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnd = true;
                        continue;
                    }
                    int sampleSize = mAudioExtractor.readSampleData(ibuffer, 0);


                    if (sampleSize == -1) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnd = true;
                    }else{
                        decoder.queueInputBuffer(inIndex, 0, sampleSize, mAudioExtractor.getSampleTime(), mAudioExtractor.getSampleFlags());
                        mAudioExtractor.advance();
                    }
                } else if (inputEnd && (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    decoder.stop();
                    decoder.release();
                    return;
                }


                while (true) {//进入死循环中
                    int mOutputIndex = decoder.dequeueOutputBuffer(decodeInfo, 1 * 1000);
                    if (mOutputIndex >= 0) {
                        // The empty end-of-stream buffer carries no PCM.
                        if ((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && decodeInfo.size == 0) {
                            decoder.releaseOutputBuffer(mOutputIndex, false);
                            break;
                        }
                        // Same lockstep as clip audio: one chunk per permit, handed on through
                        // mAudioEncodeSem.
                        try {
                            mAudioDecodeSem.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ByteBuffer obuffer = CodecUtil.getOutputBuffer(decoder, mOutputIndex);
                        byte[] outData = new byte[decodeInfo.size];
                        obuffer.get(outData);
                        ((Buffer) obuffer).clear();//数据取出后清空此Buffer
                            DecodeAudioInfo audioInfo = new DecodeAudioInfo();
                            audioInfo.data= outData;
                            mRecordAudioTimeStampUs = decodeInfo.presentationTimeUs+lastTimestamp+mCurAudioTimeStampUs;
                            audioInfo.timestampUs= mRecordAudioTimeStampUs;
                            JDLog.log("ygrLog200 timeUs = "+audioInfo.timestampUs +" "+decodeInfo.presentationTimeUs+" last = "+lastTimestamp);
                            mCodecDatas.add(audioInfo);

                        decoder.releaseOutputBuffer(mOutputIndex, true);

                        mAudioEncodeSem.release();

                    } else if (mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;//当前的mOutputIndex等于try again
                    }
                }
            }

        }
    }

    /**
     * Audio decoder thread, started after all video is decoded. It tells the encoder to begin,
     * then decodes each clip's audio track in order, offsetting times by the previous clip's video
     * end and cutting at this clip's video end, so audio lines up with the video timeline. Clips
     * without audio only advance the offset. When a recording is set, it is decoded into the
     * stream once the clip reaches the recording start.
     */
    private void audioDecode() throws IOException {
        synchronized (encodeAudioLock){
            // The flag is set and notified under the lock the encoder waits on, so the encoder's
            // wait loop sees it.
            mEncodeAudioStart=true;
            encodeAudioLock.notify();
        }
        // The first added audio becomes the recording, unless the export is picture-only.
        if(!GlobalVideoState.isPicToVideo&&GlobalVideoState.audioInfos.size()>0){
            recordAudioInfo = GlobalVideoState.audioInfos.get(0);
        }
        MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
        long lastTimestamp=0;
        boolean inputEnd = false;
        // The video thread is done with this index, so it is reused to index mVideoTimeStampUs per
        // clip.
        mCurVideoIndex=0;
        for (MediaExtractor extractor : mExtractors) {
            MediaFormat tempFormat=null;
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if(mime.startsWith("audio")){
                    tempFormat=trackFormat;
                    mDecodeAudioTrack =i;
                    extractor.selectTrack(mDecodeAudioTrack);
                    // The video pass has read the extractor to its end.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    break;
                }
            }
            // A clip without audio leaves a gap: the next clip's audio starts at this clip's video
            // end.
            if(tempFormat==null){
                lastTimestamp = mVideoTimeStampUs.get(mCurVideoIndex);
                mCurVideoIndex++;
                continue;
            }
            JDLog.log("audioDecode2223 tempFormat = "+tempFormat.toString());
            JDLog.log("audioDecode2223 startVideoPath = "+GlobalVideoState.startVideoPath);
            JDLog.log("audioDecode2223 startVideoPath = "+GlobalVideoState.endVideoPath);
            // The previous clip's decoder is released first.
            if (mAudioDecoder != null) {
                mAudioDecoder.release();
            }
            mAudioDecoder = MediaCodec.createDecoderByType(tempFormat.getString(MediaFormat.KEY_MIME));
            mAudioDecoder.configure(tempFormat, null, null, 0);
            mAudioDecoder.start();
            while (true) {
                int inIndex = inputEnd ? -1 : mAudioDecoder.dequeueInputBuffer(1 * 1000);
                ByteBuffer ibuffer =null;
                if (inIndex >= 0) {
                    ibuffer = CodecUtil.getInputBuffer(mAudioDecoder, inIndex);

                    // The recording start is compared with the decoder's latest clip-local output
                    // time; with intro and outro clips this applies only from the second clip on.
                    // Once reached, the whole recording is decoded first and the clip's own
                    // samples are skipped up to the recording's end.
                    if(recordAudioInfo!=null) {
                        if (GlobalVideoState.isAddStartAndEndVideo && mCurVideoIndex > 0) {
                            if (decodeInfo.presentationTimeUs >= recordAudioInfo.start - GlobalVideoState.startVideoDuration * 1000L) {
                                if (mRecordAudioTimeStampUs <= 0) {
                                    recordAudioDecode();
                                }

                                // Skips source samples whose output time falls before the
                                // recording's end, stopping at the clip's end, where the sample
                                // time is -1.
                                while (extractor.getSampleTime() + lastTimestamp < mRecordAudioTimeStampUs && extractor.getSampleTime() != -1) {
                                    extractor.advance();
                                }
                            }
                        } else if (!GlobalVideoState.isAddStartAndEndVideo && decodeInfo.presentationTimeUs >= recordAudioInfo.start - GlobalVideoState.startVideoDuration) {
                            if (mRecordAudioTimeStampUs <= 0) {
                                recordAudioDecode();
                            }
                            while (extractor.getSampleTime() + lastTimestamp < mRecordAudioTimeStampUs && extractor.getSampleTime() != -1) {
                                extractor.advance();
                            }
                        }
                    }

                    int sampleSize = extractor.readSampleData(ibuffer, 0);
                    // Output-timeline time of this sample, used to cut the clip at its video end.
                    long sampleTime = extractor.getSampleTime()+lastTimestamp;
                    int sampleFlags = extractor.getSampleFlags();


                    // Audio past the clip's video end is dropped: end of stream is queued so that
                    // the decoder hands out the PCM it still holds.
                    if (sampleSize == -1||sampleTime>mVideoTimeStampUs.get(mCurVideoIndex)) {
                        mAudioDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnd = true;
                    }else {
                        mAudioDecoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), sampleFlags);
                        extractor.advance();
                    }
                } else if (inputEnd && (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // The next clip starts from this clip's video end time.
                    lastTimestamp= mVideoTimeStampUs.get(mCurVideoIndex);
                    mAudioDecoder.stop();
                    inputEnd = false;
                    mCurVideoIndex++;
                    break;
                }


                while (true) {//进入死循环中
                    int mOutputIndex = mAudioDecoder.dequeueOutputBuffer(decodeInfo, 1 * 1000);
                    if (mOutputIndex >= 0) {
                        // The empty end-of-stream buffer carries no PCM.
                        if ((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && decodeInfo.size == 0) {
                            mAudioDecoder.releaseOutputBuffer(mOutputIndex, false);
                            break;
                        }
                        try {
                            mAudioDecodeSem.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ByteBuffer obuffer = CodecUtil.getOutputBuffer(mAudioDecoder, mOutputIndex);
                        byte[] outData = new byte[decodeInfo.size];
                        obuffer.get(outData);
                        ((Buffer) obuffer).clear();//数据取出后清空此Buffer
                        DecodeAudioInfo audioInfo = new DecodeAudioInfo();
                        audioInfo.data= outData;
                        JDLog.log("mCurAudioTimeStampUs222！！ = "+mCurAudioTimeStampUs+" lastTimestamp = "+lastTimestamp+" "+mCurVideoIndex);
                        // Clip audio that falls before the end of the inserted recording is
                        // decoded but not queued, which avoids overlap with the recording. Both
                        // times are on the output timeline.
                        if(decodeInfo.presentationTimeUs+lastTimestamp>= mRecordAudioTimeStampUs){
                            mCurAudioTimeStampUs = decodeInfo.presentationTimeUs+lastTimestamp;
                            audioInfo.timestampUs= mCurAudioTimeStampUs;
                            mCodecDatas.add(audioInfo);
                        }
                        mAudioDecoder.releaseOutputBuffer(mOutputIndex, true);

                        mAudioEncodeSem.release();

                    } else if (mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;//当前的mOutputIndex等于try again
                    }
                }
            }
        }
        // Marks the end (unless the last decoder already gave its end-of-stream flag) and wakes
        // the audio encoder one final time. It also releases both semaphores so that neither
        // thread stays blocked.
        if(decodeInfo.flags!=MediaCodec.BUFFER_FLAG_END_OF_STREAM){
            mIsEnd=true;
            decodeInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }
        // Stops and releases the last clip's decoder.
        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder.release();
            mAudioDecoder = null;
        }

        // Set before the notify and the final permits, so the woken encoder stops waiting for
        // turns and feeds what remains.
        mIsAudioDecodeEnd=true;
        synchronized (encodeAudioLock){
            encodeAudioLock.notify();
        }
        mAudioDecodeSem.release();
        mAudioEncodeSem.release();

        // The extractors are released here, as this thread reads them last.
        for (MediaExtractor extractor : mExtractors) {
            extractor.release();
        }
        if(mAudioExtractor!=null){
            mAudioExtractor.release();
        }
    }

    /**
     * Builds the AAC-LC encode format: 44100 Hz, the main audio's channel count from
     * GlobalVideoState, a bitrate of 128085 and a 65538-byte input limit. It runs on the decoder
     * thread before videoDecodeStep, so before startEncode can start the audio encoder.
     */
    private void initAudioFormat() {
        mChannelCount = GlobalVideoState.mainAudioChannelCount;
        String mime = MediaFormat.MIMETYPE_AUDIO_AAC;
        mAudioSampleRate =  44100;
        mAudioBitRate = 128085;
        mAACProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        mMaxAudioInputSize = 65538;


        mAudioEncodeFormat =
                MediaFormat.createAudioFormat(mime, mAudioSampleRate, mChannelCount);
        mAudioEncodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitRate);
        mAudioEncodeFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, mAACProfile);
        mAudioEncodeFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mMaxAudioInputSize);
    }



    private Runnable mAudioEncodeTask = new Runnable() {
        @Override
        public void run() {
            try {
                audioEncode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Encoder loop. It waits until both muxer tracks exist and the decoder has notified, then
     * takes one PCM chunk per decoder turn and drains one output per pass. After the decoder's end
     * it feeds the rest, signals end of stream and drains the encoder up to it.
     */
    private void audioEncode() throws IOException {
        // Created once on this thread from the format built by initAudioFormat.
        if (mAudioEncoder == null) {
            mAudioEncoder = MediaCodec.createEncoderByType(mAudioEncodeFormat.getString(MediaFormat.KEY_MIME));
            // 6.1、配置编码器
            mAudioEncoder.configure(mAudioEncodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // 6.2、开始编码
            mAudioEncoder.start();
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int inputBufferId = 0;
        boolean inputEnd = false;
        while(true){
            if(mEncodeAudioStart&&!inputEnd) {
                // After the decoder's end no more turns come: the PCM still pending is fed
                // without waiting.
                if(!mIsAudioDecodeEnd){
                    // Takes one decoder turn, then gives the decoder its next one, so the decoder
                    // may be one chunk ahead.
                    try {
                        mAudioEncodeSem.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mAudioDecodeSem.release();
                }

                // An input buffer is taken only for pending PCM or for the end of stream, since
                // a taken buffer must be queued back.
                inputBufferId = mCodecDatas.isEmpty()&&!mIsAudioDecodeEnd ? -1 : mAudioEncoder.dequeueInputBuffer(1*1000);

                DecodeAudioInfo tempInfo=null;


                if(inputBufferId>=0){
                    if (mCodecDatas.size() > 0) {
                        tempInfo = mCodecDatas.remove(0);
                    }
                    if (tempInfo != null) {
                        // 获取输入Buffer
                        ByteBuffer inputBuffer = CodecUtil.getInputBuffer(mAudioEncoder, inputBufferId);
                        ((Buffer) inputBuffer).clear();
                        // 设置最大值
                        ((Buffer) inputBuffer).limit(tempInfo.data.length);
                        // 缓存数据到Buffer
                        inputBuffer.put(tempInfo.data);
                        // 将输入缓存返回到MediaCodec中
                        mAudioEncoder.queueInputBuffer(inputBufferId, 0, tempInfo.data.length,
                                tempInfo.timestampUs, 0);
                    } else {
                        // All PCM is fed: end of stream, up to which the loop drains the encoder.
                        mAudioEncoder.queueInputBuffer(inputBufferId, 0, 0, mCurAudioTimeStampUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnd = true;
                    }
                }
            }

            // Output is drained on every pass, also before the encoder has begun, so the format
            // change that adds the audio track can arrive early.
            int mOutputIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 1*1000);
            if (mOutputIndex >= 0) {
                // Unlike video, the codec-config buffer is passed on to the muxer, with size 0.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                ByteBuffer outputBuffer =CodecUtil.getOutputBuffer(mAudioEncoder, mOutputIndex);
                HardMediaData mMediaData = new HardMediaData(mEncodeAudioTrack, outputBuffer, bufferInfo);
                //把当前的数据压入

                mMediaMuxerTask.addMeidiaData(mMediaData);
                mAudioEncoder.releaseOutputBuffer(mOutputIndex, false);
                // Waits until the muxer's audio queue is non-empty, as reported by isAudioEmpty;
                // onAudioNotify in the muxer listener wakes this wait.
                synchronized (decodeAudioLock){
                    while(mMediaMuxerTask.isAudioEmpty()){
                        try {
                            decodeAudioLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The end-of-stream output is the last buffer; the loop ends after it is queued.
                if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){
                    break;
                }

            } else if (mOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer cannot accept tracks after it starts, so the audio track waits for the
                // video track, and whichever track comes last starts the muxer.
                // Each wait below loops on the flag that its notify follows, so a notify that
                // comes before the wait is not lost.
                synchronized (addTrackLock){
                    while(!mHasAddVideoTrack){
                        try {
                            addTrackLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The audio track is added only after the video track.
                mEncodeAudioTrack=mMediaMuxerTask.addTrack(mAudioEncoder.getOutputFormat());
                synchronized (encodeVideoLock){
                    mHasAddAudioTrack=true;
                    if(mHasAddVideoTrack&&mHasAddAudioTrack){
                        mMediaMuxerTask.start();
                        encodeVideoLock.notify();
                    }
                }
                // Before feeding input, waits until audioDecode has set mEncodeAudioStart.
                synchronized (encodeAudioLock){
                    while(!mEncodeAudioStart){
                        try {
                            encodeAudioLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if (mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                continue;//当前的mOutputIndex等于try again
            }

        }
        // After release, any thread still waiting on a semaphore gets a permit, and the muxer is
        // stopped from this thread as well.
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder.release();
            mAudioEncoder = null;
        }

        mAudioDecodeSem.release();
        mAudioEncodeSem.release();
        mMediaMuxerTask.stop();

    }

    /**
     * Relays muxer events to the process listener; onStop is held back after a failed decode, so a
     * failed export reports only onError.
     */
    private MediaMuxerTask.OnMediaMuxerListener mMuxerListener = new MediaMuxerTask.OnMediaMuxerListener() {
        @Override
        public void onStart() {
            if (mOnProcessListener != null) {
                mOnProcessListener.onStart();
            }
        }

        @Override
        public void onStop() {
            if (mOnProcessListener != null && !mIsFailed) {
                mOnProcessListener.onStop();
            }
        }

        @Override
        public void onAudioNotify() {
            // Wakes audioEncode where it waits on the muxer's audio queue.
            synchronized (decodeAudioLock){
                decodeAudioLock.notify();
            }
        }

        @Override
        public void onProgress(int trackIndex, float presentationTimeUs) {
            if (mOnProcessListener != null) {
                // Converts microseconds to milliseconds to match mTotalDuration: 5000000 us is
                // 5000 ms, which over 20000 ms total gives 0.25; times beyond the total report 0.
                float duration = presentationTimeUs / 1000f;
                if(duration>mTotalDuration){
                    duration = 0;
                }

                float result = duration / mTotalDuration;

                mOnProcessListener.onProgress(trackIndex, result);
            }
        }
    };
    /**
     * Copy path for audio, run on the video decoder thread: reads each clip's audio samples in
     * order and queues them to the muxer unchanged, shifting times by the previous clip's last
     * shifted sample time. The same track index, taken from the main clip, is selected in every
     * extractor.
     */
    private void audioExtract(){
        // One 500 KB buffer reused for every sample; readSampleData fills it from offset 0.
        ByteBuffer tempData = ByteBuffer.allocate(500*1024);
        int currentSampleSize;
        MediaCodec.BufferInfo tempBufferInfo = new MediaCodec.BufferInfo();
        long curLastStamp=0;
        for (MediaExtractor extractor : mExtractors) {
            // The extractor's own audio track, read again from the start.
            extractor.selectTrack(mDecodeAudioTrack);
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            while ((currentSampleSize=extractor.readSampleData(tempData, 0)) != -1) {
                tempBufferInfo.size=currentSampleSize;
                tempBufferInfo.flags=extractor.getSampleFlags();
                tempBufferInfo.presentationTimeUs=extractor.getSampleTime()+curLastStamp;
                tempBufferInfo.offset=0;
                HardMediaData tempMediaData = new HardMediaData(mEncodeAudioTrack, tempData, tempBufferInfo);
                mMediaMuxerTask.addMeidiaData(tempMediaData);
                extractor.advance();
            }
            // After clip 1 ends with a sample written at 9980000, clip 2's samples are written at
            // their own time plus 9980000.
            curLastStamp = tempBufferInfo.presentationTimeUs;
        }
    }



}
