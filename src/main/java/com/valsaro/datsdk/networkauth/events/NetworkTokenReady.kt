/*
 * Carries the outcome of a network token request, either a token or an exception, tagged with the
 * NetworkTokenReady event id so the EventBus routes it to that id's subscribers.
 */
package com.valsaro.datsdk.networkauth.events

import com.valsaro.datsdk.networkauth.NetworkAuthenticationEvents
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken
import com.valsaro.exceptionhandlersdk.exception.ASDKException

import app.dat.EventTypeHolder

internal data class NetworkTokenReady(val networkAuthToken: NetworkAuthToken? = null,
                                      val exception: ASDKException? = null) :
  EventTypeHolder(NetworkAuthenticationEvents.NetworkTokenReady.eventId) {
  override fun toString(): String {
    // When both fields are set, the token wins and the exception is not shown.
    return when {
      networkAuthToken != null -> "Token: ${networkAuthToken.token}"
      exception != null -> exception.exception
      else -> "NetworkTokenReady fields are null"
    }
  }
}
