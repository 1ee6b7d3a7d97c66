/*
 * Drives a screen where a signed-in user picks which of their lines (identified by msisdn) to
 * activate, then registers them and reports the ones that stay unregistered. Database line
 * emissions enter through flowLines and the mediator. updateLines restores the user's saved
 * selection and publishes lines and counts, and the check handlers change the LineStatus objects
 * inside that same map in place. activateLines and activateSingleLine call registerLines, whose
 * result or success callback leads to handleLineActivationFailure, which rebuilds _linesMap as the
 * lines still needing attention and can raise dialogs one line at a time. Logout starts here, and
 * its outcome arrives through the EUISDKLogin.Callback methods this instance registers in init.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.interactor.login.EUISDKLogin
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.logout
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.commonssdk.models.AuthCode
import com.valsaro.dsdk.sdk.model.RoleType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ioDispatcher is used only for the upstream work of the line flow; the other coroutines run on
 * viewModelScope's default dispatcher unless they name one themselves.
 */
@HiltViewModel
class LineActivationViewModel @Inject constructor(
    application: Application,
    private val lineRepo: LinesRepository,
    private val registrationInteractor: RegistrationInteractor,
    mEUISdkLogin: EUISDKLoginImpl,
    private val persistenceManager: PersistenceManager,
    private val userProf: UserProfileRepository,
    private val badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AndroidViewModel(application), EUISDKLogin.Callback {

    /**
     * Both logout flags are set by logout() and reset by the logout callbacks; isLogout becomes
     * true on success and on error alike.
     */
    private val _isLoggingOut = MutableLiveData<Boolean>()
    val isLoggingOut: LiveData<Boolean> = _isLoggingOut
    private val _isLogout = MutableLiveData<Boolean>()
    val isLogout: LiveData<Boolean> = _isLogout
    private val _errorClicked = MutableLiveData<LinesEntity>()
    val errorClicked: LiveData<LinesEntity> = _errorClicked
    val _isProgressVisible = MutableLiveData(false)
    val isProgressVisible: LiveData<Boolean> = _isProgressVisible
    val _isInfoVisible = MutableLiveData(false)
    val isInfoVisible: LiveData<Boolean> = _isInfoVisible
    val _isSaveLineClicked = MutableLiveData(false)
    val isSaveLineClicked: LiveData<Boolean> = _isSaveLineClicked
    private val _isSkip = MutableLiveData<Boolean>()
    val isSkip: LiveData<Boolean> = _isSkip
    /**
     * Raised together with isLineActivationStarted by onNavigationClicked when at least one line
     * is checked.
     */
    private val _isCheckPermissionRequired = SingleLiveEvent<Boolean>()
    val isCheckPermissionRequired: LiveData<Boolean> = _isCheckPermissionRequired
    private val _isLineActivationStarted = MutableLiveData<Boolean>()
    val isLineActivationStarted: LiveData<Boolean> = _isLineActivationStarted


    /**
     * Each emission keeps the status of lines already shown (matched by msisdn); new lines get a
     * default LineStatus. The saved selection is restored in updateLines.
     */
    private val flowLines: LiveData<Map<LinesEntity, LineStatus>> =
        LinesStatusFlow(lineRepo.getAllLinesExceptDeviceLine(), this).flowOn(ioDispatcher).asLiveData(viewModelScope.coroutineContext)

    @JvmField val _lines = MutableLiveData<Map<LinesEntity, LineStatus>>()
    val lines: LiveData<Map<LinesEntity, LineStatus>> = _lines
    val _firstName = MutableLiveData<String>()
    val firstName: LiveData<String> = _firstName
    val _shouldSelectSaveOpton = MutableLiveData(false)
    val shouldSelectSaveOpton: LiveData<Boolean> = _shouldSelectSaveOpton


    /**
     * Single-line mode: activateSingleLine sets both values, and processLineActivation reads the
     * flag to choose its branch. handleLineActivationFailure excludes _singleLine's msisdn when it
     * rebuilds the error map.
     */
    val _isSingleLineActivation = MutableLiveData(false)
    val _singleLine = MutableLiveData<LinesEntity>()

    /**
     * Once this is true, updateLines stops copying database emissions into _lines, so the error
     * map built by handleLineActivationFailure stays on screen. It returns to false only when no
     * requested line remains unregistered.
     */
    val _isError = MutableLiveData(false)
    val isError: LiveData<Boolean> = _isError

    val _enabledLinesCount = MutableLiveData(0)
    val enabledLinesCount: LiveData<Int> = _enabledLinesCount

    val _availableLinesCount = MutableLiveData(0)
    val availableLinesCount: LiveData<Int> = _availableLinesCount

    val _isAdmin = MutableLiveData(false)
    val isAdmin: LiveData<Boolean> = _isAdmin

    val _isEmptyLine = MutableLiveData(false)
    val isEmptyLine: LiveData<Boolean> = _isEmptyLine

    /**
     * A MediatorLiveData collects its sources only while it has an active observer, so updateLines
     * runs for flowLines emissions only while the UI observes mediator.
     */
    val mediator = MediatorLiveData<Map<LinesEntity, LineStatus>>()

    /**
     * Working map of lines still needing attention. displayDialogForNextLine and the single-line
     * paths remove entries from this map object in place, and handleDisplayDialog reads its first
     * entry.
     */
    val _linesMap = MutableLiveData<MutableMap<LinesEntity, LineStatus>>()

    /**
     * Pair of msisdn and errorStatus for the line whose dialog should be shown next.
     */
    private val _displayEvent = MutableLiveData<Pair<String?, String?>>()
    val displayEvent: LiveData<Pair<String?, String?>> = _displayEvent



    init {
        mediator.addSource(flowLines) { lines ->
            updateLines(lines)
        }
        // Registering here routes the login object's logout and auth-code results to the overrides
        // below.
        mEUISdkLogin.setCallbackListener(this)

    }

    /**
     * Runs for each database emission. The saved selection is kept per user email in
     * selectedLineMap as a list of msisdns. Matching lines have their LineStatus marked checked in
     * place, so the map passed in is the one that gets published.
     */
    fun updateLines(map: Map<LinesEntity, LineStatus>?) {
        AppLog.d(TAG, "Lines map = $map")
        viewModelScope.launch {
            val profile = userProf.getUserProfile()
            var currentUser = profile?.userProfileEntity?.email
            if (currentUser != null && persistenceManager.selectedLineMap?.keys?.contains(currentUser) == true) {
                val lineList = persistenceManager.selectedLineMap?.get(currentUser)
                AppLog.d(TAG, "lineList = $lineList")
                if (!lineList.isNullOrEmpty()) {
                    map?.forEach { line ->
                        lineList.forEach {
                            // Blank saved entries never match a line.
                            if (it.isNotEmpty()) {
                                if (it == line.key.msisdn) {
                                    line.value.isChecked = true
                                }
                            }
                        }
                    }
                   // The count is the number of checked lines in the map.
                   _enabledLinesCount.postValue(map?.count { it.value.isChecked } ?: 0)
                    // Restoring a saved selection also turns the save option on, so activateLines
                    // will store the selection again.
                    _shouldSelectSaveOpton.postValue(true)
                    _isSaveLineClicked.value = true
                }
            }
            // Example: a map of 3 lines posts 3 available lines and isEmptyLine false; an empty or
            // null map posts 0 and true.
            if (isError.value == false) {
                AppLog.d(TAG, "updated lines map = $map")
                _lines.postValue(map)
                _availableLinesCount.postValue(map?.size ?: 0)
                _isEmptyLine.postValue((map?.size ?: 0) == 0)
            }

            val roleProfile = userProf.getUserProfile()
            roleProfile?.userProfileEntity?.roleType?.let {
                // Both ADMIN and GRANTED_ADMIN count as admin; the role is compared as its
                // toString() text.
                _isAdmin.postValue(it == RoleType.ADMIN.toString() || it == RoleType.GRANTED_ADMIN.toString())
            }
            val nameProfile = userProf.getUserProfile()
            // Without a first name, currentUser still holds the email, so the email is posted as
            // the name; with neither, nothing is posted.
            nameProfile?.userProfileEntity?.firstName?.let {
                currentUser = it
            }
            currentUser?.let {
                _firstName.postValue(it)
            }
        }
    }


    fun onAddLineClicked() {
        _clickEvent.value = ClickEvent.ADD_NEW_LINE
    }

    fun onSaveSelectedLinesClicked() {
        // A null value counts as false, so the first click turns saving on.
        _isSaveLineClicked.value = !(isSaveLineClicked.value ?: false)
    }

    fun onLineCheckedStateChanged(line: LinesEntity) {
        AppLog.d(TAG, "selected line = $line")
        var map = lines.value
        val status: LineStatus? = map?.get(line)
        AppLog.d(TAG, "map = $line , status = $status")

        // Lines in error are not toggled; the click is reported through errorClicked instead.
        if (status?.isError == true) {
            _errorClicked.postValue(line)
            return
        }

        status?.let {
            // Flips the flag on the LineStatus object inside the current map, so the map reposted
            // below carries the change.
            status.isChecked = !status.isChecked
        }

        var count = 0
        // Recounts checked lines over the whole map, for example 2 for three lines with two
        // checked. With no map the posted count is null, which onNavigationClicked treats as 0.
        val enabledCount = map?.let {
            if (!map.isEmpty()) {
                for (key in map!!.keys) {
                    if (map[key]!!.isChecked) {
                        count++
                    }
                }
            }
            count
        }
        _lines.postValue(map)
        _enabledLinesCount.postValue(enabledCount)
    }

    fun activateLines() {
        viewModelScope.launch{
            val lineList = lines.value
            // LinkedHashMap keeps the checked lines in display order for the registration call.
            val linesToActivate = LinkedHashMap<LinesEntity, LineStatus>()
            lineList?.let {
                for (line in lineList) {
                    if (line.value.isChecked) {
                        linesToActivate[line.key] = line.value
                    }
                }
            }
            // The profile stores both cellular flags as integers; only 1 means true.
            val isCellularMode = if (userProf.getIsCellularMode() == 1) true else false
            val isCellularModeFallback =
                if (userProf.getIsCellularModeFallback() == 1) true else false
            val lines = linesToActivate.keys.map { it }
            val profile = userProf.getUserProfile()
            val currentUser = profile?.userProfileEntity?.email
            currentUser?.let {
                // The saved selection is cleared first and rewritten only when saving is on, so
                // turning the option off drops the earlier selection. Example: line A checked and
                // line B unchecked, with saving on, stores email -> [A's msisdn].
                persistenceManager.resetSavedLinesMap()
                if (isSaveLineClicked.value == true) {
                    persistenceManager.saveSelectedLineMap(
                        mutableMapOf(
                            currentUser
                                    to lines.map { it.msisdn }.toMutableList()
                        )
                    )
                }
            }
            // On the direct success path onActivateLines hides progress; on the waiting path only
            // the success callback reaches it.
            _isProgressVisible.value = true
            try {
                // The Pair's first value is success and its second means "wait for event". When
                // waiting, the callback finishes the work in a new coroutine. Otherwise the check
                // below finishes it directly.
                val result = registrationInteractor.registerLines(
                    lines,
                    Utils.getNativeLine(),
                    isCellularMode,
                    false,
                    isCellularModeFallback,
                    { isSuccess ->
                        if (isSuccess) {
                            viewModelScope.launch { onActivateLines(linesToActivate) }
                        }
                    }

                )

                AppLog.d(
                    TAG,
                    "activateLines() == return result :" + result.first + " wait for event: " + result.second
                )

                // The explicit true/false comparisons mean that a null in either Pair value takes
                // neither path.
                if (result.second == false && result.first == true) {
                    onActivateLines(linesToActivate)
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "Error activating lines", e)
                // On an exception, the checked lines are compared with the database, and the
                // unregistered ones become error entries.
                _isError.value = true
                handleLineActivationFailure(linesToActivate)
                _isProgressVisible.value = false
            }
        }

    }

    internal suspend fun onActivateLines(linesToActivate: MutableMap<LinesEntity, LineStatus>) {
        // Failure handling runs before the toast, so the error map and skip state are set by the
        // time progress is hidden.
        handleLineActivationFailure(linesToActivate)
        showToast()
        _isProgressVisible.value = false

    }

    /**
     * Called after the user handles a dialog: optionally drops that line from _linesMap, then
     * shows the dialog for whichever line is now first.
     */
    fun displayDialogForNextLine(line:LinesEntity,
        shouldRemove: Boolean, displayDialog: Boolean = false) {

        viewModelScope.launch {
            if (shouldRemove) {
                _linesMap.value?.remove(line)
                _lines.postValue(_linesMap.value)
            }
            if (displayDialog) {
                handleDisplayDialog()
            }
        }
    }

    fun processLineActivation() {
        viewModelScope.launch {
            if (_isSingleLineActivation.value == true) {
                val singleLine = _singleLine.value
                val registrationStatusEntity = singleLine?.msisdn?.let {
                    lineRepo.getLineById(it)
                }
                // A line now marked registered (isLineRegistered == 1) leaves the working map
                // before failure handling rebuilds the map and shows the next line's dialog.
                if (registrationStatusEntity != null && registrationStatusEntity.isLineRegistered == 1) {
                    _linesMap.value?.remove(_singleLine.value)
                    _lines.postValue(_linesMap.value)
                }
                _linesMap.value?.let {
                    handleLineActivationFailure(it, true)
                }
                _isSingleLineActivation.value = false
                _isProgressVisible.value = false
            } else {
                // Batch branch: rechecks every currently checked line, shows the first error
                // dialog, then the activation toast.
                val lineList = lines.value
                val linesMap = LinkedHashMap<LinesEntity, LineStatus>()
                lineList?.let {
                    for (line in lineList) {
                        if (line.value.isChecked) {
                            linesMap[line.key] = line.value
                        }
                    }
                }
                handleLineActivationFailure(linesMap,true)
                showToast()
                _isProgressVisible.value = false

            }
        }
    }

    fun dismissInProgress() {
        _isProgressVisible.value = false
    }

    fun activateSingleLine(line: LinesEntity) {
        // setValue stores the line at once, so later failure handling can read _singleLine; the
        // mode flag is posted and may land a moment later.
        _singleLine.value = line
        viewModelScope.launch{
            _isSingleLineActivation.postValue(true)
            val isCellularMode = if (userProf.getIsCellularMode() == 1) true else false
            val isCellularModeFallback =
                if (userProf.getIsCellularModeFallback() == 1) true else false
            val registeredLines =
                lineRepo.getRegisteredLines()?.toMutableList()?:ArrayList<LinesEntity>()
            registeredLines.add(line)
            _isProgressVisible.value = true
            try {
                val result = registrationInteractor.registerLines(
                    registeredLines,
                    Utils.getNativeLine(),
                    isCellularMode,
                    false,
                    isCellularModeFallback,
                    { isSuccess ->
                        if (isSuccess) {
                            viewModelScope.launch { onActivateSingleLine(line) }
                        }
                    }
                )

                AppLog.d(
                    TAG,
                    "activateSingleLine() == return result :" + result.first + " wait for event: " + result.second
                )

                if (result.second == false && result.first == true) {
                    onActivateSingleLine(line)
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "Error activating lines", e)
                _isError.value = true
                _linesMap.value?.let { handleLineActivationFailure(it) }
                _isProgressVisible.value = false
            }
        }
    }
    internal suspend fun onActivateSingleLine(line: LinesEntity) {
        val registrationStatusEntity = line.msisdn?.let {
            lineRepo.getLineById(it)
        }
        // The removal takes effect only when the repository entity equals a key in _linesMap,
        // because remove matches by LinesEntity equality.
        if (registrationStatusEntity != null && registrationStatusEntity.isLineRegistered == 1) {
            _linesMap.value?.remove(registrationStatusEntity)
            _lines.postValue(_linesMap.value)
        }
        // The remaining map is rechecked without a dialog.
        _linesMap.value?.let { handleLineActivationFailure(it) }
        _isProgressVisible.value = false
    }

    // Collects the requested lines that are still unregistered and marks them with an error status.
    internal suspend fun handleLineActivationFailure(
        lineList: Map<LinesEntity, LineStatus>, displayDialog: Boolean = false) {

        val updatedLinesMap = mutableMapOf<LinesEntity, LineStatus>()
        // Reads only the first emission of all lines. A database row is kept when some requested
        // line has the same msisdn and the row has isLineRegistered == 0. As a side effect, each
        // matching requested key takes the row's lineStatus.
        val nonRegisteredLines = lineRepo.getAllLines().firstOrNull()?.toMutableList()?.filter { database ->
           val unregisteredLine =  lineList.filter {
               if (database.msisdn == it.key.msisdn) {
                   it.key.lineStatus = database.lineStatus
                   true
               } else {
                   false
               }
           }
            unregisteredLine.isNotEmpty() && database.isLineRegistered == 0
        }
        // An empty result means every requested line is registered, so the screen is skipped and
        // the error is cleared. A null result, from a flow that ends without emitting, falls into
        // the error branch.
        if(nonRegisteredLines!=null && nonRegisteredLines.isEmpty()){
            _isSkip.postValue(true)
            _isError.postValue(false)
            _isLineActivationStarted.postValue(false)
        }else {
            val map = _linesMap.value
            map?.forEach { entry ->
                updatedLinesMap[entry.key] = entry.value
            }
            val filteredUpdatedMap = updatedLinesMap.filter {
                // Entries survive only with a non-null errorStatus other than DISPLAY_ERROR and an
                // msisdn different from the single line. A null errorStatus yields null == false,
                // which is false, so such entries are dropped too.
                it.value.errorStatus?.equals(DisplayEvent.DISPLAY_ERROR.toString()) == false &&
                        (it.key.msisdn != _singleLine.value?.msisdn)
            }.toMutableMap()
            // Example: if the filtered map starts empty and lines X and Y are unregistered, X is
            // added because the map is empty, then Y because X differs, so both become checked
            // error entries. A line is skipped only when every entry already has its msisdn.
            nonRegisteredLines?.forEach { line ->
                if (filteredUpdatedMap.isNotEmpty()) {
                    val differentLines = filteredUpdatedMap.filter { it.key.msisdn != line.msisdn }
                    if (differentLines.isNotEmpty()) {
                        filteredUpdatedMap[line] = LineStatus().apply {
                            isChecked = true
                            errorStatus = DisplayEvent.DISPLAY_ERROR.toString()
                        }
                    }
                } else {
                    filteredUpdatedMap[line] = LineStatus().apply {
                        isChecked = true
                        errorStatus = DisplayEvent.DISPLAY_ERROR.toString()
                    }
                }
            }
            _isError.postValue(true)
            // setValue rather than postValue, so handleDisplayDialog below reads the new map
            // immediately.
            _linesMap.value = filteredUpdatedMap
            _lines.postValue(filteredUpdatedMap)
            if (displayDialog) {
                    delay(100)
                handleDisplayDialog()
            }
        }

    }

    private fun handleDisplayDialog(){
        if ((_linesMap.value?.size ?:0) > 0) {
            _linesMap.value?.let {
                // Takes the first entry in iteration order. toMutableMap keeps insertion order, so
                // surviving entries come before newly added error lines.
                val entry = it.entries.iterator().next()
                val errorLine = entry.key
                val errorStatus = entry.value
                _displayEvent.postValue(Pair(errorLine.msisdn, errorStatus.errorStatus))
            }
        }
    }

    /**
     * Shows no toast when no line is registered. Example: 3 registered lines use
     * activated_lines_count with 3; exactly one uses one_line_activated.
     */
    suspend fun showToast(){
        var registeredLines = lineRepo.getRegisteredLines()
        if (registeredLines != null && registeredLines.isNotEmpty()) {
            val message =
                if (registeredLines.size > 1) App.applicationContext.getString(
                    R.string.activated_lines_count,
                    registeredLines.size
                ) else App.applicationContext.getString(
                    R.string.one_line_activated
                )
            // A Toast has to be shown on the main thread, so this switches to Dispatchers.Main.
            withContext(Dispatchers.Main) {
                Toast.makeText(App.applicationContext, message, Toast.LENGTH_SHORT).show()
            }

        }
    }

    fun onNavigationClicked() {
        // Example: 3 available and 1 checked starts the permission check and activation; 0
        // available opens add line; 3 available with none checked toggles the info panel, where a
        // null value is set to false.
        if (availableLinesCount.value != 0 && (enabledLinesCount.value ?: 0) > 0) {
            _isCheckPermissionRequired.value = true
            _isLineActivationStarted.value = true
        } else if (availableLinesCount.value == 0) {
            onAddLineClicked()
        }else{
            _isInfoVisible.value = isInfoVisible.value == false
        }
    }

    fun onSkipClicked() {
        _isSkip.value = true
    }

    fun initializeBadgeCountManager() {
        AppLog.i(TAG, "initializeBadgeCountManager()")
        // Badge setup runs on Dispatchers.IO, apart from the rest of this screen's work.
        viewModelScope.launch(Dispatchers.IO){
            badgeCountManager.initBadgeCountVariables()
        }
    }

    override fun onRequestAuthCodeSuccess(authCode: AuthCode, isForWRG: Boolean) {}

    override fun onRequestAuthCodeError(error: String, isForWRG: Boolean) {}

    fun logout() {
        AppLog.d(TAG, "logout")
        _isProgressVisible.postValue(true)
        _isLoggingOut.postValue(true)
        viewModelScope.launch {
            // The empty lambda ignores the interactor's callback; progress and flags are reset
            // only by onRequestLogoutSuccess or onRequestLogoutError.
            val response = registrationInteractor.logout { }
            if (response.second == false) {
                AppLog.d(TAG, "logout() == sign out success: " + response.first + " Return Result")
            }
        }
    }

    /**
     * Success also clears persisted state through persistenceManager.logout() before isLogout
     * fires.
     */
    override fun onRequestLogoutSuccess(silentLogout: Boolean) {
        _isProgressVisible.postValue(false)
        _isLoggingOut.postValue(false)
        persistenceManager.logout()
        _isLogout.postValue(true)
    }

    /**
     * The error path leaves persisted state as it is but still reports isLogout true.
     */
    override fun onRequestLogoutError(error: String?) {
        _isProgressVisible.postValue(false)
        _isLoggingOut.postValue(false)
        _isLogout.postValue(true)
    }

    override fun onEnvironmentChange(isSuccess: Boolean) {}

    /**
     * onAddLineClicked sets this, and getClickEvent exposes it read-only.
     */
    val _clickEvent = MutableLiveData<ClickEvent>()

    fun getClickEvent(): LiveData<ClickEvent> {
        return _clickEvent
    }

    companion object {
        private const val TAG = "LineActivationViewModel"
    const val SES_E911_ADDRESS_MISSING = "SES_E911_ADDRESS_MISSING"
    }

    enum class ClickEvent {
        ADD_NEW_LINE
    }

    /**
     * DISPLAY_ERROR's toString() text is stored in LineStatus.errorStatus and compared in
     * handleLineActivationFailure, so renaming it changes which entries count as errors.
     */
    enum class DisplayEvent {
        DISPLAY_E911,DISPLAY_ERROR
    }
}
