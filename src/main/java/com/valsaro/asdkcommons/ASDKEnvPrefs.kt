/*
 * Namespaces preference keys by prepending the environment string to each key before delegating to
 * the base storage, so several environments can share one preference file.
 */
package com.valsaro.asdkcommons

open class ASDKEnvPrefs(
    fileName: String,
    val environment: String
) : ASDKPrefs(fileName) {

    override fun writeString(key: String, value: String): Boolean {
        // The prefix is joined without a separator: environment "dev" with key "token" gives
        // "devtoken", the same stored key as environment "devt" with key "oken".
        return super.writeString("${environment}${key}", value)
    }

    override fun writeInt(key: String, intVal: Int): Boolean {
        return super.writeInt("${environment}${key}", intVal)
    }

    override fun readString(key: String, default: String?): String? {
        return super.readString("${environment}${key}", default)
    }

    override fun readInt(key: String, default: Int): Int {
        return super.readInt("${environment}${key}", default)
    }

    override fun readBoolean(key: String, default: Boolean): Boolean {
        return super.readBoolean("${environment}${key}", default)
    }

    override fun writeBoolean(key: String, boolVal: Boolean): Boolean {
        return super.writeBoolean("${environment}${key}", boolVal)
    }

    override fun readLong(key: String, default: Long): Long {
        return super.readLong("${environment}${key}", default)
    }

    override fun writeLong(key: String, longVal: Long): Boolean {
        return super.writeLong("${environment}${key}", longVal)
    }

    /**
     * Overload that prefixes a single key; the inherited vararg remove, the float and byte-array
     * accessors, keys and clear still use unprefixed keys.
     */
    fun remove(key: String) {
        return super.remove("${environment}${key}")
    }

    override fun contains(key: String): Boolean {
        return super.contains("${environment}${key}")
    }
}
