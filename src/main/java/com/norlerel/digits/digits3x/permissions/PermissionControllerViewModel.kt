package com.norlerel.digits.digits3x.permissions

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil.PermissionGroup
import com.norlerel.digits.digits3x.permissions.PermissionUtil.allGranted
import com.norlerel.digits.digits3x.permissions.PermissionUtil.isPermissionRequested
import com.norlerel.digits.digits3x.permissions.PermissionUtil.setPermissionRequested
import com.norlerel.digits.digits3x.permissions.ext.awaitNext
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class PermissionControllerViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val persistenceManager: PersistenceManager
) : ViewModel() {

    private val _requestResult = SingleLiveEvent<Boolean>()
    val requestResult: LiveData<Boolean>
        get() = _requestResult

    /**
     * Written by the fragment through onPermissionLauncherResult and read only by
     * launchPermissionRequest.
     */
    val _permissionLauncherResult = SingleLiveEvent<Boolean>()

    /***
     * use for events such as:
     * positive
     * negative
     * cancelled (ie user clicked outside dialog)
     */
    val _dialogButtonClicked = SingleLiveEvent<Boolean>()

    /**
     * Filled by setShouldShowRationale in reply to FragmentAction.GetShouldShowRationale.
     */
    val _shouldShowRationale = SingleLiveEvent<Boolean>()
    fun setShouldShowRationale(result: Boolean) {
        _shouldShowRationale.value = result
    }

    /**
     * Each action except PermissionFlowComplete expects exactly one reply from the fragment on the
     * matching event. Without that reply the journey stays suspended.
     */
    internal val _fragmentAction = SingleLiveEvent<FragmentAction>()
    val fragmentAction: LiveData<FragmentAction>
        get() = _fragmentAction

    /**
     * Writes requestResult directly without running a journey. It must be called on the main
     * thread.
     */
    fun setRequestResult(allGranted: Boolean) {
        AppLog.d(TAG, "setRequestResult() allGranted=$allGranted, $this")
        _requestResult.value = allGranted
    }

    fun onDialogBtnClicked(positiveButtonClicked: Boolean) {
        AppLog.d(TAG, "onDialogBtnClicked() positiveButtonClicked=$positiveButtonClicked, $this")

        _dialogButtonClicked.value = positiveButtonClicked
    }

    fun onPermissionLauncherResult(result: Boolean) {
        AppLog.d(TAG, "onPermissionLauncherResult() result=$result, $this")
        _permissionLauncherResult.value = result
    }

    /**
     * Fire-and-forget variant. The outcome is delivered through requestResult, not returned.
     */
    fun requestPermissions(permissionsGroupList: List<PermissionGroup>) {
        AppLog.d(TAG,"requestPermissions() permissionsGroupList=$permissionsGroupList")

        viewModelScope.launch {
            _requestResult.value = coRequestPermissions(permissionsGroupList)
        }
    }

    /***
     * suspend function to request for permissions
     * returns TRUE if the groups are all granted
     * returns FALSE if anyone of the groups is not granted
     */
    suspend fun coRequestPermissions(permissionsGroupList: List<PermissionGroup>): Boolean {
        AppLog.d(TAG,"coRequestPermissions() permissionsGroupList=$permissionsGroupList")

        // Runs as a child of viewModelScope, so clearing the ViewModel cancels a journey that is
        // still waiting. Main.immediate keeps every LiveData.value write on the main thread, which
        // LiveData requires.
        val result = withContext(viewModelScope.coroutineContext + Dispatchers.Main.immediate) {
            var allGranted = true

            // Groups are handled in their natural sort order, one at a time. This loop stops at
            // the first group that is not granted, so later groups are never requested. An empty
            // list returns true.
            for (group in permissionsGroupList.sorted()) {
                val isGranted = permissionRequestJourney(context, group)
                AppLog.d(TAG,"coRequestPermissions() group=$group, isGranted=$isGranted")

                if (!isGranted) {
                    allGranted = false
                    break
                }
            }

            AppLog.d(TAG,"coRequestPermissions() completed. allGranted=$allGranted")

            // Posted on both the granted and the denied path, so the fragment always learns that
            // the flow is over.
            _fragmentAction.value = FragmentAction.PermissionFlowComplete()
            allGranted
        }
        return result
    }

    suspend fun requestPermissionsForLineActivation(permissionsGroupList: List<PermissionGroup>,): Boolean {
        AppLog.d(TAG,"requestPermissionsForLineActivation() permissionsGroupList=$permissionsGroupList")

        val result = withContext(viewModelScope.coroutineContext + Dispatchers.Main.immediate) {
            // Unlike coRequestPermissions, every group is requested even after one is denied. The
            // loop result is only logged, and the return value comes from re-checking the whole
            // list afterwards.
            for (group in permissionsGroupList.sorted()) {
                val isGranted = permissionRequestLineActivationJourney(context, group)
                AppLog.d(TAG,"requestPermissionsForLineActivation() group=${group.name}, isGranted=$isGranted")
            }

            val allGranted = allGranted(context, permissionsGroupList)
            AppLog.d(TAG,"requestPermissionsForLineActivation() completed. allGranted=$allGranted")

            _fragmentAction.value = FragmentAction.PermissionFlowComplete()
            allGranted
        }
        return result
    }


    suspend fun requestNotificationPermissionForLogin(permissionsGroupList: List<PermissionGroup>,): Boolean {
        AppLog.d(TAG,"requestNotificationPermissionForLogin() permissionsGroupList=$permissionsGroupList")

        val result = withContext(viewModelScope.coroutineContext + Dispatchers.Main.immediate) {
            // As in the line activation flow, every group is requested, and the final answer comes
            // from allGranted over the whole list.
            for (group in permissionsGroupList.sorted()) {
                val isGranted = permissionRequestLoginJourney(context, group)
                AppLog.d(TAG,"requestNotificationPermissionForLogin() group=${group.name}, isGranted=$isGranted")
            }

            val allGranted = allGranted(context, permissionsGroupList)
            AppLog.d(TAG,"requestNotificationPermissionForLogin() completed. allGranted=$allGranted")

            _fragmentAction.value = FragmentAction.PermissionFlowComplete()
            allGranted
        }
        return result
    }


    /***
     * Journey steps:
     * - if all permissions has been granted, then return
     * - if should show rationale is false (includes first time asking for permission), request for permissions
     *      - if result is true, return true
     *      - if result is false and should show rationale is false, proceed to show TERTIARY rationale dialog
     *      - if result is false and should show rationale is true, return false aka cancelled
     * - if should show rationale is true (calling the request permission will do nothing)
     *      - proceed to show SECONDARY rationale dialog
     *      - if positive is clicked, ask for permissions
     *      - if negative is clicked, return false aka cancelled
     * - Tertiary rationale dialog
     *      - return allGranted after Tertiary rationale dialog is closed
     */
    internal suspend fun permissionRequestJourney(
        context: Context,
        permissionGroup: PermissionGroup
    ): Boolean {
        AppLog.d(TAG,"permissionRequestJourney() permissionGroup=$permissionGroup")

        // A group with no permissions counts as granted, and no dialog or request is made for it.
        if (permissionGroup.permissions.isEmpty()) return true

        //if all permissions has been granted, then return
        if (allGranted(context, permissionGroup)) return true


        //if not all granted, then proceed to check should show rationale
        val shouldShowRequestPermissionRationale = shouldShowPermissionRationale(permissionGroup)
        // Taking this branch means the user denied the group before without choosing not to be
        // asked again. The tertiary dialog is never shown from here.
        if (shouldShowRequestPermissionRationale) {
            AppLog.d(TAG,"permissionRequestJourney() shouldShowRequestPermissionRationale: $shouldShowRequestPermissionRationale")
            //show SECONDARY rationale screen and ask for permission if POSITIVE button is clicked
            val continueClicked = showSecondaryPermissionRationaleDialog(permissionGroup)
            AppLog.d(TAG,"permissionRequestJourney() continueClicked=$continueClicked")

            return if (continueClicked) {

                val isGranted = launchPermissionRequest(permissionGroup.permissions)
                AppLog.d(TAG,"permissionRequestJourney() launchPermissionRequest() returned $isGranted")
                if (isGranted) {
                    true
                } else {
                    false
                }
            } else {
                //cancelled
                return false
            }

        } else {
            AppLog.d(TAG,"permissionRequestJourney() shouldShowRequestPermissionRationale: false. Directly ask for permission")

            //directly ask for permission
            val isGranted = launchPermissionRequest(permissionGroup.permissions)
            AppLog.d(TAG,"permissionRequestJourney() isGranted=$isGranted")
            return if (isGranted) {
                true
            } else {
                //if result is false, check if it's cancelled || don't ask again

                //shouldShowRationale will return true if the user clicked "cancelled", return false if the user clicked "don't ask again"
                val dontAskAgain = !shouldShowPermissionRationale(permissionGroup)
                AppLog.d(TAG,"permissionRequestJourney() dontAskAgain=$dontAskAgain")

                // The dialog's button result is ignored. Grant state is re-read because the user
                // may have changed it in app settings while the dialog was open.
                if (dontAskAgain) {
                    //show tertiary rationale dialog
                    showTertiaryPermissionRationaleDialog(permissionGroup)
                    allGranted(context, permissionGroup)
                } else {
                    false
                }
            }

        }
    }

    /***
     * returns true if all permissions of the group have been granted.
     */
    internal suspend fun permissionRequestLineActivationJourney(
        context: Context,
        permissionsGroup: PermissionGroup
    ): Boolean {
        AppLog.d(TAG,"permissionRequestLineActivationJourney() permissionsGroup=$permissionsGroup")

        if (permissionsGroup.permissions.isEmpty()) return true

        //if all permissions has been granted, then return
        if (allGranted(context, permissionsGroup)) return true


        //if not all granted, then proceed to check should show rationale
        val shouldShowRequestPermissionRationale = shouldShowPermissionRationale(permissionsGroup)
        // The full-screen rationale also appears the first time a group is asked for, before the
        // persisted requested flag is set.
        if (shouldShowRequestPermissionRationale || !isPermissionRequested(persistenceManager, permissionsGroup)) {
            AppLog.d(TAG,"permissionRequestLineActivationJourney() shouldShowRequestPermissionRationale: true")
            //show FULL RATIONALE screen and ask for permission if POSITIVE button is clicked
            val continueClicked = showSecondaryFullScreenRationaleDialog(permissionsGroup)
            AppLog.d(TAG,"permissionRequestLineActivationJourney() continueClicked=${continueClicked}")

            return if (continueClicked) {

                val isGranted = launchPermissionRequest(permissionsGroup.permissions)
                AppLog.d(TAG,"permissionRequestLineActivationJourney() launchPermissionRequest() returned $isGranted")
                //set the result to prevent future rationale to appears
                setPermissionRequested(persistenceManager, permissionsGroup)
                if (isGranted) {
                    true
                } else {
                    // Blocks until the fragment reports a button on the shared dialog channel. The
                    // button value is discarded.
                    showFeatureDisabledDialogGrp(permissionsGroup)
                    allGranted(context, permissionsGroup)
                }
            } else {
                // Declining the rationale still returns the live grant state, not a fixed false.
                showFeatureDisabledDialogGrp(permissionsGroup)
                return allGranted(context, permissionsGroup)
            }

        } else {
            AppLog.d(TAG,"permissionRequestLineActivationJourney() shouldShowRequestPermissionRationale: false. Directly ask for permission")

            //directly ask for permission
            val isGranted = launchPermissionRequest(permissionsGroup.permissions)
            AppLog.d(TAG,"permissionRequestLineActivationJourney() isGranted=$isGranted")
            //set the result to prevent future rationale to appears
            setPermissionRequested(persistenceManager, permissionsGroup)
            return if (isGranted) {
                true
            } else {
                //if result is false, check if it's cancelled || don't ask again

                //shouldShowRationale will return true if the user clicked "cancelled", return false if the user clicked "don't ask again"
                val dontAskAgain = !shouldShowPermissionRationale(permissionsGroup)
                AppLog.d(TAG,"permissionRequestLineActivationJourney() dontAskAgain=$dontAskAgain")

                if (dontAskAgain) {
                    showTertiaryFullScreenRationaleDialog(permissionsGroup)
                    if (allGranted(context, permissionsGroup)) {
                        true
                    } else {
                        showFeatureDisabledDialogGrp(permissionsGroup)
                        allGranted(context, permissionsGroup)
                    }
                } else {
                    false
                }
            }

        }
    }

    /***
     * returns true if all permissions of the group have been granted.
     */
    internal suspend fun permissionRequestLoginJourney(
        context: Context,
        permissionsGroup: PermissionGroup
    ): Boolean {
        AppLog.d(TAG,"permissionRequestLoginJourney() permissionsGroup=$permissionsGroup")

        if (permissionsGroup.permissions.isEmpty()) return true

        //if all permissions has been granted, then return
        if (allGranted(context, permissionsGroup)) return true


        //if not all granted, then proceed to check should show rationale
        val shouldShowRequestPermissionRationale = shouldShowPermissionRationale(permissionsGroup)
        // Same branching as the line activation journey, but a denial here never shows the
        // feature-disabled dialog.
        if (shouldShowRequestPermissionRationale || !isPermissionRequested(persistenceManager, permissionsGroup)) {
            AppLog.d(TAG,"permissionRequestLoginJourney() shouldShowRequestPermissionRationale: true")
            //show FULL RATIONALE screen and ask for permission if POSITIVE button is clicked
            val continueClicked = showSecondaryFullScreenRationaleDialog(permissionsGroup)
            AppLog.d(TAG,"permissionRequestLoginJourney() continueClicked=${continueClicked}")

            return if (continueClicked) {

                val isGranted = launchPermissionRequest(permissionsGroup.permissions)
                AppLog.d(TAG,"permissionRequestLoginJourney() launchPermissionRequest() returned $isGranted")
                //set the result to prevent future rationale to appears
                setPermissionRequested(persistenceManager, permissionsGroup)
                if (isGranted) {
                    true
                } else {
                    allGranted(context, permissionsGroup)
                }
            } else {
                return allGranted(context, permissionsGroup)
            }

        } else {
            AppLog.d(TAG,"permissionRequestLoginJourney() shouldShowRequestPermissionRationale: false. Directly ask for permission")

            //directly ask for permission
            val isGranted = launchPermissionRequest(permissionsGroup.permissions)
            AppLog.d(TAG,"permissionRequestLoginJourney() isGranted=$isGranted")
            //set the result to prevent future rationale to appears
            setPermissionRequested(persistenceManager, permissionsGroup)
            return if (isGranted) {
                true
            } else {
                //if result is false, check if it's cancelled || don't ask again

                //shouldShowRationale will return true if the user clicked "cancelled", return false if the user clicked "don't ask again"
                val dontAskAgain = !shouldShowPermissionRationale(permissionsGroup)
                AppLog.d(TAG,"permissionRequestLoginJourney() dontAskAgain=$dontAskAgain")

                if (dontAskAgain) {
                    showTertiaryFullScreenRationaleDialog(permissionsGroup)
                    allGranted(context, permissionsGroup)
                } else {
                    false
                }
            }

        }
    }

    /**
     * Posts GetShouldShowRationale and suspends until the fragment answers through
     * setShouldShowRationale. Only the fragment can call shouldShowRequestPermissionRationale, so
     * the ViewModel must ask for the answer this way.
     */
    private suspend fun shouldShowPermissionRationale(permissionGroup: PermissionGroup): Boolean {
        AppLog.d(TAG,"shouldShowPermissionRationaleGrp() permissionGroup=$permissionGroup")

        viewModelScope.launch {
            _fragmentAction.value = FragmentAction.GetShouldShowRationale(permissionGroup)
        }
        // The reply LiveData is shared by every journey. Only one journey may wait at a time, or
        // one reply could resume the wrong caller.
        return _shouldShowRationale.awaitNext()
    }

    /***
     * Triggers the request permission action
     * returns true if all required permissions has been granted
     */
    private suspend fun launchPermissionRequest(permissionList: List<String>): Boolean {
        // Assigned directly, without launch. The callers already run on the main dispatcher inside
        // withContext.
        _fragmentAction.value = FragmentAction.RequestPermissions(permissionList)

        // The fragment must report through onPermissionLauncherResult. Per this function's
        // contract, the value is true only if every requested permission was granted.
        return _permissionLauncherResult.awaitNext()
    }

    /***
     * shows the dialog that asks if user would like to proceed to request permission or not.
     * returns true if positive button is clicked. returns false for negative buttons and clicked outside the dialog.
     */
    private suspend fun showSecondaryFullScreenRationaleDialog(permissionGroup: PermissionGroup): Boolean {
        _fragmentAction.value = FragmentAction.ShowSecondaryFullScreenRationale(permissionGroup)
        return _dialogButtonClicked.awaitNext()
    }

    /***
     * shows the dialog that asks if user would like to proceed to request permission or not.
     * returns true if positive button is clicked. returns false for negative buttons and clicked outside the dialog.
     */
    private suspend fun showTertiaryFullScreenRationaleDialog(permissionGroup: PermissionGroup): Boolean {
        _fragmentAction.value = FragmentAction.ShowTertiaryFullScreenRationale(permissionGroup)
        return _dialogButtonClicked.awaitNext()
    }

    /***
     * shows the feature disabled dialog and waits until it is closed.
     */
    private suspend fun showFeatureDisabledDialogGrp(permissionGroup: PermissionGroup) {
        // Reuses the dialog click channel only as a signal that the dialog has closed.
        _fragmentAction.value = FragmentAction.ShowFeatureDisabledDialog(permissionGroup)
        _dialogButtonClicked.awaitNext()
    }

    /***
     * shows the dialog that asks if user would like to proceed to request permission or not.
     * returns true if positive button is clicked. returns false for negative buttons and clicked outside the dialog.
     */
    private suspend fun showSecondaryPermissionRationaleDialog(permissionGroup: PermissionGroup): Boolean {
        _fragmentAction.value = FragmentAction.ShowSecondaryRationale(permissionGroup)
        return _dialogButtonClicked.awaitNext()
    }

    /***
     * shows the dialog that asks if user would like to open the applications settings.
     * returns true if positive button is clicked. returns false for negative buttons and clicked outside the dialog.
     */
    private suspend fun showTertiaryPermissionRationaleDialog(permissionGroup: PermissionGroup): Boolean {
        // The returned button choice is unused by callers. They re-check the grant state instead.
        _fragmentAction.value = FragmentAction.ShowTertiaryRationale(permissionGroup)
        return _dialogButtonClicked.awaitNext()
    }

    /**
     * Requests sent from the ViewModel to the fragment. The fragment performs the UI or system
     * call and answers through the matching callback.
     */
    interface FragmentAction {
        class ShowSecondaryRationale(var permissionGroup: PermissionGroup) : FragmentAction //used to ask user to proceed to ask for permission or not.
        class ShowSecondaryFullScreenRationale(var permissionGroup: PermissionGroup) : FragmentAction
        class ShowTertiaryFullScreenRationale(var permissionGroup: PermissionGroup) : FragmentAction //used to ask user since the permission has been banned and requires users to re-enable it in app settings
        class ShowTertiaryRationale(var permissionGroup: PermissionGroup) : FragmentAction //used to ask user since the permission has been banned and requires users to re-enable it in app settings
        class ShowFeatureDisabledDialog(var permissionGroup: PermissionGroup) : FragmentAction
        class RequestPermissions(var permissionList: List<String>) : FragmentAction //used to control when to request permissions
        class GetShouldShowRationale(var permissionGroup: PermissionGroup) : FragmentAction //used to get shouldShowRequestPermissionRationale
        /**
         * Carries no data. It only marks the end of a request flow.
         */
        class PermissionFlowComplete() : FragmentAction
    }

    companion object {
        private const val TAG = "PermissionControllerViewModel"
    }
}
