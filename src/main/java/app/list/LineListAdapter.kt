/*
 * Shows a fixed list of lines in a RecyclerView: each row inflates the same layout and all row
 * content is filled by LineViewHolder.bind, which receives the shared click listener, the icon
 * mode and the number to mark as this device. Only init assigns itemType, to RIGHT_ARROW, so every
 * row shows the arrow icon.
 */
package app.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.LineItemBinding
import com.valsaro.dsdk.sdk.model.response.LineResponseV2

class LineListAdapter(val context: Context, val list: List<LineResponseV2>, val lineChangedListener: View.OnClickListener, private val selectedNumber: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Fixed at RIGHT_ARROW, so the CIRCLE_CHECK branch in LineViewHolder.bind is never taken for
   * rows built here.
   */
  val itemType: IconType

  init {
    itemType = IconType.RIGHT_ARROW
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as LineViewHolder).bind(context, list[position], itemType, selectedNumber, lineChangedListener)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_line_layout, parent, false)
    return LineViewHolder(LineItemBinding.bind(itemView))
  }

  override fun getItemCount(): Int {
    // The list is set once in the constructor, so the count changes only if that list is changed
    // by its owner.
    return list.size
  }
}
