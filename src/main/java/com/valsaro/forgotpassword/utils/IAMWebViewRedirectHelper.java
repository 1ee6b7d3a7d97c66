package com.valsaro.forgotpassword.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class IAMWebViewRedirectHelper {
    
    private static final String REDIRECT_URI = "https://localhost";
    public static final String KEY_REDIRECT_URI = "redirect_uri";

    private static IAMWebViewRedirectHelper iamWebViewRedirectHelper;
    private String redirectUri = null;

    /**
     * Constructs {@link IAMWebViewRedirectHelper} instance
     */
    private IAMWebViewRedirectHelper() { }

    /**
     * Creation is synchronized, but getRedirectUriValue and clearRedirectUri are not.
     */
    public static synchronized IAMWebViewRedirectHelper getInstance() {

        if (iamWebViewRedirectHelper == null)
            iamWebViewRedirectHelper = new IAMWebViewRedirectHelper();

        return iamWebViewRedirectHelper;
    }

    /**
     * Used to parse the redirect URI from the query of the specified URL
     * @param url URL to parse
     * @return string with redirect URI
     */
    public String getRedirectUriValue(String url) {

        if (redirectUri != null)
            return redirectUri;

        String stringUrl = "";

        try {
            stringUrl = new URL(url).getQuery();

            // A URL without a query, or a malformed one, returns "" and caches nothing, so the
            // next call tries again.
            if (stringUrl == null)
                return "";

        } catch (MalformedURLException e) {
            Timber.e(e);
            return "";
        }

        String UTF_8 = "UTF-8";
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String[] pairs = stringUrl.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx == -1)
                continue;

            try {
                String key = URLDecoder.decode(pair.substring(0, idx), UTF_8);
                String value = URLDecoder.decode(pair.substring(idx + 1), UTF_8);
                // A pair that fails to decode is only skipped; the other pairs are still read.
                query_pairs.put(key, value);
            } catch (UnsupportedEncodingException e) {
                Timber.e(e);
            }
        }

        redirectUri = REDIRECT_URI;
        if (query_pairs.containsKey(KEY_REDIRECT_URI)) {
            redirectUri = query_pairs.get(KEY_REDIRECT_URI);
        }

        return redirectUri;
    }

    /**
     * Used to invalidate the previously retrieved redirect URI
     */
    public void clearRedirectUri() {
        redirectUri = null;
    }
}
