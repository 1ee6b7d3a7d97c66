package com.valsaro.dsdk.sdk.model.line

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.SdkLogger

object LineManagementHelper {
  const val ACTION_REQUEST_LINE_STATUS = "action_request_line_status" // Request Parcelable = RequestGetLineStatus
  const val ACTION_RESPONSE_LINE_STATUS = "action_response_line_status" // Response Parcelable = ResponseLineStatus

  const val ACTION_REQUEST_CHANGE_LINE_STATUS = "action_request_change_line_status" // Request Parcelable = RequestUpdateLineStatus
  const val ACTION_RESPONSE_CHANGE_LINE_STATUS = "action_response_change_line_status" // Response Parcelable = ResponseLineStatus

  /**
   * Sent by sendLineUpdateAction, which attaches no extras.
   */
  const val ACTION_LINE_UPDATED = "action_line_update" // No parcelable

  /**
   * Reads the RequestGetLineStatus carried by an ACTION_REQUEST_LINE_STATUS intent
   */
  fun getRequestLineStatus(intent: Intent?): RequestGetLineStatus? {
    // The extra is looked up under the intent's own action string, so a sender must use the action
    // as the extras key. Any other action, or a null intent, gives null.
    return intent?.action?.let {
      when (it) {
        ACTION_REQUEST_LINE_STATUS -> {
          intent.extras
              ?.getParcelable(it)
        }
        else -> {
          null
        }
      }
    }
  }

  /**
   * Reads the RequestUpdateLineStatus carried by an ACTION_REQUEST_CHANGE_LINE_STATUS intent
   */
  fun getRequestUpdateLIneStatus(intent: Intent?): RequestUpdateLineStatus? {
    // Same rule as the status request: the extras key must equal
    // ACTION_REQUEST_CHANGE_LINE_STATUS.
    return intent?.action?.let {
      when (it) {
        ACTION_REQUEST_CHANGE_LINE_STATUS -> {
          intent.extras
              ?.getParcelable(it)
        }
        else -> {
          null
        }
      }
    }
  }

  /**
   * Sends the line status as a local broadcast
   * @param activity: host activity
   * @param broadcastAction: the action of the broadcast, also used as the extra's key
   * @param responseLIneStatus: the data to be sent.
   */
  fun sendLineStatusToSDK(activity: FragmentActivity?, broadcastAction: String, responseLIneStatus: ResponseLineStatus) {
    // With a null activity nothing is sent and no error is raised.
    activity?.let { act ->
      LocalBroadcastManager.getInstance(act).sendBroadcast(
          Intent(broadcastAction)
              .putExtras(Bundle()
                  .apply {
                    // The action doubles as the extras key, so receivers read the response with
                    // the same string they registered for.
                    this.putParcelable(broadcastAction, responseLIneStatus)
                  })
      )
    }
  }

  /**
   * Sends a local broadcast without extras to announce a line update
   * @param activity: host activity
   * @param broadcastAction: the action of the broadcast
   */
  fun sendLineUpdateAction(activity: FragmentActivity?, broadcastAction: String) {
    // Logged before the null check, so a call with a null activity still leaves a log line.
    SdkLogger.log(this, "activity: $activity, broadcastAction: $broadcastAction",
                  "d")

    activity?.let { act ->
      LocalBroadcastManager.getInstance(act).sendBroadcast(Intent(broadcastAction))
    }
  }
}
