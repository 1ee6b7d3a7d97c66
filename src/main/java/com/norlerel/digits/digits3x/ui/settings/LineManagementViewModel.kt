/*
 * Holds one-shot click events for three settings rows and a phone-capability flag. The flag is
 * read once from the application context when the model is created.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class LineManagementViewModel @Inject constructor(
    @ApplicationContext context: Context
) : ViewModel() {

    private val _lineManagementClick = MutableLiveData<LineManagementClick>()
    val lineManagementClick: LiveData<LineManagementClick> = _lineManagementClick

    /**
     * The flag is set only in init, so it is not refreshed later.
     */
    val _isPhoneCapable = MutableLiveData<Boolean>()
    val isPhoneCapable: LiveData<Boolean> = _isPhoneCapable

    init {
        _isPhoneCapable.value = Utils.isPhoneCapable(context)
    }

    enum class LineManagementClick {
        LINE_PERMISSION, DEVICE_MANAGEMENT, NETWORK_SETTINGS
    }

    fun onClickLinePermission() {
        // Clearing to null right away makes the click one-shot: active observers see the value and
        // then null, and an observer that resubscribes gets null instead of a replayed click.
        this._lineManagementClick.value = LineManagementClick.LINE_PERMISSION
        this._lineManagementClick.value = null
    }

    fun onClickDeviceManagement() {
        this._lineManagementClick.value = LineManagementClick.DEVICE_MANAGEMENT
        this._lineManagementClick.value = null
    }

    fun onClickNetworkSettings() {
        this._lineManagementClick.value = LineManagementClick.NETWORK_SETTINGS
        this._lineManagementClick.value = null
    }
}
