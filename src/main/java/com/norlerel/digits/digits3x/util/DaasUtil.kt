/*
 * Maps a saved or given environment name to the base API URL and to the logging host name. The
 * persistence-based methods read the environment from the PersistenceManager and treat a missing
 * or blank value as PRODUCTION. They then hand the result to the string-based overloads, so both
 * paths resolve a name the same way.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.settingssdk.util.PersistenceManager

object DaasUtil {

    const val DaasLinesFQDNProd = "https://cpaas-geo.operator.example/v1/digitsApi/"
    const val DaasLineFQDNProdHost = "cpaas-geo.operator.example"
    const val DaasLinesFQDNStaging = "https://api-teststg.operator.example/v1/digitsApi/"
    const val DaasLinesFQDNStagingHost = "api-teststg.operator.example"
    const val DaasLinesFQDNLab = "https://api-dev.lab.operator.example/v1/digitsApi/"
    const val DaasLinesFQDNDev = "https://api-devstg.operator.example/v1/digitsApi/"
    const val DAAS_PROD_ENVIRONMENT = "PRODUCTION"
    const val DAAS_STAGING_ENVIRONMENT = "STAGING"
    const val DAAS_LAB_ENVIRONMENT = "LAB"
    const val DAAS_DEV_ENVIRONMENT = "DEVELOPMENT"

    fun getEnvironmentFromPersistence(persistenceManager: PersistenceManager?): String? {
        val savedPersistence = persistenceManager?.apiEnvironmentFromPersistence
        // A null manager, a null value and a blank value such as "  " all fall back to PRODUCTION,
        // so the result is never null despite the nullable return type.
        return savedPersistence?.takeIf { it.isNotBlank() } ?: getDefaultEnvironment()
    }

    fun getWRGEnvironmentFromPersistence(persistenceManager: PersistenceManager?): String? {
        // Unlike the DaaS environment, no default is applied here: a null manager or an unset
        // value yields an empty string.
        return persistenceManager?.wrgConfigurationEnvironment ?: ""
    }

    private fun getDefaultEnvironment(): String? {
        return DAAS_PROD_ENVIRONMENT
    }

    /**
     * Gets appropriate environment specific daas fqdn:
     * DaasLinesFQDNProd,
     * DaasLinesFQDNStaging
     */
    fun getDaasFqdn(environment: String?): String {
        // Matching is exact and case-sensitive, so any unrecognised name resolves to the
        // production URL, just like a null or blank one. For example, "staging" in lower case does
        // not match the STAGING constant.
        return when (environment?.takeIf { it.isNotBlank() } ?: getDefaultEnvironment()) {
            DAAS_STAGING_ENVIRONMENT -> DaasLinesFQDNStaging
            DAAS_LAB_ENVIRONMENT -> DaasLinesFQDNLab
            DAAS_DEV_ENVIRONMENT -> DaasLinesFQDNDev
            else -> DaasLinesFQDNProd
        }
    }

    fun getDaasFqdnFromPersistence(persistenceManager: PersistenceManager?): String {
        return getDaasFqdn(getEnvironmentFromPersistence(persistenceManager))
    }

    fun getLoggingServerFqdn(persistenceManager: PersistenceManager?): String {
        return getLoggingServerFqdn(
            getEnvironmentFromPersistence(
                persistenceManager
            )
        )
    }

    fun getLoggingServerFqdn(environment: String?): String {
        return when (environment?.takeIf { it.isNotBlank() } ?: getDefaultEnvironment()) {
            // Staging, lab and development all log to the staging host; only production and
            // unrecognised names use the production host.
            DAAS_STAGING_ENVIRONMENT, DAAS_LAB_ENVIRONMENT, DAAS_DEV_ENVIRONMENT -> DaasLinesFQDNStagingHost
            else -> DaasLineFQDNProdHost
        }
    }

}
