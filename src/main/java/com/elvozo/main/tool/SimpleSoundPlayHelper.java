/*
 * Plays one audio track at a time through a single lazily created MediaPlayer that all callers
 * share. play resets the player, sets the source from a URI string and prepares asynchronously,
 * and the prepared listener starts playback. mState records none, preparing, playing or paused.
 * Completion or an error returns it to none. release frees the player and clears the singleton, so
 * the next getInstance builds a new one.
 */
package com.elvozo.main.tool;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.elvozo.Env;
import com.elvozo.main.tool.log.JDLog;

import java.io.IOException;

// 音频播放工具
public class SimpleSoundPlayHelper {
    private static final int STATE_NONE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    private MediaPlayer mMediaPlayer;
    private int mState;
    private static SimpleSoundPlayHelper sSoundPlayHelper;

    private SimpleSoundPlayHelper() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                JDLog.log("onPrepared");
                start(mMediaPlayer);
            }
        });
        // A track that has played to its end, or a source that fails, leaves nothing alive.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mState = STATE_NONE;
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mState = STATE_NONE;
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                return true;
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one player.
     */
    public static synchronized SimpleSoundPlayHelper getInstance() {
        if (sSoundPlayHelper == null) {
            sSoundPlayHelper = new SimpleSoundPlayHelper();
        }
        return sSoundPlayHelper;
    }

    public void play(String path) {
        if ((mMediaPlayer == null) || TextUtils.isEmpty(path)) {
            return;
        }
        // Marked as preparing first so that isAlive reports true while the source loads.
        mState = STATE_PREPARING;
        try {
            mMediaPlayer.reset();
            Uri uri = Uri.parse(path);
            JDLog.log("play: " + uri.getPath());
            mMediaPlayer.setDataSource(Env.getContext(), uri);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            JDLog.log("file not exist");
            mState = STATE_NONE;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    public void pause() {
        if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying())) {
            mMediaPlayer.pause();
            mState = STATE_PAUSE;
        }
    }

    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void resume() {
        // Only a track paused through pause can resume. A finished or never-started track is
        // ignored.
        if ((mMediaPlayer == null) || (mState != STATE_PAUSE)) {
            return;
        }
        start(mMediaPlayer);
    }

    public boolean isAlive() {
        // The result is taken before the end check. A track in STATE_PLAYING at position 30000 of
        // duration 30000 returns true on this call and sets STATE_NONE, so the next call returns
        // false.
        boolean isAlive = (mState == STATE_PLAYING || mState == STATE_PREPARING);
        if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying())) {
            if (mMediaPlayer.getCurrentPosition() == mMediaPlayer.getDuration()) {
                mState = STATE_NONE;
            }
        }
        return isAlive;
    }

    public int getCurrentPosition() {
        // Returns 0 whenever the player is not playing, and also while it is paused.
        return (mMediaPlayer != null && mMediaPlayer.isPlaying()) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying()) ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(int pos) {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.seekTo(pos);
    }

    public void release() {
        if (mMediaPlayer != null) {
            // stop is only allowed once the source is prepared; an idle or preparing player is
            // released as it is.
            if (mState == STATE_PLAYING || mState == STATE_PAUSE) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        mState = STATE_NONE;
        mMediaPlayer = null;
        sSoundPlayHelper = null;
    }

    /**
     * Sets STATE_PLAYING before start, for both the prepared callback and resume.
     */
    private void start(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mState = STATE_PLAYING;
            mediaPlayer.start();
        }
    }
}
