/*
 * Finishes request tracking on an HttpRequestTracker from OkHttp and Retrofit results, and adds
 * small header and URL helpers. trackWithUrl and trackErrorResponse only attach data to the
 * tracker and never call reportDone, so they belong before a stopTracking call. Every path of
 * stopTracking with a non-null tracker ends its chain with reportDone. The choice inside
 * stopTracking depends on whether response headers exist. With headers it reports the response
 * code and header fields. Without headers it reports the error text. The class holds no state
 * besides its log tag.
 */
package com.valsaro.digits.util;

import android.text.TextUtils;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class OkHttpUtils {

    private static final String TAG = OkHttpUtils.class.getSimpleName();

    /**
     * Removes every character with code 32 or lower (space and control characters) and every
     * character with code 127 or higher, then every '&'. The result keeps only codes 33 to 126,
     * minus '&'. One replace deletes all occurrences of a character, so later copies found in the
     * loop over the original char array have nothing left to remove. Example: "a b\t&c" becomes
     * "abc". A null argument throws on toCharArray.
     */
    public static String stripUnExpectedHeaderChars(String str) {
        for (final char character : str.toCharArray()) {
            if (character <= 32 || character >= 127) {
                str = str.replace(String.valueOf(character), "");
            }
        }
        str = str.replaceAll("&", "");
        return str;
    }

    public static void resetAppDData(HttpRequestTracker urlTypeTracker) {
        AppDKeys.clearAllKeys(urlTypeTracker);
    }

    /**
     * Returns null instead of throwing when the string is not a valid URL, after printing the
     * stack trace, so callers must check the result for null.
     */
    public static URL getUrl(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Passes an empty error string, so a null headers argument reports withError("").
     */
    public static void stopTracking(HttpRequestTracker tracker, int resCode, Headers headers) {
        stopTracking(tracker, resCode, headers, "");
    }

    /**
     * A null tracker makes this a no-op. Non-null headers mean a response arrived: a non-empty
     * X-WsgSource value is attached as "WSGSource" user data, then the response code and all
     * header fields are reported. The fields are reported as a multimap, so a repeated header
     * keeps every value. Null headers mean no response, so resCode is ignored and only the error
     * text is reported.
     */
    public static void stopTracking(HttpRequestTracker tracker, int resCode, Headers headers, String error) {
        if (tracker == null) {return;}
        if (headers != null) {
            // OkHttp's Headers.get matches the name case-insensitively and returns the last value
            // of a repeated header, or null when it is absent.
            String WSGSource = headers.get("X-WsgSource");
            if (!TextUtils.isEmpty(WSGSource) && tracker != null) {
                tracker.withUserData("WSGSource", WSGSource);
            }
            tracker.withResponseCode(resCode)
                    .withResponseHeaderFields(headers.toMultimap())
                    .reportDone();
        } else {
            tracker.withError(error).reportDone();
        }
    }

    /**
     * Takes the same headers-or-error split as the four-argument form and also attaches caller
     * key/value pairs, in list order, before the response code or error. The switch on
     * userData.size() picks how many pairs are chained: sizes 1 to 8 attach exactly that many.
     * Size 0 or any size above 8 falls to default and attaches none, so nine pairs report the same
     * as an empty list. userData must not be null, because size() is called on both branches.
     */
    public static void stopTracking(HttpRequestTracker tracker, int resCode, Headers headers, String error, List<Pair<String, String>> userData) {
        if (tracker == null) {return;}
        if (headers != null) {
            // Unlike the four-argument form, this value is attached under "WSGSource" in every
            // headers case without an emptiness check, so it is passed as null when the header is
            // absent.
            String WSGSource = headers.get("X-WsgSource");
            if (tracker != null) {
                // Each case repeats one chain with one more pair. Supporting more pairs means
                // adding a case, and a change to the reported fields must be copied into every
                // case, including default.
                switch (userData.size()) {
                    case 1:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    case 2:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withUserData(userData.get(1).first, userData.get(1).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    case 3:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withUserData(userData.get(1).first, userData.get(1).second)
                                .withUserData(userData.get(2).first, userData.get(2).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    case 4:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withUserData(userData.get(1).first, userData.get(1).second)
                                .withUserData(userData.get(2).first, userData.get(2).second)
                                .withUserData(userData.get(3).first, userData.get(3).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    case 5:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withUserData(userData.get(1).first, userData.get(1).second)
                                .withUserData(userData.get(2).first, userData.get(2).second)
                                .withUserData(userData.get(3).first, userData.get(3).second)
                                .withUserData(userData.get(4).first, userData.get(4).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    case 6:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withUserData(userData.get(1).first, userData.get(1).second)
                                .withUserData(userData.get(2).first, userData.get(2).second)
                                .withUserData(userData.get(3).first, userData.get(3).second)
                                .withUserData(userData.get(4).first, userData.get(4).second)
                                .withUserData(userData.get(5).first, userData.get(5).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    case 7:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withUserData(userData.get(1).first, userData.get(1).second)
                                .withUserData(userData.get(2).first, userData.get(2).second)
                                .withUserData(userData.get(3).first, userData.get(3).second)
                                .withUserData(userData.get(4).first, userData.get(4).second)
                                .withUserData(userData.get(5).first, userData.get(5).second)
                                .withUserData(userData.get(6).first, userData.get(6).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    case 8:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withUserData(userData.get(0).first, userData.get(0).second)
                                .withUserData(userData.get(1).first, userData.get(1).second)
                                .withUserData(userData.get(2).first, userData.get(2).second)
                                .withUserData(userData.get(3).first, userData.get(3).second)
                                .withUserData(userData.get(4).first, userData.get(4).second)
                                .withUserData(userData.get(5).first, userData.get(5).second)
                                .withUserData(userData.get(6).first, userData.get(6).second)
                                .withUserData(userData.get(7).first, userData.get(7).second)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                    // Reached for an empty list and for more than eight pairs; only WSGSource, the
                    // code and the headers are reported.
                    default:
                        tracker.withUserData("WSGSource", WSGSource)
                                .withResponseCode(resCode)
                                .withResponseHeaderFields(headers.toMultimap())
                                .reportDone();
                        break;
                }

            }
        } else {
            // No headers: the pairs are attached the same way, followed by the error text, and
            // resCode is unused here.
            switch (userData.size()) {
                case 1:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withError(error).reportDone();
                    break;
                case 2:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withUserData(userData.get(1).first, userData.get(1).second)
                            .withError(error).reportDone();
                    break;
                case 3:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withUserData(userData.get(1).first, userData.get(1).second)
                            .withUserData(userData.get(2).first, userData.get(2).second)
                            .withError(error).reportDone();
                    break;
                case 4:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withUserData(userData.get(1).first, userData.get(1).second)
                            .withUserData(userData.get(2).first, userData.get(2).second)
                            .withUserData(userData.get(3).first, userData.get(3).second)
                            .withError(error).reportDone();
                    break;
                case 5:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withUserData(userData.get(1).first, userData.get(1).second)
                            .withUserData(userData.get(2).first, userData.get(2).second)
                            .withUserData(userData.get(3).first, userData.get(3).second)
                            .withUserData(userData.get(4).first, userData.get(4).second)
                            .withError(error).reportDone();
                    break;
                case 6:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withUserData(userData.get(1).first, userData.get(1).second)
                            .withUserData(userData.get(2).first, userData.get(2).second)
                            .withUserData(userData.get(3).first, userData.get(3).second)
                            .withUserData(userData.get(4).first, userData.get(4).second)
                            .withUserData(userData.get(5).first, userData.get(5).second)
                            .withError(error).reportDone();
                    break;
                case 7:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withUserData(userData.get(1).first, userData.get(1).second)
                            .withUserData(userData.get(2).first, userData.get(2).second)
                            .withUserData(userData.get(3).first, userData.get(3).second)
                            .withUserData(userData.get(4).first, userData.get(4).second)
                            .withUserData(userData.get(5).first, userData.get(5).second)
                            .withUserData(userData.get(6).first, userData.get(6).second)
                            .withError(error).reportDone();
                    break;
                case 8:
                    tracker.withUserData(userData.get(0).first, userData.get(0).second)
                            .withUserData(userData.get(1).first, userData.get(1).second)
                            .withUserData(userData.get(2).first, userData.get(2).second)
                            .withUserData(userData.get(3).first, userData.get(3).second)
                            .withUserData(userData.get(4).first, userData.get(4).second)
                            .withUserData(userData.get(5).first, userData.get(5).second)
                            .withUserData(userData.get(6).first, userData.get(6).second)
                            .withUserData(userData.get(7).first, userData.get(7).second)
                            .withError(error).reportDone();
                    break;
                // Empty list or more than eight pairs: only the error text is reported.
                default:
                    tracker.withError(error).reportDone();
                    break;
            }
        }
    }

    /**
     * Reads the whole error body into a string using the platform default charset and attaches it
     * as "errorBody" user data. bytes() consumes the OkHttp body, so it cannot be read again
     * afterwards, and it is read even when tracker is null. Any failure while reading is logged
     * and swallowed, leaving the tracker unchanged.
     */
    public static void trackErrorResponse(ResponseBody errorBody, HttpRequestTracker tracker) {
        if (errorBody != null) {
            try {
                String bodyMessage = new String(errorBody.bytes());
                if (tracker != null)
                    tracker.withUserData("errorBody", bodyMessage);
            } catch (Exception e) {
                FileLogUtils.d(TAG, "Unable to fetch error body");
                return;
            }
        }
    }

    /**
     * Sets the tracker URL from the raw OkHttp request behind the Retrofit response, converted to
     * java.net.URL. Any exception is logged with its message and swallowed, so tracking goes on
     * without a URL. This includes a NullPointerException from a null response or tracker.
     */
    public static void trackWithUrl(Response response, HttpRequestTracker tracker) {
        try {
            tracker.withURL(response.raw().request().url().url());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "trackWithUrl" + e.getMessage());
        }
    }
}
