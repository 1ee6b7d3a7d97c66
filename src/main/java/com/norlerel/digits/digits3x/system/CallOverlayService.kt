/*
 * Shows a caller-ID banner in a system overlay window above other apps during a call, and removes
 * it again. Call-state events reach the service through a TelephonyCallback on Android S and
 * later, or through a PhoneStateListener before that. Both run the same ringing, off-hook and idle
 * handling, which calls showCallLineNotifiation and removeCallerId and schedules work on a
 * main-thread Handler. A bound client gets the instance through CallOverlayBinder and calls
 * updateCallDetails, which looks up names on an IO coroutine and then sets the banner text on the
 * main thread. The banner can be dragged, and its position is saved through BaseApplication and
 * read back the next time it is shown.
 */
package com.norlerel.digits.digits3x.system

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.app.Service

/**
 * Service that shows a draggable caller ID overlay while a call is ringing or active.
 */
@AndroidEntryPoint(Service::class)
class CallOverlayService : Hilt_CallOverlayService(), View.OnTouchListener {

    val TAG = CallOverlayService::class.java.name

    private var mTelephonyManager: TelephonyManager? = null

    private var calleeImage: ImageView? = null

    var callLineName: TextView? = null

    var windowManager: WindowManager? = null

    var buttonView: View? = null

    var params: WindowManager.LayoutParams? = null

    var dX = 0f

    var dY = 0f

    /**
     * Set true before the banner is added, and false when adding fails or removeCallerId runs. The
     * call-state handlers read it to choose between showing and removing the banner.
     */
    private var isShowing = false

    private var mCloseButton: ImageButton? = null
    /**
     * Main-looper handler, so the delayed removal, the stop runnable and the text update from
     * updateCallDetails all run on the UI thread, where window views are changed.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Posted 6000 ms after an off-hook event shows the banner, so the banner hides on its own. It
     * is cancelled by the close button, by an off-hook event while showing, and by onDestroy.
     */
    private val mRemoveBannerRunnable = Runnable { removeCallerId() }

    /**
     * Text last built by updateCallDetails, also used as toast text when overlay permission is
     * missing. It is written from the IO coroutine and read on the main thread.
     */
    var callDetails: String? = null

    /**
     * Posted 10000 ms after each onBind. Only ringing and off-hook events cancel it, so a bind not
     * followed by either ends the service.
     */
    private val mStopService = Runnable {
        AppLog.d(TAG, "stopService")
        BaseApplication.getInstance().clearCallLineNotification()
        stopSelf()
    }

    private var mTelephonyCallState: TelephonyCallState? = null

    @Inject
    lateinit var messagesRepository: MessagesRepository

    @Inject
    lateinit var lineRepo: LinesRepository

    /**
     * Pre-S call-state listener; a null number becomes an empty string before it is masked for the
     * log.
     */
    var mCallListener: PhoneStateListener = object : PhoneStateListener() {
        // Set by ringing or off-hook, so an idle event clears the notification only after a call
        // was seen here.
        private var onCall = false
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            val incomingNumberStr: String = if (incomingNumber != null) incomingNumber else ""
            super.onCallStateChanged(state, incomingNumberStr)

            AppLog.i(
                TAG, "onCallStateChanged state:" + state + " incomingNumber:"
                        + LoggingMaskUtil.maskMsisdn(incomingNumberStr, Logger.isDebugBuild())
            )

            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    AppLog.d(TAG, "onCallStateChanged CALL_STATE_RINGING.")
                    if (!isShowing) {
                        showCallLineNotifiation()
                    }
                    mHandler.removeCallbacks(mStopService)
                    onCall = true
                }

                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    AppLog.d(TAG, "onCallStateChanged CALL_STATE_OFFHOOK")
                    mHandler.removeCallbacks(mStopService)
                    if (!isShowing) {
                        showCallLineNotifiation()
                        // Off-hook with no banner up, as in an outgoing call: the banner is shown
                        // and then hidden again after 6 seconds.
                        mHandler.postDelayed(mRemoveBannerRunnable, 6000L)
                    } else {
                        // Banner already up from ringing, so the pending timed removal is
                        // cancelled and the banner is removed at once.
                        mHandler.removeCallbacks(mRemoveBannerRunnable)
                        removeCallerId()
                        onCall = false
                    }
                    onCall = true
                }

                TelephonyManager.CALL_STATE_IDLE -> {
                    if (onCall) {
                        AppLog.d(TAG, "onCallStateChanged CALL_STATE_IDLE")
                        BaseApplication.getInstance().clearCallLineNotification()
                        onCall = false
                    }
                }
            }
        }
    }

    /**
     * Android S and later counterpart of mCallListener, with the same state handling and its own
     * onCall flag.
     */
    inner class TelephonyCallState : TelephonyCallback(), TelephonyCallback.CallStateListener {

        private var onCall = false
        override fun onCallStateChanged(state: Int) {
            AppLog.d(TAG, "TelephonyCallback:onCallStateChanged() == state: $state")
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    AppLog.d(TAG, "TelephonyCallback:onCallStateChanged CALL_STATE_RINGING.")
                    if (!isShowing) {
                        showCallLineNotifiation()
                    }
                    mHandler.removeCallbacks(mStopService)
                    onCall = true
                }

                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    AppLog.d(TAG, "TelephonyCallback:onCallStateChanged CALL_STATE_OFFHOOK")
                    mHandler.removeCallbacks(mStopService)
                    if (!isShowing) {
                        showCallLineNotifiation()
                        mHandler.postDelayed(mRemoveBannerRunnable, 6000L)
                    } else {
                        mHandler.removeCallbacks(mRemoveBannerRunnable)
                        removeCallerId()
                        onCall = false
                    }
                    onCall = true
                }

                TelephonyManager.CALL_STATE_IDLE -> {
                    if (onCall) {
                        AppLog.d(TAG, "TelephonyCallback:onCallStateChanged CALL_STATE_IDLE")
                        BaseApplication.getInstance().clearCallLineNotification()
                        onCall = false
                    }
                }
            }
        }
    }


    /**
     * ServiceConnection that also carries an isMoCall flag with getter and setter; nothing in this
     * service calls them.
     */
    interface CallOverlayServiceConnectionInterface : ServiceConnection {
        fun isMoCall(): Boolean
        fun setMoCall(isMocall: Boolean)
    }

    /**
     * Returned from onBind so a local client can reach the service instance and call
     * updateCallDetails on it directly.
     */
    inner class CallOverlayBinder : Binder() {
        fun getServiceInstance(): CallOverlayService {
            return this@CallOverlayService
        }
    }

    /**
     * Each bind posts another stop timer and returns a new Binder.
     */
    override fun onBind(intent: Intent?): IBinder {
        AppLog.d(TAG, "onBind")
        mHandler.postDelayed(mStopService, 10000L)
        return CallOverlayBinder()
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.d(TAG, "onCreate")
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager?
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The banner is inflated once and reused for every show, so its child views and close
        // listener are wired only here.
        buttonView = inflater.inflate(R.layout.transition_screen, null)
        mTelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Registered on the main executor, so the callback reads and changes view state on the
            // UI thread.
            mTelephonyCallState = TelephonyCallState()
            mTelephonyManager?.registerTelephonyCallback(
                mainExecutor,
                mTelephonyCallState!!
            )
        } else {
            mTelephonyManager?.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
        calleeImage = buttonView?.findViewById(R.id.participant_image)
        callLineName = buttonView?.findViewById(R.id.participant_name)
        mCloseButton = buttonView?.findViewById(R.id.remove_call_id_notification)
        // Cancels the pending timed removal first, so it does not fire later against a banner
        // already removed.
        mCloseButton?.setOnClickListener { v: View? ->
            mHandler.removeCallbacks(
                mRemoveBannerRunnable
            )
            removeCallerId()
        }
    }


    /**
     * Adds the banner window only when the app may draw overlays; otherwise it shows callDetails,
     * if set, in a long toast and leaves isShowing false. Layout params are made once and keep the
     * last dragged x and y. A saved position string such as "120;-40" gives x=120 and y=-40,
     * measured from the vertically centred gravity. Any failure to add the view, including a saved
     * value that does not parse as an integer, is logged and resets isShowing.
     */
    fun showCallLineNotifiation() {

        val drawOverOtherAppsPermission = Settings.canDrawOverlays(this@CallOverlayService)

        if (!drawOverOtherAppsPermission) {
            if (!callDetails.isNullOrEmpty()) {
                val toast = Toast.makeText(this, callDetails, Toast.LENGTH_LONG)
                toast.show()
            }

            return
        }
        isShowing = true
        try {
            if (params == null) {
                // Not focusable, so key input stays with the app below; shown when locked, so the
                // banner also appears over the lock screen.
                params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.TRANSLUCENT
                )
                params?.gravity = Gravity.CENTER_VERTICAL

            }

            val position: String? = BaseApplication.getInstance().overlayPosition

            if (!position.isNullOrEmpty()) {
                if (position.contains(";")) {
                    val values = position.split(";".toRegex()).toTypedArray()

                    if (values.isNotEmpty()) {
                        val x = values[0].toInt()
                        val y = values[1].toInt()
                        params?.x = x
                        params?.y = y
                    }
                }
            }

            windowManager?.addView(buttonView, params)
            // The listener is attached after adding, so drags move this window through onTouch.
            buttonView?.setOnTouchListener(this)
        } catch (e: Exception) {
            AppLog.d(TAG, "Cannot add caller ID")
            isShowing = false
        }
    }

    /**
     * A line that passes Utils.isValidPhoneNumber is replaced by its stored lineName, by its
     * msisdn when the name is blank, or by null when no row exists. A line that fails the check is
     * used as given. The participant number is replaced by the stored contact name when that name
     * is non-empty. With isMoCall the participant fills the first slot of the format string;
     * otherwise the line does.
     */
    fun updateCallDetails(participant: String?, line: String?, updateView: Boolean, isMoCall: Boolean) {
        AppLog.d(
            TAG,
            "updateCallDetails() :: participant = ${
                LoggingMaskUtil.maskText(
                    participant ?: "", Logger.isDebugBuild()
                )
            } : line = ${LoggingMaskUtil.maskMsisdn(line ?: "", Logger.isDebugBuild())}"
        )
        App.instance.applicationScope.launch(Dispatchers.IO) {
            var lineName: String? = line

            if (line != null && Utils.isValidPhoneNumber(line)) {
                val lineEntity: LinesEntity? = lineRepo.getLineById(line)
                lineName = if (lineEntity == null) {
                    null
                } else {
                    if (lineEntity.lineName.isNullOrBlank()) {
                        lineEntity.msisdn
                    } else {
                        lineEntity.lineName
                    }
                }
            }

            AppLog.d(
                TAG,
                "updateCallDetails() ::  lineName = ${LoggingMaskUtil.maskText(lineName ?: "", Logger.isDebugBuild())}"
            )

            val callerId: ParticipantsEntity? =
                participant?.let {
                    messagesRepository.getParticipantByNumber(it)
                }
            var finalParticipant: String? = participant
            if (callerId != null && !callerId.recipientContactName.isNullOrEmpty()) {
                finalParticipant = callerId.recipientContactName;
            }
            AppLog.d(
                TAG,
                "updateCallDetails() ::  participantName = ${
                    LoggingMaskUtil.maskText(
                        finalParticipant ?: "", Logger.isDebugBuild()
                    )
                }"
            )

            if (isMoCall) {
                callDetails = getString(R.string.call_overlay_text, finalParticipant, lineName)
            } else {
                callDetails = getString(R.string.call_overlay_text, lineName, finalParticipant)
            }
            // Back on the main looper. With updateView the attached banner is removed and re-added
            // with the current params; if the banner is not attached, removeView throws and the
            // catch leaves it detached.
            mHandler.post {
                callLineName?.text = callDetails

                try {
                    if (updateView) {
                        windowManager?.removeView(buttonView)
                        windowManager?.addView(buttonView, params)
                    }
                } catch (e: Exception) {
                    AppLog.d(TAG, "cannot update view")
                }
            }
        }
    }

    /**
     * On down, the offset between the window origin and the finger's screen position is stored.
     * Each move sets the origin to the finger position plus that offset, so the window keeps its
     * grab point. Example: params.x=100 and rawX=300 give dX=-200; moving to rawX=350 sets x=150.
     * Each move also saves the position through BaseApplication. Other actions return false and
     * are not consumed.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dX = (params?.x ?: 0) - event.rawX
                dY = (params?.y ?: 0) - event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                val newX = (event.rawX + dX).roundToInt()
                params?.x = newX
                val newY = (event.rawY + dY).roundToInt()
                params?.y = newY
                BaseApplication.getInstance().setOverlayPosition(newX, newY)

                windowManager?.updateViewLayout(view, params)
            }

            else -> return false
        }
        return true
    }

    /**
     * Removes the banner and unregisters whichever call-state listener onCreate registered, chosen
     * by the same SDK check.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy")
        mHandler.removeCallbacks(mRemoveBannerRunnable)
        removeCallerId()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (mTelephonyCallState != null) {
                mTelephonyManager?.unregisterTelephonyCallback(mTelephonyCallState!!)
                mTelephonyCallState = null
            }
        } else {
            mTelephonyManager?.listen(mCallListener, PhoneStateListener.LISTEN_NONE)
        }
    }

    /**
     * Safe to call when nothing is shown: it always calls clearCallLineNotification and resets
     * isShowing. It tries removeView only while overlay permission is still granted, and logs the
     * error from a banner that is not attached.
     */
    private fun removeCallerId() {
        BaseApplication.getInstance().clearCallLineNotification()
        isShowing = false
        if (buttonView != null && Settings.canDrawOverlays(this)) {
            try {
                windowManager?.removeView(buttonView)
            } catch (e: Exception) {
                AppLog.d(TAG, "Cannot remove caller ID view maybe it is not added")
            }
        }
    }
}
