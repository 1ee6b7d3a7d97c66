/*
 * Shows the user's virtual lines and device lines in two lists and sends taps to the matching line
 * screen, the add-line activity or the dialer. The primary msisdn is read from the arguments at
 * attach time, and the binding lives from onCreateView to onDestroyView. onViewCreated sets up the
 * lists and hides sections by role, then attaches renderers that observe the activity-scoped view
 * model's lines and errors. Each resume sets the toolbar title, reloads the cached lines and makes
 * the customer care number in the empty-state text dialable. Line taps read a LineResponseV2 from
 * the view tag and pass its msisdn on through navigation arguments.
 */
package com.valsaro.dsdk.ui.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.addline.LineManagementViewModel
import app.addline.loadCachedLines
import com.valsaro.dsdk.databinding.FragmentLinesManagementBinding
import app.common.DialPhoneListener
import app.common.InputHelpers
import app.common.SdkLogger
import app.list.LineListAdapter
import app.network.KoinHolder
import app.fragment.observers.LinesManagementApiErrorHandler
import app.fragment.observers.DeviceLinesRenderer
import app.fragment.observers.VirtualLinesRenderer
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.RoleType
import com.valsaro.dsdk.sdk.model.response.LineResponseV2
import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.DMSMainActivity
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import kotlinx.coroutines.launch

class LinesManagementFragment : Fragment(), KoinComponent {

    /**
     * Scoped to the hosting activity, so the same LineManagementViewModel instance is shared with
     * other fragments of that activity and outlives this fragment's view.
     */
    val viewModel by activityViewModel<LineManagementViewModel>()
    val logTag = "LinesManagementFragment"
    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! below assumes it runs
     * between those two calls, or it throws.
     */
    var binding: FragmentLinesManagementBinding? = null
    var deviceLineAdapter: LineListAdapter? = null
    var virtualLineAdapter: LineListAdapter? = null
    var dialog: AlertDialog? = null
    /**
     * Used by onDeviceLineClicked to tell this device's own line from the others; stays null when
     * the fragment has no arguments.
     */
    var primaryMsisdn : String? = null

    /**
     * Each listener forwards the tapped view to its handler, which expects that view's tag to hold
     * a LineResponseV2.
     */
    val virtualLineClickListener = View.OnClickListener { onVirtualLineClicked(it) }
    val deviceLineClickListener = View.OnClickListener { onDeviceLineClicked(it) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SdkLogger.log(this, "$logTag onAttach", "i")
        arguments?.let {
            // When arguments exist, they must contain primaryMsisdn, since the !! throws on a
            // missing key.
            primaryMsisdn = it.getString("primaryMsisdn")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        SdkLogger.log(this, "$logTag onCreateView", "i")
        val root = inflater.inflate(R.layout.fragment_lines_management, container, false)
        binding = FragmentLinesManagementBinding.bind(root)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.log(this, "$logTag onDestroyView", "i")
        // Dropping the binding keeps the fragment from holding a destroyed view hierarchy while it
        // sits on the back stack.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.log(this, "$logTag onDetach", "i")
    }

    override fun onResume() {
        super.onResume()
        SdkLogger.log(this, "$logTag onResume", "i")

        (activity as? DMSMainActivity)?.binding?.let {
            val title = getString(R.string.line_permissions)
            it.toolbar.titleTextView.text = title
        }
        // Runs on every resume, so coming back from another screen reloads the cached lines and
        // the observers from initViewModel redraw both lists.
        lifecycleScope.launch { viewModel.loadCachedLines(this) }
        // With accessibility on, a click anywhere on the empty-state text dials customer care,
        // which matches the click label the delegate announces. Otherwise only the number inside
        // the text becomes a tappable link.
        if (InputHelpers.checks.isAccessibilityEnabled(activity)) {
            binding!!.mNoVirtualLinesTextView.setOnClickListener {
                //Make call
                onCustomerCareClicked(it)

            }
        } else {
            val textView = binding!!.mNoVirtualLinesTextView
            val customerCareNumber = getString(R.string.customer_care_number)
            val mActivity = activity as AppCompatActivity?
            val str = textView.text
            val ss = SpannableString(str)
            val clickableSpan = DialPhoneListener(mActivity, customerCareNumber)
            // The span covers the first occurrence of the number. For the text "Call 123 now" and
            // the number "123", the start is 5 and the end is 5 + 3 = 8. Both indexes come from
            // the same search.
            val startIndex = str.indexOf(customerCareNumber)
            val endIndex = str.indexOf(customerCareNumber)
            ss.setSpan(clickableSpan, startIndex, (customerCareNumber.length + endIndex), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.text = ss
            // LinkMovementMethod makes the ClickableSpan respond to taps; without it the span is
            // drawn but does nothing.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this, "$logTag onViewCreated", "i")

        initViews()
        initViewModel()
    }

    private fun initViewModel() {
        SdkLogger.log(this, "$logTag initViewModel", "i")

        // apiError is tied to the view's lifecycle, so each view has a single observer.
        SdkLogger.observeNonNull(viewModel.apiError, viewLifecycleOwner, LinesManagementApiErrorHandler(this))

        SdkLogger.observeNonNull(viewModel.virtualLines, viewLifecycleOwner, VirtualLinesRenderer(this))

        SdkLogger.observeNonNull(viewModel.deviceLines, viewLifecycleOwner, DeviceLinesRenderer(this))
    }


    private fun onAddLineClicked(view: View) {
        SdkLogger.log(this, "$logTag launch AddLineActivity", "i")
        val mActivity = activity as? AppCompatActivity
        AddLineActivity.launch(
            mActivity,
            viewModel.tmoId,
            viewModel.accessToken.removePrefix("Bearer ")
        )
    }

    private fun onCustomerCareClicked(view: View){
        val activity = getActivity() as AppCompatActivity?
        val customerCareNumber = getString(R.string.customer_care_number)
        if(activity != null) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$customerCareNumber")
            // resolveActivity returns null when no installed app handles ACTION_DIAL. In that case
            // the tap only logs an error, so startActivity never throws ActivityNotFoundException.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                Log.e("startDialActivity", "Unable to start dial activity")
            }
        }

    }

    private fun onVirtualLineClicked(view: View) {
        // The cast throws if the tag is missing or holds some other type.
        val virtualLine = view.tag as LineResponseV2
        SdkLogger.log(this, "$logTag OnClickListener virtual line: $virtualLine", "d")
        val msisdnToShare = virtualLine.msisdn

        val arg = bundleOf("msisdnToShare" to msisdnToShare, "key_is_virtual_line" to true)
        findNavController().navigate(
            R.id.singleLineManagementFragment, arg, SdkLogger.defaultNavOptions
        )
    }

    private fun onDeviceLineClicked(view: View) {
        val deviceLine = view.tag as LineResponseV2
        SdkLogger.log(this, "$logTag OnClickListener device line: $deviceLine", "d")

        // The match uses contains, so a line whose msisdn includes the primary number counts as
        // the device line; for example "+15551234567" matches the primary "5551234567". A null or
        // empty primaryMsisdn makes every line a non-device line.
        if (!primaryMsisdn.isNullOrEmpty() && deviceLine.msisdn.contains(primaryMsisdn!!)) {
            // the line belongs to this device
            SdkLogger.log(this, "$logTag OnClickListener, line with ${deviceLine.msisdn} is a device line $primaryMsisdn", "d")
            // Only a restricted role tapping its own device line reaches the device line screen,
            // which gets the line name (empty when null) and the msisdn. Every other path opens
            // single-line management with key_is_virtual_line set to false.
            if (InputHelpers.checks.isRestrictedRole(viewModel.searchKeywords)) {
                // restricted roles open the device line management screen
                SdkLogger.log(this, "$logTag OnClickListener, trigger onEnableDeviceLine() for user isNonAdminOrGuest", "i")
                val lineData = bundleOf("lineName" to deviceLine.name.orEmpty(), "key_msisdn" to deviceLine.msisdn)
                findNavController().navigate(
                    R.id.deviceLineManagementFragment, lineData, SdkLogger.defaultNavOptions
                )
            } else {
                // for other roles, go to line management
                SdkLogger.log(this, "$logTag OnClickListener, start SingleLineManagement, isSimDeviceLine = true", "i")
                val msisdnToShare = deviceLine.msisdn
                val arg = bundleOf("msisdnToShare" to msisdnToShare, "key_is_virtual_line" to false)
                findNavController().navigate(
                    R.id.singleLineManagementFragment, arg, SdkLogger.defaultNavOptions
                )
            }
        } else {
            // for non device line, go to line management
            SdkLogger.log(this, "$logTag OnClickListener, not a device line", "i")
            val msisdnToShare = deviceLine.msisdn
            val arg = bundleOf("msisdnToShare" to msisdnToShare, "key_is_virtual_line" to false)
            findNavController().navigate(
                R.id.singleLineManagementFragment, arg, SdkLogger.defaultNavOptions
            )
        }
    }

    /**
     * Attached to the empty-state text in initViews so that assistive services announce what a
     * click on it does.
     */
    val accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View?, info: AccessibilityNodeInfo?
        ) {
            // The superclass fills in the standard node info first, so the labelled click action
            // is added on top of it.
            super.onInitializeAccessibilityNodeInfo(host, info)
            SdkLogger.log(this, "$logTag accessibilityDelegate", "i")
            // label the click action as calling customer care
            if (null != info?.actionList) info.actionList.add(
                AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK, host?.context?.getString(
                        R.string.accessibility_call_cc
                    )
                )
            )
        }
    }

    fun initViews() {
        SdkLogger.log(this, "$logTag initViews", "i")

        // The string resource is parsed as HTML in legacy mode, which turns its markup into styled
        // text. onResume later searches this text for the customer care number.
        binding!!.mNoVirtualLinesTextView.text =
            HtmlCompat.fromHtml(
              getString(R.string.no_virtal_lines_available_msg),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        // Marking both section titles as headings lets screen reader users jump between the
        // virtual and device sections.
        ViewCompat.setAccessibilityHeading(binding!!.myVirtualLinesTextView, true)
        ViewCompat.setAccessibilityHeading(binding!!.myDeviceLinesTextView, true)

        binding!!.mNoVirtualLinesTextView.accessibilityDelegate = accessibilityDelegate

        binding!!.mAddDigitsLineTextView.setOnClickListener { onAddLineClicked(it) }

        // Both lists get a vertical LinearLayoutManager here, before the observers in
        // initViewModel are attached.
        binding!!.mVirtualLineRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        binding!!.mDeviceLineRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        // restricted roles don't see the virtual lines section
        if (InputHelpers.checks.isRestrictedRole(viewModel.searchKeywords)) {
            // The checks run in order: a restricted role hides the whole virtual-lines section,
            // and an exact match to the BUSINESS_ADMIN name keeps that section but hides the
            // add-line entry. Any other role sees both.
            binding!!.mVirtualLinesView.visibility = View.GONE
        } else if (viewModel.searchKeywords == RoleType.BUSINESS_ADMIN.name) {
            // hide the add line view for business admins
            binding!!.mAddDigitsLineTextView.visibility = View.GONE
        }
    }

    /**
     * Dependencies for this component are resolved from the Koin instance held by KoinHolder, not
     * from the default global context.
     */
    override fun getKoin(): Koin = KoinHolder.koin()
}
