/*
 * A Handler on a given Looper that passes each message to a Handler.Callback it holds only weakly.
 * Once the callback has been collected, messages are dropped without notice, so callers must keep
 * their own strong reference to the callback.
 */
package com.elvozo.main.tool.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用 Callback 的 Handler，避免 Handler 持有外部对象造成泄漏。
 */
public class WeakRefHandler extends Handler {

    private final WeakReference<Callback> mCallback;

    public WeakRefHandler(Callback callback, Looper looper) {
        super(looper);
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
