/*
 * Backs a RecyclerView list of lines the user can pick from, and remembers at most one chosen
 * msisdn to mark in the rows. A caller fills the list with updateDeviceList, which also clears the
 * choice, then reports taps through lineSelected. Both calls redraw every row, and each row
 * receives the shared click listener from bind.
 */
package com.valsaro.dsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.sdk.model.response.VerifyLineResponse

internal class ChooseLine2VerifyAdapter(private val itemClickListener: View.OnClickListener? = null) : RecyclerView.Adapter<ChooseLine2VerifyViewHolder>() {

    private val lineList: MutableList<VerifyLineResponse> = mutableListOf()

    /**
     * Each row's msisdn is compared with this value in bind; null leaves every row unchecked.
     */
    private var selectedLine: String? = null

    fun updateDeviceList(value: List<VerifyLineResponse>?) {
        lineList.clear()
        selectedLine = null
        value?.run {
            lineList.addAll(this)
        }
        notifyDataSetChanged()
    }

    fun lineSelected(selectedLine: String) {
        this.selectedLine = selectedLine
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseLine2VerifyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ChooseLine2VerifyViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ChooseLine2VerifyViewHolder, position: Int) {
        holder.bind(lineList[position], selectedLine, itemClickListener)
    }

    override fun getItemCount(): Int {
        return lineList.size
    }

}
