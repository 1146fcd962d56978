// Stand-in for PLDroidPlayer's PLMediaPlayer (com.pili.pldroid.player), which no registry serves:
// the same calls over android.media.MediaPlayer. Info codes (3, 701, 702) pass through as
// MediaPlayer gives them; errors map to the player's codes (-3 IO error, -2 open failed, -1 other).
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;

public class PLMediaPlayer {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private boolean mPrepared;
    private long mPrepareStart;

    /**
     * Unlike the library's player, the context and options are ignored here; playback runs on a
     * plain MediaPlayer created with this object.
     */
    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setOnPreparedListener(final PLOnPreparedListener listener) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                listener.onPrepared((int) (SystemClock.elapsedRealtime() - mPrepareStart));
            }
        });
    }

    public void setOnVideoSizeChangedListener(final PLOnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(width, height);
            }
        });
    }

    public void setOnCompletionListener(final PLOnCompletionListener listener) {
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final PLOnErrorListener listener) {
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only extra is read here, and what is ignored: an IO extra gives -3, and any
                // other error gives -2 before onPrepared and -1 after, so codes the library would
                // report for other causes never appear.
                int code = extra == MediaPlayer.MEDIA_ERROR_IO ? -3 : mPrepared ? -1 : -2;
                return listener.onError(code);
            }
        });
    }

    public void setOnInfoListener(final PLOnInfoListener listener) {
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(what, extra);
                return true;
            }
        });
    }

    public void setOnBufferingUpdateListener(final PLOnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(percent);
            }
        });
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    public void prepareAsync() {
        mPrepareStart = SystemClock.elapsedRealtime();
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void release() {
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("width", String.valueOf(mPlayer.getVideoWidth()));
        metadata.put("height", String.valueOf(mPlayer.getVideoHeight()));
        metadata.put("duration", String.valueOf(getDuration()));
        return metadata;
    }
}
