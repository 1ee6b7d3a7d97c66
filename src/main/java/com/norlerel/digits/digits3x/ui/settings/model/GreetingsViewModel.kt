/*
 * Loads a subscriber's voicemail greetings from VoicemailRepository, works out which one is
 * active, and publishes that state as LiveData for a greetings settings screen. It also runs the
 * switch, upload, activate and deactivate actions. getGreetings fills the shared state: the
 * present flags, the latest personal and recorded greetings, the active greeting and its type
 * code. Later calls read that state to decide whether to upload a greeting or only set it as
 * default. Activation chains repository flows (delete the old greeting or its flag, upload, set as
 * default), and each failing step posts a retry pair. Repository work runs off the main thread and
 * uses postValue, while click handlers use setValue and must run on the main thread.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import android.app.Application
import android.util.Pair
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Status
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Hilt builds this ViewModel. If no scope is injected, applicationScope falls back to the App
 * instance's scope, which activateGreeting and deactivateGreeting launch on so their server calls
 * are not tied to viewModelScope.
 */
@HiltViewModel
class GreetingsViewModel @Inject constructor(
    application: Application,
    private val connectivityUtils: ConnectivityUtils,
    @ApplicationScopeQualifier private val applicationScope: CoroutineScope = App.instance.applicationScope,
    @DispatcherIO private val ioDispatcher: CoroutineDispatcher,
    internal val voicemailRepository: VoicemailRepository
) : AndroidViewModel(application) {

    /**
     * The string values fall into three groups: values compared with Greeting.type, dialog keys
     * passed to setDialogContent, and tags that name the failed step in a retry pair.
     */
    companion object {
        internal const val TAG = "GreetingsViewModel"

        val PERSONAL_GREETING = "personal"
        val NAME_GREETING = "name"
        val DIALOG_GREETING = "greeting"
        val RETRY_GREETING = "retry_greeting"
        val DIALOG_LEAVE = "leave"
        val EXIT_SCREEN = "exit"
        val DIALOG_SYSTEM = "system"
        val ACTIVE_GREETING = "active_greeting"
        val UPLOAD_GREETING = "upload_greeting"
        /**
         * getGreetings treats normal-greeting like personal and voice-signature like name.
         * setGreetingAsDefault, uploadOrActivateGreeting and deleteOldAndUploadNewGreeting match
         * only personal and name, so in those methods these two types take the else path or no
         * path.
         */
        val NORMAL_GREETING = "normal-greeting"
        val VOICE_SIGNATURE = "voice-signature"
        val DEACTIVATE_GREETING = "deactivate-greeting"
        val SET_DEFAULT_GREETING = "set-default-greeting"
        val DELETE_AND_UPLOAD_GREETING = "delete-upload-greeting"
        /**
         * Deleting a greeting flag that returns this code counts as success, because there is no
         * flag left to remove.
         */
        val HTTP_CODE_NOT_FOUND = 404
    }

    var selectedTab: String = ""
    /**
     * Read by setGreetingAsDefault. When true, a successful activation also fires the exit event.
     */
    var exitScreen = false
    private var localPersonalGreeting: Greeting? = null
    private var localRecordedGreeting: Greeting? = null
    private val _activatedGreeting = MutableLiveData<Greeting?>()
    val activatedGreeting: LiveData<Greeting?> = _activatedGreeting
    /**
     * Holds a type code for the active greeting: 0 is the system greeting, 1 is name or
     * voice-signature, 2 is personal or normal-greeting. The starting value -1 matches no branch
     * in the switch methods, so they do nothing until getGreetings or another call posts a code.
     */
    val _activatedGreetingType = MutableLiveData(-1)
    val activatedGreetingType: LiveData<Int> = _activatedGreetingType
    /**
     * A single-shot event, so a system click reaches observers once and is not replayed to a new
     * observer.
     */
    val _systemGreetingClick = SingleLiveEvent<Boolean>()
    val systemGreetingClick: LiveData<Boolean> = _systemGreetingClick
    /**
     * The first item is one of the tag constants (ACTIVE_GREETING, UPLOAD_GREETING,
     * DELETE_AND_UPLOAD_GREETING, DEACTIVATE_GREETING, SET_DEFAULT_GREETING). The second is the
     * greeting to retry with, which may be null.
     */
    val _retryDialog = MutableLiveData<Pair<String, Greeting?>>()
    val retryDialog: LiveData<Pair<String, Greeting?>> = _retryDialog

    // Personal Greetings
    val _personalGreetingClick = MutableLiveData(false)
    val personalGreetingClick: LiveData<Boolean> = _personalGreetingClick
    val _recordedGreetingClick = MutableLiveData<Boolean>()
    val recordedGreetingClick: LiveData<Boolean> = _recordedGreetingClick

    /**
     * Set only to true, by getGreetings and setGreetingAsDefault. They decide whether a greeting
     * of that kind already exists on the server, so that it is set as default or replaced rather
     * than uploaded fresh.
     */
    val _recordedGreetingPresent = MutableLiveData<Boolean>()
    val recordedGreetingPresent: LiveData<Boolean> = _recordedGreetingPresent
    private val _personalGreetingPresent = MutableLiveData<Boolean>()
    val personalGreetingPresent: LiveData<Boolean> = _personalGreetingPresent
    /**
     * Holds the greeting that the switch methods offer for activation and that
     * deleteOldAndUploadNewGreeting deletes before uploading.
     */
    private val _latestPersonalGreeting = MutableLiveData<Greeting?>()
    val latestPersonalGreeting: LiveData<Greeting?> = _latestPersonalGreeting
    val _latestRecordedGreeting = MutableLiveData<Greeting?>()
    val latestRecordedGreeting: LiveData<Greeting?> = _latestRecordedGreeting


    private val context = application.applicationContext

    /**
     * A single-shot event carrying PERSONAL_GREETING or NAME_GREETING when the user turns off the
     * currently active greeting of that kind.
     */
    private val _greetingSwitch = SingleLiveEvent<String>()
    val greetingSwitch: LiveData<String> = _greetingSwitch
    /**
     * The first item is the currently active greeting, or null when the system greeting is active.
     * The second is the candidate to activate. This is the same order as activateGreeting's first
     * two parameters.
     */
    val _activateDialog = MutableLiveData<Pair<Greeting?, Greeting?>>()
    val activateDialog: LiveData<Pair<Greeting?, Greeting?>> = _activateDialog
    /**
     * Fires once after a successful set-default when exitScreen is true.
     */
    private val _exit = SingleLiveEvent<Boolean>()
    val exit: LiveData<Boolean> = _exit


    /**
     * These are the same LiveData instances under other names, not copies.
     */
    val selectedGreeting = activatedGreetingType
    val personalClick = personalGreetingClick
    val recordedClick = recordedGreetingClick

    /**
     * Without connectivity only a toast is shown and no state changes. Otherwise each emission of
     * the repository flow is processed in full, so a later emission overwrites the type and
     * greetings posted by an earlier one.
     */
    fun getGreetings(msisdn: String) {
        if (connectivityUtils.isInternetConnectivityAvailable()) {
            viewModelScope.launch(ioDispatcher) {
                val normalizedNumber = Utils.normalizeNumber(msisdn)
                // A number that cannot be formatted is logged and leads to the system type 0
                // further down, instead of crashing the coroutine.
                val mdn = try {
                    MSISDN(
                        Utils.getMsisdnForVoicemailInProperFormat(normalizedNumber)
                    )
                } catch (e: Exception) {
                    AppLog.e(TAG, e.message.toString(), e)
                    null
                }
                if (mdn != null) {
                    voicemailRepository.getGreetings(mdn).collect {
                        AppLog.d(TAG, it.toString())
                        if (it.data.isNullOrEmpty().not()) {
                            var latestPersonalGreeting: Greeting? = null
                            var latestRecordedGreeting: Greeting? = null
                            var isSystemGreeting: Boolean = true
                            // Sorts newest first by numeric objectId, with non-numeric ids
                            // counting as 0. For example "30", "abc", "12" sorts as 30, 12, abc.
                            val sortedGreetings = it.data?.sortedByDescending {
                                it.objectId.toLongOrNull() ?: 0L // Convert to Long, default to 0 if invalid
                            }
                            for (greeting in sortedGreetings!!.iterator()) {
                                // A greeting is active when its flag equals the GREETING_ON
                                // display name. Only the active greeting, if any, is posted to
                                // activatedGreeting.
                                val activeGreeting = greeting.flag == Flag.GREETING_ON.displayName
                                if (activeGreeting) {
                                    _activatedGreeting.postValue(greeting)
                                    isSystemGreeting = false
                                }
                                // Each match posts a type, and later posts replace earlier ones.
                                // An active greeting of any other type posts 0.
                                when (greeting.type) {
                                    PERSONAL_GREETING, NORMAL_GREETING -> {
                                        if (activeGreeting) {
                                            _activatedGreetingType.postValue(2)
                                        }
                                        _personalGreetingPresent.postValue(true)
                                        // The first greeting seen is the newest one, and an active
                                        // greeting replaces it. With ids 30 (inactive) and 12
                                        // (active), 30 is kept first, then 12 replaces it. A later
                                        // inactive greeting never replaces one already kept.
                                        if (latestPersonalGreeting == null || activeGreeting) {
                                            latestPersonalGreeting = greeting
                                        }
                                    }
                                    NAME_GREETING, VOICE_SIGNATURE -> {
                                        if (activeGreeting) {
                                            _activatedGreetingType.postValue(1)
                                        }
                                        _recordedGreetingPresent.postValue(true)
                                        if (latestRecordedGreeting == null || activeGreeting) {
                                            latestRecordedGreeting = greeting
                                        }
                                    }
                                    else -> if (activeGreeting) {
                                        _activatedGreetingType.postValue(0)
                                    }
                                }
                            }
                            if (latestPersonalGreeting != null) {
                                _latestPersonalGreeting.postValue(latestPersonalGreeting)
                            }
                            if (latestRecordedGreeting != null) {
                                _latestRecordedGreeting.postValue(latestRecordedGreeting)
                            }
                            // No greeting carried the on flag, so the system greeting is treated
                            // as active.
                            if (isSystemGreeting) {
                                _activatedGreetingType.postValue(0)
                            }
                        } else {
                            _activatedGreetingType.postValue(0)
                        }
                    }
                } else {
                    // Reached only when the number failed to format.
                    _activatedGreetingType.postValue(0)
                }
            }
        } else {
            val toastMsg: String = context.getString(R.string.no_internet_connection)
            displayToast(toastMsg)
        }
    }

    /**
     * activatedGreeting is the greeting active now, or null. greeting is the one to activate, and
     * null means the system greeting. save selects replace-and-upload through
     * deleteOldAndUploadNewGreeting instead of activating the existing one. Offline, nothing is
     * sent and a retry pair is posted instead.
     */
    fun activateGreeting(
        activatedGreeting: Greeting?,
        greeting: Greeting?,
        save: Boolean = false
    ) {
        if (connectivityUtils.isInternetConnectivityAvailable()) {
            // Runs on the application scope, so the delete, upload and set-default chain is not
            // cancelled when this ViewModel is cleared.
            applicationScope.launch(ioDispatcher) {
                if (activatedGreeting != null) {
                    // Delete previous active greeting
                    if (activatedGreeting.type == greeting?.type) {
                        // Delete Flag and Greeting for same type
                        voicemailRepository.deleteGreeting(activatedGreeting).collect {
                            if (it.status == Status.SUCCESS) {
                                // Upload New Greeting
                                _activatedGreetingType.postValue(0)
                                uploadNewGreeting(greeting)
                            } else {
                                _retryDialog.postValue(Pair(ACTIVE_GREETING, activatedGreeting))
                            }
                        }
                    } else {
                        // The flag is set on the object before the flag-delete request is sent.
                        // This mutates the caller's instance.
                        activatedGreeting.flag = Flag.GREETING_ON.displayName
                        // Delete flag for different type
                        voicemailRepository.deleteGreetingFlag(activatedGreeting).collect {
                            if (it.status == Status.SUCCESS ||
                                it.httpStatusCode == HTTP_CODE_NOT_FOUND
                            ) {
                                if (save) {
                                    deleteOldAndUploadNewGreeting(greeting)
                                } else {
                                    uploadOrActivateGreeting(greeting)
                                    // A null greeting means switching to the system greeting.
                                    // uploadOrActivateGreeting does nothing for null, so the
                                    // confirmation toast is shown here.
                                    if (greeting == null) {
                                        val toastMsg: String =
                                            context.getString(R.string.greeting_toast_activated)
                                        displayToast(toastMsg)
                                    }
                                }
                            } else {
                                _retryDialog.postValue(Pair(ACTIVE_GREETING, activatedGreeting))
                            }
                        }
                    }
                } else {
                    // With no active greeting there is no flag to clear, so the new greeting goes
                    // straight to upload or activation.
                    if (save) {
                        deleteOldAndUploadNewGreeting(greeting)
                    } else {
                        uploadOrActivateGreeting(greeting)
                    }
                }
            }
        } else {
            // The retry pair names the step that would have run first: clearing the active
            // greeting if there is one, otherwise uploading the new one.
            val isActive = activatedGreeting != null
            val greetingObject: Greeting?
            val greetingType: String
            if (isActive) {
                greetingObject = activatedGreeting
                greetingType = ACTIVE_GREETING
            } else {
                greetingObject = greeting
                greetingType = UPLOAD_GREETING
            }
            _retryDialog.postValue(Pair(greetingType, greetingObject))
        }
    }

    /**
     * Replaces the stored greeting of the same kind when one is known to exist, otherwise only
     * uploads. Types other than personal and name, including null, do nothing. The present flags
     * and latest greetings are read through LiveData.value, which reflects postValue calls only
     * after they reach the main thread.
     */
    suspend fun deleteOldAndUploadNewGreeting(greeting: Greeting?) {
        when (greeting?.type) {
            PERSONAL_GREETING -> {
                if (personalGreetingPresent.value == true) {
                    deleteAndUploadGreeting(latestPersonalGreeting.value, greeting)
                } else {
                    uploadNewGreeting(greeting)
                }
            }
            NAME_GREETING -> {
                if (recordedGreetingPresent.value == true) {
                    deleteAndUploadGreeting(latestRecordedGreeting.value, greeting)
                } else {
                    uploadNewGreeting(greeting)
                }
            }
        }
    }

    /**
     * A retry after a failed delete carries the upload greeting, not the deleted one.
     */
    private suspend fun deleteAndUploadGreeting(
        deleteGreeting: Greeting?,
        uploadGreeting: Greeting?
    ) {
        // If there is no greeting to delete, nothing is uploaded either.
        if (deleteGreeting != null) {
            voicemailRepository.deleteGreeting(deleteGreeting).collect {
                if (it.status == Status.SUCCESS) {
                    // Upload New Greeting
                    _activatedGreetingType.postValue(0)
                    uploadNewGreeting(uploadGreeting)
                } else {
                    _retryDialog.postValue(Pair(DELETE_AND_UPLOAD_GREETING, uploadGreeting))
                }
            }
        }
    }

    /**
     * Connectivity is checked again because this is also reached from chains that started earlier.
     * A successful upload is immediately followed by setGreetingAsDefault, so an upload is never
     * left inactive unless that step fails.
     */
    suspend fun uploadNewGreeting(greeting: Greeting?) {
        if (greeting != null) {
            if (connectivityUtils.isInternetConnectivityAvailable()) {
                voicemailRepository.uploadGreeting(greeting).collect {
                    if (it.status == Status.SUCCESS) {
                        // The upload result is stored as the new objectId, which later delete and
                        // set-default calls use to identify the greeting.
                        greeting.objectId = it.data.toString()
                        setGreetingAsDefault(greeting)
                    } else {
                        _retryDialog.postValue(Pair(UPLOAD_GREETING, greeting))
                    }
                }
            } else {
                _retryDialog.postValue(Pair(UPLOAD_GREETING, greeting))
            }
        } else {
            // A null greeting means the system greeting, so the type is reset to 0.
            _activatedGreetingType.postValue(0)
        }
    }

    /**
     * Acts on the current type code. From 0 (system) or 1 (recorded) it opens the activate dialog
     * and optimistically marks personal as active. From 2 it starts turning personal off. Must run
     * on the main thread, because it uses setValue.
     */
    fun switchPersonalGreeting() {
        when (selectedGreeting.value) {
            0 -> {
                _activateDialog.value =
                    Pair(null, latestPersonalGreeting.value)
                _activatedGreetingType.postValue(2)
                AppLog.event(
                    TAG,
                    "switchPersonalGreeting",
                    LogMetadataBuilder.Settings.logPersonalGreetingEnable(
                        true, ""
                    )
                )
            }
            1 -> {
                _activateDialog.value =
                    Pair(activatedGreeting.value, latestPersonalGreeting.value)
                _activatedGreetingType.postValue(2)
                AppLog.event(
                    TAG,
                    "switchPersonalGreeting",
                    LogMetadataBuilder.Settings.logPersonalGreetingEnable(
                        true, ""
                    )
                )
            }
            // Turning off the active personal greeting fires the switch event and the system-click
            // event. The server change is left to whoever observes them.
            2 -> {
                if (activatedGreeting.value != null) {
                    _greetingSwitch.value = PERSONAL_GREETING
                    systemLayoutClicked()
                    AppLog.event(
                        TAG,
                        "switchPersonalGreeting",
                        LogMetadataBuilder.Settings.logPersonalGreetingDisable(
                            true, ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Mirrors switchPersonalGreeting with the codes swapped: 0 or 2 opens the activate dialog for
     * the latest recorded greeting, and 1 starts turning it off.
     */
    fun switchRecordedGreeting() {
        when (selectedGreeting.value) {
            0 -> {
                _activateDialog.value =
                    Pair(null, latestRecordedGreeting.value)
                _activatedGreetingType.postValue(1)
                AppLog.event(
                    TAG,
                    "switchRecordedName",
                    LogMetadataBuilder.Settings.logRecordedNameEnable(
                        true, ""
                    )
                )
            }
            2 -> {
                _activateDialog.value =
                    Pair(activatedGreeting.value, latestRecordedGreeting.value)
                _activatedGreetingType.postValue(1)
                AppLog.event(
                    TAG,
                    "switchRecordedName",
                    LogMetadataBuilder.Settings.logRecordedNameEnable(
                        true, ""
                    )
                )
            }
            1 -> {
                if (activatedGreeting.value != null) {
                    _greetingSwitch.value = NAME_GREETING
                    systemLayoutClicked()
                    AppLog.event(
                        TAG,
                        "switchRecordedName",
                        LogMetadataBuilder.Settings.logRecordedNameDisable(
                            true, ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Clears the on flag so that the system greeting becomes active. A 404 also resets the type to
     * 0, since the flag is already absent on the server.
     */
    fun deactivateGreeting(greeting: Greeting) {
        applicationScope.launch(ioDispatcher) {
            // The flag is set on the object before the flag-delete request is sent.
            greeting.flag = Flag.GREETING_ON.displayName
            voicemailRepository.deleteGreetingFlag(greeting).collect {
                if (it.status == Status.SUCCESS) {
                    _activatedGreetingType.postValue(0)
                } else {
                    if (it.httpStatusCode == HTTP_CODE_NOT_FOUND) {
                        _activatedGreetingType.postValue(0)
                    } else {
                        _retryDialog.postValue(Pair(DEACTIVATE_GREETING, greeting))
                    }

                }
            }
        }
    }

    /**
     * Makes the greeting the active one on the server. On success it updates activatedGreeting,
     * the type code and the present flag, shows a toast and logs an event. On failure it posts a
     * SET_DEFAULT_GREETING retry with the same greeting.
     */
    suspend fun setGreetingAsDefault(greeting: Greeting) {
        voicemailRepository.setGreetingAsDefault(greeting).collect {
            if (it.status == Status.SUCCESS) {
                val toastMsg: String =
                    context.getString(R.string.greeting_toast_activated)
                displayToast(toastMsg)
                _activatedGreeting.postValue(greeting)
                // Only the exact personal and name types map to 2 and 1 here. normal-greeting and
                // voice-signature fall to 0, unlike the mapping in getGreetings.
                when (greeting.type) {
                    PERSONAL_GREETING -> {
                        _personalGreetingPresent.postValue(true)
                        _activatedGreetingType.postValue(2)
                        AppLog.event(
                            TAG,
                            "setGreetingAsDefault",
                            LogMetadataBuilder.Settings.logPersonalGreetingEnable(
                                true, ""
                            )
                        )
                    }
                    NAME_GREETING -> {
                        _recordedGreetingPresent.postValue(true)
                        _activatedGreetingType.postValue(1)
                        AppLog.event(
                            TAG,
                            "setGreetingAsDefault",
                            LogMetadataBuilder.Settings.logRecordedNameEnable(
                                true, ""
                            )
                        )
                    }
                    else -> {
                        _activatedGreetingType.postValue(0)
                        AppLog.event(
                            TAG,
                            "setGreetingAsDefault",
                            LogMetadataBuilder.Settings.logSysRecordingEnable(
                                true, ""
                            )
                        )
                    }
                }
                if (exitScreen) {
                    _exit.postValue(true)
                }
            } else {
                _retryDialog.postValue(Pair(SET_DEFAULT_GREETING, greeting))
            }
        }
    }

    /**
     * A greeting already stored on the server (its present flag is true) is only set as default,
     * and otherwise it is uploaded first. A null greeting does nothing, and any other type only
     * resets the code to 0.
     */
    private suspend fun uploadOrActivateGreeting(greeting: Greeting?) {
        if (greeting != null) {
            when (greeting.type) {
                PERSONAL_GREETING -> {
                    if (personalGreetingPresent.value == true) {
                        setGreetingAsDefault(greeting)
                    } else {
                        uploadNewGreeting(greeting)
                    }
                }
                NAME_GREETING -> {
                    if (recordedGreetingPresent.value == true) {
                        setGreetingAsDefault(greeting)
                    } else {
                        uploadNewGreeting(greeting)
                    }
                }
                else -> _activatedGreetingType.postValue(0)
            }
        }
    }

    /**
     * Callers run on the IO dispatcher, so the toast is posted to a main-dispatcher coroutine,
     * because Toast must be shown from the main thread.
     */
    private fun displayToast(message: String) {
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(
                context,
                message,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Tapping an open section closes it, since the flag is flipped from true to false. The other
     * two sections are always closed. Must run on the main thread.
     */
    fun personalLayoutClicked() {
        _personalGreetingClick.value = _personalGreetingClick.value != true
        _recordedGreetingClick.value = false
        _systemGreetingClick.value = false
    }

    fun recordLayoutClicked() {
        _recordedGreetingClick.value = _recordedGreetingClick.value != true
        _personalGreetingClick.value = false
        _systemGreetingClick.value = false
    }

    /**
     * Logs the event and then fires the single-shot system click. It is called directly by the UI
     * and from the switch methods when a greeting is turned off.
     */
    fun systemLayoutClicked() {
        AppLog.d(TAG, "systemLayoutClicked()")
        AppLog.event(
            TAG,
            "System recording",
            LogMetadataBuilder.Settings.logSysRecordingEnable(
                true, ""
            )
        )
        _systemGreetingClick.value = true
    }

    /**
     * Picks dialog strings by key. DIALOG_LEAVE and EXIT_SCREEN share the leave dialog.
     * DIALOG_GREETING and any unknown key get the save or activate dialog. The model is built with
     * the title, the content, then the negative and positive button text in that order.
     */
    fun setDialogContent(type: String, greeting: Greeting?): DeviceConfigMessagesModel {
        return if (type == DIALOG_LEAVE || type == EXIT_SCREEN) {
            val btnPositive = context?.getString(R.string.save_greeting_dialog)
            val btnNegative = context?.getString(R.string.leave_greeting)
            val content = context?.getString(R.string.leave_greeting_body)
            val title = context?.getString(R.string.leave_greeting_header)
            DeviceConfigMessagesModel(
                title,
                content,
                btnNegative,
                btnPositive
            )
        } else if (type == DIALOG_SYSTEM) {
            val btnPositive = context?.getString(R.string.system_greeting_positive)
            val btnNegative = context?.getString(R.string.system_greeting_negative)
            val content = context?.getString(R.string.default_greeting_alert)
            val title = context?.getString(R.string.system_greeting_title)
            DeviceConfigMessagesModel(
                title,
                content,
                btnNegative,
                btnPositive
            )
        } else if (type == RETRY_GREETING) {
            val btnPositive = context?.getString(R.string.try_again)
            val btnNegative = context?.getString(R.string.dismiss)
            val content = context?.getString(R.string.greeting_toast_upload_fail)
            val title = context?.getString(R.string.server_error)
            DeviceConfigMessagesModel(
                title,
                content,
                btnNegative,
                btnPositive
            )
        } else {
            val btnPositive = context?.getString(R.string.content_desc_activate)
            val btnNegative = context?.getString(R.string.cancel)
            val content = context?.getString(R.string.save_greeting)
            val title = context?.getString(R.string.save_greeting_header)
            DeviceConfigMessagesModel(
                title,
                content,
                btnNegative,
                btnPositive
            )
        }
    }

    /**
     * Returns the label of the action the control would perform: an active greeting gets the
     * deactivate text, and an inactive one gets the activate text.
     */
    fun getActivatedString(isActive: Boolean): CharSequence {
        return if (isActive) {
            context?.getString(R.string.accessibility_deactivate) ?: ""
        } else {
            context?.getString(R.string.accessibility_activate) ?: ""
        }
    }

    /**
     * Marks the system greeting as active locally without any server call.
     */
    fun updateSystemGreetingState() {
        _activatedGreetingType.postValue(0)
    }

    /**
     * Uses the number as given, without the normalizing and try/catch that getGreetings applies.
     * It only logs success or failure, and no LiveData is updated.
     */
    fun downloadGreeting(msisdn: String, objectId: String){
        viewModelScope.launch (Dispatchers.IO){
            AppLog.d(TAG,"downloadGreeting api request")
            // firstOrNull takes only the first emission, so later emissions of the flow are not
            // collected. A flow that ends empty gives null, which falls to the else branch.
            val api = voicemailRepository.getGreeting(MSISDN(msisdn) , objectId ).firstOrNull()
            when(api?.status){
                Status.SUCCESS -> AppLog.d(TAG,"downloadGreeting api request success")
                Status.ERROR -> AppLog.d(TAG,"downloadGreeting api request fail")
                else -> {}
            }
        }
    }



}
