/*
 * Holds the call detail fragment's single navigation argument, a voicemail id, and converts it to
 * and from a Bundle or a SavedStateHandle under the key "voicemailId". Both readers fall back to
 * "0" when the key is absent but throw when the key is present with a null value, so an instance
 * never holds a null id.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class CallDetailFragmentArgs(
  val voicemailId: String = "0"
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Writes under the same key that fromBundle reads, so a round trip keeps the id.
    result.putString("voicemailId", this.voicemailId)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("voicemailId", this.voicemailId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CallDetailFragmentArgs {
      // Sets the class loader before reading, so the bundle unparcels its contents with this
      // class's loader.
      bundle.setClassLoader(CallDetailFragmentArgs::class.java.classLoader)
      val __voicemailId : String?
      if (bundle.containsKey("voicemailId")) {
        __voicemailId = bundle.getString("voicemailId")
        if (__voicemailId == null) {
          throw IllegalArgumentException("Argument \"voicemailId\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing key yields the constructor's default. For example, an empty Bundle gives
        // voicemailId "0".
        __voicemailId = "0"
      }
      return CallDetailFragmentArgs(__voicemailId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CallDetailFragmentArgs {
      val __voicemailId : String?
      if (savedStateHandle.contains("voicemailId")) {
        __voicemailId = savedStateHandle["voicemailId"]
        if (__voicemailId == null) {
          throw IllegalArgumentException("Argument \"voicemailId\" is marked as non-null but was passed a null value")
        }
      } else {
        // Matches the Bundle path, so both sources give the same result for an absent key.
        __voicemailId = "0"
      }
      return CallDetailFragmentArgs(__voicemailId)
    }
  }
}
