/*
 * Exception carrying an ErrorInfo, with print2String as its message.
 */
package app.common

import com.valsaro.dsdk.sdk.model.response.ErrorInfo

class ErrorInfoException(val info: ErrorInfo) : Exception(info.print2String())
