/*
 * Shows a full-screen, non-cancelable permission rationale dialog for one request type and drives
 * what happens when the user continues. onActivityCreated reads the request type and the
 * settings-popup flag from the arguments, hands them to PermissionFlowViewModel and subscribes to
 * its continue event. Both the continue event and the back key lead to onFullScreenContinue. In
 * settings mode it opens the app's system settings page, or on back reports a return from
 * settings. Otherwise it passes the request to a new PermissionsRequesterController and closes.
 * ViewModel events can also dismiss the dialog, show the disable-feature dialog instead, or end
 * the whole flow.
 */
package com.norlerel.digits.digits3x.ui.permission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.PermissionFullscreenrationaleFragmentBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.fragment.app.DialogFragment

@AndroidEntryPoint(DialogFragment::class)
class PermissionFullScreenFragment : Hilt_PermissionFullScreenFragment() {
    /**
     * Set just before the system settings page opens; onResume uses it to tell a return from
     * settings apart from an ordinary resume, then clears it.
     */
    var isSettingLaunched: Boolean = false
    private lateinit var binding: PermissionFullscreenrationaleFragmentBinding

    private val viewModel by viewModels<PermissionFlowViewModel>()

    /**
     * Makes onFullScreenContinue handle a settings-mode back press as a return from settings
     * instead of opening settings again; handleBackKeyforSetting clears it.
     */
    var isBackKeyPressed: Boolean = false

    companion object {
        var TAG: String = PermissionFullScreenFragment::class.simpleName.toString()
        /**
         * Kept in the companion, so every instance shares it along with isSettingPopupScreen. It
         * stays -1 until onActivityCreated reads the arguments, and the back handler and onStop
         * use whatever value was stored last.
         */
        private var mRequestType = -1
        var isSettingPopupScreen: Boolean = false
    }

    @Inject
    lateinit var  permissionUtils: PermissionUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.FullScreenDialog, STYLE_NO_FRAME)

        // Tied to this fragment's lifecycle and created enabled, so while the dialog is alive back
        // runs the continue logic instead of the default back behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    isBackKeyPressed = true
                     onFullScreenContinue(mRequestType)
                }
            })

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A dialog restored from saved state is dismissed, but the view below is still inflated
        // and returned.
        if(savedInstanceState!=null){
            dismiss()
        }
        binding = PermissionFullscreenrationaleFragmentBinding.inflate(inflater)
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        binding.tvRatinationaleMsg.requestFocus()
        // Stops back presses and outside touches from closing the dialog on their own, so every
        // exit goes through the handlers below.
        isCancelable = false
        viewModel.processDisableFeatureScreen.observe(viewLifecycleOwner) {
            showDisableScreen(
                it
            )
        }
        viewModel.permissionGrantedStartNext.observe(viewLifecycleOwner) { closeStartnext(it) }
        viewModel.processcompleteCallback.observe(viewLifecycleOwner) { onProcessComplete(it) }


        return binding.root
    }
    fun onProcessComplete(aRequestType: Int) {
        permissionUtils.clearAllRequestonProcessComplete()
        dismiss()
    }

    /**
     * The disable-feature dialog appears at most once per request type. It is marked launched
     * before it is shown, and this dialog is dismissed whether or not a new one was shown.
     */
    fun showDisableScreen(aRequestType: Int) {
        if(!permissionUtils.isPopupLaunched(aRequestType)) {
            val dialog = PermissionDisableFeatureFragment().newInstance(aRequestType, true)
            permissionUtils.setPopupLaunched(aRequestType,true)
            activity?.supportFragmentManager?.let { dialog.show(it, "TAG") }
        }

        dismiss()
    }
    fun closeStartnext(aRequestType: Int) {
        dismiss()
    }

    /**
     * Runs after onCreateView, so viewLifecycleOwner is ready for the observers registered here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            val arg = it
            // If the key is missing, getInt returns 0 and mRequestType is 0, not -1.
            mRequestType = arg.getInt("key:permissions:order")
            arguments?.let {
                isSettingPopupScreen = it.getBoolean("key:issettingpopup")
                // Set before the observers and setPopupData so the view model already knows which
                // request it serves.
                viewModel.mCurrentRequest = mRequestType
                permissionUtils.isFullscreenInProgress = true
                viewModel.onFullscreenContinueObserver(viewLifecycleOwner, mRequestType)
                viewModel.onFullscreenContinue.observe(viewLifecycleOwner) { onFullScreenContinue(it) }
                viewModel.setPopupData(mRequestType,PermissionUtils.SCREEN_TYPE_FULLSCREEN,isSettingPopupScreen)
            }

        }
    }

    /**
     * With isSettingPopupScreen true and no back press, the settings page opens and the dialog
     * stays up. With true after a back press, a return from settings is reported. With false, the
     * controller continues with mRequestType, which ignores the argument, and the dialog closes.
     */
    fun onFullScreenContinue(aRequestType:Int){
        if(isSettingPopupScreen){
            if (!isBackKeyPressed) {
                launchSettingApp()
            }else{
                handleBackKeyforSetting(aRequestType)
            }
        }else{
            val requestController: PermissionsRequesterController = PermissionsRequesterController(
                viewModel.getRequestOrder(),
                requireActivity(),
                viewModel.getProcessComplete(),
                PermissionRequestType.Normal,
                permissionUtils,
                 )
            requestController.onContinuePermission(
                mRequestType,
                false,
                false
             )
            dismiss()
        }

    }


    /**
     * Only after launchSettingApp ran, a new controller is handed to returnFromSettings and the
     * flag is reset so later resumes do nothing.
     */
    override fun onResume() {
        super.onResume()
        if(isSettingLaunched){
            val requestController: PermissionsRequesterController = PermissionsRequesterController(
                viewModel.getRequestOrder(),
                requireActivity(),
                viewModel.getProcessComplete(),
                PermissionRequestType.Normal,
                permissionUtils,
            )
            viewModel.returnFromSettings(
                mRequestType,requestController
            )
            isSettingLaunched = false
        }

    }

      private fun handleBackKeyforSetting(aRequestType: Int) {
         val requestController: PermissionsRequesterController = PermissionsRequesterController(
             viewModel.getRequestOrder(),
             requireActivity(),
             viewModel.getProcessComplete(),
             PermissionRequestType.Normal,permissionUtils
          )
         viewModel.returnFromSettings(
             aRequestType,requestController
         )
        isBackKeyPressed = false

    }

     /**
      * An instance method, so callers need some existing instance to build a new one. The keys
      * must match those read in onActivityCreated.
      */
     fun newInstance(permissionsReqType: Int, isPopupScreen: Boolean, isFullscreen: Boolean): PermissionFullScreenFragment {
        val fragment = PermissionFullScreenFragment()
        val args = Bundle()
        args.putBoolean("key:issettingpopup", isPopupScreen)
        args.putBoolean("key:isfullscreen", isFullscreen)
        args.putInt("key:permissions:order", permissionsReqType)
        fragment.arguments = args
        return fragment
    }

    @VisibleForTesting
    private fun launchSettingApp() {
        // Set before starting the settings activity so the next onResume treats it as a return
        // from settings.
        isSettingLaunched = true
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.parse("package:" + requireContext().packageName)
        intent.data = uri
        // The settings page is started with FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        requireContext().startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, when the dialog window exists, so the layout fills the screen.
        setFullScreen()
    }
    private fun setFullScreen() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }


    override fun onStop() {
        super.onStop()
        // Clears the fullscreen-launched flag for the current request type each time the dialog
        // stops.
        permissionUtils.setFullscreenPopupLaunched(mRequestType,false)
    }


}
