/*
 * Listens on the UI event bus for messaging events and turns them into user notifications, or into
 * message deletion for one event type. subscribeToMessagingEvents opens four subscriptions. The
 * main one routes each MessagingUIEvents item to one private handler. The other three only keep
 * file download progress, upload progress and upload status streams observed, and do nothing with
 * their items. The handlers for incoming messages, locations and files notify only for PNS events
 * whose thread is not on screen. The handlers for failed text, pager/large-mode and email sends
 * notify only for failures whose thread is not on screen. unsubscribeToMessagingEvents disposes
 * whatever subscriptions exist.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.content.Context
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationFragment
import com.norlerel.digits.digits3x.util.ConversationUtils
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileDownloadProgress
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileUploadProgress
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.syncsdk.agent.SyncAgent
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Class handles messaging events
 */
@Singleton
class MessagingEventsHandler @Inject constructor(@ApplicationContext private val context: Context,
                                                 private val mNotificationManager: DigitsNotificationManager,
                                                 private val messagesRepository: MessagesRepository) {

    /**
     * Each field stays null until subscribeToMessagingEvents assigns it, so unsubscribing first is
     * a no-op through the safe calls.
     */
    private var messagingEventsDisposable: Disposable? = null
    private var fileDownloadProgressEventsDisposable: Disposable? = null
    private var fileUploadProgressEventsDisposable: Disposable? = null
    private var fileUploadStatusEventsDisposable: Disposable? = null

    /**
     * Method to subscribe to Messaging events
     */
    fun subscribeToMessagingEvents() {
        // The stream is filtered to MessagingUIEvents and then moved by observeOn to a single
        // worker from Schedulers.newThread(). Handlers therefore run off the main thread, one
        // event at a time, in arrival order. After the error callback fires the stream has
        // terminated, and no more events arrive until this method is called again.
        messagingEventsDisposable = UiEventManager
                .observeEventsOnMainThread()
                .ofType(MessagingUIEvents::class.java)
                .observeOn(Schedulers.newThread())
                .subscribe(
                        { events ->
                            AppLog.i(TAG, "UiEventManager.observeEventOnMainThread event = $events")
                            // Only seven event subtypes are routed; every other MessagingUIEvents
                            // subtype falls to the empty else branch and is dropped after logging.
                            when (events) {
                                is MessagingUIEvents.OnChatMessageReceived -> handleOnChatMessageReceived(events)
                                is MessagingUIEvents.OnFileReceivedNotification -> handleOnFtReceived(events)
                                is MessagingUIEvents.OnSendTextMessageConfirmed -> handleOnSendTextMessageConfirmed(events)
                                is MessagingUIEvents.OnSendPagerOrLargeModeMessageStatus -> handleOnSendPagerOrLargeModeMessageStatus(events)
                                is MessagingUIEvents.OnSendTextMessageToEmailStatus -> handleOnSendTextMessageToEmailStatus(events)
                                is MessagingUIEvents.OnLocationReceived -> handleOnLocationReceived(events)
                                is MessagingUIEvents.OnDeletedMsgResourceUrlUpdated -> handleOnDeletedMsgResourceUrlUpdated(events)
                                else -> {
                                    //do nothing
                                }
                            }
                        },
                        { e ->
                            AppLog.e(TAG, "subscribeToMessagingEvents() onError()", e)
                        }
                )

        // The consumer is empty, so this subscription only keeps the download progress stream
        // observed. onBackpressureDrop discards items the subscriber cannot take yet instead of
        // failing with a backpressure error, and subscribeOn moves the subscription work onto the
        // io scheduler.
        this.fileDownloadProgressEventsDisposable = UiEventManager.observeEvents()
                .ofType(OnFileDownloadProgress::class.java)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        { e ->
                            AppLog.e(TAG, "OnFileDownloadProgress: onError()", e)
                        }
                )

        // Same pattern as the download subscription: items are dropped under backpressure and
        // otherwise ignored; only errors are logged.
        this.fileUploadProgressEventsDisposable = UiEventManager
                .observeEvents()
                .ofType(OnFileUploadProgress::class.java)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        { e ->
                            AppLog.e(TAG, "OnFileUploadProgress: onError()", e)
                        }
                )

        // Upload status events are filtered as a nested MessagingUIEvents type but handled the
        // same ignored way as the two progress streams.
        this.fileUploadStatusEventsDisposable = UiEventManager
                .observeEvents()
                .ofType(MessagingUIEvents.OnFileUploadStatus::class.java)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .subscribe({ },
                        { e ->
                            AppLog.e(TAG, "OnFileUploadStatus: onError()", e)
                        })
    }

    /**
     * Method to un-subscribe Messaging events
     */
    fun unsubscribeToMessagingEvents() {
        // dispose is idempotent in RxJava, and the fields are not cleared, so calling this twice
        // does no harm.
        messagingEventsDisposable?.dispose()
        fileDownloadProgressEventsDisposable?.dispose()
        fileUploadProgressEventsDisposable?.dispose()
        fileUploadStatusEventsDisposable?.dispose()
    }

    /**
     * Method handle handleOnChatMessageReceived events
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleOnChatMessageReceived(event: MessagingUIEvents.OnChatMessageReceived) {
        AppLog.d(TAG, "handleOnChatMessageReceived():-  $event ")

        // The check is made per thread, so a message for thread A still notifies while thread B is
        // open.
        val conversationVisible = ConversationFragment.isConversationVisible(event.threadId)

        // Both conditions must hold. A PNS message for a thread that is on screen, or a message of
        // any other notification type, only produces the debug log in the else branch.
        if ((!conversationVisible) && (event.notificationType == NotificationType.PNS)) {
            var participants: String? = null

            // Group and public threads show the joined participant list as the title; one-to-one
            // threads show originatorName. The cast assumes the event carries an ArrayList and
            // fails at runtime for any other list type.
            if (event.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE) {
                participants = ConversationUtils.getParticipantsListAsString(event.participants as ArrayList<String>)
            } else {
                participants = event.originatorName
            }

            // The group flag is true for every thread type other than one-to-one, and the message
            // entry id is passed as a string.
            mNotificationManager.notifyIncomingMessage(event.threadId, event.participant,
                    participants.toString(),
                    event.sessionId, event.messageContent, event.messageEntryId.toString(),
                    event.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE, //true for group and public chat
                    event.lineInfo, event.originatorName)

        } else {
            AppLog.d(TAG, "handleOnChatMessageReceived() Not showing notification. conversationVisible = " +
                    conversationVisible + ", event.notificationType = " + event.notificationType)
        }
    }

    /**
     * Method handles handleOnLocationReceived events
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleOnLocationReceived(event: MessagingUIEvents.OnLocationReceived) {
        AppLog.d(TAG, "handleOnLocationReceived():-  $event ")
        // Follows the same visibility and PNS rule as chat messages, but the body is the localized
        // location_received string instead of the message content.
        val conversationVisible = ConversationFragment.isConversationVisible(event.threadId)

        if ((!conversationVisible) && (event.notificationType == NotificationType.PNS)) {
            var participants: String? = null

            // One-to-one threads use event.originator here, whereas the chat handler uses
            // originatorName for the same role.
            if (event.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE) {
                participants = ConversationUtils.getParticipantsListAsString(event.participants as ArrayList<String>)
            } else {
                participants = event.originator
            }

            // Emergency threads are excluded from the group flag. For example, an emergency thread
            // with three participants shows the joined list as title but is notified with group
            // set to false.
            mNotificationManager.notifyIncomingMessage(event.threadId, event.participant,
                    participants,
                    event.sessionId, context.getString(R.string.location_received), event.messageEntryId.toString(),
                    event.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE && event.threadType != ConversationThreadType.THREAD_TYPE_EMERGENCY, //true for group and public chat
                    event.lineInfo, event.originatorName)
        } else {
            AppLog.d(TAG, "handleOnLocationReceived() Not showing notification. conversationVisible = " +
                    conversationVisible + ", event.notificationType = " + event.notificationType)
        }
    }

    /**
     * Method handles handleOnFtReceived events
     */
    private fun handleOnFtReceived(event: MessagingUIEvents.OnFileReceivedNotification) {
        AppLog.d(TAG, "handleOnFtReceived():-  $event ")
        val conversationVisible = ConversationFragment.isConversationVisible(event.threadId)

        if ((!conversationVisible) && (event.notificationType == NotificationType.PNS)) {
            // isGroup needs at least two participants; the isNotEmpty test is implied by size > 1.
            // A single-entry list gives false, so the originator becomes the displayed name.
            val isGroup: Boolean = ((event.participantList.isNotEmpty()) && (event.participantList.size > 1))
            // The lookups run in a GlobalScope coroutine, which is not bound to this handler, so
            // unsubscribing does not cancel a notification already in progress.
            GlobalScope.launch {
                val attachment = messagesRepository.getAttachmentById(event.attachmentId)

                val conversation = messagesRepository.getConversation(event.threadId)

                // A missing attachment record still allows a notification, with an empty file uri
                // and a null thumbnail uri.
                val fileUri = attachment?.fileUri ?: ""
                // The notification needs the conversation's lineId. If the conversation is not
                // found or has no lineId, the run branch logs instead and nothing is shown. The
                // same fileSessionId is passed for two parameters.
                conversation?.lineId?.let { lineId ->
                    mNotificationManager.notifyIncomingFT(
                        event.threadId,
                        event.id,
                        if (isGroup) ConversationUtils.getParticipantsListAsString(event.participantList) else event.originator,
                        event.fileSessionId, event.fileSessionId,
                        attachment?.fileThumbUri, fileUri, isGroup, lineId, context.getString(R.string.media_file), event.originator
                    )
                } ?: run {
                    AppLog.d(
                        TAG, "handleOnFtReceived() conversation lineId is null. " +
                                "conversation=$conversation"
                    )
                    // The debug line carries the full conversation for diagnosis; the error line
                    // records the failure without it.
                    AppLog.e(TAG, "handleOnFtReceived() conversation lineId is null")
                }

            }
        } else {
            AppLog.d(TAG, "handleOnFtReceived() Not showing notification. conversationVisible = " +
                    conversationVisible + ", event.notificationType = " + event.notificationType)
        }
    }

    /**
     * Method to handle send text message events
     */
    private fun handleOnSendTextMessageConfirmed(event: MessagingUIEvents.OnSendTextMessageConfirmed) {
        AppLog.d(TAG, "handleOnSendTextMessageConfirmed():-  $event ")
        val conversationVisible = ConversationFragment.isConversationVisible(event.threadId)

        // Only a failed send to a hidden thread notifies. Success with the thread hidden only
        // logs. Failure or success with the thread visible logs and also sends an accessibility
        // event for the message id.
        if (!event.isSuccess && !conversationVisible) {
            mNotificationManager.notifyFailedMessage(event.participants, event.threadId, false, event.lineInfo)
        } else {
            AppLog.d(TAG, "handleOnSendTextMessageConfirmed() Not showing notification. event.isSuccess=" + event.isSuccess +
                    ", conversationVisible = " + conversationVisible)
            if (conversationVisible) {
                mNotificationManager.sendAccessibilityEvent(event.id, event.threadId)
            }
        }


    }

    /**
     * Applies the same failure-and-hidden rule as text sends, passing false for the same flag, but
     * sends no accessibility event when the thread is visible.
     */
    private fun handleOnSendPagerOrLargeModeMessageStatus(event: MessagingUIEvents.OnSendPagerOrLargeModeMessageStatus) {
        AppLog.d(TAG, "handleOnSendPagerOrLargeModeMessageStatus():-  $event ")
        val conversationVisible = ConversationFragment.isConversationVisible(event.threadId)

        if (!event.isSuccess && !conversationVisible) {
            mNotificationManager.notifyFailedMessage(event.participants, event.threadId, false, event.lineInfo)
        } else {
            AppLog.d(TAG, "handleOnSendPagerOrLargeModeMessageStatus() Not showing notification. event.isSuccess=" + event.isSuccess +
                    ", conversationVisible = " + conversationVisible)
        }
    }

    /**
     * Uses the same rule and the same notifyFailedMessage arguments as the pager handler; only the
     * log text differs.
     */
    private fun handleOnSendTextMessageToEmailStatus(event: MessagingUIEvents.OnSendTextMessageToEmailStatus) {
        AppLog.d(TAG, "handleOnSendTextMessageToEmailStatus():-  $event ")
        val conversationVisible = ConversationFragment.isConversationVisible(event.threadId)

        if (!event.isSuccess && !conversationVisible) {
            mNotificationManager.notifyFailedMessage(event.participants, event.threadId, false, event.lineInfo)
        } else {
            AppLog.d(TAG, "handleOnSendTextMessageToEmailStatus() Not showing notification. event.isSuccess=" +
                    event.isSuccess + ", conversationVisible = " + conversationVisible)
        }
    }

    /**
     * Ids of zero or below are ignored. A positive id is wrapped in a one-element list and passed
     * to a new SyncAgent created for each event.
     */
    private fun handleOnDeletedMsgResourceUrlUpdated(event: MessagingUIEvents.OnDeletedMsgResourceUrlUpdated) {
        AppLog.d(TAG, "handleOnDeletedMsgResourceUrlUpdated()  event.messageId=${event.messageId}")
        if (event.messageId > 0) {
            SyncAgent().deleteMessages(mutableListOf(event.messageId))
        }
    }

    /**
     * TAG tags every log line written by this handler.
     */
    companion object {
        private const val TAG = "MessagingEventsHandler"
    }
}
