/*
 * Carries the three navigation arguments of the contact upsert screen and converts them to and
 * from a Bundle or a SavedStateHandle under the keys "contact_id", "calling_number" and
 * "launch_mode_key". The to-methods write every field. The from-methods read a key only when it is
 * present and otherwise fall back to the same defaults the constructor declares, so an object
 * survives a round trip through either container unchanged. A stored null contact id is rejected
 * by both readers, and a stored null launch mode is rejected by the SavedStateHandle reader.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class FragmentUpsertContactArgs(
    val contactId: String = "string",
    val callingNumber: String? = "string",
    val launchModeKey: Int = -1
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("contact_id", this.contactId)
        result.putString("calling_number", this.callingNumber)
        result.putInt("launch_mode_key", this.launchModeKey)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("contact_id", this.contactId)
        result.set("calling_number", this.callingNumber)
        result.set("launch_mode_key", this.launchModeKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FragmentUpsertContactArgs {
            // Makes the Bundle use this class's loader when it unparcels its contents.
            bundle.classLoader = FragmentUpsertContactArgs::class.java.classLoader
            val __contactId : String
            if (bundle.containsKey("contact_id")) {
                // The key can be present with a null value, and that case throws instead of taking
                // the default.
                __contactId = bundle.getString("contact_id") ?: throw
                    IllegalArgumentException("Argument \"contact_id\" is marked as non-null but was passed a null value.")
            } else {
                __contactId = "string"
            }
            val __callingNumber : String?
            if (bundle.containsKey("calling_number")) {
                // The calling number is nullable, so a stored null passes through as null; only a
                // missing key yields the default.
                __callingNumber = bundle.getString("calling_number")
            } else {
                __callingNumber = "string"
            }
            val __launchModeKey : Int
            if (bundle.containsKey("launch_mode_key")) {
                __launchModeKey = bundle.getInt("launch_mode_key")
            } else {
                __launchModeKey = (-1)
            }
            return FragmentUpsertContactArgs(__contactId, __callingNumber, __launchModeKey)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                FragmentUpsertContactArgs {
            val __contactId : String?
            if (savedStateHandle.contains("contact_id")) {
                __contactId = savedStateHandle["contact_id"]
                if (__contactId == null) {
                    throw IllegalArgumentException("Argument \"contact_id\" is marked as non-null but was passed a null value")
                }
            } else {
                __contactId = "string"
            }
            val __callingNumber : String?
            if (savedStateHandle.contains("calling_number")) {
                __callingNumber = savedStateHandle["calling_number"]
            } else {
                __callingNumber = "string"
            }
            // SavedStateHandle.get returns a nullable value, so the Int is read as Int? and
            // checked for null below before it reaches the non-null constructor parameter.
            val __launchModeKey : Int?
            if (savedStateHandle.contains("launch_mode_key")) {
                __launchModeKey = savedStateHandle["launch_mode_key"]
                if (__launchModeKey == null) {
                    throw IllegalArgumentException("Argument \"launch_mode_key\" of type integer does not support null values")
                }
            } else {
                __launchModeKey = (-1)
            }
            return FragmentUpsertContactArgs(__contactId, __callingNumber, __launchModeKey)
        }
    }
}
