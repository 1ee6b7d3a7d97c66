package com.valsaro.datsdk.helperlib.sit

/**
 * The subscription a carrier token is asked for: its IMSI, the device's IMEI, its SIM slot and
 * type, its carrier and its phone number.
 */
data class CarrierTokenInfo(
    val imsi: String?,
    val imei: String?,
    val slotIndex: Int,
    val simType: SimType,
    val carrierName: String,
    val carrierId: Int,
    val phoneNumber: String?,
)
