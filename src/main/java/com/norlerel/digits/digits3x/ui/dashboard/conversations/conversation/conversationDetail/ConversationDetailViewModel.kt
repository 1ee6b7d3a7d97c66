/*
 * Loads one conversation thread and its participants from the message repository and exposes them,
 * plus one-shot add-participant and error events, through LiveData. The caller sets threadId and
 * then calls loadData. That method reads the thread's participant ids and the conversation entity
 * once, then keeps collecting full participant records; each emission re-runs the emergency-number
 * check. onAddParticipantsClick works only on the participants already loaded. The toolbar is
 * hidden for the lifetime of the view model and shown again in onCleared.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.telephony.PhoneNumberUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.settingssdk.util.PersistenceManager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

@HiltViewModel
class ConversationDetailViewModel @Inject constructor(
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    linesRepository: LinesRepository,
    persistenceManager: PersistenceManager,
    private val messageRepository: MessagesRepository,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    private val messageAgent: MessageAgent = MessageAgent(),
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    linesRepository,
    persistenceManager,
    callingEventsHandler, badgeCountManager, ioDispatcher
) {

    companion object {
        private const val TAG = "ConversationDetailViewM"
    }

    /**
     * Must be set before loadData; with the default 0, the queries run for thread 0.
     */
    var threadId: Int = 0
        set(value) {
            field = value
        }

    private val _participantEntities =
        MutableLiveData<List<ParticipantsEntity>>()
    val participantEntities: LiveData<List<ParticipantsEntity>> =
        _participantEntities

    private val _conversationEntity =
        MutableLiveData<ConversationEntity>()
    val conversationEntity: LiveData<ConversationEntity> =
        _conversationEntity

    /**
     * Carries the normalized numbers of the current participants each time add participants is
     * clicked.
     */
    private val _addParticipants = SingleLiveEvent<Array<String>>()
    val addParticipants: LiveData<Array<String>> = _addParticipants


    private val _isEmergencyMessageAddParticipantVisible = MutableLiveData(false)
    val isEmergencyMessageAddParticipantVisible: LiveData<Boolean> =
        _isEmergencyMessageAddParticipantVisible


    /**
     * Carries a string resource id as its first element.
     */
    private val _errorMessage = SingleLiveEvent<Array<Any?>>()
    val errorMessage: LiveData<Array<Any?>> =
        _errorMessage


    init {
        /**
         * Hides the toolbar while this screen is shown; it is shown again in onCleared()
         */
        setToolBarVisibility(false)
    }


    fun loadData() {
        AppLog.d(TAG, "loadData: $threadId")
        // Runs on the IO dispatcher, so every LiveData update inside uses postValue rather than
        // setting value.
        viewModelScope.launch(ioDispatcher) {

            // first() takes a single snapshot of the thread's participant ids, so ids added later
            // are not picked up. The records for these ids are still observed continuously below.
            val participants =
                messageRepository.getConversationParticipantByThreadId(threadId).first()
            val conversationParticipantsId = participants.map { x -> x.participantId }

            val entity = messageRepository.getConversationByThreadId(threadId).first()
            _conversationEntity.postValue(entity)
            AppLog.d(
                TAG,
                "loadData() conversationParticipantsId.size=${conversationParticipantsId.size}"
            )

            // collect keeps suspending while the flow emits, so this coroutine stays alive until
            // viewModelScope is cancelled.
            messageRepository.getParticipantByIdList(conversationParticipantsId).collect {
                AppLog.d(TAG, "participants: $it")
                _participantEntities.postValue(it)

                initIsEmergencyChat()
            }
        }
    }

    suspend fun getConversationId(
        lineId: String,
        remoteUri: String
    ): Int {

        // Stays 0 when either argument is empty, so 0 means no conversation was resolved.
        var threadIdNew = 0

        AppLog.d(TAG, "getConversationId lineId: $lineId remoteUri: $remoteUri")

        if (lineId.isNotEmpty() && remoteUri.isNotEmpty()) {

            val job = viewModelScope.launch(ioDispatcher) {
                threadIdNew =
                    messageAgent.getOrCreateConversation(lineId, arrayListOf(remoteUri)).toInt()
            }
            // join makes the caller wait until the launched job has assigned threadIdNew, so the
            // value is set before it is returned.
            job.join()
        }

        AppLog.d(TAG, "getConversationId threadId: $threadIdNew")

        return threadIdNew

    }

    fun onAddParticipantsClick() {
        // Does nothing if participants have not been loaded yet.
        _participantEntities.value?.let { participants ->

            if (participants.size == 1
                && Utils.containsSelfParticipant(
                    participants,
                    getSelectedLineId()
                )
            ) {
                // Shown when the chat's only participant is the selected line itself, so adding
                // others would put the user's own line into a group.
                _errorMessage.postValue(arrayOf(R.string.group_cannot_contain_ownline))
                return
            }

            // For example, normalizeNumber turns "+1 (212) 555-0100" into "+12125550100".
            // mapNotNull drops any number for which it returns null.
            _addParticipants.value = participants.mapNotNull {
                PhoneNumberUtils.normalizeNumber(it.recipientNumber)
            }.toTypedArray()
        }
    }

    /**
     * Marks the chat as an emergency message conversation when its first participant is an emergency messaging number
     */
    private fun initIsEmergencyChat() {
        // Reads the participant LiveData value on the main thread. Only the first participant is
        // checked.
        viewModelScope.launch(Dispatchers.Main) {
            val participantNumber =
                _participantEntities.value?.firstOrNull()?.recipientNumber ?: return@launch
            // The flag is only ever set to true here, so once shown it stays visible for this view
            // model.
            if (Utils.isEmergencyMsgNumber(participantNumber)) {
                AppLog.d(TAG, "initIsEmergencyChat)")
                _isEmergencyMessageAddParticipantVisible.postValue(true)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Restores the toolbar that init hid.
        setToolBarVisibility(true)
    }

}
