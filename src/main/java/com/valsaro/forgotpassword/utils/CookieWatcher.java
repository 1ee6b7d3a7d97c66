package com.valsaro.forgotpassword.utils;

import android.webkit.CookieManager;

/**
 * Tells whether the web view holds a cookie of the given name for the watched page.
 */
public class CookieWatcher {
    private final String url;

    public CookieWatcher(String url) {
        this.url = url;
    }

    public boolean hasCookie(String name) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null) {
            return false;
        }
        for (String cookie : cookies.split(";")) {
            if (cookie.trim().startsWith(name + "=")) {
                return true;
            }
        }
        return false;
    }
}
