/*
 * Works out which line numbers to load voicemails for, then keeps the view model's voicemail state
 * in step with the repository. A line with an empty-string msisdn falls back to every registered
 * line, and the list Utils.getLinesForVm returns decides hasActiveLines. Each list the repository
 * emits leads to one of three outcomes: it flags that there are no voicemails, it sets
 * refreshVMList while playback is not known to be stopped, or it becomes DigitsVoicemail items
 * whose normalized numbers go to fetchContactDetails.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.flow.collectLatest

class SetVoicemailDataFlowBlock(private val value: LinesEntity?,
                                private val vmViewModel: VoicemailsViewModel) {
    suspend operator fun invoke() {
        AppLog.i("VoicemailsViewModel", "setVoicemailData msisdn: ${LoggingMaskUtil.maskMsisdn(value?.msisdn ?: "", Logger.isDebugBuild())} " +
                "registeredLines size: ${vmViewModel.registeredLines.size}")

        val msisdnString = ArrayList<String?>()
        // Only an empty-string msisdn triggers the fallback; a null line or a null msisdn matches
        // neither branch, so the list stays empty and the no-voicemail path follows.
        if (!value?.msisdn.isNullOrEmpty()) {
            value?.msisdn?.let { msisdnString.add(it) }
        } else if (value?.msisdn?.isEmpty() == true && vmViewModel.registeredLines.isNotEmpty()) {
            // No msisdn on the given line: use all registered lines instead
            vmViewModel.registeredLines.forEach { msisdnString.add(it.msisdn) }
        }

        AppLog.i("VoicemailsViewModel", "setVoicemailData list size: ${msisdnString.size}")

        val msisdnList = Utils.getLinesForVm(msisdnString)
        vmViewModel.hasActiveLines = msisdnList.isNotEmpty()
        AppLog.d("VoicemailsViewModel", "setVoicemailData() hasActiveLines ${vmViewModel.hasActiveLines}")

        val numbersList: MutableList<String> = mutableListOf<String>()


        // An empty list from getLinesForVm skips the repository entirely and only reports that
        // there are no voicemails.
        if(msisdnList.isEmpty()) vmViewModel._noVoiceMails.postValue(true)
        else {
            // collectLatest keeps this call suspended for as long as the flow emits, and each new
            // emission cancels any unfinished handling of the previous one.
            vmViewModel.voicemailRepository.getVoicemailsForMsisdns(msisdnList)
                .collectLatest { voicemailList ->
                    if (voicemailList.isEmpty()) {
                        AppLog.d(
                            "VoicemailsViewModel",
                            "setVoicemailData() getVoicemailsForMsisdns() has no voicemail"
                        )
                        vmViewModel._noVoiceMails.postValue(true)
                    } else {
                        // check if MediaPlayer is playing anything
                        if (vmViewModel.isVMPlaying.value == false) {
                            vmViewModel.refreshVMList = false
                            val voicemailCompleteList = mutableListOf<DigitsVoicemail>()
                            // numbersList is declared outside the collector, so clearing it keeps
                            // numbers from an earlier emission out of this one.
                            numbersList.clear()
                            voicemailList.forEach {

                                // This rewrites the entity's returnNumber in place, so later code
                                // sees the stripped form; for example, "tel:+15551234567" becomes
                                // "15551234567".
                                if (it.returnNumber.contains("tel:+")){
                                    it.returnNumber = it.returnNumber.replace("tel:+","")
                                }

                                // The participant carries only the number, with id 0 and no
                                // contact name.
                                val participant = ParticipantsEntity(id = 0,
                                    recipientContactName = null, recipientNumber = it.returnNumber)
                                voicemailCompleteList.add(DigitsVoicemail(it, participant))
                                val number = Utils.normalizeNumber(it.returnNumber)
                                numbersList.add(number)
                            }
                            AppLog.d(
                                "VoicemailsViewModel", "setVoicemailData() voicemailList size = " +
                                        "${voicemailCompleteList.size}, numbersList.size=${numbersList.size}"
                            )
                            // Both lists are index-aligned: the nth number is the normalized
                            // returnNumber of the nth voicemail.
                            vmViewModel.fetchContactDetails(numbersList, voicemailCompleteList)
                        } else {
                            // This branch is also reached when isVMPlaying is null; the emitted
                            // list is not processed, and only refreshVMList is set.
                            vmViewModel.refreshVMList = true
                        }
                    }
                }
            }
    }
}
