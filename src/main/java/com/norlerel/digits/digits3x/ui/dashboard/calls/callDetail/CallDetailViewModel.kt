/*
 * Loads one voicemail by phone number and object id, publishes it to the detail screen, and
 * gathers related data: the conversation thread id for its caller, the participant to display, and
 * the registered lines. getVoicemail, isVoicemailPlaying and the refreshVMList, selectedMsisdn and
 * selectedId fields work together. A repository emission that arrives during playback is not
 * applied; the request is replayed once playback stops. Repository and messaging work runs on the
 * IO dispatcher and reports back with postValue. The participant getters read the latest
 * displayParticipant value and return "" while none is loaded.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.places.api.model.Place
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.MSISDN
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@HiltViewModel
class CallDetailViewModel @Inject constructor(
    internal val voicemailRepository: VoicemailRepository,
    private val messagesRepository: MessagesRepository,
    private val linesRepository: LinesRepository,
) : ViewModel() {

    companion object {
        private const val TAG = "CallDetailViewModel"
        /**
         * Action code with no behaviour of its own. fetchAllRegisterLine hands back whatever Int
         * it gets, paired with the lines, so the observer can tell which request they answer.
         */
        const val ACTION_MAKE_CALL = 1000
    }

    private val callDetailItems = MutableLiveData<List<Voicemail>>()
    /**
     * Returns the backing MutableLiveData itself, not a read-only LiveData view.
     */
    val callDetailData: MutableLiveData<List<Voicemail>>
        get() = callDetailItems

    internal val _getVoicemail = SingleLiveEvent<Voicemail>()
    val getVoicemail: LiveData<Voicemail> = _getVoicemail

    internal val _conversationThreadId = MutableLiveData<Int>()
    val conversationThreadId: LiveData<Int> = _conversationThreadId

    private val _displayVoicemail = MutableLiveData<Voicemail>()
    val displayVoicemail: LiveData<Voicemail> = _displayVoicemail

    internal val _displayParticipant = MutableLiveData<ParticipantsEntity>()
    val displayParticipant: LiveData<ParticipantsEntity> = _displayParticipant

    var displayParticipantJob: Job? = null

    /**
     * Starting at false matters: getVoicemail applies emissions only when this value is exactly
     * false, so a null value would defer every emission.
     */
    private val _isVMPlaying = MutableLiveData<Boolean>(false)
    val isVMPlaying: LiveData<Boolean> = _isVMPlaying

    private val _activeLinesWithAction =
        SingleLiveEvent<Pair<List<LinesEntity>, Int>>()
    val activeLinesWithAction: LiveData<Pair<List<LinesEntity>, Int>> =
        _activeLinesWithAction

    /**
     * Set to true when an emission is skipped during playback; isVoicemailPlaying reads it to
     * decide whether to replay the request.
     */
    internal var refreshVMList = false
    /**
     * Last msisdn and id that getVoicemail accepted, kept so isVoicemailPlaying can repeat the
     * same request.
     */
    internal var selectedMsisdn = ""
    internal var selectedId: String? = ""

    /**
     * Uses postValue, so getVoicemail can call it from its IO coroutine.
     */
    fun setCallDetailData(data: MutableList<Voicemail>) {
        callDetailItems.postValue(data)
    }

    private val _onClickCreateContact = SingleLiveEvent<Boolean>()
    val onClickCreateContact: LiveData<Boolean> = _onClickCreateContact

    fun shareContact() {
        _onClickCreateContact.value = true
    }

    private val _onClickMessage = MutableLiveData<Boolean>(false)
    val onClickMessage: LiveData<Boolean> = _onClickMessage

    /**
     * Stays true until disableClickMessage resets it, because this is plain LiveData and
     * re-delivers the current value to each new observer.
     */
    fun clickMessage() {
        _onClickMessage.value = true
    }

    fun disableClickMessage() {
        _onClickMessage.value = false
    }

    fun getProfilePhoto(): String {
        return _displayParticipant.value?.recipientContactPhoto ?: ""
    }

    fun getTextAvatar(): String {
        return _displayParticipant.value?.textAvatar ?: ""
    }

    fun getPhotoModifiedTime(): String {
        return _displayParticipant.value?.photoModifiedTime ?: ""
    }

    /**
     * Prefers the contact name and falls back to cname, for example recipientContactName "" with
     * cname "Ann" gives "Ann"; "" when no participant is loaded.
     */
    fun getProfileName(): String {
        return _displayParticipant.value?.let {
            if (!it.recipientContactName.isNullOrEmpty()) {
                it.recipientContactName
            } else {
                it.cname
            }
        } ?: ""
    }

    /**
     * True when getProfileName finds either the contact name or cname.
     */
    fun hasContactName(): Boolean {
        return getProfileName().isNotEmpty()
    }

    fun getProfileNumber(): String {
        return _displayParticipant.value?.recipientNumber ?: ""
    }

    /**
     * Same choice as getProfileName, but the fallback is the recipient number instead of cname.
     */
    fun getUserNameOrNumber(): String {
        return _displayParticipant.value?.let {
            if (!it.recipientContactName.isNullOrEmpty()) {
                it.recipientContactName
            } else {
                it.recipientNumber
            }
        } ?: ""
    }

    /**
     * Builds one Voicemail per array element, passing the JSON values to the constructor by
     * position and filling the other string slots with "". getInt, getString and getBoolean throw
     * JSONException when a key is missing or has the wrong type, and the cast throws when an
     * element is not a JSONObject.
     */
    fun getCallDetailDataExtraction(jsonArray: JSONArray): ArrayList<Voicemail> {
        val callDetailDataArray = ArrayList<Voicemail>(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            val objectD = jsonArray[i] as JSONObject
            val returnNumber = objectD.getInt("id").toLong()
            val objectId = objectD.getString("name")
            val date = objectD.getString("time")
            val transcription = objectD.getString("lastMessage")
            val duration = objectD.getInt("duration")
            val audioUrl = objectD.getString("file_name")

            val isRead = objectD.getBoolean("isNew")

            val callDetailChat =
                Voicemail(
                    returnNumber,
                    objectId,
                    date,
                    transcription,
                    duration,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    audioUrl,
                    "",
                    "",
                    "",
                    isRead)
            callDetailDataArray.add(callDetailChat)
        }
        return callDetailDataArray
    }

    /**
     * Wraps a single voicemail in a list; null gives an empty list.
     */
    fun getActualCallDetailDataExtraction(data: Voicemail?): ArrayList<Voicemail> {
        val callDetailDataArray = ArrayList<Voicemail>()
        if (data != null)
            callDetailDataArray.add(data)
        return callDetailDataArray
    }

    /**
     * Does nothing when recipient is null or empty; otherwise gets or creates the conversation on
     * IO and posts its id.
     */
    fun getConversationId(msisdn: String, recipient: String?) {
        if (!recipient.isNullOrEmpty()) {
            val outNumberArray = ArrayList<String>()
            outNumberArray.add(recipient)

            viewModelScope.launch(Dispatchers.IO) {
                val messageAgent = MessageAgent()
                val id = messageAgent.getOrCreateConversation(msisdn, outNumberArray)
                _conversationThreadId.postValue(id)
            }
        }
    }

    /**
     * Returns early when the place or its coordinates are null. The label is the address, then the
     * name, then "", and each send gets a fresh random UUID as its message id.
     */
    internal fun shareLocationResponse(place: Place?, msisdn: String, recipient: String, id: Int) {
        val latLng = place?.latLng ?: return
        if (place == null) {
            return
        }

        AppLog.d(TAG, "parsePlacePickerResponse: $place")
        val outNumbers = ArrayList<String>()
        outNumbers.add(recipient)

        viewModelScope.launch(Dispatchers.IO) {
            val messageAgent = MessageAgent()
            val messageId: String = UUID.randomUUID().toString()

            messageAgent.sendLocationMessage(
                messageId,
                id,
                msisdn,
                outNumbers,
                place.address ?: place.name ?: "",
                latLng.latitude.toString(),
                latLng.longitude.toString(),
                false
            )
        }
    }

    /**
     * Records the selection, then collects the repository flow for this single msisdn. On each
     * emission it looks for the voicemail whose objectId equals selectedId; if none matches,
     * nothing is published for that emission. A null or empty msisdn is ignored.
     */
    fun getVoicemail(msisdn: String?, id: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            msisdn?.let {
                if (it.isNotEmpty()) {
                    selectedMsisdn = msisdn
                    selectedId = id

                    val msisdnList: MutableList<MSISDN> = ArrayList()
                    msisdnList.add(MSISDN(it))
                    val voicemails = voicemailRepository.getVoicemailsForMsisdns(msisdnList)
                    voicemails.collect { list ->
                        run {
                            // Reads the LiveData value from the IO coroutine; only false lets the
                            // emission through, and true or null defers it.
                            if (isVMPlaying.value == false) {
                                refreshVMList = false
                                list?.find { entity ->
                                    if (entity.objectId.equals(selectedId)) {
                                        return@find true
                                    }
                                    false
                                }
                                    ?.let { voicemail ->
                                        getConversationId(
                                            Utils.formatReturnNumber(msisdn),
                                            Utils.formatReturnNumber(voicemail.returnNumber)
                                        )

                                        // The list holds this same Voicemail instance, so the
                                        // number formatting just below also changes the object
                                        // that list observers receive.
                                        setCallDetailData(getActualCallDetailDataExtraction(voicemail).toMutableList())
                                        voicemail.msisdn = Utils.formatReturnNumber(voicemail.msisdn)
                                        voicemail.returnNumber = Utils.formatReturnNumber(voicemail.returnNumber)
                                        _getVoicemail.postValue(voicemail)
                                    }
                            } else {
                                // Playback in progress: reload once it stops
                                refreshVMList = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites the date on the caller's object with its formatted form; !! throws if the
     * formatter returns null. It sets the value directly, so it must run on the main thread.
     */
    fun displayVoicemail(voicemail: Voicemail) {
        voicemail.apply {
            date = DateUtils.getVoicemailFormatedDate(date)!!
        }
        _displayVoicemail.value = voicemail
    }

    /**
     * Suspends for as long as the participant flow keeps emitting, so callers need to run it in
     * its own coroutine. A null number is filtered out, which queries with an empty list. It
     * assigns the value directly, so it needs the main thread.
     */
    suspend fun displayParticipant(returnNumber: String?) {
        val outNumberList = ArrayList<String?>()
        outNumberList.add(returnNumber)
        messagesRepository.getParticipantsListByNumber(outNumberList.filterNotNull()).collect {
            // Each emission replaces the participant with its first entry; an empty list (no
            // number, or no participant left) keeps the one shown.
            it.firstOrNull()?.let { participant -> _displayParticipant.value = participant }
        }
    }

    /**
     * When playback stops after an emission was skipped, this re-runs getVoicemail with the saved
     * msisdn and id to load the latest data.
     */
    fun isVoicemailPlaying(isplaying: Boolean) {
        _isVMPlaying.value = isplaying
        if (!isplaying && refreshVMList)
            getVoicemail(selectedMsisdn, selectedId)
    }

    /**
     * Loads the registered lines on IO and posts them paired with the given action code.
     */
    fun fetchAllRegisterLine(action: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val lines = linesRepository.getRegisteredLines()
            _activeLinesWithAction.postValue(lines to action)
        }
    }
}
