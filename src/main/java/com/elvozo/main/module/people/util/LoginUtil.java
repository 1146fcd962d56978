package com.elvozo.main.module.people.util;

import android.content.Context;
import android.content.Intent;

import com.elvozo.main.module.people.ui.LoginActivity;
import com.elvozo.utils.PreferencesUtils;

import java.lang.ref.WeakReference;

/**
 * @describe 登录检查
 */

public class LoginUtil {
    /**
     * Runs callBack only when a stored token exists. Otherwise it opens LoginActivity and never
     * calls callBack, so the caller's action is dropped rather than resumed after login.
     */
    public static void checkLogin(Context context, LoginForCallBack callBack) {
        // The context is only held weakly within this call. If it has been collected by the time
        // of the get, no login screen is shown.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        String isReady = PreferencesUtils.getStringPreference("PREFERENCE_TOKEN", null);
        if (isReady == null) {
            Context loginContext = contextWeakReference.get();
            if (loginContext != null) {
                Intent i = new Intent(loginContext, LoginActivity.class);
                // NEW_TASK lets a non-Activity context, such as the application context, start the
                // screen without throwing.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginContext.startActivity(i);
            }
        } else {
            callBack.callBack();
        }
    }

    public void clear() {
        try {
            finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public interface ICallBack {
        void postExec();
    }

    @FunctionalInterface
    public interface LoginForCallBack {
        void callBack();
    }
}
