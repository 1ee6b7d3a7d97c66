/*
 * Pairs an address book's name and type with a selection flag.
 */
package com.norlerel.digits.digits3x.data

data class AddressBookStub(val name: String?, val type: String) {

    var isSelected: Boolean? = false
}
