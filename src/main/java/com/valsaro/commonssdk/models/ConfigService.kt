package com.valsaro.commonssdk.models

/**
 * Features the config service turns on or off. Each is read by its name from the "featureconfig"
 * object that the config service returned; a missing one is off.
 */
enum class ConfigService {
    SHAPE,
    SIGN_UP,
    UNAUTHENTICATED_PAYMENT,
    FORGOT_PASSWORD,
    STAY_LOGIN,
    FALLBACK_LOGIN,
    WAIT_FOR_NETWORK_DAT,
    USE_IP_FOR_NETAUTH,
    ENABLE_DAS_NETAUTH,
    ALWAYS_SEND_PUSH,
    ENABLE_PUSH_UPDATE
}
