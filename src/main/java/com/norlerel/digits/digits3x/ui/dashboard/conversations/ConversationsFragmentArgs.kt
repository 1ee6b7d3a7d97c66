/*
 * Carries the two navigation arguments of the conversations screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys "conversationId" and "fromNotification". Writing and
 * reading use the same key strings, so a round trip gives back an equal object. A missing key
 * falls back to -1 or false, the same values as the constructor defaults.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ConversationsFragmentArgs(
    val conversationId:Int=-1,
    val fromNotification:Boolean=false
) : NavArgs {

    /**
     * Both values are always written, even when they hold the defaults, so fromBundle on the
     * result never takes its fallback branch.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("conversationId", this.conversationId)
        result.putBoolean("fromNotification", this.fromNotification)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("conversationId", this.conversationId)
        result.set("fromNotification", this.fromNotification)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConversationsFragmentArgs {
            // Both arguments are primitives, so reading them does not depend on this class loader.
            bundle.setClassLoader(ConversationsFragmentArgs::class.java.classLoader)
            val __conversationId : Int
            if (bundle.containsKey("conversationId")) {
                __conversationId = bundle.getInt("conversationId")
            } else {
                __conversationId = -1
            }
            val __fromNotification : Boolean
            if (bundle.containsKey("fromNotification")) {
                __fromNotification = bundle.getBoolean("fromNotification")
            } else {
                __fromNotification = false
            }
            return ConversationsFragmentArgs(__conversationId, __fromNotification)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ConversationsFragmentArgs {
            // The handle holds boxed values, so a key that is present with a null value is
            // rejected with an exception. Only a missing key gives -1; for example, an empty
            // handle yields conversationId -1 and fromNotification false.
            val __conversationId : Int?
            if (savedStateHandle.contains("conversationId")) {
                __conversationId = savedStateHandle["conversationId"]
                if (__conversationId == null) {
                    throw IllegalArgumentException("Argument \"conversationId\" of type integer does not support null values")
                }
            } else {
                __conversationId = -1
            }
            val __fromNotification : Boolean?
            if (savedStateHandle.contains("fromNotification")) {
                __fromNotification = savedStateHandle["fromNotification"]
                if (__fromNotification == null) {
                    throw IllegalArgumentException("Argument \"fromNotification\" of type boolean does not support null values")
                }
            } else {
                __fromNotification = false
            }
            return ConversationsFragmentArgs(
                    __conversationId, 
                    __fromNotification
                )
        }
    }
}
