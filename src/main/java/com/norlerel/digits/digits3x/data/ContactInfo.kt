/*
 * Holds one contact detail as a mutable type code with its text value and label.
 */
package com.norlerel.digits.digits3x.data

data class ContactInfo(var type: Int) {
    var data: String? = null
    var typeText: String? = null

    companion object {
        /**
         * PHONE_NUMBER, EMAIL, URL and ADDRESS use codes 2545 to 2548; the other person fields use
         * 111 to 117 and the address fields use 222 to 227, so the three groups never overlap.
         */
        const val PHONE_NUMBER: Int = 2545
        const val FIRST_NAME: Int = 111
        const val LAST_NAME: Int = 112
        const val NICK_NAME: Int = 113
        const val PREFIX: Int = 114
        const val SUFFIX: Int = 115
        const val JOB_TITLE: Int = 116
        const val ORG: Int = 117
        const val EMAIL: Int = 2546
        const val URL: Int = 2547
        const val ADDRESS: Int = 2548
        const val FIELD_ADDRESS_LINE_1: Int = 222
        const val FIELD_ADDRESS_LINE_2: Int = 223
        const val FIELD_CITY: Int = 224
        const val FIELD_STATE: Int = 225
        const val FIELD_ZIP_CODE: Int = 226
        const val FIELD_ADDRESS_LINE_3: Int = 227
    }
}
