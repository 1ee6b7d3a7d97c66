package com.valsaro.datsdk.kiss

/**
 * Where an operation is in its run; an operation starts Undefined.
 */
enum class RunState {
    Undefined,
}
