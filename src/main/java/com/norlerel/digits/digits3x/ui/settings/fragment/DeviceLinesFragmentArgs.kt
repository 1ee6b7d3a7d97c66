/*
 * Carries the lineId navigation argument for the device lines screen and converts it to and from a
 * Bundle or a SavedStateHandle. Both readers follow the same rules. A missing key gives the
 * four-letter text "null", which is a real string and not a null value. A key that is present but
 * holds null throws IllegalArgumentException.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DeviceLinesFragmentArgs(
  val lineId: String = "null"
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("lineId", this.lineId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("lineId", this.lineId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DeviceLinesFragmentArgs {
      // Setting the class loader lets the bundle's contents unmarshal with this app's classes.
      bundle.classLoader = DeviceLinesFragmentArgs::class.java.classLoader
      val __lineId : String?
      if (bundle.containsKey("lineId")) {
        __lineId = bundle.getString("lineId")
        if (__lineId == null) {
          throw IllegalArgumentException("Argument \"lineId\" is marked as non-null but was passed a null value.")
        }
      } else {
        __lineId = "null"
      }
      return DeviceLinesFragmentArgs(__lineId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DeviceLinesFragmentArgs {
      val __lineId : String?
      if (savedStateHandle.contains("lineId")) {
        __lineId = savedStateHandle["lineId"]
        if (__lineId == null) {
          throw IllegalArgumentException("Argument \"lineId\" is marked as non-null but was passed a null value")
        }
      } else {
        __lineId = "null"
      }
      return DeviceLinesFragmentArgs(__lineId)
    }
  }
}
