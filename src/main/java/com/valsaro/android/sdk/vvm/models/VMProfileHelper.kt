/*
 * Builds VMProfileBody models, either from fixed defaults or by copying each field of a
 * VoicemailProfile one to one, keeping no state between calls.
 */
package com.valsaro.android.sdk.vvm.models

import com.valsaro.android.sdk.vvm.data.VoicemailProfile

object VMProfileHelper {

    /**
     * Create new VMProfileBody instance with default values and return the instance
     */
    fun newInstance(): VMProfileBody {
        // Defaults: id 10, not blocked, English, all four feature flags on, and one empty email
        // entry instead of an empty list.
        return VMProfileBody(
            id = 10,
            blocked = false,
            classofservice = "",
            emailaddresses = listOf(""),
            language = "en",
            newusertutorial = true,
            vmtoemail = true,
            vmtosms = true,
            vvm = true
        )
    }

    /**
     * Create VMProfileBody instance from VoicemailProfile
     */
    fun createInstance(voicemailProfile: VoicemailProfile): VMProfileBody {
        return VMProfileBody(
            id = voicemailProfile.id,
            blocked = voicemailProfile.blocked,
            classofservice = voicemailProfile.classOfService,
            emailaddresses = voicemailProfile.emailAddresses.ifEmpty {
                // An empty address list becomes listOf(""), so emailaddresses always holds at
                // least one element, the same shape newInstance produces.
                listOf("")
            } ?: listOf(""),
            language = voicemailProfile.language,
            newusertutorial = voicemailProfile.newUserTutorial,
            vmtoemail = voicemailProfile.vmToEmail,
            vmtosms = voicemailProfile.vmToSms,
            vvm = voicemailProfile.vvm
        )
    }


}
