/*
 * Factory functions that build an InternalRequestAgent. The single-argument form defaults to the
 * PROD environment, and both return an InternalRequestAgentImpl.
 */
package com.valsaro.datsdk.internal

import com.valsaro.environmentsdk.Environment

interface InternalRequestAgent {
    fun checkPushValues(authorization : String, flow: String)
}
fun InternalRequestAgent(clientId: String): InternalRequestAgent {
    return InternalRequestAgent(clientId, environment = Environment.PROD)
}

fun InternalRequestAgent(
    clientId: String,
    environment: Environment
): InternalRequestAgent {
    return InternalRequestAgentImpl(clientId, environment)
}
