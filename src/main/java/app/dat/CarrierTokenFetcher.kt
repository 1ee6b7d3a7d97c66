/*
 * Obtains a carrier token for the SIM entry that SimCardRepositoryImpl reports, through a
 * two-round challenge exchange with a server whose address comes from the "SitSes" environment
 * config. The first request carries the DeviceUtils device id value and the encoded IMSI. The
 * server's EAP challenge is answered through the SIM via IccAuthenticator, with keys derived and
 * the server MAC checked by EapAkaCommon. The second request carries that answer plus the first
 * request's message id, and the returned token is written onto the entry. Failures are logged and
 * the list is still returned, so callers must check the token field.
 */
package app.dat

import android.content.Context
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenResponseWith3GppAuth
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.networkhandler.operations.NetworkCallable

/**
 * Runs as a NetworkCallable whose result is the list from call(), which holds at most one entry.
 */
class CarrierTokenFetcher(private val context: Context) : NetworkCallable<ArrayList<CarrierTokenInfo>>() {

    /**
     * Shared text for the two cases where a server reply lacks the expected challenge or token.
     */
    private val errorMessage = "Failed to get a successful response from the server."

    @Throws(ASDKException::class)
    override fun call(): ArrayList<CarrierTokenInfo> {
        val allowedCarriers = RunTimeVariables.getInstance().allowedCarriers
        val simRepository = SimCardRepositoryImpl(allowedCarriers)

        // The repository yields one CarrierTokenInfo or some other value; anything that is not a
        // CarrierTokenInfo leaves the list empty.
        val carrierTokenInfoList: ArrayList<CarrierTokenInfo> =
                when (val carrierTokenInfo = simRepository.carrierTokenInfo) {
                    is CarrierTokenInfo -> arrayListOf(carrierTokenInfo)
                    else -> { ArrayList() }
                }

        // An empty list is reported to the handler as NO_CARRIER_PRIVILEGES; if that call returns,
        // the it[0] read below throws and the outer catch logs it.
        if(carrierTokenInfoList.isEmpty()) {
            AsdkLog.e("Device does not have carrier privileges")
            val exceptionCode = ExceptionCode.NO_CARRIER_PRIVILEGES
            ExceptionHandler.getInstance().handleCustomException(exceptionCode, exceptionCode.errorDescription)
        }

        val hashedImei = DeviceUtils.getDeviceIdEncrypted(context)

        // The outer catch covers failures before the exchange starts, such as an empty list or URL
        // building; they are logged and the list is returned unchanged.
        try {
            carrierTokenInfoList.let {
                with(it[0]) {
                    // This one encoded IMSI goes into both requests and into the master key, so
                    // all three must use the same value.
                    val encodedImsi = encode(imsi)
                    val environmentConfig = EnvironmentSdkImpl.getEnvironmentConfig(
                            RunTimeVariables.getInstance().environment, "SitSes")
                    val urlBuilder = AkaUrlBuilder(environmentConfig)
                    val url = urlBuilder.buildUrl()
                    val client = AkaTokenClient(url)
                    AsdkLog.d("Req: Url: ${urlBuilder.buildUrl()}")

                    with(AkaTokenRequestWith3GppAuth(hashedImei, encodedImsi)) {
                        // Kept so the second request can carry the first round's message id.
                        val prevMessageId = requestPayload.messageId

                        // The same client is reused for both rounds, with this flag set to true
                        // before the first send and false before the second.
                        client.firstAttempt = true

                        try {
                            val akaTokenResponse = client.send(this) as AkaTokenResponseWith3GppAuth

                            // Round one must return a challenge that echoes this request's message
                            // id, or the exchange stops in the inner catch.
                            if (!akaTokenResponse.isChallengeReceived()) {
                                AsdkLog.d(errorMessage)
                                throw ExceptionHandler.getInstance().getCustomException(message = errorMessage)
                           }

                            if (!akaTokenResponse.hasMatchingMessageId(this)) {
                                throw ExceptionHandler.getInstance().getCustomException(
                                        message = "wrong message id")
                            }

                            // This stays null unless a challenge is present and parses, the SIM
                            // returns a successful vector and the server MAC checks out; a null
                            // value ends as "Aka failure" below.
                            var iccChallengeResponse: String? = null

                            akaTokenResponse.responsePayload.eapMessage?.let {
                                val iccAuth = IccAuthenticator(context, subscriptionId)

                                if (!iccAuth.isAvailable) {
                                    throw ExceptionHandler.getInstance().getCustomException(message = "Icc failure")
                                }

                                val iccData: EapAkaRequest? = EapAkaRequest.parse(it)

                                iccData?.let {iccRequest ->
                                    val iccResponse: AuthVector?

                                    try {
                                        // A SecurityException from the SIM read becomes a system
                                        // exception, so it passes through the same handler as the
                                        // other failures.
                                        iccResponse = iccAuth.getAuthVector(iccRequest.imsi)
                                    } catch (e: SecurityException) {
                                        throw ExceptionHandler.getInstance().getSystemException(e, e.message)
                                    }

                                    // A sync failure is reported as "Aka retry"; a vector that is
                                    // neither a success nor a sync failure leaves the answer null.
                                    iccResponse?.let {authVector ->
                                        if (authVector.isSuccess) {
                                            val kencr = ByteArray(16) // encryption key
                                            val kaut = ByteArray(16) // authentication key
                                            val msk = ByteArray(64) // master session key
                                            val emsk = ByteArray(64) // extended master session key

                                            // The master key comes from the encoded IMSI bytes
                                            // plus the SIM's CK and IK; deriveKeys then fills the
                                            // four arrays in place, at 16, 16, 64 and 64 bytes.
                                            val mk = EapAkaCommon.createMasterKey(encodedImsi.toByteArray(), authVector.ck, authVector.ik)
                                            EapAkaCommon.deriveKeys(mk, kencr, kaut, msk, emsk)

                                            // The server MAC is checked with K_aut over the raw
                                            // EAP message before any answer is built.
                                            val isServerMacValid = EapAkaCommon.isMacValid(
                                                    kaut,
                                                    it.toByteArray(),
                                                    iccRequest.mac.toByteArray()
                                            )

                                            AsdkLog.d("isServerMacValid: $isServerMacValid")

                                            if (!isServerMacValid) {
                                                throw ExceptionHandler.getInstance().getCustomException(message = "Aka failure")
                                            }

                                            // The answer's MAC covers the SIM's RES and the
                                            // request identifier, keyed with the same K_aut.
                                            val mac = EapAkaCommon.eapCreateMac(kaut, authVector.res, iccRequest.identifier)

                                            AsdkLog.d("MAC (hex): ${HexEncoder.encode(mac)}")

                                            AsdkLog.d("Creating the EAP response...")

                                            iccChallengeResponse = EapResponseBuilder.build(
                                                    authVector.res, mac,
                                                    iccRequest.identifier
                                            )
                                        } else if (authVector.isSyncFailure) {
                                            throw ExceptionHandler.getInstance().getCustomException(message = "Aka retry")
                                        }
                                    }
                                }
                            }

                            AsdkLog.d("iccChallengeResponse: $iccChallengeResponse")

                            if (iccChallengeResponse == null) {
                                throw ExceptionHandler.getInstance().getCustomException(message = "Aka failure")
                            }

                            // The round-two request holds the challenge answer and prevMessageId;
                            // it gets its own message id, which the reply must match.
                            with(AkaTokenRequestWith3GppAuth(
                                    hashedImei, encodedImsi, iccChallengeResponse, prevMessageId)) {
                                AsdkLog.d("prev messageId: $prevMessageId current messageId: ${requestPayload.messageId}")

                                client.firstAttempt = false
                                val secondResponse = client.send(this) as AkaTokenResponseWith3GppAuth

                                // Only a reply that reports a token and matches the message id
                                // sets token; anything else throws into the inner catch.
                                if (secondResponse.isTokenReceived()) {
                                    if(!secondResponse.hasMatchingMessageId(this)) {
                                        throw ExceptionHandler.getInstance().getCustomException()
                                    }

                                    // Store the carrier token on the carrier token info entry
                                    token = secondResponse.responsePayload.carrierToken

                                } else {
                                    AsdkLog.d(errorMessage)
                                    throw ExceptionHandler.getInstance().getCustomException(message = errorMessage)
                                }
                            }

                        } catch (e: Exception) {
                            // Failures from either round, including a failed cast of a send
                            // result, are only logged, and token is left as it was.
                            AsdkLog.e(e)
                        }
                    }
                }
            }
        } catch (e: Exception){
            AsdkLog.e(e)
        }
        AsdkLog.i("carrierTokenInfoList : $carrierTokenInfoList")
        return  carrierTokenInfoList
    }
}
