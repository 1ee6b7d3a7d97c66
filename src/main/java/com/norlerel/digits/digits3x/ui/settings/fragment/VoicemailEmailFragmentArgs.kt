/*
 * Moves the voicemail email line id between a Bundle or SavedStateHandle and a typed value, always
 * under the key "voicemail_email_line_id". Both readers use the default when the key is absent.
 * That default is the literal four-character text "null", not a Kotlin null. Both readers throw
 * IllegalArgumentException when the key is present but holds null. Both writers store the current
 * value, so a round trip gives back an equal object.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class VoicemailEmailFragmentArgs(
  val voicemailEmailLineId: String = "null"
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("voicemail_email_line_id", 
        this.voicemailEmailLineId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("voicemail_email_line_id", this.voicemailEmailLineId)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION", "CAST_NEVER_SUCCEEDS")
    fun fromBundle(bundle: Bundle): VoicemailEmailFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(VoicemailEmailFragmentArgs::class.java.classLoader)
      val __voicemailEmailLineId : String?
      if (bundle.containsKey("voicemail_email_line_id")) {
        __voicemailEmailLineId = bundle.getString("voicemail_email_line_id")
        if (__voicemailEmailLineId == null) {
          throw IllegalArgumentException("Argument \"voicemail_email_line_id\" is marked as non-null but was passed a null value.")
        }
      } else {
        __voicemailEmailLineId = "null"
      }
      return VoicemailEmailFragmentArgs(__voicemailEmailLineId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        VoicemailEmailFragmentArgs {
      val __voicemailEmailLineId : String?
      if (savedStateHandle.contains("voicemail_email_line_id")) {
        // The value is read untyped, so a present key holding null is caught by the check below
        // rather than by the cast.
        __voicemailEmailLineId = savedStateHandle["voicemail_email_line_id"]
        if (__voicemailEmailLineId == null) {
          throw IllegalArgumentException("Argument \"voicemail_email_line_id\" is marked as non-null but was passed a null value")
        }
      } else {
        __voicemailEmailLineId = "null"
      }
      return VoicemailEmailFragmentArgs(__voicemailEmailLineId)
    }
  }
}
