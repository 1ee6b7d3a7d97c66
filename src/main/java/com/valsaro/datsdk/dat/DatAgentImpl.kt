/*
 * Hands out DAT responses for the SDK by running one of several DatRepository flows. Construction
 * loads configuration, builds the shared repository, and starts a background fetch of the L and
 * AKA variants. Each public fetch starts a DNS lookup without waiting for it. It then checks the
 * device time on a single-threaded dispatcher and runs the chosen flow through `execute`, together
 * with a freshly created rem report. The time check result and the last time error live in the
 * companion object, so every instance shares them.
 */
package com.valsaro.datsdk.dat

import app.dat.NetworkAuthRunTimeData
import app.dat.RunTimeData
import app.dat.SimCardRepositoryImpl
import com.valsaro.commonssdk.ASDKConfiguration
import com.valsaro.commonssdk.models.ConfigService
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.ntp.NetworkTime
import com.valsaro.commonssdk.ntp.NetworkUtils
import com.valsaro.commonssdk.utils.AppLocale
import com.valsaro.datsdk.dat.model.DatResponse
import com.valsaro.datsdk.networkauthentication.NetworkAuthRepository
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthRequestConfig
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthResponse
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.single
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * The constructor values feed both the configuration load and every RunTimeData built here. Calls
 * with a different client id get their own repositories instead of `datRepo`.
 */
internal class DatAgentImpl(
    private val clientId: String,
    private val environment: Environment,
    private val transId: String,
) : DatAgentInternal {

    /**
     * Assigned in `init`, so it is set before any method can read it.
     */
    lateinit var datRepo: DatRepository

    init {
        // Configuration is loaded before the repository and runtime variables are set up, so those
        // steps see the loaded files.
        ASDKConfiguration.loadConfigurationFiles(
            clientId = clientId,
            environment = environment.name,
            transId = transId
        )
        datRepo = DatRepository(
            RunTimeData(
                clientId = clientId,
                environment = environment.name,
                transactionId = transId,
            )
        )
        val runTime = RunTimeVariables.getInstance()
        runTime.setClientId(clientId)

        // Fire-and-forget: both results are thrown away and the constructor returns at once.
        // `getAKADat` starts only after `getLDat` finishes, and both go through the shared time
        // check.
        CoroutineScope(Dispatchers.IO).launch {
            getLDat()
            getAKADat()
        }
    }

    /**
     * The time check shown here repeats word for word in the other fetch methods. Only the flow
     * passed to `execute` differs.
     */
    override suspend fun getDat(remEnabled: Boolean): DatResponse {
        dnsWarmUp()
        // The dispatcher runs one task at a time, so concurrent callers do the check in turn. Once
        // one call succeeds, later calls see `timeValid` true and return immediately.
        val validTime = withContext(ioDispatcher) {
            if (timeValid)
                return@withContext timeValid

            val networkTime = NetworkTime.getInstance()
            // The time source is queried only when automatic date and time is off. Otherwise the
            // device clock is accepted as valid.
            if (networkTime.isAutoDateTimeSettingsDisabled) {
                // `single()` waits for exactly one emission and throws if the flow emits none or
                // more than one.
                val time = networkTime.systemOrNetworkTime.single()
                timeValid = true
                if (time.exception != null) {
                    // Example: if the network time lookup returns an exception, that exception
                    // replaces the stored error, `timeValid` becomes false, and the caller gets
                    // the error. The next call runs the check again.
                    timeErrorResponse = DatResponse(
                        asdkException = (time.exception as ASDKException?) ?: timeErrorResponse.asdkException
                    )
                    timeValid = false
                }
            } else
                timeValid = true

            return@withContext timeValid
        }
        if (validTime.not())
            return timeErrorResponse

        // False selects the plain DAT flow, and true selects the flow that prefers AKA.
        if (remEnabled.not()) {
            datRepo.apply {
                // A new report is made for each request, before the flow starts.
                val remReport = createRemReport()
                return execute(
                    callBack = datFlow(this),
                    remReport = remReport
                )
            }
        } else {
            datRepo.apply {
                val remReport = createRemReport()
                return execute(
                    callBack = datWithAkaPreferenceFlow(this),
                    remReport = remReport
                )
            }
        }
    }

    override suspend fun getLDat(): DatResponse {
        dnsWarmUp()
        val validTime = withContext(ioDispatcher) {
            if (timeValid)
                return@withContext timeValid

            val networkTime = NetworkTime.getInstance()
            if (networkTime.isAutoDateTimeSettingsDisabled) {
                val time = networkTime.systemOrNetworkTime.single()
                timeValid = true
                if (time.exception != null) {
                    timeErrorResponse = DatResponse(
                        asdkException = (time.exception as ASDKException?) ?: timeErrorResponse.asdkException
                    )
                    timeValid = false
                }
            } else
                timeValid = true

            return@withContext timeValid
        }
        if (validTime.not())
            return timeErrorResponse

        // Same time gate as `getDat`, followed by the L flow.
        datRepo.apply {
            val remReport = createRemReport()
            return execute(
                callBack = lDatFlow(this),
                remReport = remReport
            )
        }
    }

    /**
     * Runs the AKA flow and never asks for carrier privileges.
     */
    @Deprecated(message = "EDAT will be removed in future releases.")
    override suspend fun getEDat(): DatResponse {
        dnsWarmUp()
        val validTime = withContext(ioDispatcher) {
            if (timeValid)
                return@withContext timeValid

            val networkTime = NetworkTime.getInstance()
            if (networkTime.isAutoDateTimeSettingsDisabled) {
                val time = networkTime.systemOrNetworkTime.single()
                timeValid = true
                if (time.exception != null) {
                    timeErrorResponse = DatResponse(
                        asdkException = (time.exception as ASDKException?) ?: timeErrorResponse.asdkException
                    )
                    timeValid = false
                }
            } else
                timeValid = true

            return@withContext timeValid
        }
        if (validTime.not())
            return timeErrorResponse

        datRepo.apply {
            val remReport = createRemReport()
            return execute(
                callBack = akaDatFlow(this, withCarrierPrivileges = false),
                remReport = remReport
            )
        }
    }

    /**
     * Does no time check of its own; each method it calls does one. Example: with both config
     * services enabled and `netAuthPriority` set to "EAPAKA", it tries `getNetworkDAT`. Any other
     * priority value tries `getNetworkDATWithIPPriority`. A failed attempt falls back to
     * `getDat(true)`.
     */
    override suspend fun getDatWithPriorityFlags(): DatResponse {
        with(datRepo.runTimeData.runTimeVariables) {
            // With WAIT_FOR_NETWORK_DAT off, it uses `getDat` with its default argument and skips
            // the network paths.
            if (configServiceEnabled(ConfigService.WAIT_FOR_NETWORK_DAT).not())
                return getDat()

            if (configServiceEnabled(ConfigService.USE_IP_FOR_NETAUTH).not())
                return getDat(true)

            val networkFirst =
                netAuthPriority != "EAPAKA"

            val priorityResult = if (networkFirst)
                getNetworkDATWithIPPriority()
            else
                getNetworkDAT()

            // Only a successful response is kept. Any failure goes to the AKA-preference flow,
            // whose result is returned whatever it is.
            return priorityResult.takeIf { it.isSuccess } ?: getDat(true)
        }
    }

    /**
     * The caller decides whether the AKA flow may use carrier privileges.
     */
    override suspend fun getAKADat(withCarrierPrivileges: Boolean): DatResponse {
        dnsWarmUp()
        val validTime = withContext(ioDispatcher) {
            if (timeValid)
                return@withContext timeValid

            val networkTime = NetworkTime.getInstance()
            if (networkTime.isAutoDateTimeSettingsDisabled) {
                val time = networkTime.systemOrNetworkTime.single()
                timeValid = true
                if (time.exception != null) {
                    timeErrorResponse = DatResponse(
                        asdkException = (time.exception as ASDKException?) ?: timeErrorResponse.asdkException
                    )
                    timeValid = false
                }
            } else
                timeValid = true

            return@withContext timeValid
        }
        if (validTime.not())
            return timeErrorResponse

        datRepo.apply {
            val remReport = createRemReport()
            return execute(
                callBack = akaDatFlow(this, withCarrierPrivileges),
                remReport = remReport
            )
        }
    }

    /**
     * Builds a throwaway repository for the given client id and leaves `datRepo` untouched. Unlike
     * the other fetch methods, it starts no DNS lookup and skips the time check.
     */
    override suspend fun getAKADatForNetworkAuth(
        clientId: String,
        withCarrierPrivileges: Boolean,
    ): DatResponse {
        return DatRepository(
            runTimeData = RunTimeData(
                clientId = clientId,
                environment = environment.name,
                transactionId = transId,
            )
        ).run {
            execute(
                remReport = createRemReport(),
                callBack = akaDatFlow(this, withCarrierPrivileges),
            )
        }
    }

    override suspend fun getNetworkDAT(): DatResponse {
        dnsWarmUp()
        val validTime = withContext(ioDispatcher) {
            if (timeValid)
                return@withContext timeValid

            val networkTime = NetworkTime.getInstance()
            if (networkTime.isAutoDateTimeSettingsDisabled) {
                val time = networkTime.systemOrNetworkTime.single()
                timeValid = true
                if (time.exception != null) {
                    timeErrorResponse = DatResponse(
                        asdkException = (time.exception as ASDKException?) ?: timeErrorResponse.asdkException
                    )
                    timeValid = false
                }
            } else
                timeValid = true

            return@withContext timeValid
        }
        if (validTime.not())
            return timeErrorResponse

        datRepo.apply {
            // With carrier privileges, the AKA flow runs without requesting them. Without them,
            // the network IP flow runs instead.
            if (SimCardRepositoryImpl.hasCarrierPrivileges()) {
                val remReport = createRemReport()
                return execute(
                    callBack = akaDatFlow(this, false),
                    remReport = remReport
                )
            }

            val remReport = createRemReport()
            return execute(
                callBack = networkIpDatFlow(this),
                remReport = remReport
            )
        }
    }

    override suspend fun getNetworkDATWithIPPriority(): DatResponse {
        dnsWarmUp()
        val validTime = withContext(ioDispatcher) {
            if (timeValid)
                return@withContext timeValid

            val networkTime = NetworkTime.getInstance()
            if (networkTime.isAutoDateTimeSettingsDisabled) {
                val time = networkTime.systemOrNetworkTime.single()
                timeValid = true
                if (time.exception != null) {
                    timeErrorResponse = DatResponse(
                        asdkException = (time.exception as ASDKException?) ?: timeErrorResponse.asdkException
                    )
                    timeValid = false
                }
            } else
                timeValid = true

            return@withContext timeValid
        }
        if (validTime.not())
            return timeErrorResponse

        // Off a mobile network the IP flow is skipped and `getAKADat` runs. Its own time check
        // passes at once, because this call has already set `timeValid`.
        if (NetworkUtils.isMobileNetwork().not()) {
            return getAKADat()
        }

        datRepo.apply {
            val remReport = createRemReport()

            return execute(
                callBack = networkIpDatFlow(this),
                remReport = remReport
            )
        }
    }

    /**
     * Uses the same time gate, but turns a time failure into a NetworkAuthResponse that carries
     * the stored exception.
     */
    override suspend fun getNetworkAuthenticationToken(config: NetworkAuthRequestConfig): NetworkAuthResponse {
        dnsWarmUp()
        val validTime = withContext(ioDispatcher) {
            if (timeValid)
                return@withContext timeValid

            val networkTime = NetworkTime.getInstance()
            if (networkTime.isAutoDateTimeSettingsDisabled) {
                val time = networkTime.systemOrNetworkTime.single()
                timeValid = true
                if (time.exception != null) {
                    timeErrorResponse = DatResponse(
                        asdkException = (time.exception as ASDKException?) ?: timeErrorResponse.asdkException
                    )
                    timeValid = false
                }
            } else
                timeValid = true

            return@withContext timeValid
        }
        if (validTime.not())
            return NetworkAuthResponse(
                asdkException = timeErrorResponse.asdkException
            )

        // client ID is mandatory in oauth params
        if (!config.oauthParams.containsKey("client_id"))
            // Writes into the caller's own map. An existing `client_id` entry is kept.
            config.oauthParams["client_id"] = config.clientId

        // The request carries the config's client data, while `appId` is this agent's client id.
        // Locale example: "en" gives English, any other language value gives Spanish, and no
        // language entry gives English.
        return NetworkAuthRepository(
            runTimeData = NetworkAuthRunTimeData(
                client = config,
                environment = environment.name,
                transactionId = transId,
                locale = config.oauthParams["language"]
                    ?.let { if (it == "en") AppLocale.ENGLISH else AppLocale.SPANISH }
                    ?.id ?: AppLocale.ENGLISH.id
            ),
            appId = clientId
        ).getNetworkAuthenticationToken()
    }

    override fun getDatTransId(): String =
        transId

    /**
     * Clears stored DATs through the shared repository's storage, which affects later fetches that
     * go through `datRepo`.
     */
    override suspend fun clearAllDats() {
        datRepo.runTimeData.datStorage.clearAllDats()
    }

    /**
     * Companion state is process-wide: every agent instance reads and writes the same time flag
     * and error response.
     */
    private companion object {
        var instance: DatAgentImpl? = null
        /**
         * Becomes true after a successful check and false after a failed one. Nothing shown resets
         * it otherwise.
         */
        var timeValid = false
        /**
         * Starts as a generic time-not-available error and is replaced by the exception from the
         * latest failed time lookup.
         */
        var timeErrorResponse = DatResponse(
            asdkException = CustomException.TimeNotAvailableException(
                errorCode = ExceptionCode.TIME_NOT_AVAILABLE.errorCode,
                message = ExceptionCode.TIME_NOT_AVAILABLE.errorDescription
            )
        )
        /**
         * Limiting parallelism to one is what makes the read and update of `timeValid` happen one
         * call at a time.
         */
        val ioDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

        /**
         * Launches the lookup and returns without waiting, so callers never block on it.
         * InetAddress keeps successful lookups in its cache, and the lookup's result is otherwise
         * ignored.
         */
        fun dnsWarmUp() {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Only UnknownHostException is caught; any other exception ends this
                    // background coroutine.
                    val address = InetAddress.getByName("carrier.example")
                    address.hostAddress
                } catch (e: UnknownHostException) {
                    //Ignore the exeption
                }
            }
        }
    }
}
