/*
 * Holds shared, mutable user identifiers in one object. Each starts as an empty string, and each
 * setter only stores the value.
 */
package com.valsaro.kahuna.logging.data.models

object LogUserInfo {
    var partnerId: String = ""
        set(value) {
            field = value
        }
    var userId: String = ""
        set(value) {
            field = value
        }
    var loginTransactionId: String = ""
        set(value) {
            field = value
        }
    var email: String = ""
        set(value) {
            field = value
        }
}
