/*
 * Shows a list of VerifyLineResponse phone lines and marks at most one of them as selected with a
 * checked circle icon. The rows arrive through ListAdapter, and the diff callback matches them by
 * msisdn. The selection is kept apart in selectedLineId and changes through setSelectedLine, which
 * redraws only the rows it touches. Each bound row carries its msisdn in its tag and shares one
 * click listener, so that listener can read which line was tapped.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import api.VerifyLineResponse
import com.valsaro.dsdk.databinding.ChooseLineBinding
import com.valsaro.dsdk.R

class ChooseLineAdapter(
    val itemClickListener: View.OnClickListener? = null
) :
    ListAdapter<VerifyLineResponse, RecyclerView.ViewHolder>(ChooseLineDiffCallback.instance) {

    /**
     * The msisdn of the selected row, or null when no row is selected; onBindViewHolder compares
     * each row's msisdn with it to pick the icon.
     */
    var selectedLineId: String? = null

    /**
     * Moves the selection and redraws only the old and new rows. Example: with lines A, B, C and A
     * selected, setSelectedLine("C") finds old index 0, stores C, finds new index 2 and notifies
     * rows 0 and 2. An id that is not in the current list gives -1, so that side gets no
     * notification. Passing null clears the selection.
     */
    fun setSelectedLine(lineId: String?) {
        // The old index has to be found before selectedLineId is overwritten, or the previously
        // checked row would never be redrawn and would keep its checked icon.
        val oldSelectedIndex = selectedLineId?.let {
            (0 until itemCount).indexOfFirst { getItem(it).msisdn == selectedLineId }
        } ?: -1
        selectedLineId = lineId
        val newSelectedIndex = lineId?.let { (0 until itemCount).indexOfFirst { getItem(it).msisdn == lineId } } ?: -1
        if (oldSelectedIndex != -1) notifyItemChanged(oldSelectedIndex)
        if (newSelectedIndex != -1) notifyItemChanged(newSelectedIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ChooseLineViewHolder(
            ChooseLineBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ChooseLineViewHolder
        val lineInfo = getItem(position)
        val selectedLineId = this.selectedLineId
        // The tag gives the shared click listener the msisdn of the tapped row.
        holder.itemView.tag = lineInfo.msisdn
        holder.itemView.setOnClickListener(itemClickListener)
        holder.binding.lineNumberView.text = lineInfo.msisdn4View

        val iconRes =
            if (lineInfo.msisdn == selectedLineId) {
                R.drawable.circle_checked
            } else {
                R.drawable.circle_un_checked
            }
        holder.binding.selectView.setImageResource(iconRes)
    }

    /**
     * Identity and contents are both decided by msisdn alone, so a new item with the same msisdn
     * but other changed fields, such as msisdn4View, is not re-bound on a list update.
     */
    class ChooseLineDiffCallback : DiffUtil.ItemCallback<VerifyLineResponse>() {
        override fun areItemsTheSame(oldItem: VerifyLineResponse, newItem: VerifyLineResponse): Boolean {
            return oldItem.msisdn == newItem.msisdn
        }

        override fun areContentsTheSame(oldItem: VerifyLineResponse, newItem: VerifyLineResponse): Boolean {
            return oldItem.msisdn == newItem.msisdn
        }

        companion object {
            val instance = ChooseLineDiffCallback()
        }
    }
}
