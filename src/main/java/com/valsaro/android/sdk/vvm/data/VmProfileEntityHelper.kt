/*
 * Turns a server VMProfileBody into a VoicemailProfile row for a given number, or builds a fixed
 * sample profile. Each nullable field of the body is replaced with false, an empty string or an
 * empty list, so no null from the response reaches the entity.
 */
package com.valsaro.android.sdk.vvm.data

import com.valsaro.android.sdk.vvm.models.VMProfileBody

internal object VmProfileEntityHelper {
    fun vmProfileEntityMapper(vmProfileBody: VMProfileBody, msisdn: String): VoicemailProfile {
        return VoicemailProfile().apply {
            this.msisdn = msisdn
            this.blocked = vmProfileBody.blocked ?: false
            this.classOfService = vmProfileBody.classofservice ?: ""
            this.emailAddresses = vmProfileBody.emailaddresses ?: emptyList()
            this.language = vmProfileBody.language ?: ""
            this.newUserTutorial = vmProfileBody.newusertutorial ?: false
            this.vmToEmail = vmProfileBody.vmtoemail ?: false
            this.vmToSms = vmProfileBody.vmtosms ?: false
            this.vvm = vmProfileBody.vvm ?: false
        }
    }

    /**
     * Returns constant sample values, and only msisdn is taken from the caller.
     */
    fun newInstance(msisdn: String): VoicemailProfile {
        return VoicemailProfile().apply {
            this.msisdn = msisdn
            this.blocked = false
            this.classOfService = "classofservice"
            this.emailAddresses = listOf("a2@mail.example", "a1@mail.example")
            this.language = "en"
            this.newUserTutorial = false
            this.vmToEmail = false
            this.vmToSms = false
            this.vvm = false
        }
    }
}
