/*
 * Binds one ExplicitPermission row. It shows the given name and grantee email, then sets the
 * background, delete icon, click handling and accessibility actions from the integer revokeMode
 * and from whether the row's email equals revokeTargetEmail. Both the row and the delete icon
 * carry the permission in their tag, so the caller's listeners can read it from the clicked view.
 * Every call sets or clears the row's and icon's click listeners and accessibility delegates, so a
 * reused holder does not keep the previous row's handlers.
 */
package com.valsaro.dsdk.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.ExplicitPermission

class ExplicitLineViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_explicit_line_layout, parent, false)) {
    /**
     * Looked up once per holder, while the two text views are looked up on every bind.
     */
    private val deleteIcon: ImageView = itemView.findViewById(R.id.delete_icon)

    fun bind(
        line: ExplicitPermission,
        revokeMode: Int,
        revokeTargetEmail: String?,
        lineListEventListener: View.OnClickListener?,
        lineListLongPressEvent: View.OnLongClickListener?,
        lineListAccessibilityEventListener: View.OnClickListener?
    ) {
        // LineListSwipeController.onSwiped casts this tag back to ExplicitPermission, so it must
        // stay the bound permission.
        itemView.tag = line
        itemView.findViewById<TextView>(R.id.nameOfLine).text = line.givenName
        itemView.findViewById<TextView>(R.id.numberOfLine).text = line.granteeEmail
        // Only mode 3 highlights a row, and only the row whose granteeEmail equals
        // revokeTargetEmail turns red. With a null revokeTargetEmail and a non-null email no row
        // matches, so every row stays white.
        val revokeColor = if (revokeMode == 3) {
            if (line.granteeEmail == revokeTargetEmail) Color.RED else Color.WHITE
        } else {
            Color.WHITE
        }

        itemView.setBackgroundColor(revokeColor)

        deleteIcon.run {
            // Modes 1 and 2 show the icon, using ic_remove_1 for the target row. Non-editable rows
            // use INVISIBLE rather than GONE, so the icon still keeps its space in the layout.
            if (revokeMode == 2
                || revokeMode == 1
            ) {
                setImageResource(
                    if (line.granteeEmail == revokeTargetEmail)
                        R.drawable.ic_remove_1
                    else
                        R.drawable.ic_remove_0
                )
                visibility = if (line.isNonEitable) View.INVISIBLE else View.VISIBLE
                tag = line
                setOnClickListener(lineListEventListener)
            } else {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }

        // In mode 1 the row itself is inert, but an editable row still gets a clickable delete
        // icon from the branch above.
        if (line.isNonEitable || revokeMode == 1) {
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
            itemView.isClickable = false
            itemView.isLongClickable = false
            itemView.accessibilityDelegate = null
        } else {
            // The row click gets lineListAccessibilityEventListener, while lineListEventListener
            // goes only to the delete icon.
            itemView.setOnClickListener(lineListAccessibilityEventListener)
            itemView.run {
                setOnLongClickListener(lineListLongPressEvent)
                isClickable = true
                isLongClickable = true
                accessibilityDelegate = object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View?,
                        info: AccessibilityNodeInfo?
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info?.actionList?.add(
                            AccessibilityNodeInfo.AccessibilityAction(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                host?.context?.getString(R.string.accessibility_revoke_line)
                            )
                        )
                        // After an accessibility service builds this node, the row stops accepting
                        // long clicks until the next bind sets isLongClickable back to true.
                        host?.isLongClickable = false
                    }
                }
            }
        }

        // Set on every bind, even when the icon is GONE, and labels the icon's click as revoking
        // the line.
        deleteIcon.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View?,
                info: AccessibilityNodeInfo?
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.actionList?.add(
                    AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        host?.context?.getString(R.string.accessibility_revoke_line)
                    )
                )
            }
        }
    }
}
