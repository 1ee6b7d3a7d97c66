/*
 * Builds the JSON body for a PoP request from the signing key and, when present, the carrier token
 * values.
 */
package app.dat

import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import org.json.JSONObject

object PopRequestBuilder {
    fun buildPopJson(popSigningKey: String, info: CarrierTokenInfo?) : JSONObject {
        return JSONObject().apply {
            // With null info, only Pop_Signing_Key is written.
            info?.let {
                put("msisdn", it.h)
                put("imsi", it.a)
                put("imei", it.b)
            }
            put("Pop_Signing_Key", popSigningKey)
        }
    }
}
