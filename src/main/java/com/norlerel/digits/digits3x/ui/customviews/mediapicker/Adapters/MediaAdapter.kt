/*
 * Shows image files as square thumbnails, each cell width pixels high, and passes taps to one
 * listener. The adapter only appends rows and never writes the selection itself: a tap reports the
 * wanted new state, and the gallery screen updates selectedList and rebinds the row.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norlerel.digits.digits3x.databinding.MediaItemBinding
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData
import java.io.File

/**
 * Grid of gallery thumbnails. Items arrive page by page through addMediaItems; the selection flag
 * of position i is selectedList[i], which the gallery screen owns and changes.
 */
class MediaAdapter(
    val passDataToPreview: ArrayList<MediaFileData>,
    private val selectedList: List<Boolean>,
    private val context: Context,
    private val width: Int
) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    /**
     * Called on a tap with the state the row should move to and the tapped row's view.
     */
    interface OnItemSelectListener {
        fun onItemSelected(isSelected: Boolean, view: View?)
    }

    /**
     * Grows only through addMediaItems; nothing here removes or reorders rows.
     */
    private val items = mutableListOf<MediaFileData>()
    /**
     * Null until set, and taps are ignored while it is null.
     */
    private var listener: OnItemSelectListener? = null

    fun setOnItemSelectedListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    /**
     * Appends after the current end, so only the new range is announced; with 30 rows and a page
     * of 20, positions 30 to 49 are inserted.
     */
    fun addMediaItems(newItems: List<MediaFileData>) {
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val binding = MediaItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Setting the height to the width makes each cell square.
        binding.root.layoutParams.height = width
        return MediaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // A position past the end of selectedList shows as unselected instead of throwing.
        val isSelected = selectedList.getOrElse(position) { false }
        // override(width) decodes the image at the cell size before centerCrop fills the square.
        Glide.with(context).load(File(items[position].filePath)).override(width).centerCrop()
            .into(holder.binding.thumbnail)
        holder.binding.checkCircle.visibility = if (isSelected) View.VISIBLE else View.GONE
        // isSelected is read once at bind time, so the check circle only changes after
        // selectedList changes and the row is bound again.
        holder.binding.root.setOnClickListener {
            listener?.onItemSelected(!isSelected, holder.itemView)
        }
    }

    class MediaViewHolder(val binding: MediaItemBinding) : RecyclerView.ViewHolder(binding.root)
}
