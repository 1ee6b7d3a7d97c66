/*
 * Binds one LineResponse row. It picks a title, shows the msisdn formatted by Utils, and sets a
 * trailing icon chosen by ItemType. It then installs the shared click listener and an
 * accessibility click label. The LineResponse goes into itemView.tag, so the one listener passed
 * to every row can tell which line was tapped.
 */
package com.valsaro.dsdk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.LineResponse
import com.valsaro.dsdk.ui.utils.Utils

class LineViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_line_layout, parent, false)) {

    fun bind(
        context: Context,
        line: LineResponse,
        itemType: ItemType,
        deviceLine: String?,
        lineChangedListener: View.OnClickListener
    ) {
        itemView.setOnClickListener(null)
        itemView.tag = line
        val tvTitle: TextView? = itemView.findViewById<TextView>(R.id.nameOfLine)
        // Cases are checked in order, so a line matching deviceLine shows the "this device" text
        // even when it is also unassigned. A null givenName becomes "" for that format argument.
        tvTitle?.text = when {
            Utils.isMsisdnEqualToDeviceLine(line.msisdn, deviceLine) -> HtmlCompat.fromHtml(
                context.getString(R.string.msisdn_this_device, line.givenName ?: ""),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            line.unassignedLine -> {
                // A null or empty name uses the label that has no name placeholder.
                if (line.givenName.isNullOrEmpty()) {
                    HtmlCompat.fromHtml(
                        context.getString(R.string.unassigned_line_lable),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    HtmlCompat.fromHtml(
                        context.getString(R.string.unassigned_line_lable_2, line.givenName),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                }
            }
            else -> {
                // Plain text with no HTML parsing; a null givenName leaves the title empty.
                line.givenName
            }
        }
        itemView.findViewById<TextView>(R.id.numberOfLine)?.text =
            Utils.format11DigitsPhoneNumber(line.msisdn)
        // CIRCLE_CHECK reflects line.selected; every other type shows the right arrow.
        if (itemType == ItemType.CIRCLE_CHECK) {
            itemView.findViewById<ImageView>(R.id.lineCheckbox)?.setImageResource(
                if (line.selected) R.drawable.circle_checked else R.drawable.circle_un_checked
            )
        } else {
            itemView.findViewById<ImageView>(R.id.lineCheckbox)?.setImageResource(R.drawable.right_item_arrow_shape)
        }
        itemView.setOnClickListener(lineChangedListener)
        // A new delegate is made on each bind, announcing the click action with the tap-on-line
        // string.
        itemView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View?,
                info: AccessibilityNodeInfo?
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.actionList?.add(
                    AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        host?.context?.getString(R.string.accessibility_tab_on_line)
                    )
                )
            }
        }
    }
}
