/*
 * Holds the remote number and line id passed to the outgoing-call screen, and converts them to and
 * from a Bundle or a SavedStateHandle under the keys "remoteNumber" and "lineId". Both properties
 * default to the four-letter text "null", not a null reference, whenever a key is absent. Both
 * readers reject a key that is present but holds null by throwing IllegalArgumentException, so any
 * instance they return has two non-null strings.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OutgoingCallFragmentArgs(
        val remoteNumber: String = "null", 
        val lineId: String = "null"
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // These keys must match the ones fromBundle checks, or a round trip falls back to the
        // "null" defaults.
        result.putString("remoteNumber", this.remoteNumber)
        result.putString("lineId", this.lineId)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Uses the same keys as fromSavedStateHandle, so a handle written here reads back into an
        // equal instance.
        result.set("remoteNumber", this.remoteNumber)
        result.set("lineId", this.lineId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OutgoingCallFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = OutgoingCallFragmentArgs::class.java.classLoader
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
            return OutgoingCallFragmentArgs(__remoteNumber, __lineId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OutgoingCallFragmentArgs {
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
            return OutgoingCallFragmentArgs(__remoteNumber, __lineId)
        }
    }
}
