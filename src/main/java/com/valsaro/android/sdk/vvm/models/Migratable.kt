/*
 * Sealed type holding either a greetings list or a voicemail list as one value.
 */
package com.valsaro.android.sdk.vvm.models

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail

sealed class Migratable {
    class Greetings( val greetings : List<Greeting>) :
        Migratable(){}
    class VoiceMail ( val voiceMails : List<Voicemail>) :
        Migratable(){}
}
