/*
 * Shows the help list, with its layout bound to a screen-scoped HelpListViewModel and an
 * activity-scoped SharedHelpViewModel. When the list model emits a URL, the URL goes to
 * Utils.readOutData and is reported to the shared model, and on tablets the item is marked as
 * selected.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentHelpListBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel
import com.norlerel.digits.digits3x.ui.settings.model.SharedHelpViewModel
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class HelpListFragment: Hilt_HelpListFragment() {
    private val MESSAGE_CENTER_FEEDBACK = "message_center_feedback_event"

    private lateinit var binding: FragmentHelpListBinding

    private val viewModel: HelpListViewModel by viewModels()
    /**
     * Scoped to the activity, so a recorded click outlives this fragment's view and can be read
     * back when the view is recreated.
     */
    private val sharedViewModel: SharedHelpViewModel by activityViewModels<SharedHelpViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        // Inflate the layout for this fragment
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_help_list, container, false)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.isTablet = resources.getBoolean(R.bool.is_tablet)

        // Using viewLifecycleOwner removes the observer when the view is destroyed, so recreating
        // the view does not stack duplicate observers.
        viewModel.url.observe(viewLifecycleOwner) { url ->
            onHelpItemClick(url)
        }

        // Restores the highlight after recreation if a click was already recorded; setSelected
        // applies it only on tablets.
        if (sharedViewModel.helpItemClick.value != null) {
            setSelected()
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    private fun onHelpItemClick(url: String?) {
        // Null or empty URLs are ignored entirely, with no log, no shared update and no selection.
        if (!url.isNullOrEmpty()) {
            AppLog.d(TAG, "onHelpItemClick() " + url)
            // If the fragment is detached, readOutData is skipped but the shared model is still
            // updated.
            context?.let {
                Utils.readOutData(it, url)
            }
            sharedViewModel.OnHelpItemClicked(url)
            setSelected()
        }
    }

    private fun setSelected() {
        if (resources.getBoolean(R.bool.is_tablet)) {
            binding.selectedItem = viewModel.selectedEvent
            // Applies the selection now rather than on the next frame.
            binding.executePendingBindings()
        }
    }

    companion object {
        @JvmField
        val TAG: String = "HelpListFragment"

        /**
         * Sets the view's selected state from the layout attribute isViewSelected.
         */
        @BindingAdapter("isViewSelected")
        @JvmStatic
        fun View.setSelected(status: Boolean) {
            isSelected = status
        }
    }
}
