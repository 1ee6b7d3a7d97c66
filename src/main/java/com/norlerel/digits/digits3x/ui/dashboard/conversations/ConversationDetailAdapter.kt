/*
 * Lists a conversation's participants and forwards row taps, call taps and message taps to one
 * listener. Click handlers are attached once per holder in onCreateViewHolder and look up the
 * participant at tap time, so recycled holders always act on their current row. Replacing the
 * participants list refreshes every row.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationDetailListItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel

class ConversationDetailAdapter(
    val mContext: Context,
    val viewModel: ConversationDetailViewModel? = null,
    participants: List<ParticipantsEntity> = ArrayList()
) : RecyclerView.Adapter<ConversationDetailAdapter.ViewHolder>() {
    /**
     * Stays null until setConvDetailItemClickListener is called; until then every tap is ignored.
     */
    private var itemClickListener: ConvDetailItemClickListener? = null
    var contactsViewModel: ContactsViewModel? = null
    var participants: List<ParticipantsEntity> = participants
        set(value) {
            // Any new list redraws all rows because no diff is computed.
            field = value
            notifyDataSetChanged()
        }
    var itemId = R.layout.conversation_detail_list_item


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding =
            ConversationDetailListItemBinding.bind(itemView)
    }

    interface ConvDetailItemClickListener {
        fun onItemClicked(participantsEntity: ParticipantsEntity)
        fun initiateCall(number: String)
        fun onSendMessage(participant: ParticipantsEntity)
    }

    fun setConvDetailItemClickListener(itemClickListener: ConvDetailItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.conversation_detail_list_item, parent, false)
        val holder = ViewHolder(view)

        holder.binding.root.setOnClickListener {
            // bindingAdapterPosition is NO_POSITION (-1) while a row is being removed or is not
            // yet bound; getOrNull then yields null and the tap is dropped.
            itemClickListener?.onItemClicked(participants.getOrNull(holder.bindingAdapterPosition) ?: return@setOnClickListener)
        }
        holder.binding.call.setOnClickListener {
            val participant = participants.getOrNull(holder.bindingAdapterPosition) ?: return@setOnClickListener
            // A participant with no recipient number is passed to initiateCall as an empty string,
            // not skipped.
            itemClickListener?.initiateCall(participant.recipientNumber ?: "")
        }
        holder.binding.message.setOnClickListener {
            itemClickListener?.onSendMessage(participants.getOrNull(holder.bindingAdapterPosition) ?: return@setOnClickListener)
        }

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Setting the participant and then calling executePendingBindings applies the layout's
        // bindings immediately, before the row is drawn.
        holder.binding.participant= participants[position]

        val contactName = if(holder.binding.participant?.recipientContactName.isNullOrEmpty())
            holder.binding.participant?.recipientNumber
        else
            holder.binding.participant?.recipientContactName

        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return participants.size
    }
}
