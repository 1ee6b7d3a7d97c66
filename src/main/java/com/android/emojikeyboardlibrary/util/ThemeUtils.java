/*
 * Maps the saved theme name to an index, the index to a style in the Themes array resource, and
 * that style to attribute values. getThemeIndex feeds getThemeResourceId, which getColorFromTheme
 * and getDrawableFromTheme both call to build a fresh Theme, so they follow the saved choice
 * rather than the context's own theme. setTheme updates both the in-memory value and the stored
 * preference.
 */
package com.android.emojikeyboardlibrary.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.android.emojikeyboardlibrary.R;

public class ThemeUtils {
    public static final String THEME_DEFAULT = "light";
    public static final String THEME_DARK = "dark";
    public static final String THEME_LIGHT = "light";
    public static final int LIGHT = 0;
    public static final int DARK = 1;

    /**
     * -1 means setTheme has not run in this process, and in that case each lookup reads the
     * preference again.
     */
    private static int mTheme = -1;

    /**
     * Default theme index is LIGHT
     * Dark theme index is DARK
     */
    public static int getThemeIndex(Context context) {
        if (mTheme != -1) {
            return mTheme;
        }
        final String theme = PreferenceUtils.getInstance(context).getCurrentTheme();
        if (theme.equals(THEME_DARK)) {
            return DARK;
        } else if (theme.equals(THEME_LIGHT)) {
            return LIGHT;
        }
        // Any unrecognised stored name falls back to LIGHT.
        return LIGHT;
    }

    /**
     * Set the theme
     */
    public static void setTheme(Context context, int theme) {
        // Only DARK is kept as given; every other value becomes LIGHT before it is cached and
        // saved.
        if (theme == DARK) {
            mTheme = theme;
        } else {
            mTheme = LIGHT;
        }
        PreferenceUtils.getInstance(context).saveCurrentTheme(mTheme);
    }

    /**
     * Return the style resource ID of the current theme
     */
    public static int getThemeResourceId(Context context) {
        int dynamicThemeArrayIndex = getThemeIndex(context);
        TypedArray array = context.getResources().obtainTypedArray(R.array.Themes);
        // The index selects the array entry, so a saved "dark" gives 1, the second style in
        // Themes; 0 comes back if the entry holds no resource.
        int themeResourceId = array.getResourceId(dynamicThemeArrayIndex, 0);
        array.recycle();
        // Throws for an entry that is not a style, so callers only receive a style ID to pass to
        // applyStyle.
        if ("style".equals(context.getResources().getResourceTypeName(themeResourceId))) {
            if (themeResourceId == 0) {
                throw new IllegalStateException("Illegal theme array index value: " + dynamicThemeArrayIndex);
            }
        } else {
            throw new IllegalStateException("dynamicThemeArrayIndex " + dynamicThemeArrayIndex + " does not point to a style resource ID");
        }
        return themeResourceId;
    }

    /**
     * Get the color of a specific attribute in the current theme
     */
    public static int getColorFromTheme(Context context, int themeAttribute) {
        if (!"attr".equals(context.getResources().getResourceTypeName(themeAttribute))) {
            throw new IllegalArgumentException("argument themeAttribute it not an attribute resource ID");
        }
        TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getResources().newTheme();
        int themeId = getThemeResourceId(context);
        theme.applyStyle(themeId, true);
        // With resolveRefs set to true, references are followed, so data holds the final color
        // value rather than a reference to it.
        if (theme.resolveAttribute(themeAttribute, typedValue, true)) {
            return typedValue.data;
        }
        throw new IllegalArgumentException("Attribute " + themeAttribute + " not found in current theme");
    }

    /**
     * Get the drawable resource ID of a specific attribute in the current theme
     */
    public static int getDrawableFromTheme(Context context, int themeAttribute) {
        if (!"attr".equals(context.getResources().getResourceTypeName(themeAttribute))) {
            throw new IllegalArgumentException("argument themeAttribute it not an attribute resource ID");
        }
        TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getResources().newTheme();
        int themeId = getThemeResourceId(context);
        theme.applyStyle(themeId, true);
        if (theme.resolveAttribute(themeAttribute, typedValue, true)) {
            // Here the resource ID is returned instead of data, so the caller can load the
            // drawable itself.
            return typedValue.resourceId;
        }
        throw new IllegalArgumentException("Attribute " + themeAttribute + " not found in current theme");
    }
}
