/*
 * Persists a set of string settings in a private SharedPreferences file and exposes them through
 * AppConfig getter and setter overrides. Each setting is a PrefsProperty bound to one key, and a
 * private var delegates to it. As a result, each override reads or writes the file on every call,
 * with no copy cached in this class. The file is opened on first access, not at construction. The
 * environment key falls back to the PRODUCTION constant's name, and every other key falls back to
 * null.
 */
package app.prefs

import android.content.Context
import com.valsaro.dsdk.sdk.enums.Environment

class UserPreferences(context: Context) : AppConfig {

    /**
     * Deferred so the file is not opened until a delegate first reads or writes; every delegate
     * below shares this one Lazy, so the file is opened once.
     */
    private val preferences = lazy {
        context.applicationContext
            .getSharedPreferences("dms_user_prefs_1", Context.MODE_PRIVATE)
    }

    /**
     * Defaults to the enum constant's name, so an unset key reads as "PRODUCTION". Storing null
     * removes the key through putString, after which reads fall back to "PRODUCTION" again.
     */
    private val environmentPref          = PrefsProperty(preferences, "pref_environment", Environment.PRODUCTION.name)
    private val lastEnabledDeviceLinePref = PrefsProperty(preferences, "pref_last_enabled_device_line", null)

    /**
     * Error codes keep a header and a body under keys built from the code plus "_Header" or
     * "_Body"; LM01 below has only a header.
     */
    private val errorAAL01HeaderPref = PrefsProperty(preferences, "AAL01_Header", null)
    private val errorAAL01BodyPref = PrefsProperty(preferences, "AAL01_Body", null)

    private val errorAAL02HeaderPref = PrefsProperty(preferences, "AAL02_Header", null)
    private val errorAAL02BodyPref = PrefsProperty(preferences, "AAL02_Body", null)

    private val errorAAL03HeaderPref = PrefsProperty(preferences, "AAL03_Header", null)
    private val errorAAL03BodyPref = PrefsProperty(preferences, "AAL03_Body", null)

    private val errorAAL04HeaderPref = PrefsProperty(preferences, "AAL04_Header", null)
    private val errorAAL04BodyPref = PrefsProperty(preferences, "AAL04_Body", null)

    private val errorLM01HeaderPref = PrefsProperty(preferences, "LM01_Header", null)


    /**
     * Delegated properties get JVM accessors even when private, so the setter is renamed to avoid
     * sharing the signature of the overriding setEnvironment below. The getters keep their names
     * because the overriding getters here use different ones.
     */
    @set:JvmName("storeEnvironment") private var environment: String? by environmentPref
    @set:JvmName("storeLastEnabledDeviceLine") private var lastEnabledDeviceLine: String? by lastEnabledDeviceLinePref

    @set:JvmName("storeErrorAAL01Header") private var errorAAL01Header: String? by errorAAL01HeaderPref
    @set:JvmName("storeErrorAAL01Body") private var errorAAL01Body: String? by errorAAL01BodyPref

    @set:JvmName("storeErrorAAL02Header") private var errorAAL02Header: String? by errorAAL02HeaderPref
    @set:JvmName("storeErrorAAL02Body") private var errorAAL02Body: String? by errorAAL02BodyPref

    @set:JvmName("storeErrorAAL03Header") private var errorAAL03Header: String? by errorAAL03HeaderPref
    @set:JvmName("storeErrorAAL03Body") private var errorAAL03Body: String? by errorAAL03BodyPref

    @set:JvmName("storeErrorAAL04Header") private var errorAAL04Header: String? by errorAAL04HeaderPref
    @set:JvmName("storeErrorAAL04Body") private var errorAAL04Body: String? by errorAAL04BodyPref

    @set:JvmName("storeErrorLM01Header") private var errorLM01Header: String? by errorLM01HeaderPref



    /**
     * Null until a body is stored, because this key has no default.
     */
    override fun getErrorAAL03Body2(): String? {
        return errorAAL03Body;
    }

    override fun setErrorAAL03Header(errorAAL03Header: String?) {
        this.errorAAL03Header = errorAAL03Header;
    }

    override fun getErrorAAL01Header2inst(): String? {
        return errorAAL01Header
    }

    override fun setErrorAAL01Header(errorAAL01Header: String?) {
        this.errorAAL01Header = errorAAL01Header
    }

    override fun getErrorAAL04Header2inst(): String? {
        return errorAAL04Header
    }

    /**
     * Passing null clears the stored choice, so later reads return the PRODUCTION name again.
     */
    override fun setEnvironment(environment: String?) {
        this.environment = environment
    }

    override fun getErrorAAL01Body2inst(): String? {
        return errorAAL01Body
    }

    override fun setErrorAAL02Body(errorAAL02Body: String?) {
        this.errorAAL02Body = errorAAL02Body
    }

    override fun getErrorAAL02Header2inst(): String? {
        return errorAAL02Header
    }

    override fun setErrorAAL02Header(errorAAL02Header: String?) {
        this.errorAAL02Header = errorAAL02Header
    }

    override fun getErrorAAL03Header2inst(): String? {
        return errorAAL03Header
    }

    override fun setErrorAAL01Body(errorAAL01Body: String?) {
        this.errorAAL01Body = errorAAL01Body
    }

    override fun getErrorLM01Header2inst(): String? {
        return errorLM01Header
    }

    override fun setErrorAAL04Body(errorAAL04Body: String?) {
        this.errorAAL04Body = errorAAL04Body
    }

    override fun getEnvironment2inst(): String? {
        return environment;
    }

    override fun setErrorAAL03Body(errorAAL03Body: String?) {
        this.errorAAL03Body = errorAAL03Body
    }

    override fun getErrorAAL02Body2inst(): String? {
        return errorAAL02Body
    }

    override fun setErrorAAL04Header(errorAAL04Header: String?) {
        this.errorAAL04Header = errorAAL04Header
    }

    override fun getErrorAAL04Body2inst(): String? {
        return errorAAL04Body
    }

    override fun setErrorLM01Header(errorLM01Header: String?) {
        this.errorLM01Header = errorLM01Header
    }

    override fun getLastEnabledDeviceLine2inst(): String? {
      return lastEnabledDeviceLine
    }

    /**
     * Each write goes through the edit extension, which applies the change asynchronously rather
     * than committing it before returning.
     */
    override fun setLastEnabledDeviceLine(lastEnabledDeviceLine: String?) {
      this.lastEnabledDeviceLine = lastEnabledDeviceLine
    }
}
