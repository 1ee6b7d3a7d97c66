/*
 * Shows the users one line is shared with, and lets the user rename the line, open the share
 * screen, and revoke a user's access by swipe, by an action button, or by a row click when
 * accessibility is on. onAttach reads the line number and virtual flag from the arguments.
 * onCreateView builds the SingleLineBinding by hand. onViewCreated wires the listeners and the
 * observers of the activity-shared LineManagementViewModel, and onResume asks that view model for
 * the line list. Integer adapter modes (0 to 3) track selection and pending revocation across long
 * clicks, swipes, back presses and the revoke dialog. The binding is nulled in onDestroyView, so
 * every binding!! access depends on a live view.
 */
package com.valsaro.dsdk.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.valsaro.dsdk.databinding.ShareLineBinding
import com.valsaro.dsdk.databinding.SingleLineBinding
import app.addline.LineManagementViewModel
import app.common.InputHelpers
import app.common.SdkLogger
import app.common.buildAlertDialog
import app.di.KeyboardUtils
import app.fragment.observers.RevokedLineHandler
import app.fragment.observers.SingleLineApiErrorObserver
import app.fragment.observers.SingleLineListObserver
import app.fragment.observers.SingleLineRefreshObserver
import app.fragment.observers.UpdateLineNameHandler
import app.list.LineSwipeCallback
import app.list.PermittedUserAdapter
import com.valsaro.dsdk.ui.IOnBackPressed
import app.network.KoinHolder
import callbacks.ResultCallback
import callbacks.StateListener
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.PermittedUser
import com.valsaro.dsdk.ui.DMSMainActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Besides acting as a fragment, this class is the click listener for the name and share views, the
 * refresh listener for the swipe layout, the back-press handler and the ResultCallback handed to
 * LineSwipeCallback; Koin lookups go through getKoin at the bottom.
 */
@Suppress("LongParameterList")
class SingleLineManagementFragment : Fragment(),
    View.OnClickListener,
    ResultCallback,
    SwipeRefreshLayout.OnRefreshListener,
    IOnBackPressed,
    KoinComponent {

    /**
     * Assigned at the end of onCreateView and cleared in onDestroyView; the binding!! uses in this
     * class throw a NullPointerException if they run outside that window.
     */
    var binding: SingleLineBinding? = null
    /**
     * Assigned in initViews; calling startSelectionMode or stopSelectionMode before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var lineListSwipeController: LineSwipeCallback
    var alertDialog: AlertDialog? = null
    /**
     * Assigned only in onAttach when arguments exist; without arguments, any later read throws
     * because the lateinit was never set.
     */
    lateinit var msisdnToShare: String
    private var isVirtualLine = false
    /**
     * Refreshed in each onResume; it picks which name view takes clicks and whether a plain row
     * click opens the revoke dialog.
     */
    private var isAccessibilityEnabled = false
    /**
     * sharedViewModel scopes the view model to the host activity, so state such as selectedLine
     * and permittedUsers is the same instance other fragments of that activity use.
     */
    val viewModel by sharedViewModel<LineManagementViewModel>()
    /**
     * Lazy, so the adapter is first built in initViews, after the listener properties declared
     * below have been initialized; an eager initializer here would run before them and receive
     * nulls.
     */
    val adapter by lazy {
        PermittedUserAdapter(
            actionClickListener,
            longClickListener,
            clickListener
        )
    }
    val logTag = this.javaClass.simpleName
    private val actionClickListener = View.OnClickListener { onActionClick(it) }

    private val longClickListener = View.OnLongClickListener { onLineLongClick(it) }
    private val clickListener = View.OnClickListener { onLineClick(it) }

    /**
     * One delegate serves both the name row and the share row; it adds a click action whose spoken
     * label depends on which of the two views is the host.
     */
    private val accessibilityDelegate: View.AccessibilityDelegate =
        object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View?,
                info: AccessibilityNodeInfo?
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                SdkLogger.log(
                    this,
                    "$logTag accessibilityDelegate",
                    "i"
                )
                info?.actionList?.apply {
                    // Hosts other than the two known ids get a null label; binding!! makes this
                    // throw if accessibility queries the node after onDestroyView.
                    val label = when (host?.id) {
                        binding!!.mLineNameView.id -> host?.context?.getString(R.string.accessibility_edit_line_name)
                        binding!!.mShareLine2View.shareLineLayout.id -> host?.context?.getString(R.string.accessibility_share_line)
                        else -> null
                    }
                    val customClick =
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            label
                        )
                    add(customClick)
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SdkLogger.log(this, "$logTag onAttach", "i")
        // With no arguments, neither field is set here, leaving msisdnToShare uninitialized and
        // isVirtualLine false.
        arguments?.let {
            val value = InputHelpers.checks.trimToLastTen(it.getString("msisdnToShare"))
            // A null result from trimToLastTen, including a missing argument, becomes an empty
            // string, which is then sent as the line number in every view-model call.
            msisdnToShare = value ?: ""
            isVirtualLine = it.getBoolean("key_is_virtual_line", false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mShareLine2View -> {
                SdkLogger.log(this, "$logTag mShareLine2View onClicked", "i")
                // The share screen gets the account data, the line name and type, and the grantee
                // emails from the current permittedUsers value; a null value yields an empty list.
                val navigateArgs = bundleOf(
                    "tmoID" to viewModel.tmoId,
                    "accessToken" to viewModel.accessToken,
                    "lineName" to viewModel.selectedLine,
                    "key_ban" to viewModel.lineType,
                    "msisdnToShare" to msisdnToShare,
                    "key_line_shared_with_user_list" to ArrayList(
                        viewModel.permittedUsers.value.orEmpty()
                            .map { it.granteeEmail }
                    ),
                    "key_is_virtual_line" to isVirtualLine
                )

                // Navigation uses the shared default options from SdkLogger, so transitions match
                // the other screens.
                findNavController().navigate(
                    R.id.shareSingleLineFragment,
                    navigateArgs,
                    SdkLogger.defaultNavOptions
                )
            }
            // Both views open the same dialog; onResume makes exactly one of them clickable,
            // depending on accessibility.
            R.id.mEditLineNameView, R.id.mLineNameView -> {
                showEditNameDialog()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        SdkLogger.log(this, "$logTag onCreateView", "i")

        // Manual equivalent of a generated bind(): each required view is checked in layout order,
        // and the first missing one ends in a NullPointerException that names its resource id.
        val rootView = inflater.inflate(R.layout.fragment_single_line_management, container, false)
        // Each required view is looked up in turn; the id of the first missing one is reported
        var missingId = R.id.divider3
        val divider3 = ViewBindings.findChildViewById<View>(rootView, missingId)
        if (divider3 != null) {
            missingId = R.id.lineNameTextView
            if (ViewBindings.findChildViewById<TextView>(rootView, missingId) != null) {
                missingId = R.id.mEditLineNameView
                val mEditLineNameView = ViewBindings.findChildViewById<ImageView>(rootView, missingId)
                if (mEditLineNameView != null) {
                    missingId = R.id.mLineNameView
                    val mLineNameView = ViewBindings.findChildViewById<ConstraintLayout>(rootView, missingId)
                    if (mLineNameView != null) {
                        missingId = R.id.mLinesRecyclerView
                        val mLinesRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, missingId)
                        if (mLinesRecyclerView != null) {
                            missingId = R.id.mNoLinesAvailableView
                            val mNoLinesAvailableView = ViewBindings.findChildViewById<TextView>(rootView, missingId)
                            if (mNoLinesAvailableView != null) {
                                missingId = R.id.mShareLine2View
                                val mShareLine2View = ViewBindings.findChildViewById<View>(rootView, missingId)
                                if (mShareLine2View != null) {
                                    // Children of the share row are checked against the share view
                                    // itself, with a separate id variable so the error names the
                                    // missing child.
                                    var shareMissingId = R.id.divider
                                    if (ViewBindings.findChildViewById<View>(mShareLine2View, shareMissingId) != null) {
                                        shareMissingId = R.id.imageView
                                        if (ViewBindings.findChildViewById<ImageView>(mShareLine2View, shareMissingId) != null) {
                                            // The share view must be a ConstraintLayout; any other
                                            // type fails here with a ClassCastException, not the
                                            // missing-view error.
                                            val shareLineLayout = mShareLine2View as ConstraintLayout
                                            shareMissingId = R.id.textView
                                            if (ViewBindings.findChildViewById<TextView>(mShareLine2View, shareMissingId) != null) {
                                                // The share row layout is passed as both root and
                                                // shareLineLayout, so either field refers to the
                                                // same view.
                                                val shareLineBinding = ShareLineBinding(shareLineLayout, shareLineLayout)
                                                missingId = R.id.mSubHeaderTextView1
                                                if (ViewBindings.findChildViewById<TextView>(rootView, missingId) != null) {
                                                    // The inflated root must be a SwipeRefreshLayout; it
                                                    // becomes both the binding root and its
                                                    // swipeRefreshLayout field, and is what onCreateView
                                                    // returns.
                                                    val swipeRefreshLayout = rootView as SwipeRefreshLayout
                                                    // share_line_panel, mSubHeaderTextView1 and
                                                    // lineNameTextView are only checked for presence and
                                                    // are not kept in the binding.
                                                    missingId = R.id.share_line_panel
                                                    if (ViewBindings.findChildViewById<LinearLayout>(rootView, missingId) != null) {
                                                        missingId = R.id.subLineNameTextView
                                                        val subLineNameTextView =
                                                            ViewBindings.findChildViewById<TextView>(rootView, missingId)
                                                        if (subLineNameTextView != null) {
                                                            binding = SingleLineBinding(
                                                                swipeRefreshLayout,
                                                                divider3,
                                                                mEditLineNameView,
                                                                mLineNameView,
                                                                mLinesRecyclerView,
                                                                mNoLinesAvailableView,
                                                                shareLineBinding,
                                                                swipeRefreshLayout,
                                                                subLineNameTextView
                                                            )
                                                            return swipeRefreshLayout
                                                        }
                                                    }
                                                }
                                                // Reached when a root-level check after the share
                                                // row fails; for example, a missing share_line_panel
                                                // leaves missingId at R.id.share_line_panel, which
                                                // is the id reported.
                                                throw NullPointerException(
                                                    "Missing required view with ID: " +
                                                            rootView.resources.getResourceName(missingId)
                                                )
                                            }
                                        }
                                    }
                                    // Reached when divider, imageView or textView is missing
                                    // inside the share row, reporting shareMissingId from the
                                    // share view's resources.
                                    throw NullPointerException(
                                        "Missing required view with ID: " +
                                                mShareLine2View.resources.getResourceName(shareMissingId)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any check before the share row's children fails, with missingId holding the
        // id that was being looked up.
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.log(this, "$logTag onDestroyView", "i")
        // The fragment can outlive its view, for example on the back stack, so the binding is
        // dropped here and rebuilt in the next onCreateView.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.log(this, "$logTag onDetach", "i")
    }

    /**
     * Pull-to-refresh hides the toolbar cancel button and calls fetchExplicitLines, unlike
     * onResume, which calls getExplicitLines.
     */
    override fun onRefresh() {
        SdkLogger.log(this, "$logTag onRefresh", "i")
        (activity as? DMSMainActivity)?.binding?.toolbar?.cancelButton?.visibility = View.GONE
        viewModel.fetchExplicitLines(msisdnToShare)
    }

    override fun onResume() {
        super.onResume()
        SdkLogger.log(this, "$logTag onResume", "i")
        // With accessibility on, the whole name row is clickable and the pencil is not; with it
        // off, the reverse. This runs after onViewCreated, so it overrides the clickable state
        // that setOnClickListener turned on in initViews.
        isAccessibilityEnabled = InputHelpers.checks.isAccessibilityEnabled(context)
        binding!!.mLineNameView.isClickable = isAccessibilityEnabled
        binding!!.mEditLineNameView.isClickable = !isAccessibilityEnabled
        (activity as? DMSMainActivity)?.apply {
            // The toolbar title shows the selected line name, or stays blank when none is
            // selected.
            this.binding.toolbar.titleTextView.text =
                this@SingleLineManagementFragment.viewModel.selectedLine ?: ""
        }
        // Runs on every resume, so returning from the share screen requests the list again.
        viewModel.getExplicitLines(msisdnToShare)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this, "$logTag onViewCreated", "i")
        // initViews must run first: it creates lineListSwipeController, which start and
        // stopSelectionMode rely on.
        initViews()
        initExplicitLinesViewModel()
    }

    private fun initViews() {
        SdkLogger.log(this, "$logTag initViews", "i")
        binding!!.run {
            this.mLineNameView.apply {
                this.setOnClickListener(this@SingleLineManagementFragment)
                this.accessibilityDelegate = this@SingleLineManagementFragment.accessibilityDelegate
            }
            this.mEditLineNameView.apply {
                setOnClickListener(this@SingleLineManagementFragment)
            }
            this.mShareLine2View.shareLineLayout.apply {
                this.setOnClickListener(this@SingleLineManagementFragment)
                this.accessibilityDelegate = this@SingleLineManagementFragment.accessibilityDelegate
            }
            this.swipeRefreshLayout.apply {
                this.setOnRefreshListener(this@SingleLineManagementFragment)
                this.setColorSchemeResources(R.color.colorMain)
            }

            this.mLinesRecyclerView.apply {
                // Fixed size lets the list skip re-measuring itself when items change.
                this.setHasFixedSize(true)
                this.adapter = this@SingleLineManagementFragment.adapter
                // With no item animator, the mode updates sent to the adapter redraw rows without
                // change animations.
                itemAnimator = null
            }

            // The fragment is passed as the ResultCallback, so swipe results arrive in onResult
            // with the item and its position.
            lineListSwipeController = LineSwipeCallback(requireContext(), this@SingleLineManagementFragment)
            val actionItemTouchHelper = ItemTouchHelper(lineListSwipeController)
            actionItemTouchHelper.attachToRecyclerView(this.mLinesRecyclerView)
        }
    }

    private fun initExplicitLinesViewModel() {
        SdkLogger.log(this, "$logTag initExplicitLinesViewModel", "i")
        // All observers are bound to the view lifecycle, so they stop delivering while the view
        // is destroyed and are registered once per view.
        SdkLogger.observeNonNull(
            viewModel.apiError, viewLifecycleOwner,
            SingleLineApiErrorObserver(this)
        )
        // Each observer is given this fragment and reacts to one view-model stream: errors,
        // visibility, the user list, the share link and permission updates.
        SdkLogger.observeNonNull(
            viewModel.visibility, viewLifecycleOwner,
            SingleLineRefreshObserver(this)
        )
        SdkLogger.observeNonNull(
            viewModel.permittedUsers, viewLifecycleOwner,
            SingleLineListObserver(this)
        )
        SdkLogger.observeNonNull(
            viewModel.shareLink, viewLifecycleOwner,
            UpdateLineNameHandler(this)
        )


        SdkLogger.observeNonNull(
            viewModel.permissionUpdate, viewLifecycleOwner,
            RevokedLineHandler(this)
        )
    }

    // onClick intercept in accessibility mode
    private fun onLineClick(v: View) {
        SdkLogger.log(this, "$logTag OnClickListener", "i")
        // Outside accessibility mode a plain row click does nothing; inside it, the click opens
        // the revoke dialog with no list position.
        when (isAccessibilityEnabled) {
            true -> {
                showRevokeLineDialog(v.tag as PermittedUser, null)
            }
            false -> {
                // no op
            }
        }
    }

    private fun onActionClick(v: View) {
        // The row view's tag must hold a PermittedUser; any other tag throws a ClassCastException
        // here.
        val permittedUser = v.tag as PermittedUser
        SdkLogger.log(this, "$logTag OnClickListener $permittedUser", "d")
        // Mode 2 marks the tapped grantee; if the dialog is dismissed, onPrimaryEvent sees mode 2
        // and returns the list to mode 1.
        adapter.update(2, permittedUser.granteeEmail)
        showRevokeLineDialog(permittedUser, null)
    }

    private fun onLineLongClick(view: View): Boolean {
        SdkLogger.log(this, "$logTag OnLongClickListener", "i")
        // only the basic mode switches to selection mode
        when (adapter.mode) {
            // Long clicks in any mode other than 0 are ignored, but still consumed.
            0 -> {
                startSelectionMode()
            }
        }
        // Returning true consumes the long press, so no click listener fires after it.
        return true
    }

    fun startSelectionMode() {
        // Swiping is turned off while selecting, and the toolbar cancel button is shown and wired
        // to leave selection mode.
        lineListSwipeController.swipeEnabled = false
        adapter.update(1)
        (activity as? DMSMainActivity)?.apply {
            this.binding.toolbar.cancelButton.apply {
                setOnClickListener(this@SingleLineManagementFragment::onCancelClick)
                visibility = View.VISIBLE
            }
        }
    }

    fun stopSelectionMode() {
        // Re-enables swiping, returns the adapter to mode 0 and hides the cancel button, undoing
        // startSelectionMode.
        lineListSwipeController.swipeEnabled = true
        adapter.update(0)
        (activity as? DMSMainActivity)?.apply {
            this.binding.toolbar.cancelButton.visibility = View.GONE
        }
    }

    private fun onCancelClick(v: View) {
        stopSelectionMode()
    }

    private fun showEditNameDialog() {
        SdkLogger.log(this, "$logTag showEditNameDialog", "i")

        // If the fragment is detached, no dialog is shown.
        val activity = activity
        if (activity != null) {
            val builder = AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
            builder.setTitle(getString(R.string.line_name))
            // Get the layout inflater
            val inflater = LayoutInflater.from(context)
            // The fragment view is passed as parent only for layout parameters; attachToRoot is
            // false, so the dialog view is not added to the fragment.
            val dialogLayout = inflater.inflate(R.layout.text_input_layout, view as ViewGroup?, false)
            val mEditText = dialogLayout.findViewById<View>(R.id.edit_line_name_edittext) as EditText
            // The field starts with the displayed line name, fully selected on focus so typing
            // replaces it.
            mEditText.setText(binding!!.subLineNameTextView.text.toString())
            mEditText.setSelectAllOnFocus(true)
            // Assigning the array replaces any filters set in the layout; input is capped at 50
            // characters, and longer pasted text is cut to 50.
            mEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
            builder.setView(dialogLayout)
            // The text is sent as typed, whether empty or unchanged, with the line number from the
            // arguments.
            builder.setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                viewModel.updateLineName(msisdnToShare, mEditText.text.toString())
                dialogInterface.dismiss()
                KeyboardUtils.hideKeyboard(activity)
            }
            builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
                KeyboardUtils.hideKeyboard(activity)
            }
            builder.show()
        }
    }
    /**
     * Manages back press action
     *
     * @return False; If the back press stopped the selection mode
     *         True; otherwise
     */
    override fun onBackPressed(): Boolean {
        SdkLogger.log(this, "$logTag onBackPressed", "i")
        // Example: in mode 1 this leaves selection mode and returns false; in modes 0, 2 or 3 it
        // returns true.
        return when (adapter.mode) {
            // in selection mode stop selection mode
            1 -> {
                stopSelectionMode()
                false
            }
            else -> true
        }
    }

    /**
     * Manages interactions on swiped list items
     *
     * @param data The data that represents the swiped item
     * @param position The position of the swiped item on the parent recyclerView
     */
    override fun <T> onResult(data: T, position: Int) {
        SdkLogger.log(this, "$logTag onSwipedLineItem $data", "d")
        // Mode 3 marks the swiped grantee, and the swipe position goes to the dialog so the row
        // can be redrawn if the user cancels.
        adapter.update(
            3,
            (data as PermittedUser).granteeEmail
        )
        showRevokeLineDialog(data, position)
    }

    private fun showRevokeLineDialog(line: PermittedUser, position: Int?) {
        SdkLogger.log(this, "$logTag showRevokeLineDialog $line", "d")
        // When a line is selected, the title names both grantee and line; otherwise the null
        // branch falls through to the simpler text with only the grantee email.
        val title = when (viewModel.selectedLine != null) {
            true -> {
                getString(R.string.revoke_line_context, line.granteeEmail, viewModel.selectedLine)
            }
            else -> {
                null
            }
        } ?: getString(R.string.revoke_line_context2, line.granteeEmail)

        // With no activity, no dialog is shown and the adapter stays in the mode set by the
        // caller.
        activity?.let {
            val positiveLabel = getString(R.string.revoke_line_positive)
            val listener = object : StateListener {
                override fun onSecondaryEvent() {
                    SdkLogger.log(
                        this@SingleLineManagementFragment,
                        "$logTag startRevokingLine $line",
                        "d"
                    )
                    // The grantor has its userid: prefix removed, so "userid:abc" is sent as
                    // "abc", and the line type is "virtual" or "gsm" from the arguments flag.
                    viewModel.revokeExplicitLine(
                        msisdnToShare,
                        line.grantor.removePrefix("userid:"),
                        line.granteeEmail,
                        line,
                        if (isVirtualLine) "virtual" else "gsm"
                    )
                }
                override fun onPrimaryEvent() {
                    // Example: cancelling after an action click in selection mode (mode 2) returns
                    // to mode 1; after a swipe (mode 3) or from mode 0 it returns to mode 0. The
                    // position is null except on the swipe path.
                    when (adapter.mode == 2) {
                        true -> {
                            adapter.update(1, notifyItemPosition = position)
                        }
                        else -> {
                            adapter.update(0, notifyItemPosition = position)
                        }
                    }
                }
            }
            val negativeLabel = getString(android.R.string.cancel)
            val builder = it.buildAlertDialog(
                title,
                positiveLabel,
                listener,
                null,
                negativeLabel
            )
            builder.show()
        }
    }

    /**
     * Koin lookups, including sharedViewModel, are resolved from the container held by KoinHolder
     * rather than a global one.
     */
    override fun getKoin(): Koin = KoinHolder.getKoin()
}
