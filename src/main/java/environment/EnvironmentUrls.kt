/*
 * Maps an environment name to the API base URL. As a side effect, it sets the shared
 * ApiConfig.serviceName, so callers should read serviceName only after resolveBaseUrl returns.
 */
package environment

import app.network.ApiConfig
import com.valsaro.dsdk.sdk.enums.Environment
import com.valsaro.environmentsdk.EnvironmentSdkImpl

object EnvironmentUrls {

    /**
     * Matches the name exactly against the Environment constant names. A null, lower-case or
     * unknown name falls to the else branch.
     */
    fun resolveBaseUrl(environment: String?): String {
        // The setting (the stand-in server's base URL) points every environment at this machine.
        System.getProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY)?.let { return it.trimEnd('/') }
        // Reached only when the property is unset. With the property set, the early return skips
        // every serviceName assignment and leaves the previous value.
        return when {
            environment == Environment.DEV.name -> {
                ApiConfig.serviceName = "digitsApi"
                "https://api-devstg.example"
            }
            environment == Environment.LAB.name -> {
                ApiConfig.serviceName = "digitsApi"
                "https://api-dev.lab.example"
            }
            environment == Environment.STAGE.name -> {
                ApiConfig.serviceName = "stg_digitsApi"
                "https://api-teststg.example"
            }
            // CPAAS keeps the current service name
            environment == Environment.CPAAS.name -> "https://cpaas-geo.example"
            else -> {
                ApiConfig.serviceName = "digitsApi"
                "https://apis.example"
            }
        }
    }

}
