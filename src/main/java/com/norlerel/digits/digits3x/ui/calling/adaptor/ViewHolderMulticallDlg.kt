/*
 * Holds the data binding for one icon-and-text row, bound once when the holder is created.
 */
package com.norlerel.digits.digits3x.ui.calling.adaptor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.ListItemIconTextBinding

class ViewHolderMulticallDlg(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ListItemIconTextBinding.bind(itemView)
}
