package com.valsaro.dsdk.sdk

/**
 * Holds one global mutable USN value, empty until assigned.
 */
object SdkInfo {
    var USN = ""
}
