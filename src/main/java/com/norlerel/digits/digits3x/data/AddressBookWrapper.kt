/*
 * Wraps an address book with checked and enabled flags that equality ignores.
 */
package com.norlerel.digits.digits3x.data

import com.valsaro.android.sdk.contacts.data.models.AddressBook

data class AddressBookWrapper(val addressBook: AddressBook) {

    var isChecked: Boolean = false
    var isEnabled: Boolean = true
}
