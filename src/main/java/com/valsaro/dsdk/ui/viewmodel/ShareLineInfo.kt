/*
 * Holds the token, emails, primary number and line details for one line share.
 */
package com.valsaro.dsdk.ui.viewmodel

data class ShareLineInfo(
    val token: String,
    val authorizerEmail: String,
    val granteeEmail: String,
    val primaryMsisdn: String,
    val lineName: String,
    val lineType: String,
)
