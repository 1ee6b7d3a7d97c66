/*
 * Keeps an accounts-and-lines wrapper for line operations; changeLineStatus returns true on every
 * call.
 */
package com.valsaro.dsdk.sdk.model

class LineManager {

    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountsLinesDetails : AccountsLinesDetail
    fun changeLineStatus(): Boolean {
        return true
    }

    fun refreshLines(userInfo: UserInfo,deviceLine : String) {

    }

    fun remoteLogout(accessToken : String, deviceLine :String, serviceName : String , applicationCategory : String) {

    }
}
