/*
 * Holds two boolean navigation arguments for an incoming-call screen, both defaulting to false.
 * toBundle and toSavedStateHandle write them under the keys "MultiCall" and "ConfCall", and
 * fromBundle and fromSavedStateHandle read them back under those same keys. The key strings must
 * therefore stay identical in all four methods. A missing key falls back to false on read.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class IncomingCallFragmentArgs(
  public val MultiCall: Boolean = false,
  public val ConfCall: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("MultiCall", this.MultiCall)
    result.putBoolean("ConfCall", this.ConfCall)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("MultiCall", this.MultiCall)
    result.set("ConfCall", this.ConfCall)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): IncomingCallFragmentArgs {
      bundle.setClassLoader(IncomingCallFragmentArgs::class.java.classLoader)
      val __multiCall : Boolean
      // An absent key yields false, matching the constructor default; for example, an empty Bundle
      // gives MultiCall=false and ConfCall=false.
      if (bundle.containsKey("MultiCall")) {
        __multiCall = bundle.getBoolean("MultiCall")
      } else {
        __multiCall = false
      }
      val __confCall : Boolean
      if (bundle.containsKey("ConfCall")) {
        __confCall = bundle.getBoolean("ConfCall")
      } else {
        __confCall = false
      }
      return IncomingCallFragmentArgs(__multiCall, __confCall)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): IncomingCallFragmentArgs {
      val __multiCall : Boolean?
      if (savedStateHandle.contains("MultiCall")) {
        __multiCall = savedStateHandle["MultiCall"]
        // Unlike the Bundle path, a handle can hold the key with a null value; that case throws
        // instead of falling back to false.
        if (__multiCall == null) {
          throw
              IllegalArgumentException("Argument \"MultiCall\" of type boolean does not support null values")
        }
      } else {
        __multiCall = false
      }
      val __confCall : Boolean?
      if (savedStateHandle.contains("ConfCall")) {
        __confCall = savedStateHandle["ConfCall"]
        if (__confCall == null) {
          throw
              IllegalArgumentException("Argument \"ConfCall\" of type boolean does not support null values")
        }
      } else {
        __confCall = false
      }
      return IncomingCallFragmentArgs(__multiCall, __confCall)
    }
  }
}
