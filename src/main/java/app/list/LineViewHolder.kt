/*
 * Fills one line row from a LineResponseV2. The title is chosen in priority order: this device's
 * number first, then an unassigned line, then the plain name. The number is cut to its last ten
 * digits and formatted. The icon depends on IconType. The line is stored as the row's tag so other
 * code, such as LineSwipeCallback, can recover it. The click listener is cleared at the start of
 * binding and attached again at the end, and an accessibility delegate gives the click action a
 * spoken label.
 */
package app.list

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.InputHelpers
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.LineItemBinding
import com.valsaro.dsdk.sdk.model.response.LineResponseV2

class LineViewHolder(val binding: LineItemBinding) : RecyclerView.ViewHolder(binding.root) {

  class TabOnLineDelegate : View.AccessibilityDelegate() {

    /**
     * Adds a click action labelled with the tab-on-line string each time the node info is built.
     * The row itself is still clicked through its normal listener.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
      super.onInitializeAccessibilityNodeInfo(host, info)
      info?.actionList?.add(AccessibilityNodeInfo.AccessibilityAction(
        AccessibilityNodeInfo.ACTION_CLICK,
        host?.context?.getString(R.string.accessibility_tab_on_line)
      ))
    }
  }

  fun bind(context: Context, line: LineResponseV2, itemType: IconType, selectedNumber: String?, lineChangedListener: View.OnClickListener) {

    itemView.setOnClickListener(null)
    itemView.tag = line

    val lineNumber = line.msisdn
    val nameOfLine = binding.nameOfLine
    // A match on the device number wins over the unassigned state. The match uses substring
    // containment, so selectedNumber "5551234" matches msisdn "15555551234". A null or empty
    // selectedNumber skips this branch entirely.
    val text = if (selectedNumber != null && selectedNumber.isNotEmpty() && lineNumber.contains(selectedNumber)){
      // A null name is passed as "" so the format argument is never null.
      HtmlCompat.fromHtml(context.getString(R.string.msisdn_this_device, line.name ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }else if (line.unassignedLine == true){
        if (line.name.isNullOrEmpty()){
          // An unassigned line with no name uses the label without a name argument. If it has a
          // name, the name is filled into the second label.
          HtmlCompat.fromHtml(context.getString(R.string.unassigned_line_lable), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }else{
          HtmlCompat.fromHtml(context.getString(R.string.unassigned_line_lable_2,line.name), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
      }
      else line.name
    // In the last branch the text is line.name itself, which can be null, and that leaves the view
    // empty.
    nameOfLine.text = text

    val numberOfLine = binding.numberOfLine
    val format = InputHelpers.checks.trimToLastTen(line.msisdn)
    // Only a ten-character result is formatted. For example, "5551234567" becomes "(555)
    // 123-4567". Any other length is shown as is, and a null result becomes "".
    val phoneText = if (format != null && format.length == 10) {
      try {
        "(\\d{3})(\\d{3})(\\d+)".toRegex().replaceFirst(format, "($1) $2-$3")
      } catch (e: Exception) {
       format
      }
    }else format ?: ""

    numberOfLine.text = phoneText

    val ic = when (itemType){
      // Only CIRCLE_CHECK shows the line's selected state. Every other IconType gets the arrow.
      IconType.CIRCLE_CHECK -> if (line.selected) R.drawable.circle_checked else R.drawable.circle_un_checked
      else -> R.drawable.right_item_arrow_shape
    }

    with(binding.lineCheckbox){
      setImageResource(ic)
    }

    // Attached only after the tag and all views are set, so a click always sees fully bound data.
    itemView.setOnClickListener(lineChangedListener)
    itemView.accessibilityDelegate = TabOnLineDelegate()
  }
}
