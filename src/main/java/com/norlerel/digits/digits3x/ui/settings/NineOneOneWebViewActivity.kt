/*
 * Opens the NineOneOne web view screen. It reads the terms flag, server URL, server data and line
 * id from the launching intent's extras and hands them to a NineOneOneWebViewFragment placed in
 * the activity's container. If the activity starts without extras, no fragment is added.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityNineOneOneBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.NineOneOneWebViewFragment
import com.norlerel.digits.digits3x.ui.settings.model.WebViewViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class NineOneOneWebViewActivity :
    Hilt_NineOneOneWebViewActivity<ActivityNineOneOneBinding, WebViewViewModel>(
        WebViewViewModel::class.java
    ) {

    override val layoutId = R.layout.activity_nine_one_one

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // Both conditions are needed. Without extras the container stays empty. On recreation, the
        // restored fragment keeps the arguments it was first built with.
        if (bundle != null && savedInstanceState == null) {
            // A missing key yields false, so the fragment is told the terms are not accepted.
            // Bundle.getBoolean would also default to false.
            val isTermsAndConditionsAccepted =
                if (bundle.containsKey(
                        "com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status"
                    )
                ) {
                    bundle.getBoolean("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status")
                } else {
                    false
                }
            // getString also returns null when the key holds null or a non-string value, so this
            // can be null even when the key exists.
            val serverUrl =
                if (bundle.containsKey(
                        "com.norlerel.android.phone20.ui.activities.extra_server_url"
                    )
                ) {
                    bundle.getString(
                        "com.norlerel.android.phone20.ui.activities.extra_server_url"
                    )
                } else {
                    null
                }
            val serverData =
                if (bundle.containsKey(
                        "com.norlerel.android.phone20.ui.activities.extra_server_data"
                    )
                ) {
                    bundle.getString(
                        "com.norlerel.android.phone20.ui.activities.extra_server_data"
                    )
                } else {
                    null
                }
            // Unlike the other extras, this key has no package-style prefix, so the sender must
            // use this exact short name.
            val lineId = if (bundle.containsKey("e911_line_id")) {
                bundle.getString("e911_line_id")
            } else {
                null
            }
            // Arguments are passed to newInstance in the order flag, URL, data, line id. The tag
            // allows later lookup of the fragment.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container_nine_one_one,
                    NineOneOneWebViewFragment.newInstance(
                        isTermsAndConditionsAccepted,
                        serverUrl,
                        serverData,
                        lineId
                    ),
                    NineOneOneWebViewFragment.TAG
                )
                .commit()
        }
    }
}
