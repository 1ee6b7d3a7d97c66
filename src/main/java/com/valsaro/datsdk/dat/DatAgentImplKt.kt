/*
 * Constructor-like factories for DatAgent and DatAgentInternal. The shorter overloads fill in
 * Environment.PROD and a random UUID transId, then delegate to the three-argument versions. Those
 * versions share one process-wide DatAgentImpl.instance, guarded by a class lock.
 */
package com.valsaro.datsdk.dat

import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.Environment
import java.util.UUID

fun DatAgent(clientId: String): DatAgent {
    return DatAgent(
        clientId = clientId,
        environment = Environment.PROD,
        transId = UUID.randomUUID().toString()
    )
}

fun DatAgent(clientId: String, environment: Environment): DatAgent {
    return DatAgent(
        clientId = clientId,
        environment = environment,
        transId = UUID.randomUUID().toString()
    )
}

fun DatAgent(clientId: String, environment: Environment, transId: String): DatAgent {
    // The check runs before the lock, so an empty or whitespace-only id fails without touching the
    // shared instance.
    if (clientId.isBlank()) {
        throw Exception("clientId should never be empty!!!")
    }

    // Locking on the class stops concurrent callers from each creating and publishing a separate
    // agent.
    synchronized(DatAgentImpl::class.java) {
        val tmpInstance = DatAgentImpl.instance
        // Reuse depends only on environment, so the clientId and transId of later calls are
        // ignored. After DatAgent("a", PROD), a call to DatAgent("b", PROD) returns the agent for
        // "a". A different environment replaces the instance.
        if (tmpInstance == null || tmpInstance.environment != environment) {
            val agent = DatAgentImpl(clientId, environment, transId)
            // The run-time environment is updated only when a new agent is created, keeping it in
            // step with the published instance.
            RunTimeVariables.getInstance().setEnvironment(environment.name)

            DatAgentImpl.instance = agent
            return agent
        }

        return tmpInstance
    }
}

fun DatAgentInternal(clientId: String): DatAgentInternal {
    return DatAgentInternal(
        clientId = clientId,
        environment = Environment.PROD,
        transId = UUID.randomUUID().toString()
    )
}

fun DatAgentInternal(clientId: String, environment: Environment): DatAgentInternal {
    return DatAgentInternal(
        clientId = clientId,
        environment = environment,
        transId = UUID.randomUUID().toString()
    )
}

fun DatAgentInternal(clientId: String, environment: Environment, transId: String): DatAgentInternal {
    if (clientId.isBlank()) {
        throw Exception("clientId should never be empty!!!")
    }

    synchronized(DatAgentImpl::class.java) {
        val tmpInstance = DatAgentImpl.instance
        // Same shared instance as the DatAgent factory, so both factories can return one object;
        // DatAgentImpl implements DatAgentInternal.
        if (tmpInstance == null || tmpInstance.environment != environment) {
            val agent = DatAgentImpl(clientId, environment, transId)
            RunTimeVariables.getInstance().setEnvironment(environment.name)

            DatAgentImpl.instance = agent
            return agent
        }

        return tmpInstance
    }
}
