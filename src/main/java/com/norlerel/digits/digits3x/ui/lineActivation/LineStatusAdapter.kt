/*
 * Shows phone lines in a RecyclerView, one row per LinesEntity key of a map, each bound with its
 * LineStatus and the per-msisdn data-migration state. Row positions come from a snapshot list of
 * the map's keys, taken at construction and whenever the lines property is reassigned. The screen
 * flags given to the constructor are passed into every bind, and the optional LineListener is used
 * in two ways: it is handed to each row's binding, and it is asked whether line switching is
 * enabled on each bind.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.LineListItemBinding
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.logging.AppLog
import java.util.Locale

class LineStatusAdapter(
    lines: MutableMap<LinesEntity, LineStatus> = mutableMapOf(),
    private val mListenerState: LineListener? = null,
    private val isDividerVisible: Boolean = false,
    private val isForDnd: Boolean = false,
    private val isForLineActivation: Boolean = false
) : RecyclerView.Adapter<LineStatusAdapter.LineViewHolder>() {


    /**
     * Setting this always rebinds every row through notifyDataSetChanged, even when the value is
     * unchanged.
     */
    var isError: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Assign a new map here rather than mutating the current one, because only this setter
     * refreshes lineList.
     */
    var lines: MutableMap<LinesEntity, LineStatus> = lines
        set(value) {

            field = value
            lineList = value.keys.toList()
            notifyDataSetChanged()
        }

    // Lines (by msisdn) whose data migration is currently in progress
    private val lineDataMigrationMap: HashMap<String, Boolean> = hashMapOf()

    /**
     * Filled at construction and by the lines setter, so positions follow a snapshot of the map's key order.
     * onBindViewHolder binds nothing while it is null.
     */
    private var lineList: List<LinesEntity>? = lines.keys.toList()

    /**
     * Also used by LinesAdapter. The listener is stored in the binding once, at creation, and
     * stays the same when the holder is recycled.
     */
    class LineViewHolder(val binding: LineListItemBinding, lineListener: LineListener?) :
        RecyclerView.ViewHolder(binding.root) {

        internal fun bind(
            line: LinesEntity,
            status: LineStatus? = null,
            isLineSwitchingEnabled: Boolean? = null,
            isDividerVisible: Boolean = false,
            isForDnd: Boolean = false,
            isForLineActivation: Boolean = false,
            isMigrationInProgress: Boolean = false,
        ) {
            binding.isMigrationInProgress = isMigrationInProgress
            binding.line = line
            binding.status = status
            // With no listener the flag is null, so the switch is treated as enabled.
            binding.isLineSwitchingEnabled = isLineSwitchingEnabled ?: true
            binding.isDividerVisible = isDividerVisible

            binding.isForDnd = isForDnd

            binding.isForLineActivation = isForLineActivation

            // Only the last 10 characters of the msisdn are formatted, using US rules. For
            // example, an 11-digit msisdn loses its first digit. A null result becomes an empty
            // string.
            binding.lineId =
                PhoneNumberUtils.formatNumber(line.msisdn.takeLast(10), Locale.US.country) ?: ""
            // Applies the bound values now instead of at the next frame, so a recycled row never
            // shows the previous line's data.
            binding.executePendingBindings()

            // The delegate is replaced on every bind so that it captures this bind's flags. The
            // toggle state is read later, each time accessibility asks for node info.
            ViewCompat.setAccessibilityDelegate(
                binding.root,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View, info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        AppLog.d(
                            TAG,
                            "onInitializeAccessibilityNodeInfo() isForLineActivation=$isForLineActivation, isForDnd=$isForDnd"
                        )
                        // In the line-activation and DND screens the prefix is empty. Everywhere
                        // else the navigate-to-settings text comes first. The activate or
                        // deactivate text is always appended, chosen from the current state of the
                        // switch.
                        val label: String =
                            (if (isForLineActivation) {
                                ""
                            } else if (isForDnd) {
                                ""
                            } else {
                                binding.root.context.getString(R.string.navigate_line_settings)
                            }) +
                                    if (binding.toggleSwitch.isChecked) {
                                        binding.root.context.getString(R.string.content_desc_deactivate)
                                    } else {
                                        binding.root.context.getString(R.string.content_desc_activate)
                                    }
                        val custom =
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_CLICK,
                                label
                            )
                        // Giving ACTION_CLICK a label makes accessibility services announce this
                        // text for a click instead of the generic one.
                        info.addAction(custom)
                    }
                })
        }

        companion object {

            private const val TAG = "LineViewHolder"
        }

        init {
            // A tap anywhere on the row flips the switch, just as if the switch itself had been
            // tapped.
            binding.root.setOnClickListener {
                binding.toggleSwitch.isChecked = !binding.toggleSwitch.isChecked
            }

            binding.listener = lineListener
        }
    }

    interface LineListener {
        fun isLineSwitchingEnabled(): Boolean
        fun onItemClick(line: LinesEntity)
        fun onCheckedStateChanged(view: View, line: LinesEntity, isEnable: Boolean)
        fun onErrorClicked(line: LinesEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LineViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.line_list_item, parent, false),
            mListenerState
        )
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        // If the snapshot is shorter than the map (for example, after an in-place mutation),
        // positions beyond the snapshot are left unbound.
        val line = lineList?.getOrNull(position) ?: return
        // A msisdn that is not in the migration map counts as not migrating.
        holder.bind(
            line,
            lines[line],
            mListenerState?.isLineSwitchingEnabled(),
            isDividerVisible,
            isForDnd,
            isForLineActivation,
            lineDataMigrationMap[line.msisdn] ?: false
        )
    }

    /**
     * The count comes from the map, not from lineList, so the two differ if the map changes
     * without being reassigned.
     */
    override fun getItemCount(): Int = lines.size

    /**
     * Expects a Pair of msisdn and in-progress flag. true stores the msisdn and false removes it,
     * so the map only ever holds lines that are migrating. A null pair changes nothing and
     * triggers no refresh.
     */
    fun onLineDataMigrationStatus(dataMigrationStatus: Pair<String, Boolean>?) {
        AppLog.d("LineStatusAdapter", "onLineDataMigrationStatus() == dataMigrationStatus: $dataMigrationStatus")
        dataMigrationStatus?.let {
            if (it.second) {
                lineDataMigrationMap[it.first] = it.second
            } else {
                lineDataMigrationMap.remove(it.first)
            }
            notifyDataSetChanged()
        }
    }
}
