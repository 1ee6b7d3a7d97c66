/*
 * Holds constant string keys for configuration settings: client and endpoint values, a file size
 * limit, per-channel log levels, sizes and frequencies, device conditions such as network, battery
 * and idle state, and skip flags. LoggingModule reads the base URL with the literal "url", which
 * matches KEY_URL.
 */
package com.valsaro.kahuna.logging.data.models

object ConfigKey {

    const val KEY_CLIENT_ID = "client_id"
    const val KEY_URL = "url"
    const val KEY_CPNI = "cpni"

    const val KEY_LOG_FILE_SIZE_LIMIT = "log_file_size_limit"

    /**
     * Realtime, local and background each have a level key, but only realtime and background have
     * size and frequency keys.
     */
    const val KEY_LOG_LEVEL_REALTIME = "log_level_realtime"
    const val KEY_LOG_LEVEL_LOCAL = "log_level_local"
    const val KEY_LOG_LEVEL_BACKGROUND = "log_level_background"
    const val KEY_SIZE_REALTIME = "size_realtime"
    const val KEY_SIZE_BACKGROUND = "size_background"
    const val KEY_FREQUENCY_REALTIME = "frequency_realtime"
    const val KEY_FREQUENCY_BACKGROUND = "frequency_background"
    const val KEY_NETWORK_TYPE = "network_type"
    const val KEY_BATTERY_LOW = "battery_low"
    const val KEY_BATTERY_CHARGING = "battery_charging"
    const val KEY_DEVICE_IDLE = "device_idle"

    const val KEY_MAX_DB_SIZE = "max_log_db_size"
    const val KEY_SKIP_NUMBERS = "skip_numbers"
    const val KEY_SKIP_MESSAGES = "skip_messages"
    const val KEY_SKIP_FILE = "skip_file"
    const val KEY_SKIP_CONSOLE = "skip_console"
    const val KEY_SKIP_VERBOSE = "skip_verbose"
    const val KEY_SKIP_REMOTE = "skip_remote"
}
