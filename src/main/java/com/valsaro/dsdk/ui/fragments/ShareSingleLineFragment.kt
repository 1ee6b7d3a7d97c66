/*
 * Each time the view is created, this screen reads its arguments, puts the line into the shared
 * view model's lineToShare and requests the billing account's users. The adapter reports a pick
 * through onUserSelected, which stores the id and enables the share button. The share button sends
 * that stored value as the target and passes the line type taken from the arguments. Results and
 * errors come back through the four observers.
 */
package com.valsaro.dsdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.addline.LineManagementViewModel
import app.addline.fetchUserListInBan
import app.addline.shareLineCoroutine
import app.common.SdkLogger
import app.fragment.observers.ShareLineApiErrorObserver
import app.fragment.observers.ShareLineErrorObserver
import app.fragment.observers.ShareLineListObserver
import app.fragment.observers.ShareLineSuccessObserver
import app.list.UserListAdapter
import app.network.KoinHolder
import com.valsaro.dsdk.databinding.FragmentShareSingleLineBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Shares one line (SingleLineManagementFragment's share row): lists the users of the billing
 * account who don't have the line yet, and grants it to the one picked. Arguments: msisdnToShare,
 * key_ban, key_is_virtual_line.
 */
class ShareSingleLineFragment : Fragment(), UserListAdapter.UserSelectListener, KoinComponent {

    val TAG = "ShareSingleLineFragment"
    var binding: FragmentShareSingleLineBinding? = null
    /**
     * Koin's sharedViewModel returns the activity-scoped instance, so accessToken comes from what
     * DMSMainActivity set.
     */
    val viewModel by sharedViewModel<LineManagementViewModel>()
    /**
     * Lazy and held by the fragment, so a recreated view reuses the same adapter with this
     * fragment as its listener.
     */
    val contactAdapter = lazy { UserListAdapter(this) }
    /**
     * Null until a user is picked. The share tap does nothing while it is null.
     */
    private var selectedEmail: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentShareSingleLineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val msisdnToShare = arguments?.getString("msisdnToShare").orEmpty()
        val ban = arguments?.getString("key_ban").orEmpty()
        // Any missing or false argument gives "gsm".
        val lineType = if (arguments?.getBoolean("key_is_virtual_line") == true) "virtual" else "gsm"
        // Set before the fetch and share start, so the view-model code that runs them can read it.
        viewModel.lineToShare = msisdnToShare
        binding!!.contactsRecyclerView.adapter = contactAdapter.value
        binding!!.shareButton.setOnClickListener {
            selectedEmail?.let { email ->
                SdkLogger.log(this, "$TAG share $msisdnToShare with $email", "d")
                // Launched without a dispatcher, so it starts on viewModelScope's main dispatcher.
                viewModel.viewModelScope.launch { shareLineCoroutine(viewModel, this, email, lineType) }
            }
        }
        SdkLogger.observeNonNull(viewModel.usersInBan, viewLifecycleOwner, ShareLineListObserver(this))
        SdkLogger.observeNonNull(viewModel.shareSuccess, viewLifecycleOwner, ShareLineSuccessObserver(this))
        SdkLogger.observeNonNull(viewModel.apiError, viewLifecycleOwner, ShareLineApiErrorObserver(this))
        SdkLogger.observeNonNull(viewModel.errorMessage, viewLifecycleOwner, ShareLineErrorObserver(this))
        // Runs each time the view is created, with the shared access token, the account from the
        // arguments and the line to share.
        viewModel.viewModelScope.launch { viewModel.fetchUserListInBan(this, viewModel.accessToken, ban, msisdnToShare) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onUserSelected(userId: String) {
        // The id the adapter reports is kept as selectedEmail and later sent as the share target.
        selectedEmail = userId
        binding?.shareButton?.isEnabled = true
    }

    override fun getKoin(): Koin = KoinHolder.koin()
}
