/*
 * Keeps login state in preferences and gates actions on it. checkLogin reads the stored token and
 * either opens LoginActivity or runs the caller's callback. saveLogin writes eleven LoginInfo
 * values to preferences, and getStoredLogin reads them back into a new LoginInfo. The token key
 * alone decides whether the user counts as logged in.
 */
package com.elvozo.main.module.people.util;

import android.content.Context;
import android.content.Intent;

import com.elvozo.PreferencesConst;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.ui.LoginActivity;
import com.elvozo.utils.PreferencesUtils;

import java.lang.ref.WeakReference;

/**
 * @describe 登录检查
 */

public class LoginUtil {
    /**
     * When no token is stored, LoginActivity is started and the callback is never run. A caller
     * wanting to continue after login must listen elsewhere, as PeopleViewModel does with
     * LoginEvent. The weak reference is read at once while the caller's argument still holds the
     * context strongly.
     */
    public static void checkLogin(Context context, LoginForCallBack callBack) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        String token = PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_TOKEN, null);
        // Only a missing token counts as logged out. An empty stored string still reaches the
        // callback.
        if (token == null) {
            Context loginContext = contextWeakReference.get();
            if (loginContext != null) {
                Intent i = new Intent(loginContext, LoginActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginContext.startActivity(i);
            }
        } else {
            callBack.callBack();
        }
    }

    /**
     * 保存登录信息（PreferencesConst 各项）
     */
    public static void saveLogin(LoginInfo info) {
        // The token is written first. getStoredLogin returns a LoginInfo only when this key is
        // present. A null info fails here at the first getter.
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_TOKEN, info.getToken());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_USERTYPE, info.getUsertype());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_ID, info.getId());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_MOBILE, info.getMobile());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_ICON, info.getIcon());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_USERNAME, info.getUsername());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_UNIT, info.getUnit());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_MAJOR, info.getMajor());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_BEANS, info.getBeans());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_COURSENUM, info.getCoursenum());
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_FANSNUM, info.getFansnum());
    }

    /**
     * 已保存的登录信息，没有 token 时为 null
     */
    public static LoginInfo getStoredLogin() {
        // Returns null without reading the other keys when the token is absent. Otherwise, missing
        // text fields default to "" and the three counters default to "0". For example, with token
        // "t" saved and beans never written, the result has beans "0". The arguments must stay in
        // LoginInfo's constructor order.
        String token = PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_TOKEN, null);
        if (token == null) {
            return null;
        }
        return new LoginInfo(token,
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_USERTYPE, ""),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_ID, ""),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_MOBILE, ""),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_ICON, ""),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_USERNAME, ""),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_UNIT, ""),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_MAJOR, ""),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_BEANS, "0"),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_COURSENUM, "0"),
                PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_FANSNUM, "0"));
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

    /**
     * Marked functional, so callers of checkLogin may pass a lambda.
     */
    @FunctionalInterface
    public interface LoginForCallBack {
        void callBack();
    }
}
