/*
 * Adapts an Rx-style DAT interface onto the coroutine-based DatAgent. Each Observable-returning
 * method creates an Observable that, once subscribed, launches a coroutine in a fresh scope,
 * awaits one agent call and emits a single DatResponse; any throwable escaping that coroutine goes
 * to tryOnError. The synchronous getters read cached tokens from DATPreferences through
 * getCachedDat. Before returning a token, getCachedDat checks whether the device keys have changed
 * and may wipe stale entries. The companion keeps one shared instance, created by the first
 * getInstance call.
 */
package com.valsaro.datsdk

import android.content.Context
import com.valsaro.commonssdk.Result
import com.valsaro.datsdk.dat.DatAgent
import com.valsaro.datsdk.dat.model.DATType
import com.valsaro.datsdk.dat.utils.DATPreferences
import com.valsaro.datsdk.model.DatResponse
import com.valsaro.datsdk.networkauth.models.NetworkAuthRequestConfig
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.popsigning.DHKeyPairHelper
import com.valsaro.popsigning.RsaKeyPairHelper
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

@Deprecated("Rx-Java is replaced with Kotlin suspend functions and some performance improvement", ReplaceWith("DatAgent(val clientId: String, val environment: String, val transId: String)", "com.valsaro.datsdk.dat.DatAgent"))
class DatSdkAgentImpl private constructor(val clientId: String, val environment: String, val transId: String) :
    DatSdkAgent {
    /**
     * Environment.valueOf throws IllegalArgumentException when the environment string is not an
     * enum constant name, so construction fails on such input.
     */
    private val newDatAgent: DatAgent = DatAgent(
        clientId = clientId,
        Environment.valueOf(environment),
        transId
    )
    /**
     * The preferences are keyed by environment and clientId and are shared by every cached-token
     * lookup and clear below.
     */
    private val datPrefs: DATPreferences = DATPreferences.getInstance(environment, clientId)
    /**
     * Passes forceRefresh = true, so a new token is requested even when one is cached. This method
     * runs on Dispatchers.Default, while the other fetches use IO.
     */
    override fun getDatToken(): Observable<DatResponse> {
        return Observable.create<DatResponse> { emitter ->
            CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, e -> emitter.tryOnError(e) }).launch {
                val result = newDatAgent.getDat(forceRefresh = true)

                // The response carries both the token and the exception as the agent returned
                // them, so subscribers must check which one is set.
                emitter.onNext(DatResponse(result.datToken, result.asdkException))
            }
        }
    }

    /**
     * Goes through getDat, so it follows the same non-forced, cache-permitting path.
     */
    override fun getDatForASDK(): Observable<DatResponse> {
        return getDat()
    }

    override fun getDat(): Observable<DatResponse> {
        return Observable.create<DatResponse> { emitter ->
            CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> emitter.tryOnError(e) }).launch {
                // With forceRefresh = false the agent may answer from its cache instead of the
                // network.
                val result = newDatAgent.getDat(forceRefresh = false)

                emitter.onNext(DatResponse(result.datToken, result.asdkException))
            }
        }
    }

    /**
     * The Flow is cold: the agent is called only when collected, and flowOn moves that work onto
     * the IO dispatcher.
     */
    override fun getNetworkAuthenticationToken(networkAuthRequestConfig: NetworkAuthRequestConfig): Flow<Result<NetworkAuthToken>> =
        flow {
            // The public config is copied field by field into the agent's own request model.
            val response = newDatAgent.getNetworkAuthenticationToken(
                com.valsaro.datsdk.networkauthentication.model.NetworkAuthRequestConfig(
                    clientId = networkAuthRequestConfig.clientId,
                    oauthParams = networkAuthRequestConfig.oauthParams,
                    useCurrentDat = networkAuthRequestConfig.useCurrentDat,
                    fcmId = networkAuthRequestConfig.fcmId
                )
            )

            // A null token becomes ExceptionError. If the response also has no exception, a
            // generic ASDKException with the TMO_UNKNOWN_ERROR description is used, so collectors
            // always receive an error value.
            val networkAuthToken = if (response.networkAuthToken == null) {
                Result.ExceptionError(
                    response.asdkException ?: ASDKException(message = ExceptionCode.TMO_UNKNOWN_ERROR.errorDescription)
                )
            } else {
                // The null check above allows the token's fields to be read directly and copied
                // into the public NetworkAuthToken type.
                Result.Success(
                    data = NetworkAuthToken(
                        token = response.networkAuthToken.token,
                        tokenType = response.networkAuthToken.tokenType,
                        tokenTtl = response.networkAuthToken.tokenTtl,
                        userId = response.networkAuthToken.userId,
                        tmobileId = response.networkAuthToken.tmobileId,
                        idTokens = response.networkAuthToken.idTokens
                    )
                )
            }

            emit(networkAuthToken)
        }.flowOn(Dispatchers.IO)

    override fun getLDat(): Observable<DatResponse> {
        return Observable.create<DatResponse> { emitter ->
            CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> emitter.tryOnError(e) }).launch {
                val result = newDatAgent.getLDat()

                emitter.onNext(DatResponse(result.datToken, result.asdkException))
            }
        }
    }

    /**
     * Reads only the cache with no network call. The result may be empty, and stored L and E DATs
     * may be cleared if device keys changed.
     */
    @Deprecated("")
    @Throws(ASDKException::class)
    override fun getCurrentLDat(): String {
        return getCachedDat(DATType.LDat)
    }

    @Deprecated("EDAT will be removed in future releases.")
    override fun getEnrichedDat(): Observable<DatResponse> {
        return Observable.create<DatResponse> { emitter ->
            CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> emitter.tryOnError(e) }).launch {
                val result = newDatAgent.getEDat()

                emitter.onNext(DatResponse(result.datToken, result.asdkException))
            }
        }
    }

    @Deprecated("")
    @Throws(ASDKException::class)
    override fun getCurrentEnrichedDat(): String {
        // currentAka is property syntax for getCurrentAka(), so this returns the cached AKA DAT.
        return currentAka
    }

    @Deprecated("")
    @Throws(ASDKException::class)
    override fun getCurrentDat(datType: Int): String {
        // For example, datType 1 returns the cached L-DAT, and 2 or 3 returns the cached AKA DAT.
        return getCachedDat(getNewDatType(datType))
    }

    // Type 1 is the L-DAT; every other value maps to the AKA DAT
    private fun getNewDatType(datType: Int): DATType {
        return if (datType == 1) DATType.LDat else DATType.AKADat
    }

    @Deprecated("")
    @Throws(ASDKException::class)
    override fun getCurrentAka(): String {
        return getCachedDat(DATType.AKADat)
    }

    override fun fetchAkaDatForNetworkAuth(
        clientId: String?,
        canUseExistingDat: Boolean?,
        oAuthParams: HashMap<String, String>?
    ): Observable<DatResponse> {
        // Each nullable argument is force-unwrapped, so a null throws NullPointerException before
        // the non-null overload runs.
        return fetchAkaDatForNetworkAuth(clientId!!, canUseExistingDat!!, oAuthParams!!)
    }

    override fun disconnect() {
        // No-op
    }

    override fun clearDat(context: Context?) {
        // Blocks the calling thread until every DAT has been cleared.
        runBlocking {
            newDatAgent.clearAllDats()
        }
    }

    override fun getAkaDat(): Observable<DatResponse> {
        return Observable.create<DatResponse> { emitter ->
            CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> emitter.tryOnError(e) }).launch {
                val result = newDatAgent.getAKADat()

                emitter.onNext(DatResponse(result.datToken, result.asdkException))
            }
        }
    }

    // 3 = AKA DAT cached, 1 = L-DAT cached, 0 = no DAT cached
    @Deprecated("")
    @Throws(ASDKException::class)
    override fun getDatType(): Int {
        // AKA is checked first, so the method reports 3 when both are cached. Each lookup can also
        // clear stale entries as a side effect.
        return when {
            getCachedDat(DATType.AKADat).isNotEmpty() -> 3
            getCachedDat(DATType.LDat).isNotEmpty() -> 1
            else -> 0
        }
    }

    @Deprecated("")
    @Throws(ASDKException::class)
    override fun getCurrentDat(): String {
        // Prefers the AKA DAT and falls back to the L-DAT; both empty yields an empty string.
        var currentDat = getCachedDat(DATType.AKADat)

        if (currentDat.isEmpty()) {
            currentDat = getCachedDat(DATType.LDat)
        }

        return currentDat
    }

    @Deprecated("")
    override fun getTransID(): String {
        return transId
    }

    @Throws(ASDKException::class)
    private fun getCachedDat(datType: DATType): String {
        // L and E DATs are invalidated by a change in either the DH or the RSA key, while the AKA
        // DAT depends only on the RSA key. A missing entry yields an empty string.
        return when (datType) {
            DATType.LDat -> {
                // The early return exits getCachedDat with an empty string after clearing, without
                // reading the L-DAT.
                if (hasDeviceAnyPublicKeyChanged())
                    return clearLandEDatAndReturnEmpty()
                datPrefs
                    .getLDAT()
                    ?.datStr ?: ""
            }

            DATType.EDat -> {
                if (hasDeviceAnyPublicKeyChanged())
                    return clearLandEDatAndReturnEmpty()
                datPrefs
                    .getEDAT()
                    ?.datStr ?: ""
            }

            DATType.AKADat -> {
                if (hasDeviceRSAPublicKeyChanged())
                    return clearAKADatAndReturnEmpty()
                datPrefs
                    .getAKADAT()
                    ?.datStr ?: ""
            }
        }
    }

    @Throws(ASDKException::class)
    private fun hasDeviceAnyPublicKeyChanged(): Boolean {
        return hasDeviceDHPublicKeyChanged() ||
                hasDeviceRSAPublicKeyChanged()
    }

    private fun clearAKADatAndReturnEmpty() : String {
        datPrefs.removeAKADAT()
        return ""
    }

    @Throws(ASDKException::class)
    private fun hasDeviceDHPublicKeyChanged(): Boolean {
        // A missing stored key reads as null, so any non-null current encoding counts as a change.
        return DHKeyPairHelper.encodeDHPublicKey(
            "NODE_JS_COMPATIBLE"
        ) != datPrefs.readString(
            "com.valsaro.datsdk_device_pub_key_dh",
            null
        )
    }

    @Throws(ASDKException::class)
    private fun hasDeviceRSAPublicKeyChanged(): Boolean {
        // Same comparison as the DH check, using the RSA key and its own preference entry.
        return RsaKeyPairHelper.encodedRSAPublicKey != datPrefs.readString(
            "com.valsaro.datsdk_device_pub_key_rsa",
            null
        )
    }

    private fun clearLandEDatAndReturnEmpty() : String {
        // The server public key is removed along with the E and L DATs.
        datPrefs.removeServerPublicKey()
        datPrefs.removeEDAT()
        datPrefs.removeLDAT()
        return ""
    }

    fun fetchAkaDatForNetworkAuth(
        clientId: String,
        canUseExistingDat: Boolean,
        oAuthParams: HashMap<String, String>
    ): Observable<DatResponse> {
        // When true, reuses this instance's getAkaDat path, which is bound to the constructor's
        // clientId. Otherwise the passed clientId is used with a forced refresh.
        return if (canUseExistingDat) {
            akaDat
        } else {
            // This local agent shadows the field, so the forced AKA fetch uses the caller's
            // clientId instead of the instance's.
            val newDatAgent = DatAgent(
                clientId = clientId,
                Environment.valueOf(environment),
                transId
            )

            Observable.create<DatResponse> { emitter ->
                CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> emitter.tryOnError(e) }).launch {
                    val result = newDatAgent.getAKADat(forceRefresh = true)

                    emitter.onNext(DatResponse(result.datToken, result.asdkException))
                }
            }
        }
    }


    companion object {

        /**
         * Holds the single instance returned by getInstance.
         */
        private var datSdkAgentImpl: DatSdkAgentImpl? = null

        @JvmStatic
        @Synchronized
        @Throws(ASDKException::class)
        fun getInstance(
            environment: String,
            clientId: String,
            transId: String
        ): DatSdkAgentImpl {
            // Only the first call's arguments take effect; later calls return the same instance
            // even with a different environment, clientId or transId. @Synchronized keeps
            // concurrent first calls from creating two instances.
            if (datSdkAgentImpl == null) {
                datSdkAgentImpl = DatSdkAgentImpl(
                    clientId = clientId,
                    environment = environment,
                    transId = transId
                )
            }
            return datSdkAgentImpl!!
        }
    }

}
