// Stand-in for PLDroidPlayer's AVOptions (com.pili.pldroid.player), which no registry serves.
// The stand-in player plays through android.media.MediaPlayer, which takes none of these
// options (timeout, mediacodec, live-streaming, log-level, cache-dir), so they are dropped.
package com.pili.pldroid.player;

public class AVOptions {
    public void setInteger(String key, int value) {
    }

    public void setString(String key, String value) {
    }
}
