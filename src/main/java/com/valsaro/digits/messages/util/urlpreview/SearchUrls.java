package com.valsaro.digits.messages.util.urlpreview;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class SearchUrls {
    private static final String TAG = SearchUrls.class.getSimpleName();

    private static final int ALL = 0;
    private static final int FIRST = 1;

    /**
     * Get the list of space-separated words in string that parse as a URL.
     *
     * @param string A String to be tested for URL pattern
     * @return A list contains substrings of string that match URL pattern.
     */

    public static ArrayList<String> matches(String string) {
         return matches(string, ALL);
    }

    public static ArrayList<String> matches(String string, int n) {
        final ArrayList<String> matches = new ArrayList<String>();
        Log.d(TAG, "matches: text : " + string);
        if (!TextUtils.isEmpty(string)) {
            // Only single spaces separate tokens, so a newline or tab leaves neighbouring words
            // joined to a URL.
            String[] stringArr = string.split(" ");
            for (String str : stringArr) {
                Log.d(TAG, "matches: string : " + str);
                if (!TextUtils.isEmpty(str)) {
                    try {
                        URL url = new URL(str);
                        matches.add(url.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Checked after each token, so with FIRST a non-URL token does not stop the scan.
                if (n == FIRST && matches.size() > 0) {
                    return matches;
                }
            }
        }
        return matches;
    }

    public static String checkAndFormatWWWString(String url) {
        if (url != null && url.length() > 4 && url.toLowerCase(Locale.getDefault()).startsWith("www.")) {
            url = "https://www" + url.substring(3);
            return url;
        }
        else
            return url;
    }

    public static boolean isHttpsUrlWithoutWww(String urlString) {
        if (urlString != null && URLUtil.isHttpsUrl(urlString)) {
            if (urlString.length() > 10 && !urlString.substring(0, 11).equalsIgnoreCase("https://www")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isHttpUrlWithoutWww(String urlString) {
        if (urlString != null && URLUtil.isHttpUrl(urlString)) {
            if (urlString.length() > 9 && !urlString.substring(0, 10).equalsIgnoreCase("http://www")) {
                return true;
            }
        }

        return false;
    }

}
