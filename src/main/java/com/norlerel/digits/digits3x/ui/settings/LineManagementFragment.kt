/*
 * Shows the line-management settings menu and ties its rows to two view models: the fragment's own
 * model reports row clicks, and an activity-scoped shared model holds the selection. A click flows
 * from the binding into LineManagementViewModel, then here, where it is passed on to the shared
 * model and highlighted. The shared selection is also observed, so choices made elsewhere update
 * the highlight. The binding is inflated before the observers are registered because setSelected
 * reads it.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.LineManagementFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.model.SharedLineManagementViewModel
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class LineManagementFragment : Hilt_LineManagementFragment() {

    companion object {
        const val TAG = "LineManagementFragment"
    }

    private lateinit var binding: LineManagementFragmentBinding
    private val viewModel: LineManagementViewModel by viewModels()
    private val sharedViewModel: SharedLineManagementViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.i(TAG, "onCreateView()")
        binding = LineManagementFragmentBinding.inflate(inflater, container, false)
        binding.run {
            // A lifecycle owner lets the layout's LiveData expressions refresh while this fragment
            // is alive.
            lifecycleOwner = this@LineManagementFragment
            viewModel = this@LineManagementFragment.viewModel
        }

        // The view model emits each click and then null, so this observer also receives null,
        // which onAppSettingsClick ignores.
        viewModel.lineManagementClick.observe(viewLifecycleOwner) { onAppSettingsClick(it) }
        sharedViewModel.lineMgmtSelection.observe(viewLifecycleOwner) { setSelected(it) }
        return binding.root
    }

    private fun onAppSettingsClick(lineManagementClick: LineManagementViewModel.LineManagementClick?) {
        lineManagementClick?.run {
            AppLog.d(TAG, "onAppSettingsClick() $this")
            // The shared model is told first, and then the row is highlighted locally.
            sharedViewModel.onLineMgmtItemClicked(this)
            setSelected(this)
        }
    }

    private fun setSelected(item: LineManagementViewModel.LineManagementClick)
    {
        // Only tablets mark a selection. For example, DEVICE_MANAGEMENT selects textViewDeviceLine
        // and clears the other two rows.
        if(resources.getBoolean(R.bool.is_tablet)) {
            binding.run {
                textViewLinePermissions.isSelected =
                    LineManagementViewModel.LineManagementClick.LINE_PERMISSION == item
                textViewDeviceLine.isSelected =
                    LineManagementViewModel.LineManagementClick.DEVICE_MANAGEMENT == item
                textViewNetwork.isSelected =
                    LineManagementViewModel.LineManagementClick.NETWORK_SETTINGS == item
            }
        }
    }
}
