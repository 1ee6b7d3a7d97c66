/*
 * Carries the single contact_id navigation argument for the contact details screen and converts it
 * to and from a Bundle or a SavedStateHandle. Both read paths follow the same rule: a missing key
 * falls back to the default "string", while a key that is present with a null value is rejected
 * with IllegalArgumentException.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class FragmentContactDetailsArgs(
    val contactId: String = "string"
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("contact_id", this.contactId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Uses the same "contact_id" key as toBundle, so fromSavedStateHandle reads back exactly
        // what this writes.
        result.set("contact_id", this.contactId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FragmentContactDetailsArgs {
            // Setting the class loader before any read lets the bundle unparcel its contents with
            // this app's classes.
            bundle.classLoader = FragmentContactDetailsArgs::class.java.classLoader
            val __contactId : String?
            if (bundle.containsKey("contact_id")) {
                __contactId = bundle.getString("contact_id")
                if (__contactId == null) {
                    throw IllegalArgumentException("Argument \"contact_id\" is marked as non-null but was passed a null value.")
                }
            } else {
                __contactId = "string"
            }
            return FragmentContactDetailsArgs(__contactId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                FragmentContactDetailsArgs {
            val __contactId : String?
            if (savedStateHandle.contains("contact_id")) {
                __contactId = savedStateHandle["contact_id"]
                if (__contactId == null) {
                    throw IllegalArgumentException("Argument \"contact_id\" is marked as non-null " +
                            "but was passed a null value")
                }
            } else {
                __contactId = "string"
            }
            return FragmentContactDetailsArgs(__contactId)
        }
    }
}
