/*
 * Persists the keyboard's settings in a private SharedPreferences file named by PREFERENCE: the
 * recent emoji list as a JSON string and the theme as the name "dark" or "light". One shared
 * instance owns one editor, so RecentEmojis and ThemeUtils both read and write the same file
 * through it.
 */
package com.android.emojikeyboardlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class PreferenceUtils {

    private static final String PREFERENCE = "Emojis";
    public static final String PREFS_EMOJI_THEME_KEY = "PrefsEmojiThemeKey";
    private final SharedPreferences mSharedPrefs;
    private static PreferenceUtils sInstance;
    private final SharedPreferences.Editor mSharedPrefsEditor;

    private static final String RECENT_EMOJI_KEY = "Recent_emoji";

    private PreferenceUtils(Context context) {
        mSharedPrefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        mSharedPrefsEditor = mSharedPrefs.edit();
    }

    /**
     * The first caller's context is kept for the life of the process, and later contexts are
     * ignored.
     */
    public static PreferenceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceUtils(context);
        }
        return sInstance;
    }

    /**
     * Save the different emoji recent used
     */
    public void saveRecentEmojis(final List<String> history) {
        final Gson gson = new Gson();
        mSharedPrefsEditor.putString(RECENT_EMOJI_KEY, gson.toJson(history));
        // apply updates the in-memory values at once, writes to disk in the background and reports
        // no failure.
        mSharedPrefsEditor.apply();
    }

    /**
     * Get the different emoji recent used
     */
    public List<String> getRecentEmojis() {
        final Gson gson = new GsonBuilder().create();
        final Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Gson gives null for the empty default, so when nothing has been saved the caller gets a
        // new empty list.
        final List<String> recentEmojis = gson.fromJson(mSharedPrefs.getString(RECENT_EMOJI_KEY, ""), type);
        if (recentEmojis == null) {
            return new ArrayList<>();
        }
        return recentEmojis;
    }

    /**
     * Get the current theme
     */
    public String getCurrentTheme() {
        return mSharedPrefs.getString(PREFS_EMOJI_THEME_KEY, ThemeUtils.THEME_DEFAULT);
    }

    /**
     * Save the current theme used
     */
    public void saveCurrentTheme(int theme) {
        // Any index other than DARK is stored as "light", so 0 and 5 both save "light".
        mSharedPrefsEditor.putString(PREFS_EMOJI_THEME_KEY, theme == ThemeUtils.DARK ? ThemeUtils.THEME_DARK : ThemeUtils.THEME_LIGHT);
        mSharedPrefsEditor.apply();
    }
}
