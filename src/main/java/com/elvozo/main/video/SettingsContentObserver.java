/*
 * A ContentObserver that, on each change notification, reads the current STREAM_MUSIC volume and
 * passes it to an optional listener. The URI it watches is chosen where it is registered. Any
 * change on that URI triggers a callback, so the listener can receive a volume that has not
 * changed.
 */
package com.elvozo.main.video;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * 监听系统设置变化，回调当前媒体音量（STREAM_MUSIC）
 */
public class SettingsContentObserver extends ContentObserver {
    private AudioManager mAudioManager;
    private OnVolumeStateListener mOnVolumeStateListener;

    public SettingsContentObserver(Context context, Handler handler) {
        super(handler);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mOnVolumeStateListener != null) {
            mOnVolumeStateListener.onChange(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    public void setOnVolumeStateListener(OnVolumeStateListener listener) {
        mOnVolumeStateListener = listener;
    }

    public interface OnVolumeStateListener {
        void onChange(int volume);
    }
}
