package com.valsaro.digits.messages.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.valsaro.uccapp.placepickerlibrary.PlacePickerUtils;

/**
 * Path and uri checks of the conversation screen, and the map image url of a shared location.
 * File checks are the program's com.norlerel.digits.digits3x.util.PathUtil.
 */
public final class PathUtil {

    /** Manifest meta-data that holds the maps key, if the app declares one. */
    private static final String MAPS_KEY_META_DATA = "com.google.android.geo.API_KEY";

    private PathUtil() {
    }

    /** True when a file (or folder) exists at the path. */
    public static boolean isFile(String path) {
        return path != null && com.norlerel.digits.digits3x.util.PathUtil.INSTANCE.isFile(path);
    }

    /** True when the path's name is that of an audio file. */
    public static boolean isAudioFile(String path) {
        return com.norlerel.digits.digits3x.util.PathUtil.INSTANCE.isAudioFile(path);
    }

    /** True for a uri of the contacts provider (a shared contact). */
    public static boolean isContactAuthority(Uri uri) {
        return uri != null && ContactsContract.AUTHORITY.equals(uri.getAuthority());
    }

    /** The static map image centred on the location, with a marker there. */
    public static String buildGoogleMapStaticUrl(Context context, String latitude, String longitude) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                key = info.metaData.getString(MAPS_KEY_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no key: the url is built without one
        }
        return PlacePickerUtils.getFinalMapUrl(latitude, longitude, key);
    }
}
