/*
 * Resolves strings, colors, drawables, dimensions, arrays and integers from resource ids through
 * the shared context from Env, so callers need no context of their own.
 */
package com.elvozo.utils;

import android.graphics.drawable.Drawable;

import com.elvozo.Env;

public class ResourceUtil {

    public static String getString(int resId) {
        return Env.getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return Env.getContext().getString(resId, args);
    }

    public static int getColor(int resId) {
        return Env.getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return Env.getContext().getResources().getDrawable(resId);
    }

    public static int getDimens(int resId) {
        // The pixel size is truncated, so 12.7 becomes 12.
        return (int) Env.getContext().getResources().getDimension(resId);
    }

    public static String[] getStringArray(int resId) {
        return Env.getContext().getResources().getStringArray(resId);
    }

    public static int getInteger(int resId){
        return Env.getContext().getResources().getInteger(resId);
    }

    public static int getDrawableResId(String name) {
        // Looks up a drawable by name in the app's own package; returns 0 when no such drawable
        // exists.
        return Env.getContext().getResources().getIdentifier(name, "drawable", Env.getContext().getPackageName());
    }

}
