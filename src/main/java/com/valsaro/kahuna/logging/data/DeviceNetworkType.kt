/*
 * Lists three network kinds as plain enum constants with no extra data.
 */
package com.valsaro.kahuna.logging.data

enum class DeviceNetworkType { WIFI, LTE, DEFAULT }
