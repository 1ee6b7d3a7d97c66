/*
 * Decides, per trigger, whether to restart the manage session or keep it and open the notification
 * WebSocket. Any non-null bearer flag short-circuits everything. Otherwise registration statuses
 * are broadcast first and expiry is checked next. Only a session not known to be expired goes on
 * to connect the socket, refresh setup values and correct lines.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import java.net.URI

internal suspend fun manageSessionCoroutine(
  isAfterNewBearerConnected: Boolean?,
  isAfterAppRestart: Boolean,
  isInForeground: Boolean,
) {
  // Any non-null value ends the call here and skips the status broadcast; only true restarts the
  // session.
  if (isAfterNewBearerConnected != null) {
    if (isAfterNewBearerConnected) {
      RegistrationManager.initManageSession(isAfterAppRestart, true)
    }
    return
  }

  RegistrationManager.broadcastRegistrationStatusEvent(
    RegistrationManager.getListOfDbRegistrationStatuses(),
    isAfterAppRestart,
    isInForeground,
  )

  val isManageSessionExpired =
    if (isAfterAppRestart) {
      RegistrationManager.initManageSession(isAfterAppRestart, false)
      true
    } else {
      manageSessionExpired(isAfterAppRestart)
    }

  // A null result, meaning the expiry is unknown, counts as not expired, so the socket flow still
  // runs.
  val createWebSocketFlow = !(isManageSessionExpired == true)

  SdkLog.d(RegistrationManager.TAG, "handleManageSession() == Create WebSocket Flow! $createWebSocketFlow")

  // An unparsable URL or a failed connection is only logged, and the setup refresh and line
  // correction below still run.
  if (createWebSocketFlow && !NotificationManager.isWebSocketConnectedOrConnecting()) {
    val webSocketUrl: String? = RegistrationManager.userProfileRepository?.getWsChannelUrl()
    if (webSocketUrl != null) {
      try {
        NotificationManager.createWebSocketConnection(URI(webSocketUrl))
      } catch (e: Exception) {
        SdkLog.e(RegistrationManager.TAG, "handleManageSession() exception == ${e.localizedMessage}")
      }
    }
  }
  if (!createWebSocketFlow) {
    return
  }

  RegistrationManager.checkForSetupValuesNeedRefresh(isAfterAppRestart)
  RegistrationManager.manageLinesToBeCorrected()
}

// Returns null when the expiry cannot be determined (no repository or no stored refresh time).
private suspend fun manageSessionExpired(isAfterAppRestart: Boolean): Boolean? {
  val deviceConfigRepository =
    RegistrationManager.deviceConfigRepository ?: run {
      return null
    }

  val lastMsgTimeStamp = deviceConfigRepository.getManageSessionLastRefreshTime()
  if (lastMsgTimeStamp <= 0L) {
    return null
  }
  val manageSessionTimeout = RegistrationManager.deviceConfigRepository?.getRegTimer() ?: return null
  val currentTimeStamp = System.currentTimeMillis()
  // The timer is treated as seconds: with a timer of 30 and the last refresh 40,000 ms ago, 40000
  // > 30000, so the session is expired.
  val isSessionExpired = (currentTimeStamp - lastMsgTimeStamp) > (manageSessionTimeout * 1000)
  if (isSessionExpired) {
    RegistrationManager.initManageSession(isAfterAppRestart, false)
  }
  return isSessionExpired
}
