package com.valsaro.android.sdk.contacts.data.models

data class DigitContactWithAddressBook(
    val digitContact: DigitsContact,
    val addressBook: List<AddressBook>
)
