package app.prefs

import com.valsaro.dsdk.sdk.enums.Environment

/**
 * The DMS settings: the environment, the last enabled device line and the texts of the error
 * dialogs that device config sends (UserPreferences stores them).
 */
interface AppConfig {
    fun getEnvironment2inst(): String?
    fun setEnvironment(environment: String?)
    fun getLastEnabledDeviceLine2inst(): String?
    fun setLastEnabledDeviceLine(lastEnabledDeviceLine: String?)
    fun getErrorAAL01Header2inst(): String?
    fun setErrorAAL01Header(errorAAL01Header: String?)
    fun getErrorAAL01Body2inst(): String?
    fun setErrorAAL01Body(errorAAL01Body: String?)
    fun getErrorAAL02Header2inst(): String?
    fun setErrorAAL02Header(errorAAL02Header: String?)
    fun getErrorAAL02Body2inst(): String?
    fun setErrorAAL02Body(errorAAL02Body: String?)
    fun getErrorAAL03Header2inst(): String?
    fun setErrorAAL03Header(errorAAL03Header: String?)
    fun getErrorAAL03Body2(): String?
    fun setErrorAAL03Body(errorAAL03Body: String?)
    fun getErrorAAL04Header2inst(): String?
    fun setErrorAAL04Header(errorAAL04Header: String?)
    fun getErrorAAL04Body2inst(): String?
    fun setErrorAAL04Body(errorAAL04Body: String?)
    fun getErrorLM01Header2inst(): String?
    fun setErrorLM01Header(errorLM01Header: String?)

    /**
     * The environment name; PRODUCTION when none is stored.
     */
    fun environment(): String = getEnvironment2inst() ?: Environment.PRODUCTION.name
}
