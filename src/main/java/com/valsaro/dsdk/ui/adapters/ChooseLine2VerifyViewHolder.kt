/*
 * Draws one selectable line row. It shows the display number and picks the checked or unchecked
 * circle by comparing the row's msisdn with the selection. It also stores the msisdn as the view
 * tag, so the shared click listener can tell which row was tapped.
 */
package com.valsaro.dsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.VerifyLineResponse

internal class ChooseLine2VerifyViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_choose_line_2_verify_item, parent, false)) {

    fun bind(line: VerifyLineResponse, selectedLine: String?, itemClickListener: View.OnClickListener?) {

        itemView.tag = line.msisdn

        itemView.setOnClickListener(itemClickListener)

        itemView.findViewById<TextView>(R.id.line_number_view).text = line.msisdn4View

        itemView.findViewById<ImageView>(R.id.select_view).setImageResource(
                if (line.msisdn == selectedLine) {
                    R.drawable.circle_checked
                } else {
                    R.drawable.circle_un_checked
                })
    }


}
