/*
 * Process-wide singleton that works out and caches the redirect URI of an authorization flow from
 * a URL's redirect_uri query parameter. The first URL with a query fixes the value: its
 * redirect_uri if present, otherwise a default. A URL without a query, or one that fails to parse,
 * returns an empty string and caches nothing. clearRedirectUri lets the next call compute it
 * again.
 */
package com.valsaro.actions.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class IAMWebViewRedirectHelper {

    private static IAMWebViewRedirectHelper iamWebViewRedirectHelper;
    public static final String KEY_REDIRECT_URI = "redirect_uri";
    private String REDIRECT_URI = "https://localhost";
    private String redirectUri = null;

    private IAMWebViewRedirectHelper() {
    }

    public static synchronized IAMWebViewRedirectHelper getInstance() {

        if (iamWebViewRedirectHelper == null) {
            iamWebViewRedirectHelper = new IAMWebViewRedirectHelper();
        }
        return iamWebViewRedirectHelper;
    }

    public String getRedirectUriValue(final String url) {

        // Once cached, the argument is ignored entirely.
        if (redirectUri != null) {
            return redirectUri;
        }

        String query = "";

        try {
            final URL fullUrl = new URL(url);
            query = fullUrl.getQuery();
            if (query == null) {
                return "";
            }
        } catch (MalformedURLException e) {
            Timber.e(e);
            return "";
        }

        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");

            // Pairs without '=' are skipped, and a pair that fails to decode is logged and
            // dropped.
            if(idx != -1) {

                try {
                    query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Timber.e(e);
                }
            }
        }

        redirectUri = REDIRECT_URI;

        if (query_pairs.containsKey(KEY_REDIRECT_URI)) {
            redirectUri = query_pairs.get(KEY_REDIRECT_URI);
        }
        return redirectUri;
    }

    public void clearRedirectUri() {
        this.redirectUri = null;
    }
}
