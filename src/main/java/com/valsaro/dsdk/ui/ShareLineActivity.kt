/*
 * Hosts the line-sharing screens in a single fragment container. The companion launch first
 * rejects an empty token, tmoID or msisdn, then starts the activity with six named extras.
 * onCreate copies those extras into a Koin-provided shared ViewModel, sets the header title from
 * it and shows ShareSingleLineFragment on a fresh start. onLaunchShareLineWithSomeoneElse swaps in
 * ShareLineByEmailFragment, and each swap first calls reset on the ViewModel. The extra keys
 * written in launch must match the keys read in getIntentData.
 */
package com.valsaro.dsdk.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.DMSKoinComponent
import com.valsaro.dsdk.ui.fragments.ShareLineByEmailFragment
import com.valsaro.dsdk.ui.fragments.ShareSingleLineFragment
import com.valsaro.dsdk.ui.utils.Utils
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.viewmodel.ShareLineBaseViewModelV2
import com.valsaro.dsdk.utility.hasNullOrEmpty
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShareLineActivity: AppCompatActivity(), DMSKoinComponent {
	private val TAG: String = "ShareLineActivity"

	private val sharedViewModel: ShareLineBaseViewModelV2 by viewModel()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		printLog("$TAG onCreate")

		setContentView(R.layout.activity_share_line)

		getIntentData()
		initViews()
		// On recreation the fragment manager restores the previous fragment. Skipping this call
		// keeps that fragment and avoids a reset of the ViewModel.
		if (savedInstanceState == null) {
			launchFragment(false)
		}
	}

	// Shows ShareLineByEmailFragment
	fun onLaunchShareLineWithSomeoneElse() {
		printLog("$TAG onLaunchShareLineWithSomeoneElse")
		launchFragment(true)
	}

	// Shows ShareLineByEmailFragment when isShareLineByEmail is true, else ShareSingleLineFragment
	private fun launchFragment(isShareLineByEmail: Boolean) {
		printLog("$TAG launchFragment")
		// reset is called before every swap, including the first one in onCreate.
		sharedViewModel.reset()
		supportFragmentManager.beginTransaction()
			.replace(R.id.fragment_container, if (isShareLineByEmail) ShareLineByEmailFragment.newInstance()
			else ShareSingleLineFragment.newInstance())
			.commit()
	}

	// Init views
	private fun initViews() {
		// This reads lineName from the ViewModel, so it must run after getIntentData has passed in
		// the extras.
		findViewById<android.view.View>(R.id.header_view).findViewById<TextView>(R.id.activity_name).text = sharedViewModel.lineName
	}

	// Get intent data
	private fun getIntentData() {
		intent.let {
			// Every extra is required: if one is missing, for example because the activity was
			// started without launch, the !! throws NullPointerException.
			sharedViewModel.updateShareInfo(it.getStringExtra("tmoID")!!,
				it.getStringExtra("accessToken")!!,
				it.getStringExtra("msisdnToShare")!!,
				it.getStringExtra("key_ban")!!,
				it.getStringExtra("lineName")!!,
				it.getStringArrayListExtra("key_line_shared_with_user_list")!!)
		}
	}

	companion object {
		// Launch share line page
		fun launch(from: AppCompatActivity?, lineName: String, tmoID: String, accessToken: String,
				   msisdnToShare: String, sharedLineUserEmailList: ArrayList<String>, ban: String) {
			// A null activity makes this a no-op. The emptiness check below runs on the raw
			// msisdn, before it is converted.
			from?.let {
				if (hasNullOrEmpty(accessToken, tmoID, msisdnToShare)) {
					printLog("token/grantor email/msisdn is empty!")
					return
				}
				val intent = Intent(it, ShareLineActivity::class.java)
				intent.apply {
					putExtra("lineName", lineName)
					putExtra("tmoID", tmoID)
					putExtra("accessToken", accessToken)
					// The msisdn is stored in converted form, so getIntentData and the ViewModel
					// receive it after convertMsisdn.
					putExtra("msisdnToShare", Utils.convertMsisdn(msisdnToShare))
					putStringArrayListExtra("key_line_shared_with_user_list", sharedLineUserEmailList)
					putExtra("key_ban", ban)
				}
				it.startActivity(intent)
			}
		}
	}
}
