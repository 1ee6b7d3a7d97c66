package com.norlerel.digits.callingsdk

import com.norlerel.digits.callingsdk.logging.CallingSdkLog

/**
 * The Calling SDK's log calls under their shorter name.
 */
typealias SdkLog = CallingSdkLog
