/*
 * Runs one blocking grant-permission request through the legacy API resolved from Koin and logs
 * its transaction id. Any non-2xx reply is turned into an ErrorInfoException.
 */
package app.di

import app.api.DmsLegacyApi
import app.common.ErrorInfoException
import app.common.SdkLogger
import com.valsaro.dsdk.sdk.model.response.ErrorInfo
import com.valsaro.dsdk.sdk.model.response.ShareLineRequest
import org.koin.core.Koin
import retrofit2.Response

class ShareLineAction(
    val daasToken: String,
    val grantorUid: String,
    val grantee: String,
    val msisdn: String
) : (Koin) -> Response<Unit> {

    override fun invoke(koin: Koin): Response<Unit> {
        val dmsApi: DmsLegacyApi by koin.inject()
        // execute() blocks the calling thread, and lineType is always gsm.
        val response: Response<Unit> = dmsApi.grantPermission(
            daasToken, ShareLineRequest(grantorUid, grantee, msisdn, lineType = "gsm"), "application/json").execute()
        SdkLogger.log(koin, "shareLine: transactionId: " + SdkLogger.getTransactionId(response), "i")

        if (!response.isSuccessful) {
            // The error body is read once. When it is absent, string interpolation yields the text
            // null as the message.
            val errorInfo = ErrorInfo(response.code().toString(), "${response.errorBody()?.string()}")
            throw ErrorInfoException(errorInfo)
        }
        return response
    }

}//app.di.ShareLineAction
