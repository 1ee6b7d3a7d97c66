/*
 * Carries one voicemail line id string between navigation destinations and converts it to and from
 * a Bundle or a SavedStateHandle under the key "voicemail_pin_line_id". Both readers treat a
 * missing key as the four-character text "null", not a Kotlin null. They reject a key that is
 * present but holds null.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class VoicemailPinFragmentArgs(
  val voicemailPinLineId: String = "null"
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("voicemail_pin_line_id", this.voicemailPinLineId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("voicemail_pin_line_id", this.voicemailPinLineId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VoicemailPinFragmentArgs {
      bundle.setClassLoader(VoicemailPinFragmentArgs::class.java.classLoader)
      val __voicemailPinLineId : String?
      if (bundle.containsKey("voicemail_pin_line_id")) {
        __voicemailPinLineId = bundle.getString("voicemail_pin_line_id")
        // A present key mapped to null throws IllegalArgumentException instead of falling back to
        // the default, so only a missing key yields "null".
        if (__voicemailPinLineId == null) {
          throw IllegalArgumentException("Argument \"voicemail_pin_line_id\" is marked as non-null but was passed a null value.")
        }
      } else {
        __voicemailPinLineId = "null"
      }
      return VoicemailPinFragmentArgs(__voicemailPinLineId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VoicemailPinFragmentArgs {
      val __voicemailPinLineId : String?
      if (savedStateHandle.contains("voicemail_pin_line_id")) {
        // This mirrors fromBundle: a handle with no entry gives voicemailPinLineId == "null",
        // while an entry set to null throws.
        __voicemailPinLineId = savedStateHandle["voicemail_pin_line_id"]
        if (__voicemailPinLineId == null) {
          throw IllegalArgumentException("Argument \"voicemail_pin_line_id\" is marked as non-null but was passed a null value")
        }
      } else {
        __voicemailPinLineId = "null"
      }
      return VoicemailPinFragmentArgs(__voicemailPinLineId)
    }
  }
}
