package com.valsaro.datsdk.helperlib.sit

/**
 * Whether a subscription lives on a physical SIM card or an embedded one.
 */
enum class SimType {
    SIM,
    ESIM,
}
