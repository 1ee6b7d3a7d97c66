/*
 * Groups the request and response data classes for token upgrade and device logout under one
 * interface. RequestError nests ServiceException, which nests ServiceExceptionData, so the error
 * has a three-level shape.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

interface DaasMigrationBody {

	data class UpgradeTokenRoot(
		val returnCode: String?,
		val status: String?,
		val data: UpgradeToken?
	)

	data class UpgradeTokenErrorResponseRoot(
		val error: String
	)

	/**
	 * Upgrade token data; its tokens are masked in toString.
	 * @param accessToken Access token.
	 * @param refreshToken Refresh token.
	 * @param expire_time Expiration time.
	 */
	data class UpgradeToken(
		val accessToken: String?,
		val refreshToken: String?,
		val expire_time: Int?
	) {
		override fun toString(): String{
			// Null tokens are masked as empty strings, and Logger.isDebugBuild() is passed to
			// maskText, so the output may differ by build type; expire_time is printed unmasked.
			return "UpgradeToken[accessToken=${LoggingMaskUtil.maskText(accessToken?:"", Logger.isDebugBuild())},refreshToken=${LoggingMaskUtil.maskText(refreshToken?:"", Logger.isDebugBuild())},expire_time=${expire_time}]"
		}
	}

	data class DeviceLogout(val deviceId: String, val applicationCategory: String)

	data class ServiceExceptionData(
		val messageId: String,
		val text: String,
		val variables: List<String>,
		val suggestedAction: String
	)

	data class ServiceException(val serviceException: ServiceExceptionData)

	data class RequestError(val requestError: ServiceException)
}
