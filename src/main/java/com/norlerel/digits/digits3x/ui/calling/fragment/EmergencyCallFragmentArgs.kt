/*
 * Carries two string arguments, remoteNumber and lineId, to and from a navigation destination
 * through a Bundle or a SavedStateHandle. The two to-methods write both values under fixed keys,
 * and the two from-methods read those keys back, so the key strings must stay identical in all
 * four methods.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class EmergencyCallFragmentArgs(
  val remoteNumber: String = "null",
  val lineId: String = "null"
) : NavArgs {
  /**
   * The keys written here are the ones fromBundle looks up.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("remoteNumber", this.remoteNumber)
    result.putString("lineId", this.lineId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("remoteNumber", this.remoteNumber)
    result.set("lineId", this.lineId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EmergencyCallFragmentArgs {
      // Sets the bundle's class loader to this class's loader before any value is read.
      bundle.classLoader = EmergencyCallFragmentArgs::class.java.classLoader
      val __remoteNumber : String?
      if (bundle.containsKey("remoteNumber")) {
        __remoteNumber = bundle.getString("remoteNumber")
        if (__remoteNumber == null) {
          throw IllegalArgumentException("Argument \"remoteNumber\" is marked as non-null but was passed a null value.")
        }
      } else {
        __remoteNumber = "null"
      }
      val __lineId : String?
      if (bundle.containsKey("lineId")) {
        __lineId = bundle.getString("lineId")
        if (__lineId == null) {
          throw IllegalArgumentException("Argument \"lineId\" is marked as non-null but was passed a null value.")
        }
      } else {
        __lineId = "null"
      }
      return EmergencyCallFragmentArgs(__remoteNumber, __lineId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EmergencyCallFragmentArgs {
      val __remoteNumber : String?
      if (savedStateHandle.contains("remoteNumber")) {
        __remoteNumber = savedStateHandle["remoteNumber"]
        if (__remoteNumber == null) {
          throw IllegalArgumentException("Argument \"remoteNumber\" is marked as non-null but was passed a null value")
        }
      } else {
        __remoteNumber = "null"
      }
      val __lineId : String?
      if (savedStateHandle.contains("lineId")) {
        __lineId = savedStateHandle["lineId"]
        if (__lineId == null) {
          throw IllegalArgumentException("Argument \"lineId\" is marked as non-null but was passed a null value")
        }
      } else {
        __lineId = "null"
      }
      return EmergencyCallFragmentArgs(__remoteNumber, __lineId)
    }
  }
}
