package com.valsaro.popsigning;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Key material kept in the app's private preferences file of the given name, as Base64. A key
 * written with an alias is stored under the alias followed by the key.
 */
public class SecureStorage {

    private static final String DEFAULT_ALIAS = "sdk_default_alias";

    private final String name;
    private final String defaultAlias;
    private Context ctx;

    public SecureStorage(String name, Context ctx) {
        this(name, ctx, DEFAULT_ALIAS);
    }

    public SecureStorage(String name, Context ctx, String alias) {
        this.name = name;
        this.ctx = ctx;
        this.defaultAlias = alias;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void releaseContext() {
        ctx = null;
    }

    public String getDefaultAlias() {
        return defaultAlias;
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean write(String key, byte[] value) {
        return prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    public boolean write(String key, byte[] value, String alias) {
        return write(alias + key, value);
    }

    /**
     * The stored bytes, or null when nothing is stored under the key.
     */
    public byte[] read(String key) {
        String value = prefs().getString(key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public byte[] read(String key, String alias) {
        return read(alias + key);
    }

    public boolean hasValueForKey(String key) {
        return prefs().contains(key);
    }

    public boolean removeKey(String key) {
        return prefs().edit().remove(key).commit();
    }
}
