/*
 * Runs a sequence of permission requests, one request type at a time, in the order held by
 * `mRequestOrder`. Results and continue clicks are stored per request type in three map-valued
 * LiveData and wrapped in `Event`. Every observer shares each map and reads only its own key. Each
 * result is routed to one of four places: the next type in the order, the disable-feature screen,
 * a settings screen, or the completion callback. The order, the ignore-rationale flag and the
 * callback sit in the companion object, so every instance shares them. The five-argument `observe`
 * must run before any result is posted.
 */
package com.norlerel.digits.digits3x.ui.permission

import android.graphics.drawable.Drawable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.esflow.PopupData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * ViewModel to drive the permission request and result UI.
 */
@HiltViewModel
class PermissionFlowViewModel @Inject constructor(private val permissionUtils: PermissionUtils) : ViewModel() {

    /**
     * Key posted by the two navigation-click methods. Neither continue observer reads the key, so
     * any value triggers them the same way.
     */
    internal var mCurrentRequest = 0
    /**
     * These six popup fields are filled only by `setData`, via `postValue`.
     */
    var titleId = MutableLiveData<String>()
    var msgId = MutableLiveData<String>()
    var buttonId = MutableLiveData<String>()
    var iconId = MutableLiveData<Drawable>()
    var buttonVisibility =  MutableLiveData<Int>()
    var closeId = MutableLiveData<String>()

    /**
     * One LiveData holds a map for all request types. Each post wakes every registered observer,
     * and each observer then picks out its own type's entry.
     */
    private val permissionRequestResult =
        MutableLiveData<MutableMap<Int, Event<PermissionResultConst>>>()

    private val onDisableFeatureContinueClicked =
        MutableLiveData<MutableMap<Int, Event<Int>>>()
    private val onFullscreenContinueClicked =
        MutableLiveData<MutableMap<Int, Event<Int>>>()

    private val _processNext = MutableLiveData<Int>()
    val processNext :LiveData<Int> = _processNext

    private val _onDisableContinue = MutableLiveData<Int>()
    val onDisableContinue :LiveData<Int> = _onDisableContinue
    private val _onFullscreenContinue = MutableLiveData<Int>()
    val onFullscreenContinue :LiveData<Int> = _onFullscreenContinue

    private val _popupQFinish = MutableLiveData<Boolean>()
    val popupQFinish :LiveData<Boolean> = _popupQFinish

    private val _processSettingsFullscreen = MutableLiveData<Int>()
    val processSettingsFullscreen :LiveData<Int> = _processSettingsFullscreen
    private val _isDlgSettingsscreen = MutableLiveData<Int>()
    val isDlgSettingsscreen :LiveData<Int> = _isDlgSettingsscreen
    private val _startRequestFullscreen = SingleLiveEvent<Int>()
    val startRequestFullscreen :LiveData<Int> = _startRequestFullscreen
    private val _processDisableFeatureScreen = MutableLiveData<Int>()
    val processDisableFeatureScreen :LiveData<Int> = _processDisableFeatureScreen

    private val _processcompleteCallback = MutableLiveData<Int>()
    private val _permissionGrantedStartNext  = MutableLiveData<Int>()
    val permissionGrantedStartNext : LiveData<Int> = _permissionGrantedStartNext
    val processcompleteCallback :LiveData<Int> = _processcompleteCallback

    private val _onSettingsClicked = MutableLiveData<Boolean>()
    val onSettingsClicked :LiveData<Boolean> = _onSettingsClicked

    /**
     * Creates the map on first use. Without it, the `value?.set` calls would silently drop the
     * entry while the value is still null.
     */
    private fun getPermissionRequestResult(): MutableLiveData<MutableMap<Int, Event<PermissionResultConst>>> {
        if (permissionRequestResult.value == null) {
            permissionRequestResult.value = mutableMapOf()
        }
        return permissionRequestResult
    }

    private fun getOnDisableFeatureContinueClicked(): MutableLiveData<MutableMap<Int, Event<Int>>> {
        if (onDisableFeatureContinueClicked.value == null) {
            onDisableFeatureContinueClicked.value = mutableMapOf()
        }
        return onDisableFeatureContinueClicked
    }

    private fun getOnFullscreenContinueClicked(): MutableLiveData<MutableMap<Int, Event<Int>>> {
        if (onFullscreenContinueClicked.value == null) {
            onFullscreenContinueClicked.value = mutableMapOf()
        }
        return onFullscreenContinueClicked
    }

    /**
     * The map is mutated in place, so the value must be reassigned to reach observers.
     */
    private fun postPermissionRequestResult(key: Int, value: PermissionResultConst) {
        getPermissionRequestResult().value?.set(key, Event(value))
        notifyObserver(getPermissionRequestResult())
    }

    /**
     * Chooses the settings dialog over the fullscreen settings screen on DENIED_AND_DISABLED. It
     * also gates SHOW_RATIONALE handling.
     */
    var isRequestFlowforShowRationale : Boolean =false

    /**
     * The flag is set before posting because `setValue` dispatches to active observers right away,
     * and they read the flag during that dispatch.
     */
    fun postPermissionRequestResult(key: Int, value: PermissionResultConst, aShowRationale:Boolean) {
        isRequestFlowforShowRationale=aShowRationale
        postPermissionRequestResult(key, value)
    }

    fun postonDlgContinueClicked(key: Int) {
        getOnDisableFeatureContinueClicked().value?.set(key, Event(key))
        notifyObserver(getOnDisableFeatureContinueClicked())
    }

    fun postFullscreenContinueClicked(key: Int) {
        getOnFullscreenContinueClicked().value?.set(key, Event(key))
        notifyObserver(getOnFullscreenContinueClicked())
    }

    /**
     * Writes the order, callback and flag into the companion object. Later calls from any instance
     * overwrite them.
     */
    fun observe(owner: LifecycleOwner,
                permisionRequestType: Int,
                aRequestOrder: ArrayList<Int>,
                onProcessComplete: (Int) -> Unit,
                aIgnoreRationale: Boolean,
    ) {
        mRequestOrder = aRequestOrder
        mOnProcessComplete = onProcessComplete
        mIgnoreRationale = aIgnoreRationale
        observe(owner, permisionRequestType, aIgnoreRationale)
    }

    /**
     * Remembers the callback this instance saw when it registered, so `onCleared` clears the
     * shared one only if it is still this one.
     */
    private var mOwnProcessComplete: ((Int) -> Unit)? = null

    override fun onCleared() {
        // The identity check leaves a callback installed by another instance untouched.
        if (mOwnProcessComplete != null && mOnProcessComplete === mOwnProcessComplete) {
            mOnProcessComplete = null
        }
        mOwnProcessComplete = null
        super.onCleared()
    }

    /**
     * With order [1,2,3], a GRANTED result for type 2 posts 3 to `processNext`, and a GRANTED
     * result for type 3 invokes the callback. After handling GRANTED, DENIED or
     * DENIED_AND_DISABLED, the type is marked in `flowComplete`.
     */
    fun observe(owner: LifecycleOwner,
                permisionRequestType: Int,
                aIgnoreRationale: Boolean) {
        mOwnProcessComplete = mOnProcessComplete
        getPermissionRequestResult().observe(owner, {
            val processed = it[permisionRequestType]?.getContentIfNotHandled()
            when (processed) {
                PermissionResultConst.GRANTED -> {
                    checkProcessComplete(permisionRequestType)
                    PermissionUtils.flowComplete[permisionRequestType] = true
                }
                PermissionResultConst.DENIED -> {
                    // When rationale is ignored, a denial advances the flow the same way a grant
                    // does.
                    if (aIgnoreRationale)
                        checkProcessComplete(permisionRequestType)
                    else  _processDisableFeatureScreen.postValue(permisionRequestType)
                    PermissionUtils.flowComplete[permisionRequestType] = true
                }
                PermissionResultConst.DENIED_AND_DISABLED -> {
                    if (isRequestFlowforShowRationale){
                        _isDlgSettingsscreen.postValue(permisionRequestType)
                    }else
                        _processSettingsFullscreen.postValue(permisionRequestType)
                    PermissionUtils.flowComplete[permisionRequestType] = true
                }
                PermissionResultConst.SHOW_RATIONALE -> {
                    // Acts once per setting of the flag, because it resets the flag. Without the
                    // flag, SHOW_RATIONALE is ignored.
                    if (isRequestFlowforShowRationale){
                        _startRequestFullscreen.postValue(permisionRequestType)
                        isRequestFlowforShowRationale=false
                    }
                }
                // Passes the type to the shared callback without moving the order forward.
                PermissionResultConst.ON_PROCESS_COMPLETE -> {
                    mOnProcessComplete?.invoke(permisionRequestType)
                }
                else -> {}
            }
        })
    }

    fun onDisableFeatureContinueObserver(owner: LifecycleOwner,
                                         permisionRequestType: Int) {
        getOnDisableFeatureContinueClicked().observe(owner, {
            // The posted key is not read; any click runs this for the registered type, and a type
            // of 0 or less never reacts. An empty map means no click has been posted yet.
            if (it.isEmpty()) return@observe
            if (permisionRequestType > 0) {
                // With order [1,2,3] and a click for type 1, this scans 2 then 3 and posts the
                // first one whose flow is not complete. If both are complete, nothing is posted.
                val current = mRequestOrder.indexOf(permisionRequestType)
                // For the last type, or a type not in the order, the popup queue finishes, unless
                // a disable popup is still showing.
                if (current == -1 || current >= mRequestOrder.size - 1)  {
                    if (permissionUtils.isDisablePopupInProgress) return@observe
                    _popupQFinish.postValue(true)
                } else {
                    for (i in current + 1 until mRequestOrder.size) {
                        if (!PermissionUtils.flowComplete[mRequestOrder[i]]!!) {
                            _onDisableContinue.postValue(mRequestOrder[i])
                            return@observe
                        }
                    }
                }
            }
        })
    }

    fun onFullscreenContinueObserver(
        owner: LifecycleOwner,
        permisionRequestType: Int
    ) {
        getOnFullscreenContinueClicked().observe(owner, {
            if (permisionRequestType > 0) {
                // Clicks are dropped while a fullscreen screen is in progress.
                if (permissionUtils.isFullscreenInProgress) return@observe
                _onFullscreenContinue.postValue(permisionRequestType)
            }
        })
    }

    fun onProcessComplete(aRequestType: Int) {
        mOnProcessComplete?.invoke(aRequestType)
    }

    /**
     * Returns true after invoking the callback when the type is last or not in the order.
     * Otherwise it posts the following type and returns false.
     */
    fun checkProcessComplete(aProcessedRequestType: Int): Boolean {
        val current = mRequestOrder.indexOf(aProcessedRequestType)
        if (current == -1 || current >= mRequestOrder.size - 1)  {
            mOnProcessComplete?.invoke(aProcessedRequestType)
            return true
        } else {
            _processNext.postValue(mRequestOrder[current + 1])
            return false
        }
    }

    /**
     * Used after returning from Settings. If every type in the order is granted, it completes.
     * Otherwise it requests the first later type that is neither flow-complete nor granted. If no
     * such type exists, it returns false without completing.
     */
    private fun checkProcessComplete(aProcessedRequestType: Int, aRequester: PermissionsRequesterController): Boolean {
        val current = mRequestOrder.indexOf(aProcessedRequestType)
        if (permissionUtils.isAllRequestedPermissionGranted(mRequestOrder)) {
            // `setValue` here requires the main thread, unlike the `postValue` calls elsewhere.
            _processcompleteCallback.value = aProcessedRequestType
            mOnProcessComplete?.invoke(aProcessedRequestType)
            return true
        } else {
            if (current != -1 && current < mRequestOrder.size - 1) {
                for (i in current + 1 until mRequestOrder.size) {
                    if (PermissionUtils.flowComplete[mRequestOrder[i]]!! || permissionUtils.isPermissionGranted(mRequestOrder[i])) continue
                    _permissionGrantedStartNext.postValue(aProcessedRequestType)
                    aRequester.startRequest(mRequestOrder[i])
                    return false
                }
                return false
            }
        }
        // Reached when the type is last or not in the order, even if other types are still
        // ungranted.
        _processcompleteCallback.value = aProcessedRequestType
        mOnProcessComplete?.invoke(aProcessedRequestType)
        return true
    }


    private fun <T> notifyObserver(liveData: MutableLiveData<T>) {
        // Reassigning the same value triggers observers after an in-place change.
        liveData.value = liveData.value
    }

    /**
     * Continues the flow if the type is now granted, or if rationale is ignored. Otherwise it
     * shows the disable-feature screen again.
     */
    fun returnFromSettings(aRequestType: Int, aRequester: PermissionsRequesterController) {
        if (permissionUtils.isPermissionGranted(aRequestType)) {
            permissionUtils.setSettingShown(aRequestType, false)
            checkProcessComplete(aRequestType, aRequester)
        } else if (mIgnoreRationale) {
            checkProcessComplete(aRequestType, aRequester)
        } else _processDisableFeatureScreen.postValue(aRequestType)
    }

    fun onSettingsClicked() {
        _onSettingsClicked.postValue(true)
    }

    fun onNavigationClicked(){
        // The flag is cleared before posting so the observer's in-progress check does not drop
        // this click.
        permissionUtils.isDisablePopupInProgress = false
        postonDlgContinueClicked(mCurrentRequest)
    }

    fun onFullscreenNavigationClicked(){
        // Same order as in `onNavigationClicked`, for the fullscreen in-progress check.
        permissionUtils.isFullscreenInProgress = false
        postFullscreenContinueClicked(mCurrentRequest)
    }

    fun setRequestOrder(aRequestOrder: ArrayList<Int>) {
        mRequestOrder = aRequestOrder
    }

    fun getRequestOrder() = mRequestOrder

    fun getProcessComplete() = mOnProcessComplete

    /**
     * The screen type picks the popup source. For fullscreen, `isSettingScreen` chooses settings
     * over rationale. Any other screen type leaves the fields unchanged.
     */
    fun setPopupData(aRequestType : Int,
                     aScreenType : Int,
                     isSettingScreen : Boolean) {
        when (aScreenType) {
            PermissionUtils.SCREEN_TYPE_DISABLE_FEATURE -> {
                setData(permissionUtils.getDisablePopupData(aRequestType))
            }
            PermissionUtils.SCREEN_TYPE_FULLSCREEN -> {
                if (isSettingScreen){
                    setData(permissionUtils.getSettingPopup(aRequestType , true))
                }else{
                    setData(permissionUtils.getRationalePopup(aRequestType  , true))
                }
            }
        }
    }

    /**
     * `postValue` allows calls off the main thread, but the fields update asynchronously.
     */
    private fun setData(popupData: PopupData) {
        titleId.postValue(popupData.titleId)
        iconId.postValue(popupData.iconId)
        buttonId.postValue(popupData.buttonId)
        msgId.postValue(popupData.msgId)
        buttonVisibility.postValue(popupData.buttonVisibility)
        closeId.postValue(popupData.closeId)
    }

    /**
     * Shared by all instances and kept after a ViewModel is cleared.
     */
    companion object {
        var mIgnoreRationale = false
        var mRequestOrder = arrayListOf<Int>()
        var mOnProcessComplete: ((Int) -> Unit)? = null
    }
}
