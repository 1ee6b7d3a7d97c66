/*
 * Hosts a three-tab pager (all calls, missed, voicemails) with a search box and, on tablets, a
 * detail pane for the selected call log or voicemail. The first tab comes from the navigation
 * args, and later tabs come from the shared view model's showPage. Each tab switch is written back
 * to SharedCallsViewModel, toggles the floating button and starts the call or voicemail data
 * migration. Search text from typing, or from a speech-recognition result, reaches SearchViewModel
 * on every edit. On tablets, selections observed in SharedCallsViewModel reset the detail
 * container's navigation graph with the matching start destination and arguments.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.digits3x.DialerActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentCallsBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailFragmentArgs
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailFragment
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailFragmentArgs
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsFragment
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.SharedContactViewModel
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment

/**
 * The fragment is its own TextWatcher on the search box, so afterTextChanged sees both typed and
 * programmatic text changes.
 */
@AndroidEntryPoint(Fragment::class)
class CallsFragment : Hilt_CallsFragment(), TextWatcher {
    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: FragmentCallsBinding
    private val args: CallsFragmentArgs by navArgs()
    /**
     * These view models are scoped to the activity, so their state is shared with the other
     * fragments of the same activity.
     */
    private val dashboardViewModel: DashboardViewModel by activityViewModels()
    private val viewModel: SharedCallsViewModel by activityViewModels()
    private val voicemailViewModel: VoicemailsViewModel by activityViewModels()
    val searchViewModel: SearchViewModel by activityViewModels()
    private val sharedContactViewModel: SharedContactViewModel by activityViewModels()
    /**
     * Read from resources in onCreateView and false until then; every tablet-only branch below
     * depends on it.
     */
    private var isTablet = false

    companion object {
        const val TAG = "CallsFragment"
        private const val ALL_CALLS_URI = "cdigits://calllogs.example/callLogs/ALL_CALLS"
        private const val MISSED_CALLS_URI = "cdigits://calllogs.example/callLogs/MISSED"
        private const val VOICEMAILS_URI = "cdigits://calllogs.example/callLogs/VOICEMAILS"
        private const val ACTION_CALL_LOGS = "com.norlerel.digits.digits3x.action.CALL_LOGS"

        /**
         * Builds an intent that opens DashboardActivity on one tab. For example, isMissedCall =
         * true gives MISSED_CALLS_URI and CallLogType.MISSED, and false gives the voicemail URI
         * and type. The args bundle is also put into the extras, so the tab type travels in both
         * the data URI and the extras.
         */
        fun getVoicemailsIntent(context: Context, isMissedCall: Boolean): Intent {
            var bundle: Bundle
            val uri = if (isMissedCall) {
                Uri.parse(MISSED_CALLS_URI)
            } else {
                Uri.parse(VOICEMAILS_URI)
            }
            val args = CallsFragmentArgs(if (isMissedCall) CallLogType.MISSED else CallLogType.VOICEMAILS)
            val intent = Intent(ACTION_CALL_LOGS, uri, context, DashboardActivity::class.java)
            bundle = args.toBundle()
            intent.putExtras(bundle)
            // NEW_TASK lets a non-activity context start it, and CLEAR_TASK replaces any task the
            // activity already has.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires; it is
     * handed to SearchViewModel.initial further down.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val callerText =
                result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // A cancelled result or an empty list of recognition results leaves the search box
            // unchanged; only the first result is used.
            if (!callerText.isNullOrEmpty()) {
                val phoneNumber =
                    Utils.removeSpecialCharacters(callerText[0])
                // When the spoken text is a number once special characters are removed, the
                // cleaned form is searched; otherwise the raw text is. Either setText call runs
                // afterTextChanged, which updates the query.
                if (phoneNumber != null && Utils.isNumber(phoneNumber)) {
                    binding.searchView.setText(phoneNumber)
                } else {
                    binding.searchView.setText(callerText[0])
                }
            }
        }
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCallsBinding.inflate(inflater, container, false)
        binding.searchviewmodel = searchViewModel
        val tabTitles = arrayOf(
            R.string.title_call_logs_all,
            R.string.title_missed,
            R.string.title_voicemails,
        )
        val adapter = CommonTabAdapter(this, tabTitles)
        // Swiping is off, so pages change only through tab clicks (via the mediator) or setPage.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = adapter

        binding.searchView.addTextChangedListener(this)
        // Clearing the text runs afterTextChanged, which sets an empty query and hides the clear
        // icon.
        searchViewModel.clearClicked.observe(viewLifecycleOwner) {
            if (it) {
                binding.searchView.text.clear()
            }
        }
        // The page-change callback is registered only further down, so setPage does the tab
        // bookkeeping itself for this first page.
        setPage(args.callLogType)
        isTablet = resources.getBoolean(R.bool.is_tablet)
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = getString(adapter.getPageTitle(position))
        }.attach()
        binding.dashboardViewModel = dashboardViewModel

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewModel.setTab(position)
                // Position 2 is the voicemail page, matching the mapping in setPage.
                if (position == 2) {
                    viewModel.setVmTabSelected()
                    binding.callsFloatingActionButton.visibility = View.GONE
                    MigrationManager.handleDataMigration(MigrationManager.DataMigrationType.VOICEMAIL)
                    // Move accessibility focus to the selected tab once the page has settled
                    if (context != null && Utils.isAccessibilitySettingsOn(requireContext())) {
                        Utils.runAfterDelay(lifecycleScope, 1500) {
                            binding.tabs.getTabAt(position)?.view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    }
                    // On a tablet, a non-empty remembered voicemail selection means a detail will
                    // be shown, so the empty placeholder is hidden.
                    if (isTablet && (voicemailViewModel.selectedItemPositionOnRotation.value != null && voicemailViewModel.selectedItemPositionOnRotation.value != "")){
                        showEmptyDetail(false)
                    }
                } else {
                    binding.callsFloatingActionButton.visibility = View.VISIBLE
                    MigrationManager.handleDataMigration(MigrationManager.DataMigrationType.CALL)
                    if (isTablet)
                        // Resetting it to an empty string makes the check above fail the next time
                        // the voicemail tab is selected.
                        voicemailViewModel.selectedItemPositionOnRotation.value = ""
                }
            }

        })
        searchViewModel.initial(startForResult)

        sharedContactViewModel.setContactData(1260, "")
        binding.imageviewMic?.setOnClickListener {
            searchViewModel.displaySpeechRecognizer()
        }
        // The detail observers are only set up on tablets, and null selections are ignored.
        if (isTablet) {
            viewModel.selectedCallLog.observe(viewLifecycleOwner) {
                if (it != null) showCallDetail(it)
            }
            viewModel.selectedVoicemail.observe(viewLifecycleOwner) {
                if (it != null) showVoicemailDetail(it)
            }
        }

        // Lets other screens switch the tab by posting a CallLogType to showPage.
        viewModel.showPage.observe(viewLifecycleOwner, this::setPage)

        return binding.root
    }

    /**
     * Maps ALL to page 0, MISSED to 1 and VOICEMAILS to 2; any other type leaves the page
     * unchanged. The tab index passed to setTab is page.ordinal, so it matches the page only while
     * the enum declares these three in that order.
     */
    internal fun setPage(page: CallLogType) {
        if (CallLogType.VOICEMAILS == page) {
            binding.viewPager.currentItem = 2
            binding.callsFloatingActionButton.visibility = View.GONE
        } else if (CallLogType.MISSED == page) {
            binding.viewPager.currentItem = 1
            binding.callsFloatingActionButton.visibility = View.VISIBLE
        } else if (CallLogType.ALL == page) {
            binding.viewPager.currentItem = 0
            binding.callsFloatingActionButton.visibility = View.VISIBLE
        }
        viewModel.setTab(page.ordinal)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the query in the activity-scoped search model so it does not carry over to the
        // next instance of this screen.
        searchViewModel.setQuery(null)
    }

    /**
     * Does nothing on phones. Even a call with false marks the detail view as absent. The
     * placeholder text follows the current tab: 2 gives the voicemail message, and any other tab
     * gives the call-log message.
     */
    fun showEmptyDetail(show: Boolean) {
        if (!isTablet) return
        viewModel.hasDetailView = false
        binding.showEmptyDetail = show
        if (viewModel.currentTab == 2) {
            binding.loEmptyDetail?.text = getString(R.string.vm_not_selected)
        } else {
            binding.loEmptyDetail?.text = getString(R.string.calllog_not_selected)
        }
    }

    /**
     * The voicemail page reports whether its list is empty: its empty text then replaces the list,
     * and on tablets an empty list leaves nothing for the detail pane to show.
     */
    fun showEmptyListLayout(context: Context, isEmpty: Boolean) {
        AppLog.d(TAG, "showEmptyListLayout() isEmpty=$isEmpty")
        // ViewPager2's FragmentStateAdapter tags each page it creates as "f" plus its item id, so
        // this finds the voicemail page only after it has been created. If it has not been, only
        // the detail step below runs.
        val voicemails = childFragmentManager.findFragmentByTag("f${CommonTabAdapter.VOICEMAILS}") as? VoicemailsFragment
        voicemails?.binding?.apply {
            tvEmpty.text = context.getString(R.string.no_voicemails)
            this.isEmpty = isEmpty
            executePendingBindings()
        }
        // An empty voicemail list leaves nothing to select, so on the voicemail tab the detail
        // pane shows its placeholder.
        if (isEmpty && viewModel.currentTab == CommonTabAdapter.VOICEMAILS) showEmptyDetail(true)
    }

    /**
     * The first two values of the triple go, in order, into CallLogDetailFragmentArgs. If the
     * third is true and the pane already shows a CallLogDetailFragment, the view model is only
     * told to show it again. Otherwise the graph is rebuilt from scratch.
     */
    private fun showCallDetail(idGroupPair: Triple<Int, Boolean, Boolean>) {
        AppLog.d(TAG, "showCallDetail() == idGroupPair $idGroupPair")
        showEmptyDetail(false)
        // The container is absent on layouts without a detail pane, and nothing is shown then.
        val navHost = childFragmentManager.findFragmentById(R.id.callDetailContainer) as NavHostFragment?
        if (navHost != null) {
            if (idGroupPair.third && navHost.childFragmentManager.primaryNavigationFragment?.also {
                    AppLog.d(TAG, "showCallDetail() == frag: $it")
                } is CallLogDetailFragment
            ) viewModel.showCallDetail(true)
            else {
                // Inflating the graph and setting its start destination before setGraph replaces
                // the pane's back stack with this one detail screen.
                val graph = navHost.navController.navInflater.inflate(R.navigation.nav_call_detail)
                graph.setStartDestination(R.id.callLogDetailFragment)
                navHost.navController.setGraph(graph, CallLogDetailFragmentArgs(idGroupPair.first, idGroupPair.second).toBundle())
            }
        }
    }

    private fun navigateToDialerScreen() {
        val intent = Intent(context, DialerActivity::class.java)
        startActivity(intent)
    }


    /**
     * Works like showCallDetail, but always rebuilds the graph and starts at callDetailFragment
     * with the voicemail id.
     */
    private fun showVoicemailDetail(id: String) {
        showEmptyDetail(false)
        val navHost = childFragmentManager.findFragmentById(R.id.callDetailContainer) as NavHostFragment?
        if (navHost != null) {
            val graph = navHost.navController.navInflater.inflate(R.navigation.nav_call_detail)
            graph.setStartDestination(R.id.callDetailFragment)
            navHost.navController.setGraph(graph, CallDetailFragmentArgs(id).toBundle())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every edit, including setText and clear, pushes the full text as the query. An empty box
     * hides the clear icon. Otherwise the cursor moves to the end and the box takes focus, so text
     * set from speech is ready for further typing.
     */
    override fun afterTextChanged(s: Editable?) {
        searchViewModel.setQuery(s.toString())
        if (binding.searchView.getText().isEmpty()) binding.imageviewClearSearch?.visibility = View.GONE else {
            binding.imageviewClearSearch?.visibility = View.VISIBLE
            binding.searchView.setSelection(binding.searchView.getText().length)
            binding.searchView.requestFocus()
        }
    }
}
