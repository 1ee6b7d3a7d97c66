/*
 * Hosts the address-book navigation graph for one contact. startInstance puts the contact id into
 * the launching Intent, and onCreate copies it into the start arguments of
 * nav_contact_address_book. Before that, it fixes orientation by the is_tablet flag, titles the
 * toolbar with assign_contact and shows an up arrow that closes the activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.navigation.fragment.NavHostFragment

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityAddressBookBinding
import com.norlerel.digits.digits3x.util.Utils

import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ActivityAddressbook : Hilt_ActivityAddressbook<ActivityAddressBookBinding,
        AddressbookViewModel>(AddressbookViewModel::class.java) {

    companion object {
        /**
         * Only the contact id travels, and its key "contact_id" must match the one onCreate reads
         * back.
         */
        fun startInstance(context: Context, contactId: String) {
            val intent = Intent(context, ActivityAddressbook::class.java)
            intent.putExtra("contact_id", contactId)
            context.startActivity(intent)
        }
    }

    override val layoutId: Int = R.layout.activity_address_book

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setOrientation(this, resources.getBoolean(R.bool.is_tablet))
        binding.toolbar.title = getString(R.string.assign_contact)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The cast throws if the layout has no NavHostFragment under nav_host_fragment. Setting
        // the graph here with args lets the start destination receive contact_id; a missing extra
        // arrives as null.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val contactsNavController = navHostFragment.navController
        val contactId = intent.getStringExtra("contact_id")
        val args = Bundle()
        args.putString("contact_id", contactId)
        contactsNavController.setGraph(R.navigation.nav_contact_address_book, args)
    }

    /**
     * Up finishes the activity, but the super result is still returned in either case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
