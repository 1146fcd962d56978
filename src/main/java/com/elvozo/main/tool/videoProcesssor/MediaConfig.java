/*
 * Holds video and audio encoder settings, preset to 640x480 AVC at 24 fps with bitrate 1177600,
 * and 48000 Hz stereo AAC with bitrate 128000.
 */
package com.elvozo.main.tool.videoProcesssor;

import android.media.MediaFormat;

public class MediaConfig {
    public Video mVideo = new Video();
    public Audio mAudio = new Audio();

    /**
     * Inner, non-static classes: a Video or Audio instance exists only through a MediaConfig.
     */
    public class Video {
        public String mime = MediaFormat.MIMETYPE_VIDEO_AVC;
        public int width = 640;
        public int height = 480;
        public int frameRate = 24;
        public int iframe = 1;
        public int bitrate = 1177600;
        public int rotation = 0;
        /**
         * Left at 0 unless set, like Audio.profile.
         */
        public int colorFormat;
    }

    public class Audio {
        public String mime = MediaFormat.MIMETYPE_AUDIO_AAC;
        public int sampleRate = 48000;
        public int channelCount = 2;
        public int bitrate = 128000;
        public int profile;
    }

    @Override
    public String toString() {
        // Only video fields are reported; audio settings are left out.
        StringBuilder string = new StringBuilder();

        string.append("width = " + mVideo.width);
        string.append(" height = " + mVideo.height);
        string.append(" bitrate = " + mVideo.bitrate);
        string.append(" frameRate = " + mVideo.frameRate);
        string.append(" rotation = " + mVideo.rotation);
        string.append(" iframe = " + mVideo.iframe);

        return string.toString();
    }
}
