/*
 * Runs a single Android runtime-permission request and reports the outcome through the
 * activity-scoped PermissionFlowViewModel. newInstance stores the request type and two dialog
 * options as arguments. onCreate reads them on first creation and calls requestPermission, which
 * posts GRANTED at once when the permission is already held, may post SHOW_RATIONALE and skip the
 * system dialog, and otherwise calls requestPermissions. onRequestPermissionsResult turns the
 * user's answer into GRANTED, DENIED or DENIED_AND_DISABLED, marks the request code as asked in
 * PermissionUtils, clears the shared rationale flag and removes the fragment. viewModel must be
 * set in onAttach before onCreate runs, since every result is posted through it.
 */
package com.norlerel.digits.digits3x.ui.permission

import android.Manifest
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.fragment.app.Fragment

/**
 * Holds the members its nested request fragment relies on: the injected helper, the shared view
 * model and dismiss.
 */
@AndroidEntryPoint(Fragment::class)
sealed class PermissionRequestFragment : Hilt_PermissionRequestFragment() {

    /**
     * The app-wide instance from PermissionUtilsModule; the subclass uses it for granted checks,
     * for the permission array of a request type and to remember which request codes were asked
     * before.
     */
    @Inject
    lateinit var permissionUtils: PermissionUtils
    /**
     * Not injected; it is assigned in onAttach, so reading it before the fragment attaches throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PermissionFlowViewModel

    override fun onAttach(context: Context) {
        // Called before the view model lookup; Hilt injects permissionUtils while the fragment
        // attaches, so both fields are ready before onCreate.
        super.onAttach(context)
        // Scoping the provider to the activity, not the fragment, gives the same view model
        // instance the activity and its other fragments see, and it outlives this short-lived
        // fragment.
        viewModel = ViewModelProvider(requireActivity()).get(PermissionFlowViewModel::class.java)
    }


    /**
     * One instance per request: PermissionRequestType.Normal creates it, it asks for the
     * permissions of one request type, and it posts each outcome with that type as the code.
     */
    class NormalRequestPermissionFragment : PermissionRequestFragment() {
        /**
         * Copied from BUNDLE_SHOW_RATIONALE in onCreate and sent as the third argument of every
         * result posted from onRequestPermissionsResult.
         */
        private var mShowrationale = false
        /**
         * Copied from BUNDLE_SHOW_SETTINGDLG; read only when the outcome is DENIED_AND_DISABLED.
         */
        private var mShowSettingDlg = false

        companion object {
            /**
             * Argument keys; onCreate reads back exactly these three.
             */
            const val BUNDLE_PERMISSIONS_KEY = "key:permissions:order"
            const val BUNDLE_SHOW_RATIONALE = "key:showrationale"
            const val BUNDLE_SHOW_SETTINGDLG = "key:showSettingDlg"
            /**
             * Lives in the companion, so all instances share it and it outlives any one fragment.
             * requestPermission and onRequestPermissionsResult reset it to false.
             */
            var isPermissionRationaleScreenshown = false

            /**
             * Stores the options in the fragment's arguments rather than in fields, because the
             * framework restores arguments when it re-creates the fragment, while plain fields
             * start again from their defaults.
             */
            fun newInstance(
                permissionsReqType: Int,
                aTmoShowrationale: Boolean,
                aTMOShowSettingDlg: Boolean
            ): NormalRequestPermissionFragment {
                val fragment = NormalRequestPermissionFragment()

                val bundle = Bundle().apply {
                    putInt(BUNDLE_PERMISSIONS_KEY, permissionsReqType)
                    putBoolean(BUNDLE_SHOW_RATIONALE, aTmoShowrationale)
                    putBoolean(BUNDLE_SHOW_SETTINGDLG, aTMOShowSettingDlg)
                }
                fragment.arguments = bundle

                return fragment
            }
        }


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Runs on every creation, but requests only when savedInstanceState is null; a
            // re-created fragment restores its flags and waits for the pending result. Without
            // arguments nothing is requested and no result is posted.
            arguments?.let {
                // getInt yields 0 when the key is missing.
                val permissionsReq = it.getInt(BUNDLE_PERMISSIONS_KEY)
                arguments?.let { bundle ->
                    mShowrationale = bundle.getBoolean(BUNDLE_SHOW_RATIONALE)
                    arguments?.let { bundle ->
                        mShowSettingDlg = bundle.getBoolean(BUNDLE_SHOW_SETTINGDLG)
                        if (savedInstanceState == null) requestPermission(permissionsReq, mShowrationale)
                    }
                }

            }
        }

        /**
         * Posts GRANTED and returns when the permission is already held. Otherwise, if the system
         * says a rationale is due, it sets isPermissionRationaleScreenshown, and most branches
         * post SHOW_RATIONALE only when aTmoShowrationale is true. Example for the camera, not
         * granted, rationale due: with aTmoShowrationale true the flag is set, SHOW_RATIONALE is
         * posted and the final check is false, so no system dialog appears; with it false the flag
         * is still set, nothing is posted and the dialog is shown.
         */
        fun requestPermission(aRequestType: Int, aTmoShowrationale: Boolean) {
            // Looked up before any branch although only the final requestPermissions call uses it;
            // an early GRANTED return leaves it unused.
            val aPermissionsStringArray = permissionUtils.getPermissionStringArray(aRequestType)
            isPermissionRationaleScreenshown = false

            when (aRequestType) {
                PermissionUtils.REQUEST_MICROPHONE -> {
                    // Already granted: post and return, so the flag stays false and neither the
                    // system dialog nor onRequestPermissionsResult follows.
                    if (permissionUtils.isMicrophonePermissionGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }
                    // The platform returns true after an earlier denial the user can still
                    // revisit, and false both before the first request and after a permanent
                    // denial.
                    val aShowAudioPermissionRequest = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
                    if (aShowAudioPermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        if (aTmoShowrationale) {
                            viewModel.postPermissionRequestResult(
                                aRequestType,
                                PermissionResultConst.SHOW_RATIONALE,
                                aTmoShowrationale
                            )
                        }
                    }
                }
                PermissionUtils.REQUEST_LOCATION -> {
                    if (permissionUtils.isLocationPermissionGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }
                    // For this type the rationale check looks at ACCESS_FINE_LOCATION alone.
                    val aShowBluetoothPermissionRequest = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    //This is to track whether Rationale was shown earlier or not.
                    if (aShowBluetoothPermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        if (aTmoShowrationale) {
                            viewModel.postPermissionRequestResult(
                                aRequestType,
                                PermissionResultConst.SHOW_RATIONALE,
                                aTmoShowrationale
                            )
                        }
                    }
                }
                PermissionUtils.REQUEST_READ_PHONESTATE -> {
                    if (permissionUtils.isReadPhoneStateGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }

                    val aShowRationalePermissionRequest =
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
                    // Unlike the microphone, location, contacts, camera and storage branches, this
                    // one posts SHOW_RATIONALE even when aTmoShowrationale is false; the system
                    // dialog then still follows, so observers get SHOW_RATIONALE and later a
                    // second result for the same code.
                    if (aShowRationalePermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.SHOW_RATIONALE,
                            aTmoShowrationale
                        )
                    }
                }
                PermissionUtils.REQUEST_READ_CONTACTS -> {

                    if (permissionUtils.isReadContactsGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }

                    val aShowRationalePermissionRequest =
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
                    if (aShowRationalePermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        if (aTmoShowrationale) {
                            viewModel.postPermissionRequestResult(
                                aRequestType,
                                PermissionResultConst.SHOW_RATIONALE,
                                aTmoShowrationale
                            )
                        }
                    }
                }
                PermissionUtils.REQUEST_WRITE_CONTACTS -> {
                    if (permissionUtils.isWriteContactsGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }

                    val aShowRationalePermissionRequest =
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)
                    if (aShowRationalePermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        if (aTmoShowrationale) {
                            viewModel.postPermissionRequestResult(
                                aRequestType,
                                PermissionResultConst.SHOW_RATIONALE,
                                aTmoShowrationale
                            )
                        }
                    }
                }
                PermissionUtils.REQUEST_CAMERA -> {

                    if (permissionUtils.isCameraPermissionGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }

                    val aShowCameraPermissionRequest =
                        shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                    if (aShowCameraPermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        if (aTmoShowrationale) {
                            viewModel.postPermissionRequestResult(
                                aRequestType,
                                PermissionResultConst.SHOW_RATIONALE,
                                aTmoShowrationale
                            )
                        }
                    }
                }
                PermissionUtils.REQUEST_READ_STORAGE -> {

                    if (permissionUtils.isStoragePermissionGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }

                    val aShowStoragePermissionRequest =
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                    if (aShowStoragePermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        if (aTmoShowrationale) {
                            viewModel.postPermissionRequestResult(
                                aRequestType,
                                PermissionResultConst.SHOW_RATIONALE,
                                aTmoShowrationale
                            )
                        }
                    }
                }
                PermissionUtils.REQUEST_AUDIO_CALL -> {
                    if (permissionUtils.isCallPhoneGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }
                    val aShowRationalePermissionRequest =
                        shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)
                    // As in the phone-state branch, SHOW_RATIONALE is posted whatever
                    // aTmoShowrationale is, and the dialog still follows when it is false.
                    if (aShowRationalePermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.SHOW_RATIONALE,
                            aTmoShowrationale
                        )
                    }
                }
                PermissionUtils.REQUEST_READ_PHONE_NUMBERS -> {
                    if (permissionUtils.isReadPhoneNumbersGranted()) {
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.GRANTED,
                            aTmoShowrationale
                        )
                        return
                    }
                    val aShowRationalePermissionRequest =
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_NUMBERS)
                    // Posts SHOW_RATIONALE whatever aTmoShowrationale is, as the phone-state and
                    // call branches do.
                    if (aShowRationalePermissionRequest) {
                        isPermissionRationaleScreenshown = true
                        viewModel.postPermissionRequestResult(
                            aRequestType,
                            PermissionResultConst.SHOW_RATIONALE,
                            aTmoShowrationale
                        )
                    }

                }
                else -> {
                }
            }
            // The system dialog is skipped only when the rationale option is on and the flag is
            // set. The flag is cleared at the start of each request, so only this request counts.
            if (!aTmoShowrationale || !isPermissionRationaleScreenshown) {
                // The request type doubles as the request code, so onRequestPermissionsResult gets
                // it back as requestCode and posts under the same number. An unknown type also
                // reaches this call, with nothing posted before it.
                requestPermissions(aPermissionsStringArray, aRequestType)
            }

        }

        /**
         * The framework calls this with the user's answer. It is the only path that records the
         * request and removes the fragment, so an early GRANTED or a SHOW_RATIONALE without a
         * dialog leaves the fragment attached.
         */
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)

            // The IntArray is spread into the vararg parameter of verifyPermissions.
            if (permissionUtils.verifyPermissions(*grantResults)) {
                viewModel.postPermissionRequestResult(
                    requestCode,
                    PermissionResultConst.GRANTED,
                    mShowrationale
                )
            } else {
                //If permission is denied Or DeniedAndDisabled
                val permissionRationale = permissions.any { shouldShowRequestPermissionRationale(it) }
                // Read before setPermissionRequested further down, so the current answer cannot
                // affect it; it reflects only requests recorded before this one.
                val isRequestedEarlier =
                    permissionUtils.isPermissionRequestedEarlier(
                        requestCode
                    )
                // Traced cases: if the code was asked before, the user has since blocked further
                // prompts, and no rationale was due in this request, then all three conditions
                // hold and the result is DENIED_AND_DISABLED. If nothing was recorded for the code
                // yet, or the system still offers a rationale, the result is DENIED.
                if (!permissionRationale && isRequestedEarlier && !isPermissionRationaleScreenshown) {
                    //consider either showRationale or showSettingDlg <true>
                    viewModel.postPermissionRequestResult(
                        requestCode,
                        PermissionResultConst.DENIED_AND_DISABLED,
                        mShowSettingDlg || mShowrationale
                    )

                } else {
                    // Also reached whenever isPermissionRationaleScreenshown is true, which
                    // requestPermission sets if the rationale check passed before it asked.
                    viewModel.postPermissionRequestResult(
                        requestCode,
                        PermissionResultConst.DENIED,
                        mShowrationale
                    )
                }
            }
            // Recorded after the outcome is classified, for every outcome including GRANTED.
            permissionUtils.setPermissionRequested(requestCode)
            isPermissionRationaleScreenshown = false
            // Removing the fragment ends its part in the flow; the result has already been posted
            // to the activity-scoped view model.
            dismiss()
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even if the answer arrives after the
     * activity saved its state; when fragmentManager is null the safe-call chain does nothing.
     */
    protected fun dismiss() = fragmentManager?.beginTransaction()?.remove(this)
        ?.commitAllowingStateLoss()
}
