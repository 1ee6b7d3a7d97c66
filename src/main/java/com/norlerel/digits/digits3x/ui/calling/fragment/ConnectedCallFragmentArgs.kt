/*
 * Carries one navigation argument, the boolean MultiCall, which defaults to false. It writes that
 * value to, and reads it back from, either a Bundle or a SavedStateHandle under the same
 * "MultiCall" key. Both readers use false when the key is absent, so writing an instance out and
 * reading it back yields an equal instance.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ConnectedCallFragmentArgs(
    val MultiCall: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        __outBundle.putBoolean("MultiCall", this.MultiCall)
        return __outBundle
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val __outSavedStateHandle = SavedStateHandle()
        __outSavedStateHandle.set("MultiCall", this.MultiCall)
        return __outSavedStateHandle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConnectedCallFragmentArgs {
            // Points the bundle at this class's class loader before any value is read from it.
            bundle.classLoader = ConnectedCallFragmentArgs::class.java.classLoader
            val __multiCall : Boolean
            if (bundle.containsKey("MultiCall")) {
                __multiCall = bundle.getBoolean("MultiCall")
            } else {
                __multiCall = false
            }
            return ConnectedCallFragmentArgs(__multiCall)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ConnectedCallFragmentArgs {
            val __multiCall : Boolean?
            if (savedStateHandle.contains("MultiCall")) {
                // A key that is present but holds null throws here instead of falling back to
                // false; only a missing key gets the default.
                __multiCall = savedStateHandle["MultiCall"]
                if (__multiCall == null) {
                    throw IllegalArgumentException("Argument \"MultiCall\" of type boolean does not support null values")
                }
            } else {
                __multiCall = false
            }
            return ConnectedCallFragmentArgs(__multiCall)
        }
    }
}
