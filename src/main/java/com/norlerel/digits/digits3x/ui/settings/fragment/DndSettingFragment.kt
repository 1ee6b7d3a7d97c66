/*
 * Shows the Do Not Disturb settings screen. It inflates a data-bound layout, gives the layout a
 * DndSettingViewModel, and fills a RecyclerView through a LineStatusAdapter. Callbacks from each
 * line go straight to the view model. The view model drives the fragment back through two LiveData
 * values: one only kept subscribed, and one that opens a blocking dialog. binding and mAdapter are
 * lateinit, so they are usable only after onCreateView and onViewCreated have run.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentDndBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.lineActivation.LineStatusAdapter
import com.norlerel.digits.digits3x.ui.settings.model.DndSettingViewModel
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment

/**
 * To enable Do Not Disturb mode for lines
 */
@AndroidEntryPoint(Fragment::class)
class DndSettingFragment : Hilt_DndSettingFragment(), LineStatusAdapter.LineListener {

    companion object {
        //Tag for log context identification
        const val TAG = "NotificationsFragment"
    }

    private lateinit var binding: FragmentDndBinding

    private lateinit var mAdapter: LineStatusAdapter

    internal val viewModel: DndSettingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dnd, container, false)
        // Giving the binding a lifecycle owner lets LiveData used in the layout's expressions
        // refresh the views; without it those bindings would not update.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG, "onViewCreated()")
        binding.viewModel = viewModel

        // An empty observer still subscribes viewModel.mediator for the view's lifetime, and
        // LiveData does its work only while observed, so dropping this line would leave it idle.
        viewModel.mediator.observe(viewLifecycleOwner) {}

        viewModel.shouldShowDialog.observe(viewLifecycleOwner) {
            // Only true opens the dialog; false emissions are ignored.
            if (it) showDialog()
        }

        // The adapter starts with an empty map and this fragment as its listener, so taps and
        // switch changes return through the callbacks below.
        mAdapter = LineStatusAdapter(mutableMapOf(), this@DndSettingFragment, false, true)
        binding.linesRecyclerView.let {
            it.adapter = mAdapter

            it.addItemDecoration(
                DividerItemDecoration(
                    it.context, DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    private fun showDialog() {

        val view = layoutInflater.inflate(R.layout.dnd_unavailable_dialog, null)

        // Only the fourth argument is filled, with the close label; the other three are null.
        val model = DeviceConfigMessagesModel(
            null, null, null, App.applicationContext.getString(R.string.material_drawer_close)
        )

        AlertDialogFragment.newInstance(model).also {
            it.show(childFragmentManager, "dialog")
            // Not cancelable, so a back press or an outside tap won't close it; the positive
            // button handler is the one place here that dismisses it.
            it.isCancelable = false
            it.setview(view)
            it.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    it.dismiss()
                    viewModel.updateCheckState()
                }

                override fun onNegativeButtonClicked() {
                }
            })
        }
    }

    override fun onItemClick(line: LinesEntity) {
        viewModel.onItemClick(line)
    }

    override fun onCheckedStateChanged(view: View, line: LinesEntity, isEnable: Boolean) {
        viewModel.onCheckedStateChanged(line, isEnable)
    }

    override fun onErrorClicked(line: LinesEntity) {
        viewModel.onErrorClicked(line)
    }

    override fun isLineSwitchingEnabled(): Boolean {
        return viewModel.isLineSwitchingEnabled()
    }
}
