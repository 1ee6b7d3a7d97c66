package app.network

/**
 * The values every DMS call carries: the path's service segment (set by EnvironmentUrls) and the
 * session headers (set by DMSFlowFactory and DMSUtils, sent by NetworkConfig).
 */
object ApiConfig {
    var serviceName = "digitsApi"
    var uniqueSessionNumber = ""
    var deviceId = ""

    /**
     * Callers pass the service segment as the apiSuffix path value under these names too.
     */
    val baseUrl get() = serviceName
    val commonHeader get() = serviceName
    val DEFAULT_HEADER get() = serviceName
}
