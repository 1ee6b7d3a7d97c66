/*
 * Carries the call-log filter argument for the calls screen and converts it to and from a Bundle
 * or a SavedStateHandle under the key "callLogType". The write methods store the value as
 * Parcelable or Serializable, depending on which interface CallLogType implements. The read
 * methods fall back to CallLogType.ALL when the key is absent, so a screen opened with no
 * arguments gets the ALL filter.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class CallsFragmentArgs(
        val callLogType: CallLogType = CallLogType.ALL
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as
        // Parcelable. If it implements neither, nothing is written and a later fromBundle yields
        // ALL.
        if (Parcelable::class.java.isAssignableFrom(CallLogType::class.java)) {
            result.putParcelable("callLogType", this.callLogType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CallLogType::class.java)) {
            result.putSerializable("callLogType", this.callLogType as Serializable)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(CallLogType::class.java)) {
            result.set("callLogType", this.callLogType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CallLogType::class.java)) {
            result.set("callLogType", this.callLogType as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CallsFragmentArgs {
            // The bundle gets this class's loader so the stored CallLogType can be rebuilt when it
            // is read back.
            bundle.classLoader = CallsFragmentArgs::class.java.classLoader
            val __callLogType : CallLogType
            if (bundle.containsKey("callLogType")) {
                if (Parcelable::class.java.isAssignableFrom(CallLogType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CallLogType::class.java)) {
                    // A key that is present but holds null throws instead of defaulting. Only a
                    // missing key yields ALL.
                    __callLogType = bundle.get("callLogType") as CallLogType?
                            ?: throw IllegalArgumentException("Argument \"callLogType\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(CallLogType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __callLogType = CallLogType.ALL
            }
            return CallsFragmentArgs(
                    __callLogType
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CallsFragmentArgs {
            // Follows the same rules as fromBundle: a missing key gives ALL, a stored null throws,
            // and a type that is neither Parcelable nor Serializable throws
            // UnsupportedOperationException.
            val __callLogType : CallLogType?
            if (savedStateHandle.contains("callLogType")) {
                if (Parcelable::class.java.isAssignableFrom(CallLogType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CallLogType::class.java)) {
                    __callLogType = savedStateHandle.get<CallLogType?>("callLogType")
                            ?: throw IllegalArgumentException("Argument \"callLogType\" is marked as non-null but was passed a null value")
                } else {
                    throw UnsupportedOperationException(CallLogType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __callLogType = CallLogType.ALL
            }
            return CallsFragmentArgs(
                    __callLogType
            )
        }
    }
}
