/*
 * Public empty class whose constructor only this module's code can call.
 */
package com.valsaro.android.sdk.contacts

class HandleContactSDKPayload internal constructor() {
}
