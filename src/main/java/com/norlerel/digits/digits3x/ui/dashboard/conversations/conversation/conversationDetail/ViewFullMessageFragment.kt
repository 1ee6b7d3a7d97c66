/*
 * Shows one message body as HTML in a WebView. The activity-scoped shared model supplies the body,
 * time and selected conversation. Body and time are copied into the fragment's own
 * ViewMoreEventViewModel, and each body it emits is loaded into the WebView. Dark rendering
 * follows the system night setting, and back clicks are routed to the activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.norlerel.digits.digits3x.databinding.ViewfullmessageBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class ViewFullMessageFragment : Hilt_ViewFullMessageFragment() {
    private lateinit var binding: ViewfullmessageBinding
    /**
     * Fragment-scoped, so it only learns which conversation is open through the shared model's
     * selectedConversation.
     */
    val viewModel: ConversationViewModel by viewModels()
    /**
     * Activity-scoped, so it holds the values set by the screen that opened this one.
     */
    private val sharedModel: SharedConversationViewModel by activityViewModels()
    private val viewMoreModel: ViewMoreEventViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ViewfullmessageBinding.inflate(inflater, container, false)
        // Lets LiveData bound in the layout update and stop with the view's lifecycle rather than
        // the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        binding.viewmoremodel = viewMoreModel


        sharedModel.selectedConversation.observe(viewLifecycleOwner) {
            viewModel.conversationId = it
        }

        sharedModel.msgBody.observe(viewLifecycleOwner) { viewMoreModel.setMsgBody(it) }
        sharedModel.msgTime.observe(viewLifecycleOwner) { viewMoreModel.setMessageTime(it) }

        // If the fragment is detached, activity is null and the click does nothing.
        viewMoreModel.backClick.observe(viewLifecycleOwner) {
            activity?.onBackPressed()
        }

        viewMoreModel.msgBody.observe(viewLifecycleOwner) {
            // On WebViews without force-dark support the page renders with its own colours.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                // The mask keeps only the night bits, so an undefined night mode matches neither
                // branch and leaves the setting as it was.
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> {
                        WebSettingsCompat.setForceDark(
                            binding.txtMessage.getSettings(),
                            WebSettingsCompat.FORCE_DARK_ON
                        );
                    }

                    Configuration.UI_MODE_NIGHT_NO -> {
                        WebSettingsCompat.setForceDark(
                            binding.txtMessage.getSettings(),
                            WebSettingsCompat.FORCE_DARK_OFF
                        );
                    }
                }
            }

           // The body is treated as HTML text in UTF-8 with no base URL, so every message replaces
           // the previous page.
           binding.txtMessage.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)

        }

        return binding.root
    }


}
