/*
 * Obtains a network authentication token by linking a chain of tasks into an operation inside a
 * channel flow, handing it to the shared processor and taking the first event the flow emits as
 * the response. The chain always starts with a carrier check and a privilege check, then a
 * config-service flag picks one of two three-task tails. After the response arrives, a background
 * coroutine fetches configuration with a DAT string and stores it in preferences. A report is sent
 * for any session actions, and an id token is passed on for push-value checks.
 */
package com.valsaro.datsdk.networkauthentication

import app.dat.CarrierCheckTask
import app.dat.CarrierPrivilegeTask
import app.dat.CarrierTokenTask
import app.dat.NetworkAuthOperation
import app.dat.NetworkAuthRunTimeData
import app.dat.ProcessorRegistry
import app.dat.SimCardRepositoryImpl
import com.valsaro.commonssdk.Event
import com.valsaro.commonssdk.Task
import com.valsaro.commonssdk.models.ConfigService
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.prefs.ConfigurationPref
import com.valsaro.datsdk.config.ConfigAgent
import com.valsaro.datsdk.dat.DatAgent
import com.valsaro.datsdk.internal.InternalRequestAgent
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthResponse
import com.valsaro.datsdk.networkauthentication.tasks.GetAKADatTask
import com.valsaro.datsdk.networkauthentication.tasks.GetDasNetworkAuth
import com.valsaro.datsdk.networkauthentication.tasks.GetDatTask
import com.valsaro.datsdk.networkauthentication.tasks.GetNetworkAuthCodeTask
import com.valsaro.datsdk.networkauthentication.tasks.GetNetworkTokenTask
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.remreporting.FlowTypes
import com.valsaro.remreporting.RemReport
import com.valsaro.remreporting.RemService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.util.Locale

/**
 * Holds one request's run-time data and the client id used for the DAT and configuration lookups.
 */
class NetworkAuthRepository (private val runTimeData: NetworkAuthRunTimeData, private val defaultClientID: String) {

    @Suppress("UNCHECKED_CAST")
    suspend fun getNetworkAuthenticationToken(): NetworkAuthResponse {
        val remReport = RemReport(flowType = FlowTypes.NETWORK_AUTH_FLOW.flowType, intentName = "network_auth",
            clientId = runTimeData.networkAuthConfig.oauthParams)
        // Assigned inside the flow builder, so it is only readable after first() has started
        // collecting that flow.
        lateinit var op: NetworkAuthOperation

        val flow = channelFlow<Event> {
            op = NetworkAuthOperation(channel)
            val runTimeVariables = RunTimeVariables.getInstance()
            val simCardRepositoryImpl =
                SimCardRepositoryImpl(runTimeVariables.allowedCarriers)
            val carrierCheckTask: Task = CarrierCheckTask(simCardRepositoryImpl)
            val carrierPrivilegeTask: Task = CarrierPrivilegeTask(simCardRepositoryImpl)
            // The operation starts at the carrier check, and each setSuccessTask call links the
            // task that follows the one before it.
            op.currentTask = carrierCheckTask
            carrierCheckTask.setSuccessTask(carrierPrivilegeTask)
            if (runTimeVariables.configServiceEnabled(ConfigService.ENABLE_DAS_NETAUTH)) {
                remReport.setNewRemReport("networkAuth-nas")
                val datToken = GetDatTask(
                    runTimeData.environment,
                    runTimeData.transId, defaultClientID
                )
                val carrierTokenTask = CarrierTokenTask(runTimeData.environment, runTimeVariables.allowedCarriers, runTimeData.networkAuthConfig.clientId)
                val das =
                    GetDasNetworkAuth(runTimeData, Json.Default.configured())
                carrierPrivilegeTask.setSuccessTask(carrierTokenTask)
                carrierTokenTask.setSuccessTask(datToken)
                // With the flag on, the order is carrier check, privilege, carrier token, DAT,
                // then the DAS call.
                datToken.setSuccessTask(das)
            } else {
                remReport.setNewRemReport("networkAuth-ras")
                val akaNetworkAuth = GetAKADatTask(runTimeData)
                val rasNetworkAuthCodeTask = GetNetworkAuthCodeTask(runTimeData)
                val rasNetworkTokenTask = GetNetworkTokenTask(runTimeData)
                carrierPrivilegeTask.setSuccessTask(akaNetworkAuth)
                akaNetworkAuth.setSuccessTask(rasNetworkAuthCodeTask)
                // With the flag off, the order is carrier check, privilege, AKA DAT, auth code,
                // then network token.
                rasNetworkAuthCodeTask.setSuccessTask(rasNetworkTokenTask)

            }
            // Called only after the chain is fully linked; a rejected operation still puts an
            // error response into this channel, so first() does not wait forever.
            addOperation(op, channel)
            // Keeps the flow open until first() cancels it after the first event.
            awaitClose()
        }

        // The first event must be a NetworkAuthResponse, or the cast throws ClassCastException.
        val response =
            flow.first() as NetworkAuthResponse
        // Prefers the AKA DAT string over the plain one and is null when the operation stored
        // neither.
        val datToken =
            (op.getOperationData()["aka_dat_string"] ?: op.getOperationData()["dat_string"]) as String?

        CoroutineScope(Dispatchers.IO).launch {
            // Skips the lookup once a non-empty configuration has been written, because that write
            // sets this flag.
            if (RunTimeVariables.getInstance().isConfigServiceCalled) {
                return@launch 
            }
            val clientId = defaultClientID
            val environment = runTimeData.environment
            val transId = runTimeData.transId
            val runTimeVariables = RunTimeVariables.getInstance()
            runTimeVariables.environment = environment
            // Client id and transaction id are only filled when empty, so values already present
            // take priority.
            if (runTimeVariables.clientId.isEmpty()) {
                runTimeVariables.clientId = clientId
            }
            if (runTimeVariables.transId.isEmpty()) {
                runTimeVariables.transId = transId
            }

            // Without a DAT from the operation, a new one is fetched; Environment.valueOf throws
            // if the stored name matches no constant.
            val datTokenRead =
                datToken ?: DatAgent(
                    defaultClientID,
                    Environment.valueOf(runTimeData.environment),
                    runTimeData.transId
                ).getDat().datToken
            // A null or empty DAT ends the coroutine without fetching configuration.
            if (datTokenRead.isNullOrEmpty()) return@launch 


            ConfigAgent.getInstance()
                .getConfiguration(AsdkContextProvider.getContext(), datTokenRead)
                .doOnNext {
                    // Null or empty configuration is ignored and the flag stays false, so a later
                    // call tries again.
                    if (!it.isNullOrEmpty()) {
                        val environmentName = runTimeData.environmentName()

                        // The qualified this picks the repository's client id, not a value from
                        // the lambda receiver.
                        val defaultClientId = (this@NetworkAuthRepository).defaultClientID
                        // Preference key: "<environment>_<client id>" in lower case
                        val k = "${environmentName.lowercase(Locale.getDefault())}_${
                            defaultClientId.lowercase(
                                Locale.getDefault()
                            )
                        }"
                        // For example, environment name Prod and client id AbC give the key
                        // prod_abc.
                        AsdkLog.d("Writing Configuration in Prefs key = $k value = $it")
                        RunTimeVariables.getInstance().isConfigServiceCalled = true
                        ConfigurationPref.getInstance().writeString(k, it)
                    }
                }.subscribe()

        }

        // Only a non-empty action list is reported, and it goes with the DAT read from the
        // operation, which may be null.
        response.sessionActions?.let { sessionActions ->
            if (sessionActions.isNotEmpty()) {
                remReport.prepareRemReport(sessionActions)
                RemService.sendRemReports(remReport, datToken)
            }
        }
        response.networkAuthToken?.let { network ->
            op.getOperationData()
            AsdkLog.d("From AuthRepository")
            val runtVariables = RunTimeVariables.getInstance()
            // idTokens[0] throws IndexOutOfBoundsException when the token carries no id tokens.
            network.idTokens[0].let { idtoken ->
                val token = idtoken["id_token.network"] as String?
                if (token != null) {
                    // Client id and environment come from the shared run-time variables, not from
                    // runTimeData.
                    val requestAgent =  InternalRequestAgent(runtVariables.clientId, Environment.valueOf(runtVariables.environment))
                    requestAgent.checkPushValues(token, "networkAuth")
                }
            }
        }
        return response
    }
    /**
     * Hands the operation to the shared processor; any exception from that call becomes an error
     * response.
     */
    suspend fun addOperation(operation: NetworkAuthOperation, channel: SendChannel<Event>) {
        try {
            ProcessorRegistry.processor.addOperation(operation)
        } catch (ex: Exception) {
            // The error response carries no token and reports the processor's queue size as the
            // limit.
            val response = NetworkAuthResponse(
                null,
                ASDKException("Too many Request, can accept only ${ProcessorRegistry.processor.defaultQueueSize} requests at a time", ex)
            )
            channel.send(response)
        }
    }
}
