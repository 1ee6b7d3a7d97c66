package com.valsaro.dsdk.data

/**
 * Interface defining the preferences repository contract.
 * Storage mechanism is an implementation detail hidden from consumers.
 */
interface PreferencesRepository {
    /**
     * All properties are nullable, so callers must handle a missing value; the storage choice
     * stays with the implementation.
     */
    var errorAAL01Header: String?
    var errorAAL01Body: String?
    var errorAAL02Header: String?
    var errorAAL02Body: String?
    var errorAAL03Header: String?
    var errorAAL03Body: String?
    var errorAAL04Header: String?
    var errorAAL04Body: String?
    var errorLM01Header: String?
    var lastEnabledDeviceLine: String?
}
