/*
 * Reads and writes strings, ints, booleans, longs and string sets in one private shared
 * preferences file named after this class's full name. Each call fetches that file from the
 * application instance, and every write goes through apply, which updates memory at once and saves
 * to disk in the background, so a read right after a write already sees the new value. Set reads
 * hand back a copy, and the single-value set write copies before adding.
 */
package com.elvozo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import me.goldze.mvvmhabit.base.BaseApplication;

public class PreferencesUtils {

    public static final String PREFERENCE_NAME = PreferencesUtils.class.getName();

    /**
     * Returns defaultValue when the key is missing; a key stored with another type throws
     * ClassCastException instead.
     */
    public static String getStringPreference(String key, String defaultValue) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void saveStringPreference(String key, String value) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    /** 存储set集合时，不要直接往getStringSet返回的set里面添加值，否则不生效 **/
    public static void putSetString(String key, String value) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Set<String> old = preferences.getStringSet(key, new HashSet<String>());
        // Copy first, because the set from getStringSet is the stored instance, and saving it
        // after changing it in place may not be seen as a change. Adding a value already present
        // leaves the set as it was.
        old = new HashSet<>(old);
        old.add(value);
        preferences.edit().putStringSet(key, old).apply();
    }

    public static void putSetString(String key, Set<String> value) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // Replaces the whole set for the key; unlike the single-value overload, it does not merge
        // with what is stored.
        preferences.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getSetPreference(String key) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Set<String> old = preferences.getStringSet(key, new HashSet<String>());
        // Returns a copy, so callers may change it without touching the stored set; a missing key
        // gives an empty set.
        return new HashSet<>(old);
    }

    public static int getIntPreference(String key, int defaultValue) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void saveIntPreference(String key, int value) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void saveBooleanPreference(String key, boolean value) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(String key, long defaultValue) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    public static void saveLongPreference(String key, long value) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Uses the given context instead of the application, but the same file name, so it wipes every
     * value these methods store.
     */
    public static void clear(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        e.apply();
    }


}
