/*
 * Obtains a carrier token through a two-round EAP-AKA exchange for the SIM that
 * SimCardRepositoryImpl picks. The first request sends the encoded IMSI. The SIM runs the
 * challenge in the reply through IccAuthenticator, the server MAC is checked with keys from
 * EapAkaCommon, and a second request carries the EAP response. One AkaTokenClient serves both
 * rounds, switched by isInitialRequest, and any failure ends as null.
 */
package app.dat

import android.content.Context
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenResponseWith3GppAuth
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.networkhandler.operations.NetworkCallable

class AkaTokenCallable(
    private val environment: String,
    private val allowedCarriers: List<String>,
    private val context: Context,
    clientId: String
) :
    NetworkCallable<CarrierTokenInfo?>() {
    /**
     * Shared text for an unsuccessful first reply and an unauthenticated second reply.
     */
    private val errorMessage = "Failed to get a successful response from the server."
    override fun call(): CarrierTokenInfo? {
        // Computed outside the try, so an exception here leaves call instead of becoming null; the
        // same value is the login name in both requests.
        val encryptedLoginName = DeviceUtils.getDeviceIdEncrypted(context)
        try {
            // When the repository returns null, call returns null before any network request is
            // made.
            val tokenInfo = SimCardRepositoryImpl(allowedCarriers).getCarrierTokenInfo() ?: kotlin.run {
                AsdkLog.e("No active sim found supported within allowed carriers")
                return null
            }
            // Start time for the elapsed-time log written on success.
            val kScallId = System.currentTimeMillis()

            // The encoded IMSI is the identity in both requests and supplies the identity bytes of
            // the master key below.
            val eapImsi = EapImsiEncoder.getImsiEap(tokenInfo.imsi)
            val url: String = AkaUrlBuilder(
                EnvironmentSdkImpl.getEnvironmentConfig(
                    environment,
                    "SitSes"
                )
            ).build()
            val client = AkaTokenClient(url, 0)
            AsdkLog.d("Req: Url: $url")
            val tokenRequest = AkaTokenRequestWith3GppAuth(encryptedLoginName, eapImsi)
            val requestMessageId = tokenRequest.authRequest.messageId
            // The same client sends both rounds; this flag is true for the first and set false
            // before the second.
            client.isInitialRequest = true
            val akaTokenResponse = client.execute(tokenRequest) as AkaTokenResponseWith3GppAuth
            //Check the response, retry using EAP-AKA challenge, if available
            if (!akaTokenResponse.isSuccessful) {
                AsdkLog.d(errorMessage)
                throw ExceptionHandler.getInstance()
                    .getCustomException(errorMessage = errorMessage)
            } else if (!akaTokenResponse.isMessageIdMatch(tokenRequest)) {
                throw ExceptionHandler.getInstance()
                    .getCustomException(errorMessage = "wrong message id")
            } else {
                val akaChallenge = akaTokenResponse.akaResponse.getChallenge()
                val iccAuthenticator = akaChallenge?.let {
                    IccAuthenticator(context, tokenInfo.simId )
                }
                // EAP Response Challenge
                val iccChallengeResponse =
                    if (iccAuthenticator != null && akaChallenge != null) {
                        if (!iccAuthenticator.isReady) {
                            throw ExceptionHandler.getInstance().getCustomException(errorMessage = "Icc failure")
                        }
                        // A missing challenge, or one that doesn't parse, leaves the response
                        // null, which ends in the Aka failure exception below.
                        val akaRequest = EapAkaRequest.parse(akaChallenge)
                        val authVector = akaRequest?.let {
                            try {
                                iccAuthenticator.authenticate(it.imsi)
                            } catch (e: java.lang.SecurityException) {
                                throw ExceptionHandler.getInstance()
                                    .getSystemException(e, e.message)
                            }
                        }
                        if (authVector != null && authVector.isSuccessful()
                        ) {
                            // Empty buffers that deriveKeys fills; only ak is read afterwards, as
                            // the key for both MAC steps.
                            val ck = ByteArray(16) // Confidentiality key
                            val ak = ByteArray(16) // K_aut
                            // These get scrapped but they're referenced in a method call...
                            val oldMasterKeySupport = ByteArray(64)
                            val reMasterKeySupport = ByteArray(64)
                            val mk = EapAkaCommon.createMasterKey(eapImsi.toByteArray(), authVector.ik, authVector.ck)
                            // This leaves the ck and k_aut values in the corresponding byte buffers
                            EapAkaCommon.deriveKeys(mk, ck, ak, oldMasterKeySupport, reMasterKeySupport)
                            // Verifies the challenge string's bytes under ak against the MAC
                            // parsed from the request; a mismatch throws before any reply is
                            // built.
                            val isServerMacValid = EapAkaCommon.verifyMac(
                                ak,
                                akaChallenge.toByteArray(),
                                akaRequest.getMac().toByteArray()
                            )
                            AsdkLog.d("isServerMacValid: $isServerMacValid")
                            if (!isServerMacValid) {
                                throw ExceptionHandler.getInstance()
                                    .getCustomException(errorMessage = "Aka server MAC mismatch")
                            }
                            // The reply MAC combines the same ak with the vector's iccAk and the
                            // request identifier, the two values the response builder also
                            // receives.
                            val mac = EapAkaCommon.eapCreateMac(ak, authVector.iccAk, akaRequest.identifier)
                            AsdkLog.d("MAC (hex): " + HexEncoder.encode(mac))
                            AsdkLog.d("Creating the EAP response...")
                            val response: String = EapResponseBuilder.build(authVector.iccAk, mac, akaRequest.identifier)
                            response
                        } else if (authVector != null && authVector.isSynchronisationFailure()) {
                            throw ExceptionHandler.getInstance().getCustomException(errorMessage = "Aka retry")
                        } else{
                            null
                        }
                    } else {
                        null
                    }
                AsdkLog.d("iccChallengeResponse: $iccChallengeResponse")
                // A non-null response starts the second round, built with the first request's
                // message ID.
                iccChallengeResponse?.let {
                    //Create Second request from inital request

                    val tokenRespnseRequest = AkaTokenRequestWith3GppAuth(encryptedLoginName, eapImsi, it, requestMessageId)
                    AsdkLog.d("prev messageId: $requestMessageId current messageId: ${tokenRespnseRequest.authRequest.messageId}")
                    client.isInitialRequest = false
                    val finalResponse = client.execute(tokenRespnseRequest) as AkaTokenResponseWith3GppAuth

                    //check for success and mactching message Ids
                    if (finalResponse.isAuthenticated){
                        // Authentication alone isn't enough: the message ID must also match the
                        // second request.
                        if(!finalResponse.isMessageIdMatch(tokenRespnseRequest)) {
                            throw ExceptionHandler.getInstance().getCustomException()
                        }
                        // apply writes the token into the repository's object, so the returned
                        // value is tokenInfo itself.
                        val carrierTokenInfo = tokenInfo.apply {
                            carrierToken = finalResponse.akaResponse.token
                        }
                        AsdkLog.d("NetworkCallable.printNetworkCall : CarrierTokenInfo with carrier token : $carrierTokenInfo")
                        AsdkLog.d("NetworkCallable.printNetworkCall : CarrierToken Res Time: ${System.currentTimeMillis() - kScallId}ms")
                        return carrierTokenInfo
                    }else{
                        AsdkLog.d(errorMessage)
                        throw ExceptionHandler.getInstance()
                            .getCustomException(errorMessage = errorMessage)
                    }

                } ?: run {
                    //throw AKA failed exception
                    throw ExceptionHandler.getInstance().getCustomException(errorMessage = "Aka failure")
                }
            }
        } catch (e: Exception) {
            // Every exception from the try, including the custom ones thrown above, is only logged
            // here, and call returns null.
            AsdkLog.e(e)
        }
        return null
    }
}
