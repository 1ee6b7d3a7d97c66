/*
 * Reacts to a SIM change by re-registering lines and asking the UI to show the all-line
 * deactivation dialog. The work runs on the injected IO dispatcher. It stops early unless the
 * cellular-mode flag is 1 and at least one registered line exists. registerLines returns a pair:
 * first is the result, and second tells whether the outcome arrives later through the callback.
 * The dialog event is therefore posted either directly or from that callback.
 */
package com.norlerel.digits.digits3x.system

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Singleton
class SIMChangeHandler @Inject constructor(
    private val linesRepository: LinesRepository,
    private val userProfileRepository: UserProfileRepository,
    @DispatcherIO val ioDispatcher: CoroutineDispatcher
) {
    companion object {
        internal val TAG = SIMChangeHandler::class.java.simpleName
    }

    /**
     * Field-injected, so it is only set after construction; handleSIMChange() fails if it runs
     * before injection.
     */
    @Inject
    lateinit var registrationInteractor: RegistrationInteractor

    /**
     * Backed by a SingleLiveEvent. The pair carries true and the number of registered lines read
     * before registration.
     */
    internal val _showAllLineDeactivationDialog: MutableLiveData<Pair<Boolean, Int>> =
        SingleLiveEvent()
    val showAllLineDeactivationDialog: LiveData<Pair<Boolean, Int>> =
        _showAllLineDeactivationDialog

    fun handleSIMChange() {
        AppLog.d(TAG, "handleSIMChange()")
        // Each call creates its own scope, so repeated SIM changes start independent coroutines.
        val scope = CoroutineScope(ioDispatcher)
        scope.launch {
            // Only a stored value of exactly 1 continues; 0 or any other value exits without
            // registering.
            if (userProfileRepository.getIsCellularMode() != 1) return@launch

            val linesEntities = linesRepository.getRegisteredLines()
            if (linesEntities.isNullOrEmpty()) return@launch

            val isOverCellular = userProfileRepository.getIsCellularModeFallback() == 1
            val registrationResult = registrationInteractor.registerLines(
                ArrayList(),
                Utils.getNativeLine(),
                true,
                false,
                isOverCellular,
                { result ->
                    AppLog.d(TAG, "handleSIMChange() == event result :" + result)

                    // A successful late result posts the dialog using the line count captured
                    // before registration, e.g. 3 registered lines gives Pair(true, 3).
                    if (result)
                        _showAllLineDeactivationDialog.postValue(Pair(true, linesEntities.size))
                }
            )

            AppLog.d(
                TAG,
                "handleSIMChange() == return result :" + registrationResult.first +
                    " wait for event: " +
                    registrationResult.second
            )
            // Given (first, second): (true, false) posts now; (true, true) leaves posting to the
            // callback; (false, anything) posts nothing here.
            if (!registrationResult.second && registrationResult.first) {
                _showAllLineDeactivationDialog.postValue(Pair(true, linesEntities.size))
            }
        }
    }
}
