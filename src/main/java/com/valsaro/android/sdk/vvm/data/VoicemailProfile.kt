/*
 * Room table row holding one phone number's voicemail settings. Its toString passes the number and
 * each e-mail address through LoggingMaskUtil together with VoicemailSdk.isDebugBuild, so logs
 * print the row without raw identifiers in release builds.
 */
package com.valsaro.android.sdk.vvm.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.valsaro.android.sdk.vvm.VoicemailSdk
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

@Entity(tableName = "voicemail_profile")
data class VoicemailProfile (

	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = "id")
	var id: Long = 0,
	var msisdn: String = "",
	var blocked: Boolean = false,
	var classOfService: String = "",
	var emailAddresses: List<String> = listOf(""),
	var language: String = "",
	var newUserTutorial: Boolean = false,
	var vmToEmail: Boolean = false,
	var vmToSms: Boolean  = false,
	var vvm: Boolean = false
	) {

	// Phone number and e-mail addresses are masked unless this is a debug build
	override fun toString(): String {
		return "VoicemailProfile[id=$id,msisdn=${LoggingMaskUtil.maskMsisdn(msisdn,VoicemailSdk.isDebugBuild)},blocked=$blocked,classOfService=$classOfService,emailAddresses=${getMaskEmails()}," +
				"language=$language,newUserTutorial=$newUserTutorial,vmToEmail=$vmToEmail,vmToSms=$vmToSms,vvm=$vvm]"
	}

	/**
	 * Masks each address on its own and joins them inside brackets, so an empty list prints as
	 * "[]".
	 */
	private fun getMaskEmails(): String {
		return "[" +
				emailAddresses.joinToString(separator = ",") {
					LoggingMaskUtil.maskEmailAddress(it, VoicemailSdk.isDebugBuild)
				} +
				"]"
	}
}
