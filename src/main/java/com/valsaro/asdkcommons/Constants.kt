/*
 * Holds a shared Base64 flag that produces output without line breaks.
 */
package com.valsaro.asdkcommons

import android.util.Base64

object Constants {
    const val BASE64_DAT_FLAGS: Int = Base64.NO_WRAP
}
