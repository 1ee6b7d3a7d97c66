/*
 * Maps a token string to a DatResponse after marking the "dat_token" report as successful and
 * generating it. The response gets a copy of the helper's collected results, which are then
 * cleared, so each apply consumes them once.
 */
package app.dat

import com.valsaro.datsdk.AkaDatHelper
import com.valsaro.datsdk.model.DatResponse
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.remmodule.GenerateRemReport
import io.reactivex.functions.Function

class DatTokenMapper(private val mDatHelper: AkaDatHelper) : Function<String, DatResponse> {
    @Throws(ASDKException::class)
    override fun apply(akaDatToken: String): DatResponse {
        GenerateRemReport.getPrimaryAppParams("dat_token").setStatus("success")
        GenerateRemReport.generateRemReport(mDatHelper.context, akaDatToken, "dat_token")
        val datResponse = DatResponse(akaDatToken, ArrayList(mDatHelper.collectedResults))
        mDatHelper.collectedResults.clear()
        return datResponse
    }
}
