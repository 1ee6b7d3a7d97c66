/*
 * Obtains a carrier application token through an EAP-AKA exchange in which the SIM answers a
 * server challenge. call first collects CarrierTokenInfo entries for subscriptions the app may act
 * on, then works with only the first one. It posts an AKA token request, has the card compute the
 * AKA result for the returned challenge, checks the server MAC, builds and sends the EAP response,
 * and stores the returned token on that entry. One HttpSocketHandler carries both requests, with
 * keep-alive on for the first and off for the second. Failures inside the exchange are caught and
 * logged, so the list is returned whether or not a token was set.
 */
package com.valsaro.datsdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.telephony.UiccCardInfo
import androidx.core.app.ActivityCompat
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.datsdk.helperlib.sit.Utils
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaRequest
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaResponse
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenResponseWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.BaseRequest
import com.valsaro.datsdk.helperlib.sit.http.HttpSocketHandler
import com.valsaro.datsdk.helperlib.sit.http.MultiRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.icc.IccAkaAuthResponse
import com.valsaro.datsdk.helperlib.sit.icc.IccCommunicator
import com.valsaro.datsdk.helperlib.sit.icc.IccUtil
import com.valsaro.datsdk.helperlib.sit.mobileconnhelper.Connection
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.networkhandler.operations.NetworkCallable
import timber.log.Timber

/**
 * MissingPermission is suppressed for the whole class because carrierPrivilegedImsis checks
 * READ_PHONE_STATE itself before it touches the telephony APIs.
 */
@SuppressLint("MissingPermission")
internal class AkaCallable(private val context: Context) : NetworkCallable<ArrayList<CarrierTokenInfo>>() {
    /**
     * Used as the log text and as the exception message when the server neither challenges nor
     * returns a valid token.
     */
    private val failedServerMsg = "Failed to get a successful response from the server."

    /**
     * Runs the exchange for entry zero only. The result is the same list that
     * carrierPrivilegedImsis built, with carrierToken set on entry zero on success and left
     * unchanged otherwise.
     */
    override fun call(): ArrayList<CarrierTokenInfo> {
        val carrierTokenInfos = carrierPrivilegedImsis(context)

        // An empty list is reported to ExceptionHandler here. If execution continues, reading
        // index zero below throws, the catch turns that into a logged exception, and the empty
        // list is returned.
        if (carrierTokenInfos.isEmpty()) {
            Timber.e("Device does not have carrier privileges")
            ExceptionHandler.getInstance().handleCustomException(
                ExceptionCode.NO_CARRIER_PRIVILEGES,
                ExceptionCode.NO_CARRIER_PRIVILEGES.error_description
            )

        }
        val encryptedDeviceId = DeviceUtils.getDeviceIdEncrypted(context)
        var activeConnection: Connection? = null
        // responseCode ends up null when the exchange completes and holds the caught Exception
        // otherwise; it is only logged.
        var responseCode = try {

            val carrierTokenInfo = carrierTokenInfos[0]

            // This converted IMSI is the identity sent in both requests and the first input to the
            // MK derivation.
            val imsi = Utils.getImsiEap(carrierTokenInfo.imsi)
            val environment = RunTimeVariables.getInstance().environment

            val environmentConfig = EnvironmentSdkImpl.getEnvironmentConfig(
                    environment,
                    "SitSes"
            )

            // also copies the connection into activeConnection so the catch block can release it.
            // If anything throws before this line, activeConnection is still null and nothing is
            // released.
            val connection = Connection(environmentConfig).also { activeConnection = it }
            val handler = HttpSocketHandler(connection.url)

            val request = AkaTokenRequestWith3GppAuth(encryptedDeviceId, imsi, null)
            // Kept so the second request can reuse the first request's message id.
            val requestMsgId = request.messageId

            // run yields the EAP response string for the second request. It yields null when a
            // branch below falls through without throwing: no challenge, an unparsable packet, no
            // ICC response, or an ICC result that is neither success nor sync failure.
            val iccChallengeResponse: String? = run {
                handler.setKeepAlive(true)
                val akaTokenResponse = handler.postRequest(
                    request as BaseRequest,
                    AkaTokenResponseWith3GppAuth::class.java
                )
                // There are three outcomes. A challenge with a matching message id continues, a
                // mismatched id throws "wrong message id", and no challenge throws
                // failedServerMsg.
                if (akaTokenResponse.isUeChallengedForAka) {
                    // What should our next operation be?  Challenge to start SIT.
                    if (akaTokenResponse.matchesRequest(request as MultiRequestWith3GppAuth)) {
                        val challengeResponse = akaTokenResponse.x3GppAuthenticationResponse
                        val aka_challenge = challengeResponse.akaChallenge

                        // The connection is released before the SIM step, but the same handler is
                        // still used for the second post.
                        connection.release()
                        if (aka_challenge != null) {
                            val iccCommunicator = IccCommunicator(context, carrierTokenInfo.slotIndex)
                            // Without APDU access the exchange stops with "Icc failure".
                            if (iccCommunicator.canUseApdu()) {
                                // parse the EAP-AKA packet carried in the challenge
                                val eapAkaRequest = EapAkaRequest.parseEapAkaPacket(aka_challenge)
                                if (eapAkaRequest != null) {
                                    val challengeBytes = eapAkaRequest.akaChallenge

                                    val iccResponse: IccAkaAuthResponse? = try {
                                        // Above Marshmallow the card is asked through
                                        // performAkaAuthenticationNew; otherwise the ISIM
                                        // application is named explicitly. A SecurityException
                                        // from either call is rethrown as a system exception and
                                        // then caught by the outer catch.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                                            iccCommunicator.performAkaAuthenticationNew(challengeBytes)
                                        else
                                            iccCommunicator.performAkaAuthentication(challengeBytes, "ISIM")
                                    } catch (securityException: SecurityException) {
                                        throw ExceptionHandler.getInstance().getSystemException(securityException, securityException.message)
                                    }

                                    if (iccResponse != null) {
                                        if (iccResponse.isSuccessful) {
                                            // now supply the EAP_AKA authentication response and get an application token
                                            // primEapMacKey is a little misleading, it is just the incoming IMSI in this case
                                            val primEapMacKey = imsi

                                            // These are empty output buffers that eapDeriveKeys
                                            // fills from mk. Only encodedAkaTokenKas is used
                                            // afterwards, both to check the server MAC and to
                                            // create the response MAC.
                                            val encodedAkaTokenKi = ByteArray(16)
                                            val encodedAkaTokenKas = ByteArray(16)
                                            val eapHashMk = ByteArray(64)
                                            val KEncrEapHashMkXorRes = ByteArray(64)
                                            // MK is derived from the IMSI bytes and the card's IK
                                            // and CK, so a different IMSI form changes every
                                            // derived key.
                                            val mk = EapAkaCommon.eapAkaDeriveMk(
                                                primEapMacKey.toByteArray(),
                                                iccResponse.ik,
                                                iccResponse.ck
                                            )

                                            EapAkaCommon.eapDeriveKeys(
                                                mk,
                                                encodedAkaTokenKi,
                                                encodedAkaTokenKas,
                                                eapHashMk,
                                                KEncrEapHashMkXorRes
                                            )

                                            // The server's MAC is checked with the derived key
                                            // over the raw challenge string before any response is
                                            // sent; a mismatch aborts with "Invalid server MAC".
                                            val isServerMacValid =
                                                EapAkaCommon.eapVerifyMac(encodedAkaTokenKas, aka_challenge!!.toByteArray(), eapAkaRequest.mac.toByteArray())

                                            Timber.d("isServerMacValid: $isServerMacValid")
                                            if (!isServerMacValid) {
                                                throw ExceptionHandler.getInstance().getCustomException(null, "Invalid server MAC")
                                            }

                                            // The response MAC covers the card's RES and the
                                            // request identifier. The identifier is echoed so the
                                            // server can pair the response with its request.
                                            val eapMacs = EapAkaCommon.eapCreateMac(
                                                encodedAkaTokenKas,
                                                iccResponse.res,
                                                eapAkaRequest.identifier
                                            )
                                            Timber.d("MAC (hex): " + IccUtil.bytesToHexString(eapMacs))

                                            // Create EAP response
                                            Timber.d("Creating the EAP response...")
                                            return@run EapAkaResponse.createEapAkaResponse(
                                                    iccResponse.res,
                                                    eapMacs,
                                                    eapAkaRequest.identifier
                                            )
                                        } else if (iccResponse.isSyncFailure) {
                                            // A sync failure from the card ends the exchange with
                                            // "Aka retry"; no resynchronisation is attempted here.
                                            throw ExceptionHandler.getInstance().getCustomException(null, "Aka retry")
                                        }
                                    }
                                }
                            } else
                                throw ExceptionHandler.getInstance().getCustomException(null, "Icc failure")
                        }
                    } else {
                        // message id mismatch
                        throw ExceptionHandler.getInstance().getCustomException(null, "wrong message id")
                    }
                } else {
                    // server did not challenge
                    Timber.d(failedServerMsg)
                    throw ExceptionHandler.getInstance().getCustomException(null, failedServerMsg)
                }
                null
            }
            Timber.d("iccChallengeResponse: $iccChallengeResponse")
            // A null response ends the exchange with "Aka failure".
            if (iccChallengeResponse != null) {
                // okay, make a reconnect and send the challenge response to the server
                val request2 = AkaTokenRequestWith3GppAuth(encryptedDeviceId, imsi, iccChallengeResponse, requestMsgId)
                val r2_3gppRequest = request2.x3GppAuthenticationRequest
                // since AkaTokenRequest has the same id
                Timber.d("prev messageId: $requestMsgId current messageId: ${r2_3gppRequest.messageId}")
                // Keep-alive is turned off because this is the last post on the handler.
                handler.setKeepAlive(false)
                val akaTokenResponse = handler.postRequest(request2 as BaseRequest, AkaTokenResponseWith3GppAuth::class.java)
                // Token validity is checked before the message id. A server failure throws
                // failedServerMsg, and an id mismatch throws with no message.
                if (akaTokenResponse.hasValidAkaToken()) {
                    if (akaTokenResponse.matchesRequest(request2 as MultiRequestWith3GppAuth)) {
                        val respWith3gpp = akaTokenResponse.x3GppAuthenticationResponse
                        val applicationToken = respWith3gpp.appToken
                        // Writes into the list element, so the caller sees the token through the
                        // returned list.
                        carrierTokenInfo.carrierToken = applicationToken

                        connection.release()
                    } else {
                        // message id mismatch
                        throw ExceptionHandler.getInstance().getCustomException(null, null)
                    }
                } else {
                    // server failure
                    Timber.d(failedServerMsg)
                    throw ExceptionHandler.getInstance().getCustomException(null, failedServerMsg)
                }
            } else
                throw ExceptionHandler.getInstance().getCustomException(null, "Aka failure")
            null
        } catch(exception: Exception) {
            // Releases the connection only if one was created. The exception then becomes the
            // value of the try expression instead of propagating.
            activeConnection?.release()
            exception
        }

        if (responseCode != null) {
            Timber.e(responseCode)
        }

        Timber.i("carrierTokenInfoList : $carrierTokenInfos")
        return carrierTokenInfos

    }


    /**
     * Builds the list of subscriptions the app may run AKA for, returning it empty below Android
     * 5.1 or without READ_PHONE_STATE. On Android 10 and later it keeps only active subscriptions
     * whose TelephonyManager reports carrier privileges, with slot, carrier name and SIM type.
     * Earlier versions add one entry for the default subscriber without a privilege check.
     */
    private fun carrierPrivilegedImsis(context: Context): ArrayList<CarrierTokenInfo> {

        var carrierTokenInfos = arrayListOf<CarrierTokenInfo>()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return carrierTokenInfos
        }

        val hasPerm = android.Manifest.permission.READ_PHONE_STATE
        if (ActivityCompat.checkSelfPermission(
                context,
                hasPerm
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val infoManager =
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val uiccInfoList = manager.uiccCardsInfo

                // orEmpty treats a null subscription list as empty, so the result is then an empty
                // list.
                for (subscriptionInfo in infoManager.activeSubscriptionInfoList.orEmpty()) {
                    val carrierPrivilegedTelephonyManager =
                        manager.createForSubscriptionId(subscriptionInfo.subscriptionId)
                    if (carrierPrivilegedTelephonyManager.hasCarrierPrivileges()) {
                        val thisImsi = carrierPrivilegedTelephonyManager.subscriberId


                        val carrierTokenInfo = CarrierTokenInfo(thisImsi)

                        // Takes the first card in the matching slot; simType stays unset if none matches.
                        val uiccInfo = uiccInfoList.firstOrNull { it.slotIndex == subscriptionInfo.simSlotIndex }
                        Timber.i("uiccInfo : $uiccInfo")
                        if (uiccInfo != null) {
                            carrierTokenInfo.simType = if (uiccInfo.isEuicc) "eSIM" else "SIM"
                        }

                        // call hands this slot to IccCommunicator so the AKA run reaches the card
                        // that holds this subscription.
                        carrierTokenInfo.slotIndex = subscriptionInfo.simSlotIndex
                        carrierTokenInfo.carrierName = subscriptionInfo.carrierName.toString()

                        carrierTokenInfos.add(carrierTokenInfo)

                    }

                }

            } else {
                // Entries built here keep the default slotIndex and simType, and carrierName comes
                // from the network operator rather than from a subscription.
                val imsi = manager.subscriberId
                val carrierTokenInfo = CarrierTokenInfo(imsi)
                carrierTokenInfo.carrierName = manager.networkOperatorName
                carrierTokenInfos.add(carrierTokenInfo)
            }
        }
        Timber.d("carrierTokenInfos : $carrierTokenInfos")

        return carrierTokenInfos
    }

}
