/*
 * Starts a push database update in a background coroutine, but only when the ENABLE_PUSH_UPDATE
 * config flag is on. Otherwise the call does nothing.
 */
package com.valsaro.datsdk.internal

import app.dat.RunTimeData
import com.valsaro.commonssdk.models.ConfigService
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.Environment
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InternalRequestAgentImpl(clientId: String, environment: Environment) :
    InternalRequestAgent {

    /**
     * Built once per agent with a fresh random UUID. The environment is stored by name, and the
     * repository parses it back with Environment.valueOf.
     */
    private val repository: InternalRequestRepository = InternalRequestRepository(
        RunTimeData(clientId, environment.name, UUID.randomUUID().toString())
    )

    override fun checkPushValues(authorization: String, flow: String) {
        if (RunTimeVariables.getInstance()
                .configServiceEnabled(ConfigService.ENABLE_PUSH_UPDATE)
        ) {
            // Fire-and-forget: a new scope is created on each call, the caller is not suspended,
            // and the returned exception value is dropped.
            CoroutineScope(Dispatchers.Default).launch {
                repository.updatePushDB(authorization, flow)
            }
        }
    }
}
