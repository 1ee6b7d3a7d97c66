/*
 * Carries the single navigation argument greetings_pin_line_id and converts it to and from a
 * Bundle or a SavedStateHandle under the same key, so each to/from pair round-trips the value.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * The default is the four-letter text "null", not a null reference; fromBundle and
 * fromSavedStateHandle also fall back to it when the key is absent.
 */
data class GreetingsFragmentArgs(
  val greetingsPinLineId: String = "null"
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("greetings_pin_line_id", this.greetingsPinLineId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("greetings_pin_line_id", this.greetingsPinLineId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): GreetingsFragmentArgs {
      bundle.setClassLoader(GreetingsFragmentArgs::class.java.classLoader)
      val __greetingsPinLineId : String?
      if (bundle.containsKey("greetings_pin_line_id")) {
        __greetingsPinLineId = bundle.getString("greetings_pin_line_id")
        // A key that is present but maps to null is rejected with IllegalArgumentException, unlike
        // a missing key, which falls back to the default.
        if (__greetingsPinLineId == null) {
          throw IllegalArgumentException("Argument \"greetings_pin_line_id\" is marked as non-null but was passed a null value.")
        }
      } else {
        __greetingsPinLineId = "null"
      }
      return GreetingsFragmentArgs(__greetingsPinLineId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GreetingsFragmentArgs {
      val __greetingsPinLineId : String?
      if (savedStateHandle.contains("greetings_pin_line_id")) {
        __greetingsPinLineId = savedStateHandle["greetings_pin_line_id"]
        if (__greetingsPinLineId == null) {
          throw IllegalArgumentException("Argument \"greetings_pin_line_id\" is marked as non-null but was passed a null value")
        }
      } else {
        __greetingsPinLineId = "null"
      }
      return GreetingsFragmentArgs(__greetingsPinLineId)
    }
  }
}
