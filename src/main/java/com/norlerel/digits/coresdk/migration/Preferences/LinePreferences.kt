/*
 * Reads per-line values from the Phone20Lines preferences file, which is opened once when the
 * object is built. Callers pass the key, and each getter only picks the value type and the default
 * for an absent key.
 */
package com.norlerel.digits.coresdk.migration.Preferences

import android.content.Context
import android.content.SharedPreferences
import com.norlerel.digits.coresdk.CoreSdk

class LinePreferences {
    private val mSharedPreference: SharedPreferences = CoreSdk.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getCount(): Int {
        return mSharedPreference.getInt(COUNT, 0)
    }

    fun getLineDataString(key: String): String? {
        return mSharedPreference.getString(key, "")
    }

    fun getLineDataBoolean(key: String): Boolean {
        return mSharedPreference.getBoolean(key, false)
    }

    /**
     * An absent key gives -1 here, but 1 in getLineDataDndState, 0 in getCount and the empty
     * string in getLineDataString.
     */
    fun getLineDataInteger(key: String): Int {
        return mSharedPreference.getInt(key, -1)
    }

    fun getLineDataDndState(key: String): Int {
        return mSharedPreference.getInt(key, 1)
    }

    companion object {
        private const val PREF_NAME = "Phone20Lines"
        private const val COUNT = "count"
    }
}
