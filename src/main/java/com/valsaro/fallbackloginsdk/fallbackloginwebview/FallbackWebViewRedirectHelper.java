package com.valsaro.fallbackloginsdk.fallbackloginwebview;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Helper class to get the redirect URI from the given URL
 */
public class FallbackWebViewRedirectHelper {

    /**
     * Cached result. Null means nothing is cached, so the next call parses the URL it is given.
     */
    private String redirectUri = null;
    private static FallbackWebViewRedirectHelper fallbackWebViewRedirectHelper;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FallbackWebViewRedirectHelper getInstance() {
        if (fallbackWebViewRedirectHelper == null) {
            fallbackWebViewRedirectHelper = new FallbackWebViewRedirectHelper();
        }

        return fallbackWebViewRedirectHelper;
    }


    public String getRedirectUriValue(String url) {
        String query = "";

        if (redirectUri != null) {
            return redirectUri;
        }

        try {
            query = new URL(url).getQuery();
            if (query == null) {
                return "";
            }
        } catch (MalformedURLException e) {
            Timber.e(e);
            return "";
        }
        Map<String, String> hashMap = new LinkedHashMap<>();

        if (query == null) {
            return "redirect_uri";
        }

        // Pairs without "=" are skipped, and a repeated key keeps the value from its last
        // occurrence.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int index = pair.indexOf("=");
            if (index != -1) {
                try {
                    hashMap.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Timber.e(e);
                }
            }
        }
        // Default used when the query has no redirect_uri key. The value is cached in either case.
        redirectUri = "https://localhost";
        if (hashMap.containsKey("redirect_uri")) {
            redirectUri = hashMap.get("redirect_uri");
        }

        return redirectUri;
    }

    /**
     * Must be called before a different URL can produce a new result.
     */
    public void clearRedirectUri() {
        redirectUri = null;
    }

}
