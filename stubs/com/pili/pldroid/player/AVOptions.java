// Stand-in for PLDroidPlayer's AVOptions (com.pili.pldroid.player), which no registry serves.
// The stand-in player plays through android.media.MediaPlayer, which takes none of these
// options (timeout, mediacodec, live-streaming, log-level, cache-dir), so they are only kept.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Object> values = new HashMap<>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }
}
