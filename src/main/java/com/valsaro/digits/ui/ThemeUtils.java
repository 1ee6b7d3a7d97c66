package com.valsaro.digits.ui;

import android.content.Context;
import android.util.TypedValue;

import com.valsaro.digits.R;

/**
 * The app theme the user picked in the navigation drawer ("PrefsAppTheme"/"PrefsAppThemeKey",
 * "light" or "dark"; light when nothing is stored) and colours read from it.
 */
public class ThemeUtils {

    private static final String PREFS_APP_THEME = "PrefsAppTheme";
    private static final String PREFS_APP_THEME_KEY = "PrefsAppThemeKey";
    private static final String THEME_DARK = "dark";
    private static final String THEME_LIGHT = "light";

    public static String getUserSelectedTheme(Context context) {
        return context.getSharedPreferences(PREFS_APP_THEME, 0).getString(PREFS_APP_THEME_KEY, THEME_LIGHT);
    }

    public static int getUserSelectedThemeResourceId(Context context) {
        return THEME_DARK.equals(getUserSelectedTheme(context)) ? R.style.AppTheme_Dark : R.style.AppTheme_Light;
    }

    /** The colour an attribute (e.g. R.attr.iconTintColor) has in the context's theme. */
    public static int getColorFromTheme(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }

    /** Colour resource for menu icons: dark icons on the light theme, light ones on the dark. */
    public static int getTintColorResIdFromTheme(Context context) {
        return THEME_DARK.equals(getUserSelectedTheme(context)) ? R.color.white : R.color.black;
    }
}
