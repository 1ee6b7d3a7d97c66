/*
 * Feeds a list of LinesEntity rows to a spinner and binds each row through data binding. Setting
 * lines refreshes the spinner. onSelectedLineUpdate only records the chosen line, which takes
 * effect at the next bind. The closed spinner and its drop-down rows both go through bindItem, and
 * each row gets a view id taken by position from a resource array.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.LineSelectorListItemBinding
import com.norlerel.digits.digits3x.util.ViewUtils

/**
 * Adapter that shows the phone lines in a spinner.
 */
class LinesSpinnerAdapter(
    val context: Context,
    lines: List<LinesEntity> = ArrayList()
) : BaseAdapter() {

    /**
     * The line treated as selected in the check mark's accessibility text. Only
     * onSelectedLineUpdate sets it, and that does not notify the spinner, so the change shows at
     * the next bind.
     */
    private var currentLine: LinesEntity? = null

    /**
     * The list of phone number lines to be displayed.
     */
     var lines: List<LinesEntity> = lines
        set(value) {
            field = value
            // Makes the spinner call getCount and getView again for the new list.
            notifyDataSetChanged()
        }

    /**
     * The integer IDs of the list item views corresponding to list positions.
     */
    private val lineItemIds = ArrayList<Int>()

    init {
        val lineItemIdsArray = context.resources.obtainTypedArray(R.array.line_selector_list_item_ids)
        val numItems = lineItemIdsArray.length()
        for (i in 0 until numItems) {
            // Entries that are not resources yield -1, and spinner position i later uses the id at
            // index i.
            lineItemIds.add(lineItemIdsArray.getResourceId(i, -1))
        }
        lineItemIdsArray.recycle()
    }

    override fun getItem(position: Int): LinesEntity = lines[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount(): Int = lines.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.line_selector_list_item, parent, false)
        bindItem(view, position, true)
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // BaseAdapter builds drop-down rows through getView, which has already bound them with
        // isFirstItem true. Binding again with false then hides the line image in the list.
        val view = super.getDropDownView(position, convertView, parent)
        bindItem(view, position)
        return view
    }

    /**
     * Binds item at a given position to the view.
     */
    private fun bindItem(view: View, position: Int, isFirstItem: Boolean = false) {
        val binding: LineSelectorListItemBinding = DataBindingUtil.bind(view) ?: return
        binding.line = getItem(position)
        binding.isFirstItem = isFirstItem
        // Positions past the end of the resource array get -1; for example, a fifth line with only
        // four ids gets -1.
        binding.lineItemViewId = if (position >= 0 && position < lineItemIds.size) lineItemIds[position] else -1
        ViewUtils.setAccessibilityAction(binding.root, R.string.select)
        binding.checkMark.contentDescription =
            if (count > 1 && currentLine != null && currentLine?.msisdn == lines[position].msisdn)
                context.getString(R.string.selected_description)
            else ""
        if (!isFirstItem) {
            binding.imgLine.visibility = View.GONE
        }
    }

    fun onSelectedLineUpdate(lineData: LinesEntity?) {
        currentLine = lineData
    }

    companion object {
        const val PHONE_NUMBER_DEF_LENGTH = 10
    }
}
