/*
 * Shows the kinds of account a user can link and starts the web login for the one tapped.
 * onCreateView inflates the layout, sets the host toolbar's title and fills a
 * ContactAccountsAdapter with a fixed list of three unlinked accounts. A tap on any item starts
 * LinkAccountWebViewActivity for a result under GET_FED_AUTH_CODE. When that returns RESULT_OK,
 * the code stored under LinkAccountWebViewFragment.FED_AUTH_TOKEN is passed to the view model's
 * linkAccount.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentLinkNewContactBinding
import com.norlerel.digits.digits3x.ui.settings.LinkAccountWebViewActivity
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccountsAdapter
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class LinkNewAccountFragment : Hilt_LinkNewAccountFragment(),
    ContactAccountsAdapter.OnItemClickListener {
    lateinit var binding: FragmentLinkNewContactBinding

    val TAG = "LinkNewAccountFragment"
    private val viewModel : ContactSettingsViewModel by viewModels()
    /**
     * Request code that matches the web login's result back to this fragment in onActivityResult.
     */
    private val GET_FED_AUTH_CODE = 101

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentLinkNewContactBinding.inflate(
            inflater,
            container,
            false
        )
        binding.viewModel = viewModel


        // The toolbar belongs to the host activity and is found by id; if the activity or toolbar
        // is absent, the title is left unchanged.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.title = context?.getString(R.string.link_new_account_title)

        val rvLinkNewAccount = binding.rvLinkNewAccount
        rvLinkNewAccount.setHasFixedSize(true)
        val adapter =
            ContactAccountsAdapter(
                onItemClickListener = this,
                viewModel = viewModel
            )
        rvLinkNewAccount.adapter = adapter
        // getData always returns a list, so the !! cannot fail here.
        adapter.items = getData()!!


        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or unfinished login returns early, so linkAccount runs only after the web
        // view has set RESULT_OK.
        if(resultCode != RESULT_OK)
           return

        when (requestCode) {
            GET_FED_AUTH_CODE -> {
                // Null when data is null or the extra is missing; linkAccount receives the value
                // as it is.
                val fedAuthCode = data?.getStringExtra(LinkAccountWebViewFragment.FED_AUTH_TOKEN)
                viewModel.linkAccount(fedAuthCode)
            }

        }
    }

    /**
     * Builds a new list on each call, with every entry starting as not linked.
     */
    private fun getData() : MutableList<ContactAccount>?
    {
        val items = ArrayList<ContactAccount>()
        items.add(ContactAccount(
            ContactAccount.accountType.MICROSOFT,
            "Personal Office 365 Account",
            isLinked = false
        ))
        items.add(ContactAccount(
            ContactAccount.accountType.GOOGLE,
            "Google Account",
            isLinked = false
        ))
        items.add(ContactAccount(
            ContactAccount.accountType.OTHER,
            "Other Account Type",
            isLinked = false
        ))

        return items
    }

    override fun onItemClick(item: ContactAccount) {
        item?.let {
            // The same login activity is started whichever account type was tapped; the item's
            // type is not passed along.
            startActivityForResult(
                Intent(context, LinkAccountWebViewActivity::class.java),
                GET_FED_AUTH_CODE
            )
        }
    }
}
