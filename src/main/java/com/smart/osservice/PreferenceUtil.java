/*
 * Keeps one lazily created shared instance that wraps a private SharedPreferences file holding a
 * single boolean toast switch, which reads as false until it is first set.
 */
package com.smart.osservice;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static PreferenceUtil sInstance;
    private SharedPreferences mSharedPreferences;
    private static final String FILE_NAME = "external_store";
    private static final String KEY_TOAST_SWITCH = "key_toast_switch";

    public static synchronized PreferenceUtil getInstance() {
        if (sInstance == null) sInstance = new PreferenceUtil();
        return sInstance;
    }

    /**
     * Must be called before either accessor; a later call replaces the wrapped preferences with
     * those of the new context.
     */
    public void init(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setToastSwitch(boolean toastSwitch) {
        mSharedPreferences.edit().putBoolean(KEY_TOAST_SWITCH, toastSwitch).apply();
    }

    public boolean getToastSwitch() {
        return mSharedPreferences.getBoolean(KEY_TOAST_SWITCH, false);
    }
}
