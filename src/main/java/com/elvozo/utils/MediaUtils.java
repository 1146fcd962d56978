/*
 * Captures the current GL framebuffer into bitmap files, and copies compressed media samples
 * between containers with MediaExtractor and MediaMuxer without decoding them. The capture methods
 * take their pixel size from GlobalVideoState. They must run on a thread whose GL context is
 * current, because they read pixels with glReadPixels. The muxing methods follow one order: open
 * the sources, add each wanted track format to the muxer, start it, then loop readSampleData,
 * getSampleTime, writeSampleData and advance until the read returns a negative size. The merge
 * methods append a second source by adding the last written timestamp of the first to every
 * timestamp of the second.
 */
package com.elvozo.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.widget.Toast;

import com.elvozo.Env;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Only static methods and no fields, so calls share no state here beyond GlobalVideoState and the
 * files they write.
 */
public class MediaUtils {

    /**
     * Writes the frame twice to the same path. The first write is the raw pixels through bos. The
     * second write replaces that file with a copy flipped upright. Both writes are PNG-encoded.
     */
    public static void saveThumbnail() throws IOException {
        int w = GlobalVideoState.outVideoWidth;
        int h = GlobalVideoState.outVideoHeight;
        // RGBA with unsigned bytes takes 4 bytes per pixel, e.g. 1280 x 720 gives 3,686,400 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // OpenGL reads rows from the lower-left origin, so the first row in buf is the bottom of
        // the picture. A Bitmap starts at the top row, so the copy made below is upside down.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        // copyPixelsFromBuffer reads from the buffer's current position, so the position is put
        // back to 0 first.
        buf.rewind();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(PathConfig.getVideoThumbCacheDir() + "/thumbnail.jpg"));
            // ARGB_8888 keeps 4 bytes per pixel in R, G, B, A memory order, matching GL_RGBA, so
            // the copy is byte for byte. It needs at least w * h * 4 bytes remaining in buf.
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);

            // Rotating by 180 and then mirroring horizontally is a vertical flip. A point (x, y)
            // becomes (-x, -y) and then (x, -y), which turns the bottom-up rows right side up.
            Matrix matrix = new Matrix();
            matrix.postRotate(180); // 180是角度，顺时针
            matrix.postScale(-1, 1);
            // The transform keeps the size, so rotateBmp is also w x h. Filtering is on but has no
            // effect for an exact flip.
            Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            // The file that bos has just written is deleted and replaced with the flipped image.
            // bos itself stays open until the finally block.
            File dstFile = new File(PathConfig.getVideoThumbCacheDir() + "/thumbnail.jpg");
            if (dstFile.exists()) {
                dstFile.delete();
            }
            FileOutputStream out = new FileOutputStream(dstFile);
            rotateBmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();


            bmp.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != bos) bos.close();
        }
    }

    /**
     * Same capture as saveThumbnail without the flip, so the saved image stays bottom-up. The name
     * comes from id, e.g. id 7 gives "sdcard/DCIM/ElvoZo/a7.jpg".
     */
    public static void saveThumbnail2(int id) throws IOException {
        int w = GlobalVideoState.outVideoWidth;
        int h = GlobalVideoState.outVideoHeight;
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        buf.rewind();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream("sdcard/DCIM/ElvoZo/a" + id + ".jpg"));
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            // A single PNG-encoded write. Unlike saveThumbnail, no second pass replaces it.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != bos) bos.close();
        }
    }

    /**
     * Identical to saveThumbnail2 except the file name, e.g. id 7 gives
     * "sdcard/DCIM/ElvoZo/b7_final.jpg". Both methods can be called for the same id without
     * overwriting each other.
     */
    public static void saveThumbnail3(int id) throws IOException {
        int w = GlobalVideoState.outVideoWidth;
        int h = GlobalVideoState.outVideoHeight;
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        buf.rewind();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream("sdcard/DCIM/ElvoZo/b" + id + "_final.jpg"));
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != bos) bos.close();
        }
    }

    /**
     * 合并视音频
     */
    public static void muxAudioAndVideo(String sourceVideoPath, String sourceAudioPath, String outPath) throws IOException {
        // Creating the muxer opens the output file before any source is read. Video comes from
        // sourceVideoPath and audio from sourceAudioPath, and both are copied with their own
        // timestamps.
        MediaMuxer mMediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // These defaults are used only to size the video read buffer when the file has no width
        // metadata.
        int videoWidth = 960;
        int videoHeight = 540;
        // 获取视频信息
        MediaMetadataRetriever mMetRet = new MediaMetadataRetriever();
        mMetRet.setDataSource(sourceVideoPath);
        String widStr = mMetRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);  // 宽
        String heightStr = mMetRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);   // 高

        // Only the width string is checked. The height is parsed whenever a width exists.
        if (widStr != null) {
            videoWidth = Integer.valueOf(widStr);
            videoHeight = Integer.valueOf(heightStr);
        }
        JDLog.log("muxAudioAndVideo width = " + videoWidth + " height = " + videoHeight);
        // 获取视频轨道
        int videoTrackIndex = -1;
        MediaExtractor mVideoExtractor = new MediaExtractor();
        mVideoExtractor.setDataSource(sourceVideoPath);
        // The loop breaks at the first video track, so only one video track is selected and added
        // to the muxer.
        for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
            MediaFormat format = mVideoExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                mVideoExtractor.selectTrack(i);
                videoTrackIndex = mMediaMuxer.addTrack(format);
                break;
            }
        }

        // 获取音频音轨
        int audioTrackIndex = -1;
        MediaExtractor mAudioExtractor = new MediaExtractor();
        mAudioExtractor.setDataSource(sourceAudioPath);
        // There is no break here. Every audio track is selected and added, and audioTrackIndex
        // keeps the muxer index of the last one.
        for (int i = 0; i < mAudioExtractor.getTrackCount(); i++) {
            MediaFormat format = mAudioExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                mAudioExtractor.selectTrack(i);
                audioTrackIndex = mMediaMuxer.addTrack(format);
            }
        }

        // MediaMuxer accepts addTrack only before start and writeSampleData only after it, so
        // start sits between the two phases.
        mMediaMuxer.start();

        // 最大允许读取的字节数
        if (-1 != videoTrackIndex) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.presentationTimeUs = 0;
            // One byte per pixel is used as the read buffer size, e.g. 960 x 540 gives 518,400
            // bytes. It must hold the largest compressed video sample.
            ByteBuffer buffer = ByteBuffer.allocate(videoWidth * videoHeight);

            int sampleSize = 0;
            // readSampleData returns -1 once no samples remain. All video is written before any
            // audio.
            while ((sampleSize = mVideoExtractor.readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.size = sampleSize;
                info.flags = mVideoExtractor.getSampleFlags();
                info.presentationTimeUs = mVideoExtractor.getSampleTime();
                // offset 0 and size sampleSize tell the muxer which bytes of buffer form this
                // sample. The flags carry the sync-frame mark over from the source.
                mMediaMuxer.writeSampleData(videoTrackIndex, buffer, info);
                // 前进到下一帧的压缩数据
                mVideoExtractor.advance();
            }
        }

        // 最大允许读取的字节数
        if (-1 != audioTrackIndex) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.presentationTimeUs = 0;
            // 500 KiB is 512,000 bytes, the per-sample ceiling for audio reads.
            ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);

            int sampleSize = 0;
            while ((sampleSize = mAudioExtractor.readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.size = sampleSize;
                info.flags = mAudioExtractor.getSampleFlags();
                info.presentationTimeUs = mAudioExtractor.getSampleTime();
                mMediaMuxer.writeSampleData(audioTrackIndex, buffer, info);
                // 前进到下一帧的压缩数据
                mAudioExtractor.advance();
            }
        }

        // stop finishes the output container, and release then frees the muxer. Neither step runs
        // if an exception is thrown earlier in this method.
        mVideoExtractor.release();
        mAudioExtractor.release();
        mMediaMuxer.stop();
        mMediaMuxer.release();
    }

    /**
     * 提取视频
     */
    public static void extractorVideo(String sourceVideoPath, String outPath) {
        // These are declared outside the try block so that finally can release whatever was
        // created before a failure.
        MediaExtractor videoExtractor = null;
        MediaMuxer mediaMuxer = null;
        boolean muxerStarted = false;
        try {
            // The output holds only the first video track of the source, written with its original
            // timestamps.
            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // 获取视频信息
            MediaMetadataRetriever mMetRet = new MediaMetadataRetriever();
            mMetRet.setDataSource(sourceVideoPath);

            // 获取旋转角度
            String rotationString = mMetRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // The rotation metadata is parsed as an integer, e.g. "90"; a file without it is not
            // rotated. setOrientationHint must be called before start.
            Integer rotation = rotationString == null ? 0 : Integer.valueOf(rotationString);
            mediaMuxer.setOrientationHint(rotation);

            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(sourceVideoPath);

            int videoTrackIndex = -1;
            for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoExtractor.selectTrack(i);
                    // The muxer index counts only the tracks added to the muxer, so the first
                    // video track is 0 here.
                    videoTrackIndex = mediaMuxer.addTrack(format);
                    break;
                }
            }

            // 1 MiB is 1,048,576 bytes, the largest video sample that can be read.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer.start();
            // The flag is set right after start, so finally calls stop only on a muxer that has
            // started.
            muxerStarted = true;

            // trackIndex finds the same extractor track that the loop above selected. It is
            // unselected and selected again before reading.
            int extractorTrackIndex = trackIndex(videoExtractor, "video/");
            videoExtractor.unselectTrack(extractorTrackIndex);
            videoExtractor.selectTrack(extractorTrackIndex);

            bufferInfo.presentationTimeUs = 0;

            int videoSampleSize = 0;

            while ((videoSampleSize = videoExtractor.readSampleData(byteBuffer, 0)) >= 0) {

                bufferInfo.offset = 0;
                bufferInfo.size = videoSampleSize;
                bufferInfo.flags = videoExtractor.getSampleFlags();
                bufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                JDLog.log("extractorVideo presentationTimeUs = " + videoExtractor.getSampleTime() + "  flags = " + videoExtractor.getSampleFlags());
                mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfo);

                // 前进到下一帧的压缩数据
                videoExtractor.advance();
            }
            // Shown only when the copy loop ends without an exception.
            Toast.makeText(Env.getContext(), "ok", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Extractors are released before the muxer is stopped. A muxer that never started is
            // only released.
            if (null != videoExtractor) {
                videoExtractor.release();
            }
            if (null != mediaMuxer) {
                if (muxerStarted) mediaMuxer.stop();
                mediaMuxer.release();
            }

        }
    }

    /**
     * 提取音频
     */
    public static void extractorAudio(String sourceAudioPath, String outPath) throws IOException {
        // Copies the audio of the source into a new MP4, keeping its timestamps. Resources are
        // released only on the normal path.
        MediaMuxer mMediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // 获取音频音轨
        int audioTrackIndex = -1;
        MediaExtractor mAudioExtractor = new MediaExtractor();
        mAudioExtractor.setDataSource(sourceAudioPath);
        // As in muxAudioAndVideo, there is no break: every audio track is selected, and the last
        // muxer index is kept.
        for (int i = 0; i < mAudioExtractor.getTrackCount(); i++) {
            MediaFormat format = mAudioExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                mAudioExtractor.selectTrack(i);
                audioTrackIndex = mMediaMuxer.addTrack(format);
            }
        }

        mMediaMuxer.start();

        // 最大允许读取的字节数
        if (-1 != audioTrackIndex) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.presentationTimeUs = 0;
            // 100 KiB is 102,400 bytes, the largest audio sample this method can read.
            ByteBuffer buffer = ByteBuffer.allocate(100 * 1024);

            int sampleSize = 0;
            while ((sampleSize = mAudioExtractor.readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.size = sampleSize;
                info.flags = mAudioExtractor.getSampleFlags();
                info.presentationTimeUs = mAudioExtractor.getSampleTime();
                JDLog.log("extractorAudio time = " + mAudioExtractor.getSampleTime());
                mMediaMuxer.writeSampleData(audioTrackIndex, buffer, info);
                // 前进到下一帧的压缩数据
                mAudioExtractor.advance();
            }
        }

        mAudioExtractor.release();
        mMediaMuxer.stop();
        mMediaMuxer.release();
    }

    /**
     * 合并视频
     */
    public static void mergeVideo(String path1, String path2, String outPath) {
        // Writes path1's tracks, then appends path2's video and audio shifted by the last
        // timestamp written from path1. The output uses path1's track formats and rotation only.
        MediaExtractor extractor1 = null;
        MediaExtractor extractor2 = null;
        MediaMuxer mediaMuxer = null;
        boolean muxerStarted = false;
        try {
            extractor1 = new MediaExtractor();
            extractor1.setDataSource(path1);
            extractor2 = new MediaExtractor();
            extractor2.setDataSource(path2);

            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // 获取视频信息
            MediaMetadataRetriever mMetRet = new MediaMetadataRetriever();
            mMetRet.setDataSource(path1);

            // 获取旋转角度
            String rotationString = mMetRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // The rotation of path1 alone is applied to the whole output; a file without it is not
            // rotated.
            Integer rotation = rotationString == null ? 0 : Integer.valueOf(rotationString);
            mediaMuxer.setOrientationHint(rotation);

            int audioTrackIndex = -1;
            int videoTrackIndex = -1;
            // Every video and audio track of path1 is added in file order, and the indices keep
            // the last of each kind. For path1 with video at track 0 and audio at track 1,
            // videoTrackIndex is 0 and audioTrackIndex is 1.
            for (int i = 0; i < extractor1.getTrackCount(); i++) {
                MediaFormat format = extractor1.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoTrackIndex = mediaMuxer.addTrack(format);
                } else if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioTrackIndex = mediaMuxer.addTrack(format);
                }
            }

            // The same 512,000-byte buffer and BufferInfo are reused for all four copy loops.
            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer.start();
            muxerStarted = true;

            // 写入extractor1
            extractor1.selectTrack(videoTrackIndex);
            int sampleSize = 0;
            // The extractor track chosen just above is the muxer's video index. It names the same
            // extractor track when path1's tracks are video then audio, as in the example above.
            while (true) {
                sampleSize = extractor1.readSampleData(byteBuffer, 0);
                if (sampleSize == -1) {
                    break;
                }
                bufferInfo.size = sampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor1.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor1.getSampleTime();
                mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeVideo video presentationTimeUs = " + extractor1.getSampleTime() + "  flags = " + extractor1.getSampleFlags());
                extractor1.advance();
            }

            // Selecting the audio track adds it to the selection, so the video track stays
            // selected.
            extractor1.selectTrack(audioTrackIndex);
            while (true) {
                sampleSize = extractor1.readSampleData(byteBuffer, 0);
                if (sampleSize == -1) {
                    break;
                }
                bufferInfo.size = sampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor1.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor1.getSampleTime();
                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeVideo audio presentationTimeUs = " + extractor1.getSampleTime() + "  flags = " + extractor1.getSampleFlags());
                extractor1.advance();
            }

            // This holds the timestamp of the last sample written from path1, which is the last
            // audio sample when any audio was written. For example, 9,980,000 µs turns path2's
            // sample at 0 into 9,980,000 µs and its sample at 40,000 into 10,020,000 µs.
            long lastTimeUs = bufferInfo.presentationTimeUs;

            // 写入extractor2
            extractor2.selectTrack(trackIndex(extractor2, "video/"));
            // path2's tracks are chosen by its own extractor indices through trackIndex, not by
            // muxer indices.
            while (true) {
                sampleSize = extractor2.readSampleData(byteBuffer, 0);
                if (sampleSize == -1) {
                    break;
                }
                bufferInfo.size = sampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor2.getSampleFlags();
                // The offset keeps path2's samples after path1's on the output timeline.
                bufferInfo.presentationTimeUs = extractor2.getSampleTime() + lastTimeUs;
                mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeVideo video presentationTimeUs = " + extractor2.getSampleTime() + "  flags = " + extractor2.getSampleFlags());
                extractor2.advance();
            }

            // path2's audio goes into the same muxer audio track as path1's audio, with the same
            // offset.
            extractor2.selectTrack(trackIndex(extractor2, "audio/"));
            while (true) {
                sampleSize = extractor2.readSampleData(byteBuffer, 0);
                if (sampleSize == -1) {
                    break;
                }
                bufferInfo.size = sampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor2.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor2.getSampleTime() + lastTimeUs;
                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeVideo audio presentationTimeUs = " + extractor2.getSampleTime() + "  flags = " + extractor2.getSampleFlags());
                extractor2.advance();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != extractor1) {
                extractor1.release();
            }
            if (null != extractor2) {
                extractor2.release();
            }
            if (null != mediaMuxer) {
                if (muxerStarted) mediaMuxer.stop();
                mediaMuxer.release();
            }
        }
    }

    /**
     * 合并音频
     */
    public static void mergeAudio(String path1, String path2, String outPath) {
        // Joins two audio files into one track. path1 is cut at 15 s and path2 is appended in full
        // after it. The output uses path1's audio format.
        MediaExtractor extractor1 = null;
        MediaExtractor extractor2 = null;
        MediaMuxer mediaMuxer = null;
        boolean muxerStarted = false;
        try {
            extractor1 = new MediaExtractor();
            extractor1.setDataSource(path1);
            extractor2 = new MediaExtractor();
            extractor2.setDataSource(path2);

            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int audioTrackIndex = -1;
            // Every audio track of path1 is added, and audioTrackIndex keeps the last one.
            for (int i = 0; i < extractor1.getTrackCount(); i++) {
                MediaFormat format = extractor1.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioTrackIndex = mediaMuxer.addTrack(format);
                }
            }

            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer.start();
            muxerStarted = true;

            // 写入extractor1
            extractor1.selectTrack(trackIndex(extractor1, "audio/"));
            // path1's audio is read by its extractor index from trackIndex and written to the
            // muxer index found above.
            while (true) {
                int audioSampleSize = extractor1.readSampleData(byteBuffer, 0);
                // The limit is 15,000,000 µs, which is 15 s. The sample just read at or past it is
                // not written, and the loop ends there.
                if (audioSampleSize == -1 || extractor1.getSampleTime() >= 15000000) {
                    break;
                }
                bufferInfo.size = audioSampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor1.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor1.getSampleTime();
                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeAudio video TimeUs = " + extractor1.getSampleTime() / 1000 + "  flags = " + extractor1.getSampleFlags());
                extractor1.advance();
            }

            // For example, if the last kept sample starts at 14,990,000 µs, path2's sample at
            // 20,000 µs is written at 15,010,000 µs.
            long lastTimeUs = bufferInfo.presentationTimeUs;

            // 写入extractor2
            extractor2.selectTrack(trackIndex(extractor2, "audio/"));
            while (true) {
                // The read time is measured in milliseconds for the log only.
                long startTime = System.currentTimeMillis();
                int audioSampleSize = extractor2.readSampleData(byteBuffer, 0);
                JDLog.log("readSampleData cost = " + (System.currentTimeMillis() - startTime));
                if (audioSampleSize == -1) {
                    break;
                }
                bufferInfo.size = audioSampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor2.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor2.getSampleTime() + lastTimeUs;
                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                // The logged value is not the written timestamp. It subtracts 4,000,000 µs and
                // divides by 1000, so sample 0 with lastTimeUs 14,990,000 logs 10990.
                JDLog.log("mergeAudio2 audio TimeUs = " + (extractor2.getSampleTime() - 4000000 + lastTimeUs) / 1000 + "  flags = " + extractor2.getSampleFlags());
                extractor2.advance();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != extractor1) {
                extractor1.release();
            }
            if (null != extractor2) {
                extractor2.release();
            }
            if (null != mediaMuxer) {
                if (muxerStarted) mediaMuxer.stop();
                mediaMuxer.release();
            }
        }
    }

    /**
     * Builds one output from path1's tracks: all of its video, its audio up to 10 s, and then up
     * to 5 s of path2's audio placed after the last kept path1 audio sample.
     */
    public static void insertAudio(String path1, String path2, String outPath) {
        MediaExtractor extractor1 = null;
        MediaExtractor extractor2 = null;
        MediaMuxer mediaMuxer = null;
        boolean muxerStarted = false;
        try {
            extractor1 = new MediaExtractor();
            extractor1.setDataSource(path1);
            extractor2 = new MediaExtractor();
            extractor2.setDataSource(path2);

            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int audioTrackIndex = -1;
            int videoTrackIndex = -1;
            // Track formats come only from path1. Each audio or video track is added, and the last
            // index of each kind is kept.
            for (int i = 0; i < extractor1.getTrackCount(); i++) {
                MediaFormat format = extractor1.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioTrackIndex = mediaMuxer.addTrack(format);
                } else if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoTrackIndex = mediaMuxer.addTrack(format);
                }
            }

            // One 1 MiB buffer serves both the video and the audio reads.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer.start();
            muxerStarted = true;


            // The muxer video index is used as the extractor track. With video at track 0 and
            // audio at track 1 in path1, the two index spaces line up.
            extractor1.selectTrack(videoTrackIndex);
            while (true) {
                int videoSampleSize = extractor1.readSampleData(byteBuffer, 0);
                if (videoSampleSize == -1) {
                    break;
                }

                bufferInfo.size = videoSampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor1.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor1.getSampleTime();
                mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeAudio video TimeUs = " + extractor1.getSampleTime() / 1000 + "  flags = " + extractor1.getSampleFlags());
                extractor1.advance();
            }

            extractor1.selectTrack(audioTrackIndex);
            while (true) {
                int audioSampleSize = extractor1.readSampleData(byteBuffer, 0);
                // Audio at or after 10,000,000 µs (10 s) in path1 is left out.
                if (audioSampleSize == -1 || extractor1.getSampleTime() >= 10000000) {
                    break;
                }
                bufferInfo.size = audioSampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor1.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor1.getSampleTime();
                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeAudio audio TimeUs = " + extractor1.getSampleTime() / 1000 + "  flags = " + extractor1.getSampleFlags());
                extractor1.advance();
            }

            // This is the last written path1 audio timestamp, or the last video timestamp if no
            // audio sample was written.
            long lastTimeUs = bufferInfo.presentationTimeUs;

            // path2 is read by its own extractor index for its first audio track.
            extractor2.selectTrack(trackIndex(extractor2, "audio/"));
            while (true) {
                long startTime = System.currentTimeMillis();
                int audioSampleSize = extractor2.readSampleData(byteBuffer, 0);
                JDLog.log("readSampleData cost = " + (System.currentTimeMillis() - startTime));
                // The 5,000,000 µs limit is checked against path2's own time before the shift. For
                // example, a sample at 4,990,000 is written at lastTimeUs + 4,990,000, and one at
                // 5,000,000 ends the loop.
                if (audioSampleSize == -1 || extractor2.getSampleTime() >= 5000000) {
                    break;
                }
                bufferInfo.size = audioSampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor2.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor2.getSampleTime() + lastTimeUs;
                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                JDLog.log("mergeAudio audio2 TimeUs = " + extractor2.getSampleTime() / 1000 + "  flags = " + extractor2.getSampleFlags());
                extractor2.advance();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != extractor1) {
                extractor1.release();
            }
            if (null != extractor2) {
                extractor2.release();
            }
            if (null != mediaMuxer) {
                if (muxerStarted) mediaMuxer.stop();
                mediaMuxer.release();
            }
        }
    }

    /**
     * 裁剪音频
     * @param inPath 输入音频路径
     * @param outPath 输出音频保存路径
     * @param clipStart 裁剪开始时间，单位毫秒
     * @param clipDuration 裁剪时长，单位毫秒
     */
    public static void clipAudio(String inPath, String outPath, long clipStart, long clipDuration) {
        // Copies the audio from clipStart to about clipStart + clipDuration into a new MP4,
        // keeping the source timestamps, e.g. starting near 2,000,000 µs for clipStart 2000.
        MediaExtractor extractor1 = null;
        MediaMuxer mediaMuxer = null;
        boolean muxerStarted = false;
        try {
            extractor1 = new MediaExtractor();
            extractor1.setDataSource(inPath);
            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int audioTrackIndex = -1;
            // 获取视频信息
            MediaMetadataRetriever mMetRet = new MediaMetadataRetriever();
            mMetRet.setDataSource(inPath);

            // Every audio track is added to the muxer, and the last index is kept.
            for (int i = 0; i < extractor1.getTrackCount(); i++) {
                MediaFormat format = extractor1.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioTrackIndex = mediaMuxer.addTrack(format);
                }
            }

            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer.start();
            muxerStarted = true;

            // Nothing is copied when the input has no audio track.
            if (audioTrackIndex != -1) {
                extractor1.selectTrack(trackIndex(extractor1, "audio/"));
                // Milliseconds become microseconds, so 2000 ms gives 2,000,000 µs.
                // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before that time, so output
                // can start a little earlier.
                extractor1.seekTo(clipStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    int audioSampleSize = extractor1.readSampleData(byteBuffer, 0);
                    // The end test reads the previous sample's time, because bufferInfo is updated
                    // below. It is 0 on the first pass. For clipStart 2000 and clipDuration 3000,
                    // the limit is 5,000,000 µs. Writing continues until a sample past that time
                    // has been written, and the next read then stops the loop.
                    if (audioSampleSize == -1 || bufferInfo.presentationTimeUs > (clipStart + clipDuration) * 1000) {
                        break;
                    }
                    bufferInfo.size = audioSampleSize;
                    bufferInfo.offset = 0;
                    bufferInfo.flags = extractor1.getSampleFlags();
                    bufferInfo.presentationTimeUs = extractor1.getSampleTime();
                    mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                    JDLog.log("mergeVideo audio presentationTimeUs = " + extractor1.getSampleTime() + "  flags = " + extractor1.getSampleFlags());
                    extractor1.advance();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != extractor1) {
                extractor1.release();
            }
            if (null != mediaMuxer) {
                if (muxerStarted) mediaMuxer.stop();
                mediaMuxer.release();
            }
        }
    }

    /**
     * The extractor's own index of its first track whose mime starts with mimePrefix, -1 if none;
     * a muxer's track index counts only the tracks added to it and can differ.
     */
    private static int trackIndex(MediaExtractor extractor, String mimePrefix) {
        // Tracks are scanned in extractor order, and the first match wins. For tracks
        // [audio/mp4a-latm, video/avc] with "video/", the result is 1.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(mimePrefix)) {
                return i;
            }
        }
        // This is reached when no track's mime starts with the prefix, including an extractor with
        // zero tracks.
        return -1;
    }
}
