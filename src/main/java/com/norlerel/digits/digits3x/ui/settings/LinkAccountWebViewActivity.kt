/*
 * Hosts one link-account web view fragment inside a base activity that binds
 * ActivityLinkAccountWebViewBinding and gets a WebViewViewModel from the class passed to its
 * Hilt-generated superclass. The activity does nothing more than inflate its layout and place the
 * fragment in its container in onCreate.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityLinkAccountWebViewBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.LinkAccountWebViewFragment
import com.norlerel.digits.digits3x.ui.settings.model.WebViewViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

/**
 * Hilt generates Hilt_LinkAccountWebViewActivity as a subclass of BaseLineActivity, so this class
 * extends that generated type and supplies the binding and view model type arguments.
 */
@AndroidEntryPoint(BaseLineActivity::class)
class LinkAccountWebViewActivity :
    Hilt_LinkAccountWebViewActivity<ActivityLinkAccountWebViewBinding, WebViewViewModel>(
        WebViewViewModel::class.java
    ) {

    /**
     * This layout must contain link_account_webview_container, the view that receives the
     * fragment.
     */
    override val layoutId = R.layout.activity_link_account_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; on recreation the fragment manager restores the existing
        // fragment instance.
        if (savedInstanceState == null) {
            // The tag lets the fragment be found again through findFragmentByTag.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.link_account_webview_container,
                    LinkAccountWebViewFragment.newInstance(),
                    LinkAccountWebViewFragment.TAG
                ).commit()
        }
    }
}
