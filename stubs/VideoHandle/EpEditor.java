// Stand-in for the FFmpeg video editor library "VideoHandle" (EpEditor), which no registry serves.
// Only the jobs the app calls, done without FFmpeg: MediaExtractor -> MediaMuxer stream copy on a
// worker thread (trim at key frames, retime, replace the audio track). Re-encoding jobs
// (audio channels, sample rate) report failure.
package VideoHandle;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public class EpEditor {

    public enum PTS {
        ALL
    }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * 裁剪 EpVideo.clip 给出的时间段（从该时间点之前的关键帧开始）
     */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        long startUs = (long) (video.clipStart * 1000000);
        long endUs = startUs + (long) (video.clipDuration * 1000000);
        run(video.videoPath, null, option.outPath, startUs, endUs, 1f, listener);
    }

    /**
     * 变速：时间戳除以 speed；音频帧按新时长丢弃或重复，不变调
     */
    public static void changePTS(String inPath, String outPath, float speed, PTS pts, OnEditorListener listener) {
        // The pts argument is ignored and both tracks are always retimed by speed, whereas the
        // library's PTS value (VIDEO, AUDIO or ALL) picks which stream is retimed.
        run(inPath, null, outPath, 0, Long.MAX_VALUE, speed, listener);
    }

    /**
     * 用 audioPath 的音轨替换视频原有音轨，截到视频长度；音量参数不起作用（不重新编码）
     */
    public static void music(String videoPath, String audioPath, String outPath, float videoVolume, float audioVolume,
                             float unused, OnEditorListener listener) {
        run(videoPath, audioPath, outPath, 0, Long.MAX_VALUE, 1f, listener);
    }

    public static void changeAudioChannel(String inPath, String outPath, int channel, OnEditorListener listener) {
        listener.onFailure(-1);
    }

    public static void changeAudioSampleRate(String inPath, String outPath, int sampleRate, OnEditorListener listener) {
        listener.onFailure(-1);
    }

    private static void run(final String videoPath, final String audioPath, final String outPath, final long startUs,
                            final long endUs, final float speed, final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    remux(videoPath, audioPath, outPath, startUs, endUs, speed, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(1);
                    return;
                }
                listener.onSuccess();
            }
        }, "EpEditor").start();
    }

    private static void remux(String videoPath, String audioPath, String outPath, long startUs, long endUs,
                              float speed, OnEditorListener listener) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        retriever.release();
        endUs = Math.min(endUs, durationUs);

        MediaExtractor video = new MediaExtractor();
        video.setDataSource(videoPath);
        MediaExtractor audio = new MediaExtractor();
        audio.setDataSource(audioPath != null ? audioPath : videoPath);
        int videoTrack = selectTrack(video, "video/");
        int audioTrack = selectTrack(audio, "audio/");

        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (rotation != null) {
            muxer.setOrientationHint(Integer.parseInt(rotation));
        }
        int videoOut = videoTrack < 0 ? -1 : muxer.addTrack(video.getTrackFormat(videoTrack));
        int audioOut = audioTrack < 0 ? -1 : muxer.addTrack(audio.getTrackFormat(audioTrack));
        muxer.start();

        // 以起点之前的关键帧为新的零点
        long baseUs = startUs;
        if (videoTrack >= 0) {
            video.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            baseUs = Math.max(0, video.getSampleTime());
        }
        ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        if (videoTrack >= 0) {
            long t;
            while ((t = video.getSampleTime()) >= 0 && t <= endUs) {
                info.set(0, video.readSampleData(buffer, 0), (long) ((t - baseUs) / speed), video.getSampleFlags());
                muxer.writeSampleData(videoOut, buffer, info);
                listener.onProgress((t - baseUs) * 1f / Math.max(1, endUs - baseUs));
                video.advance();
            }
        }
        if (audioTrack >= 0) {
            MediaFormat format = audio.getTrackFormat(audioTrack);
            // 一个 AAC 帧 1024 个采样
            long frameUs = 1024L * 1000000 / format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            long nextOutUs = 0;
            audio.seekTo(baseUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            long t;
            while ((t = audio.getSampleTime()) >= 0 && t <= endUs) {
                if (t >= baseUs) {
                    info.set(0, audio.readSampleData(buffer, 0), 0, audio.getSampleFlags());
                    // 这一帧在新时间轴上覆盖到 (t + frameUs - base) / speed，按此写 0 次、1 次或多次
                    long spanEndUs = (long) ((t - baseUs + frameUs) / speed);
                    while (nextOutUs < spanEndUs) {
                        info.presentationTimeUs = nextOutUs;
                        muxer.writeSampleData(audioOut, buffer, info);
                        nextOutUs += frameUs;
                    }
                }
                audio.advance();
            }
        }
        muxer.stop();
        muxer.release();
        video.release();
        audio.release();
        listener.onProgress(1f);
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }
}
