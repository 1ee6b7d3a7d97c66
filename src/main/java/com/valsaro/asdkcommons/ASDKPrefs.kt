/*
 * Wraps a private SharedPreferences file with typed getters and setters, storing byte arrays as
 * Base64 text. Each write goes through one shared editor and is committed synchronously, returning
 * whether the commit succeeded. Reads go straight to the preferences object, which subclasses may
 * replace.
 */
package com.valsaro.asdkcommons

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

abstract class ASDKPrefs(prefFileName: String) {

    protected open var sharedPreferences: SharedPreferences =
        AsdkContextProvider.context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
    protected open lateinit var editor: SharedPreferences.Editor

    init {
        // A subclass overriding the property may not have set it yet while this runs.
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit()
        }
    }

    open fun read(key: String): ByteArray? {
        // A stored value of another type makes getString throw ClassCastException, and malformed
        // Base64 makes decode throw IllegalArgumentException.
        val data = sharedPreferences.getString(key, null)
        return data?.let { Base64.decode(it, Base64.NO_WRAP) }
    }

    open fun write(key: String, value: ByteArray): Boolean {
        // NO_WRAP keeps the text on one line and matches the flag that read decodes with.
        return editor.putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit()
    }

    open fun writeString(key: String, value: String): Boolean {
        return editor.putString(key, value).commit()
    }

    open fun readString(key: String, default: String? = null): String? {
        return sharedPreferences.getString(key, default)
    }

    /**
     * Int.MIN_VALUE is returned when the key is absent, so callers cannot tell it apart from a
     * stored Int.MIN_VALUE.
     */
    open fun readInt(key: String, default: Int = Int.MIN_VALUE): Int {
        return sharedPreferences.getInt(key, default)
    }

    open fun writeInt(key: String, intVal: Int): Boolean {
        return editor.putInt(key, intVal).commit()
    }

    open fun readLong(key: String, default: Long = Long.MIN_VALUE): Long {
        return sharedPreferences.getLong(key, default)
    }

    open fun writeLong(key: String, longVal: Long): Boolean {
        return editor.putLong(key, longVal).commit()
    }

    open fun readBoolean(key: String, default: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(key, default)
    }

    open fun writeBoolean(key: String, boolVal: Boolean): Boolean {
        return editor.putBoolean(key, boolVal).commit()
    }

    /**
     * Float.MIN_VALUE is the smallest positive float (about 1.4e-45), not the most negative one.
     */
    open fun readFloat(key: String, default: Float = Float.MIN_VALUE): Float {
        return sharedPreferences.getFloat(key, default)
    }

    open fun writeFloat(key: String, floatVal: Float): Boolean {
        return editor.putFloat(key, floatVal).commit()
    }

    open fun remove(vararg keys: String) {
        // All removals share one commit, so the keys disappear together; with no keys it commits
        // an empty edit.
        with(editor) {
            keys.forEach { key -> editor.remove(key) }
            commit()
        }
    }

    open fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    open fun keys(): MutableSet<String> {
        // getAll returns a map the caller must not modify, so the returned key set should be
        // treated as read-only.
        val map = sharedPreferences.all
        return map.keys
    }

    open fun clear() {
        with(editor) {
            clear()
            commit()
        }
    }

    open fun dump() {
    }
}
