/*
 * Keeps the numbers of the current call and the ServiceConnection used to bind CallOverlayService.
 * When the binding completes, it pushes the stored numbers and MO-call flag to the service.
 * Callers should set mOtherPartyNum, mAssertedNum and setMoCall before binding, because the values
 * are read only at connection time. clearCallLineNotification() ends the binding and drops the
 * service reference.
 */
package com.norlerel.digits.digits3x.system

import android.content.ComponentName
import android.os.IBinder

import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OverlayScreenHandler @Inject constructor() {

    private val TAG = this::class.java.simpleName
    var mOtherPartyNum: String? = null
    var mAssertedNum: String? = null
    var callIdService: CallOverlayService? = null

    var mcallNotifServiceconn: CallOverlayService.CallOverlayServiceConnectionInterface =
        object : CallOverlayService.CallOverlayServiceConnectionInterface {
            override fun isMoCall(): Boolean {
                return isForMoCall
            }

            override fun setMoCall(isMocall: Boolean) {
                isForMoCall = isMocall
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                AppLog.i(TAG, "overlay service bounded")
                // A null binder leaves callIdService unchanged and sends no call details.
                val binder = service as CallOverlayService.CallOverlayBinder?
                if (null != binder) {
                    callIdService = binder.getServiceInstance()
                    callIdService?.updateCallDetails(
                        mOtherPartyNum,
                        mAssertedNum,
                        false,
                        isForMoCall
                    )
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                AppLog.i(TAG, "overlay service unbounded")
            }

            // This property is reachable only through isMoCall()/setMoCall(), since the field's
            // declared type is the interface.
            var isForMoCall: Boolean = false
        }

    fun clearCallLineNotification() {
        // Unbinding a connection that is not bound throws. The exception is caught and logged so
        // that callIdService is still cleared below.
        try {
            App.applicationContext
                .unbindService(mcallNotifServiceconn)
        } catch (e: Exception) {
            AppLog.d(TAG, "cannot unbind service go stop service")
        }
        callIdService = null
    }

}
