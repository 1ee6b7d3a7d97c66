package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.valsaro.android.sdk.vvm.data.Voicemail

// Digits Voicemail class, which encapsulates the vvm library Voicemail class and
// additionally stores extra info relevant to Digits
data class DigitsVoicemail(val voicemail: Voicemail,
                          var participantEntity: ParticipantsEntity)
