/*
 * Shows a conversation's attachment previews in a RecyclerView, picking one of three child layouts
 * for each item from its content type. Each row inflates a shared FilePreviewItemBinding and
 * places the chosen child layout inside its attachHolder. Both bindings get the same viewModel
 * and, on bind, the same attachment. Tapping a child's root view passes its attachment to the
 * viewModel's onAttachmentClicked.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.DOCUMENTS
import com.norlerel.digits.digits3x.databinding.DocumentContentLayoutBinding
import com.norlerel.digits.digits3x.databinding.FilePreviewItemBinding
import com.norlerel.digits.digits3x.databinding.ItemVCardFileBinding
import com.norlerel.digits.digits3x.databinding.MediaAttachBinding
import com.norlerel.digits.messagingsdk.util.ContentType

class AttachmentAdapter(
    val viewModel: ConversationViewModel?,
    attachments: List<AttachmentEntity> = emptyList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged, so all rows are rebound even when only one item
     * changed; no diffing is done.
     */
    var attachments: List<AttachmentEntity> = attachments
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Document types give 2, VCF gives 1 and every other type gives 0, which is the media layout.
     * The DOCUMENTS membership test runs before the VCF check.
     */
    override fun getItemViewType(position: Int) = when (attachments[position].contentType) {
        in ContentType.DOCUMENTS -> 2
        ContentType.VCF -> 1
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = FilePreviewItemBinding.inflate(inflater, parent, false)
        binding.viewModel = viewModel

        // View type 1, and any value other than 0 or 2, falls to the else branch and gets the
        // contact card layout.
        return when (viewType) {
            0 -> {
                // Passing true as attachToParent adds the child view to attachHolder at once, so
                // the holder's root already contains it when it is returned.
                val childBinding = DataBindingUtil.inflate<MediaAttachBinding>(
                    inflater, R.layout.media_attach, binding.attachHolder, true
                )
                childBinding.viewModel = viewModel
                childBinding.root.setOnClickListener {
                    // The attachment is read when the click happens, not when the holder is
                    // created, so a reused holder reports the item it is bound to now. A null
                    // attachment is ignored.
                    childBinding.attachment?.let { viewModel?.onAttachmentClicked(it) }
                }
                AttachMediaViewHolder(binding, childBinding)
            }
            2 -> {
                val childBinding = DataBindingUtil.inflate<DocumentContentLayoutBinding>(
                    inflater, R.layout.document_content_layout, binding.attachHolder, true
                )
                childBinding.viewModel = viewModel
                childBinding.root.setOnClickListener {
                    childBinding.attachment?.let { viewModel?.onAttachmentClicked(it) }
                }
                AttachDocViewHolder(binding, childBinding)
            }
            else -> {
                val childBinding = DataBindingUtil.inflate<ItemVCardFileBinding>(
                    inflater, R.layout.item_v_card_file, binding.attachHolder, true
                )
                // Contact rows set isPreview once, at creation. Document rows set it on every bind
                // instead.
                childBinding.isPreview = true
                childBinding.viewModel = viewModel
                childBinding.root.setOnClickListener {
                    childBinding.attachment?.let { viewModel?.onAttachmentClicked(it) }
                }
                AttachContactViewHolder(binding, childBinding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val attachmentEntity = attachments[position]
        when(holder) {
            is AttachMediaViewHolder -> {
                holder.binding.attachment = attachmentEntity
                holder.childBinding.attachment = attachmentEntity
            }
            is AttachContactViewHolder -> {
                // Clear the avatar when the holder is bound to a different attachment
                if (holder.binding.attachment != attachmentEntity)
                    holder.childBinding.contactImage.clear()

                // The comparison above must read the old binding.attachment before this line
                // overwrites it. Otherwise the avatar would never be cleared on reuse.
                holder.binding.attachment = attachmentEntity
                holder.childBinding.attachment = attachmentEntity
            }
            is AttachDocViewHolder -> {
                holder.binding.attachment = attachmentEntity
                holder.childBinding.attachment = attachmentEntity
                holder.childBinding.isPreview = true
            }
        }
    }

    /**
     * Clears the preview image tags so a reused view does not keep the previous item's tag
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only media and document holders have a tag reset. Contact holders clear their avatar in
        // onBindViewHolder instead.
        super.onViewRecycled(holder)
        when(holder) {
            is AttachMediaViewHolder -> {
                holder.childBinding.filePreviewImageView.tag = null
            }
            is AttachDocViewHolder -> {
                holder.childBinding.thumbnailDocPortrait.tag = null
            }
        }
    }

    override fun getItemCount(): Int = attachments.size

    /**
     * The base type holds the outer row binding. Each subclass adds its typed child binding, which
     * lets onBindViewHolder and onViewRecycled pick the branch with is checks.
     */
    abstract class AttachViewHolder(val binding: FilePreviewItemBinding) : RecyclerView.ViewHolder(binding.root)
    class AttachMediaViewHolder(binding: FilePreviewItemBinding, val childBinding: MediaAttachBinding) : AttachViewHolder(binding)
    class AttachDocViewHolder(binding: FilePreviewItemBinding, val childBinding: DocumentContentLayoutBinding) : AttachViewHolder(binding)
    class AttachContactViewHolder(binding: FilePreviewItemBinding, val childBinding: ItemVCardFileBinding): AttachViewHolder(binding)
}
