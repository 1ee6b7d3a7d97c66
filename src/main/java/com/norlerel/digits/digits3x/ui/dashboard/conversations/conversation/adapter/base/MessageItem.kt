/*
 * Base row for a conversation message in a FlexibleAdapter list: it wraps a Messages record,
 * identifies rows by the message entity id, and leaves the child layout and its binding to
 * subclasses. Subclasses pick a base layout and call inflateChildView when a holder is first
 * created, so the child sits inside the base view's message_holder container; they then call
 * bindChildView on each bind. The view type combines the base and child layouts, so a recycled
 * holder carries a matching child. Search filtering matches the message text, and
 * setImdnDescription gives the child root an accessibility description chosen from direction and
 * first attachment type.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AUDIOS
import com.norlerel.digits.digits3x.data.VIDEOS
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.databinding.IncomingMultiBaseItemBinding
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewFullMessageActivity
import com.norlerel.digits.digits3x.util.MessageUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.util.ContentType

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHolder
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * An abstract [AbstractSectionableItem] for a message row that inflates an incoming or outgoing message view dynamically
 *
 * @param <T> generic type to store the base item binding.
 * @param <C> generic type to store a incoming or outgoing message view.
 */
abstract class MessageItem<T : ViewDataBinding, C : ViewDataBinding> constructor(
    val item: Messages,
    header: HeaderHolder
) :
    AbstractSectionableItem<MessageItem.MessageViewHolder<T, C>, HeaderHolder>(header),
    IFilterable<String>,
    IHolder<MessagesEntity> {
    /**
     * Two rows are equal when their message entities share an id, whatever the other fields hold,
     * so an updated copy of a message compares equal to the old row.
     */
    override fun equals(other: Any?): Boolean {
        when (other) {
            is MessageItem<*, *> -> return item.messagesEntity.id == other.item.messagesEntity.id
            else -> return false
        }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MessageViewHolder<T, C> {
        return MessageViewHolder(view, adapter)
    }

    /**
     * Layout inflated into the base view's message_holder container; it is also part of
     * getItemViewType.
     */
    abstract val childLayoutId: Int
    /**
     * Binds the inflated child; filter is the adapter's current String filter and may be null.
     */
    abstract fun bindChildView(
        holder: MessageViewHolder<T, C>,
        filter: String?,
    )

    /**
     * Matches only for a non-empty constraint and ignores case, and a message with null text never
     * matches. For example "hel" matches "Hello there", while "" matches nothing.
     */
    override fun filter(constraint: String?): Boolean {
        return !constraint.isNullOrEmpty() && item.messagesEntity.messageText?.contains(
            constraint,
            true
        ) ?: false
    }

    override fun getModel(): MessagesEntity {
        return item.messagesEntity
    }

    /**
     * Only the first attachment decides the wording; a message without attachments is described as
     * text.
     */
    protected fun setImdnDescription(childBinding: ViewDataBinding) {
        val attachmentEntity = item.attachmentEntity.firstOrNull()
        // message type 1 marks an outgoing message
        val isOutgoing = item.messagesEntity.messageType == MessagesEntity.MESSAGE_TYPE_OUTGOING
        // With accessibility on, a full spoken description is built and the view is made important
        // for accessibility. Otherwise a short resource string, formatted with the message imdn,
        // is used.
        if (Utils.isAccessibilitySettingsOn(childBinding.root.context)) {
            setContentDescription(
                childBinding, if (attachmentEntity == null) {
                    Utils.getTalkBackTextMessage(
                        childBinding.root.context,
                        item.messagesEntity.sender,
                        isOutgoing,
                        MessageUtils.getMessageTextWithSubject(item.messagesEntity),
                        item.messagesEntity.messageStatus
                    )
                } else {
                    Utils.getTalkBackFileMessage(
                        childBinding.root.context,
                        item.messagesEntity.sender,
                        isOutgoing,
                        attachmentEntity.contentType,
                        item.messagesEntity.messageStatus
                    )
                }
            )
        } else {
            setContentDescriptionAutomation(
                childBinding,
                if (attachmentEntity == null) {
                    if (isOutgoing) {
                        R.string.text_outgoing
                    } else {
                        R.string.text_incoming
                    }
                } else {
                    // Any content type that is not a location, audio or video falls through to the
                    // photo wording.
                    when (attachmentEntity.contentType) {
                        // content type 2 is a location
                        ContentType.TEXT_LOCATION -> {
                            if (isOutgoing) {
                                R.string.location_outgoing
                            } else {
                                R.string.location_incoming
                            }
                        }
                        in ContentType.AUDIOS -> {
                            if (isOutgoing) {
                                R.string.audio_outgoing
                            } else {
                                R.string.audio_incoming
                            }
                        }
                        in ContentType.VIDEOS -> {
                            if (isOutgoing) {
                                R.string.video_outgoing
                            } else {
                                R.string.video_incoming
                            }
                        }
                        else -> {
                            if (isOutgoing) {
                                R.string.photo_outgoing
                            } else {
                                R.string.photo_incoming
                            }
                        }
                    }
                },
                item.messagesEntity.messageImdn
            )
        }
    }

    private fun setContentDescription(childBinding: ViewDataBinding, contentString: String) {
        childBinding.root.contentDescription = contentString
        childBinding.root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * Sets the same formatted text as both the content description and the view tag, and hides the
     * view from accessibility services.
     */
    private fun setContentDescriptionAutomation(
        childBinding: ViewDataBinding,
        id: Int,
        imdn: String?
    ) {
        childBinding.root.contentDescription = childBinding.root.context.getString(id, imdn)
        childBinding.root.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        childBinding.root.tag = childBinding.root.context.getString(id, imdn)
    }

    /**
     * Attaches the inflated child into the base view's message_holder container. The result is
     * cast to C unchecked, so childLayoutId must be a layout whose binding class is C.
     */
    protected fun inflateChildView(binding: T): C {
        return DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(binding.root.context),
            childLayoutId,
            binding.root.findViewById<ViewGroup>(R.id.message_holder),
            true
        ) as C
    }

    /**
     * Int.hashCode is the value itself, so the type is the sum of the two layout ids. Rows with
     * the same base and child layout therefore share holders, which is why the child is inflated
     * only once per holder.
     */
    override fun getItemViewType(): Int {
        return this.layoutRes.hashCode() + this.childLayoutId.hashCode()
    }

    override fun hashCode(): Int {
        // The hash comes from the entity id, the same id used in equals.
        return item.messagesEntity.id.hashCode()
    }

    class MessageViewHolder<T : ViewDataBinding, C : ViewDataBinding> constructor(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ) :
        FlexibleViewHolder(view, adapter) {
        val binding: T? = DataBindingUtil.bind<T>(view)
        /**
         * Stays null until a subclass inflates the child layout when the holder is created.
         */
        var childBinding: C? = null

        /**
         * Copies the adapter's selection state for this position into whichever of the three base
         * bindings this holder has, before the default activation handling runs. Any other binding
         * type is left untouched.
         */
        override fun toggleActivation() {
            val selected = mAdapter.isSelected(flexibleAdapterPosition)
            when (binding) {
                is IncomingBaseItemBinding -> {
                    (binding as IncomingBaseItemBinding).setIsSelected(selected)
                }
                is OutgoingBaseItemBinding -> {
                    (binding as OutgoingBaseItemBinding).setIsSelected(selected)
                }
                is IncomingMultiBaseItemBinding -> {
                    (binding as IncomingMultiBaseItemBinding).setIsSelected(selected)
                }
            }
            super.toggleActivation()
        }
    }

    /**
     * Opens the full message screen, passing the thread id, subject, combined subject-and-text
     * body and message time as extras under fixed keys.
     */
    fun launchViewMore(context: Context) {
        val resultIntent = Intent(context, ViewFullMessageActivity::class.java)
        resultIntent.putExtra(
            "conversation_id",
            item.messagesEntity.conversationThreadId
        )
        resultIntent.putExtra("message_subject", item.messagesEntity.subject)
        resultIntent.putExtra(
            "message_body", MessageUtils.getMessageTextWithSubject(item.messagesEntity)
        )
        resultIntent.putExtra("message_time", item.messagesEntity.messageTime)
        ContextCompat.startActivity(
            context,
            resultIntent,
            null
        )
    }

}
