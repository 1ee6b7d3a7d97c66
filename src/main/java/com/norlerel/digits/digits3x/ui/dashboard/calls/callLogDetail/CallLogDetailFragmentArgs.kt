/*
 * Carries the call id and group flag for the detail fragment and converts them to and from a
 * Bundle or a SavedStateHandle under the keys "callId" and "isGroup". The activity builds it and
 * calls toBundle, and the receiving side rebuilds it with fromBundle or fromSavedStateHandle.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class CallLogDetailFragmentArgs(
  public val callId: Int = 0,
  public val isGroup: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    // These keys must stay identical to the ones read in fromBundle, otherwise the values silently
    // revert to their defaults on the other side.
    val result = Bundle()
    result.putInt("callId", this.callId)
    result.putBoolean("isGroup", this.isGroup)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["callId"] = this.callId
    result["isGroup"] = this.isGroup
    return result
  }

  public companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    public fun fromBundle(bundle: Bundle): CallLogDetailFragmentArgs {
      bundle.classLoader = CallLogDetailFragmentArgs::class.java.classLoader
      val __callId : Int
      // Each missing key yields the constructor default, so an empty Bundle produces callId 0 and
      // isGroup false.
      if (bundle.containsKey("callId")) {
        __callId = bundle.getInt("callId")
      } else {
        __callId = 0
      }
      val __isGroup : Boolean
      if (bundle.containsKey("isGroup")) {
        __isGroup = bundle.getBoolean("isGroup")
      } else {
        __isGroup = false
      }
      return CallLogDetailFragmentArgs(__callId, __isGroup)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        CallLogDetailFragmentArgs {
      // Unlike fromBundle, a key that is present but holds null is rejected with
      // IllegalArgumentException. Only a key that is absent gets 0 or false.
      val __callId : Int?
      if (savedStateHandle.contains("callId")) {
        __callId = savedStateHandle["callId"]
        if (__callId == null) {
          throw IllegalArgumentException("Argument \"callId\" of type integer does not support null values")
        }
      } else {
        __callId = 0
      }
      val __isGroup : Boolean?
      if (savedStateHandle.contains("isGroup")) {
        __isGroup = savedStateHandle["isGroup"]
        if (__isGroup == null) {
          throw IllegalArgumentException("Argument \"isGroup\" of type boolean does not support null values")
        }
      } else {
        __isGroup = false
      }
      return CallLogDetailFragmentArgs(__callId, __isGroup)
    }
  }
}
