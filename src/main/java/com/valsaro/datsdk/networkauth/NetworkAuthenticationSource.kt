/*
 * Bridges network-token events on the EventBus to a shared flow, and starts the configuration
 * fetch. Construction subscribes two handlers: status events are logged, and each
 * NetworkTokenReady event becomes a Result emitted on tokenFlow. After emitting, the token handler
 * launches an IO coroutine that gets a DAT token and requests the configuration, writing any
 * non-empty response to ConfigurationPref.
 */
package com.valsaro.datsdk.networkauth

import android.content.Context

import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.prefs.ConfigurationPref
import com.valsaro.datsdk.DatSdkAgentOldImpl
import com.valsaro.datsdk.config.ConfigAgent
import com.valsaro.datsdk.dat.DatAgent
import com.valsaro.datsdk.kiss.EventBus
import com.valsaro.datsdk.kiss.EventType
import com.valsaro.datsdk.kiss.bus.ASDKSharedFlow
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog

import app.dat.EventTypeHolder
import app.dat.NamedMessageEvent

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NetworkAuthenticationSource(datSdkAgentOldImpl: DatSdkAgentOldImpl, context: Context) {

  /**
   * Gets one Result per NetworkTokenReady event: Success holding the token, otherwise
   * ExceptionError.
   */
  @JvmField
  val tokenFlow = ASDKSharedFlow<NetworkAuthToken>()

  init {
    EventBus.subscribe(handler = { event -> logStatus(event) },
      ofEventTypes = setOf(EventType.Status.eventId))
    EventBus.subscribe(handler = { event ->
      val ready = event as NetworkTokenReady
      val result =
        if (ready.networkAuthToken != null) Result.Success(ready.networkAuthToken)
        else {
          // With neither a token nor an exception, an UNKNOWN_OPERATION_FAILURE exception is used
          // so subscribers still see an error.
          Result.ExceptionError(ready.exception ?: ASDKException(
            ExceptionCode.UNKNOWN_OPERATION_FAILURE.errorCode,
            ExceptionCode.UNKNOWN_OPERATION_FAILURE.errorDescription))
        }
      tokenFlow.emit(result)
      CoroutineScope(Dispatchers.IO).launch {
        // The flag is only set at the end of this block, so an empty DAT token returns early,
        // leaves it unset, and the next token event tries again.
        if (RunTimeVariables.getInstance().isConfigServiceCalled) return@launch
        val variables = RunTimeVariables.getInstance()
        val datAgent = DatAgent(
          clientId = variables.clientId,
          environment = Environment.valueOf(variables.environment),
          transId = variables.transId)
        val token: String =
          datAgent.getDat().datToken.takeUnless { it.isNullOrEmpty() }
          ?: return@launch
        ConfigAgent.getInstance().getConfiguration(AsdkContextProvider.getContext(),
          token).doOnNext { it: String? ->
          if (!it.isNullOrEmpty()) {
            // The preference key is the environment and client id, lowercased and joined by an
            // underscore: "QA" and "Abc" give "qa_abc".
            val type =
              variables.environment.lowercase(Locale.getDefault()) + "_" + variables.clientId.lowercase(Locale.getDefault())
            AsdkLog.d("Writing Configuration in Prefs key = $type value = $it")
            ConfigurationPref.getInstance().writeString(type, it)
          }
          }.subscribe()
        // Set as soon as subscribe() is called, whether or not a configuration was written.
        RunTimeVariables.getInstance().isConfigServiceCalled = true
      }
    }, ofEventTypes = setOf(NetworkAuthenticationEvents.NetworkTokenReady.eventId))
  }

  companion object {

    @JvmStatic
    fun logStatus(d: EventTypeHolder) {
      // Throws ClassCastException if a Status event is not a NamedMessageEvent.
      val message = d as NamedMessageEvent
      AsdkLog.d("StatusEvents-> Event Name: ${message.name} - Msg: ${message.message}")
    }
  }
}
