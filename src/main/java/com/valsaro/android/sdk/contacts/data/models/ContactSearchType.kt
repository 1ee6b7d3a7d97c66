/*
 * Contact search fields, each carrying its query key in type; CID keeps upper case.
 */
package com.valsaro.android.sdk.contacts.data.models

enum class ContactSearchType (val type:String) {
    PHONENUMBER(type = "phone_number"),
    FIRSTNAME(type = "first_name"),
    LASTNAME(type = "last_name"),
    EMAIL(type = "email"),
    SRC(type = "src"),
    CID(type = "CID")
}
