/*
 * Carries the one navigation argument for the address book screen, a contact id, and converts it
 * to and from a Bundle or a SavedStateHandle. Both directions use the key contact_id, so a value
 * written by toBundle or toSavedStateHandle is read back by the matching factory. Each factory
 * throws IllegalArgumentException when the key is absent or holds null, rather than falling back
 * to a default.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class FragmentAddressBookArgs(
    val contactId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // This key must match the one that fromBundle and fromSavedStateHandle look up.
        result.putString("contact_id", this.contactId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("contact_id", this.contactId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FragmentAddressBookArgs {
            // Sets the class loader before any read, so the bundle is unparcelled with this
            // class's loader.
            bundle.setClassLoader(FragmentAddressBookArgs::class.java.classLoader)
            val __contactId : String?
            if (bundle.containsKey("contact_id")) {
                __contactId = bundle.getString("contact_id")
                if (__contactId == null) {
                    throw IllegalArgumentException("Argument \"contact_id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contact_id\" is missing and does not have an android:defaultValue")
            }
            return FragmentAddressBookArgs(__contactId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FragmentAddressBookArgs {
            val __contactId : String?
            if (savedStateHandle.contains("contact_id")) {
                __contactId = savedStateHandle["contact_id"]
                if (__contactId == null) {
                    throw IllegalArgumentException("Argument \"contact_id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contact_id\" is missing and does not have an android:defaultValue")
            }
            return FragmentAddressBookArgs(__contactId)
        }
    }
}
