/*
 * An exception that keeps its ErrorInfo; the message is info.print2String().
 */
package com.valsaro.dsdk.ui.utils

import com.valsaro.dsdk.sdk.model.response.ErrorInfo

class ExceptionWithInfo(val info: ErrorInfo) : Exception(info.print2String()) {
}
