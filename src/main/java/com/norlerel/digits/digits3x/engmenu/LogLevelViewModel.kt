/*
 * Keeps the check state of a four-entry log level picker, where the levels build on each other,
 * and turns it into a saved log level string. Indexes 0 to 3 each have a LiveData flag that the
 * dialog observes, and checkedItems mirrors the checked indexes so the level can be computed.
 * Indexes 4 and 5 are the cancel and OK buttons, which are passed on as one-shot click events.
 * updateCheckState seeds the state from the stored level, onItemClicked applies taps, and
 * handleLogSelection saves the result and pushes it to Logger.
 */
package com.norlerel.digits.digits3x.engmenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LogLevelViewModel @Inject constructor(
    private val persistenceManager: PersistenceManager
) : ViewModel() {

    /**
     * Only the highest index present decides the level, so lower indexes left behind after an
     * uncheck have no effect on the result.
     */
    val checkedItems = linkedSetOf<Int>()
    val _shouldCheck0 = MutableLiveData(false)
    val shouldCheck0: LiveData<Boolean>
    get() = _shouldCheck0
    val _shouldCheck1 = MutableLiveData(false)
    val shouldCheck1: LiveData<Boolean>
        get() = _shouldCheck1
    val _shouldCheck2 = MutableLiveData(false)
    val shouldCheck2: LiveData<Boolean>
        get() = _shouldCheck2
    val _shouldCheck3 = MutableLiveData(false)
    val shouldCheck3: LiveData<Boolean>
        get() = _shouldCheck3
    val _viewClickEvent = MutableLiveData<ClickEvent>()
    val viewClickEvent: LiveData<ClickEvent>
        get() = _viewClickEvent

    enum class ClickEvent {
        POSITIVE_BUTTON,
        NEGATIVE_BUTTON
    }

    /**
     * Emits the event and clears it straight away, so only observers active at this moment see it;
     * an observer that attaches later receives null rather than a stale click.
     */
    fun setClickEvent(event: ClickEvent) {
        _viewClickEvent.value = event
        _viewClickEvent.value = null
    }

    /**
     * Any index outside 0 to 5 falls through the when and changes nothing.
     */
    fun onItemClicked(index: Int) {
        when (index) {
            0 -> {
                handleIndex0Click()
            }
            1 -> {
                handle1Click()
            }
            2 -> {
                handle2Click()
            }
            3 -> {
                handle3Click()
            }
            4 -> {
                setClickEvent(ClickEvent.NEGATIVE_BUTTON)
            }
            5 -> {
                setClickEvent(ClickEvent.POSITIVE_BUTTON)
            }
        }
    }

    /**
     * Checking a level also checks every lower level. Unchecking is refused while the next level
     * up is checked, and the flag is set to true again so the view snaps back. For example, with 0
     * and 1 checked, tapping 0 leaves 0 checked. The handlers below follow the same pattern.
     */
    fun handleIndex0Click() {
        if (shouldCheck1.value != true) {
            if (shouldCheck0.value == false) {
                checkedItems.add(0)
                _shouldCheck0.value = true
            } else {
                if (checkedItems.contains(0)) {
                    checkedItems.remove(0)
                }
                _shouldCheck0.value = false
            }
        } else {
            _shouldCheck0.value = true
        }
    }

    /**
     * Checking 1 also checks 0, but unchecking 1 removes only index 1, so 0 stays checked.
     */
    fun handle1Click() {
        if (shouldCheck2.value != true) {
            if (shouldCheck1.value == false) {
                checkedItems.add(0)
                checkedItems.add(1)
                _shouldCheck0.value = true
                _shouldCheck1.value = true
            } else {
                if (checkedItems.contains(1)) {
                    checkedItems.remove(1)
                }
                _shouldCheck1.value = false
            }
        } else {
            _shouldCheck1.value = true
        }
    }

    /**
     * With 0 and 1 checked, tapping 2 adds 2 and sets all three flags, which gives "error".
     * Tapping 2 again removes it, and the level drops to "warning".
     */
    fun handle2Click() {
        if (shouldCheck3.value != true) {
            if (shouldCheck2.value == false) {
                checkedItems.add(0)
                checkedItems.add(1)
                checkedItems.add(2)
                _shouldCheck0.value = true
                _shouldCheck1.value = true
                _shouldCheck2.value = true
            } else {
                if (checkedItems.contains(2)) {
                    checkedItems.remove(2)
                }
                _shouldCheck2.value = false
            }
        } else {
            _shouldCheck2.value = true
        }
    }

    /**
     * The top level has no higher level that could block it, so it toggles freely; checking it
     * selects all four.
     */
    fun handle3Click() {
        if (shouldCheck3.value == false) {
            checkedItems.add(0)
            checkedItems.add(1)
            checkedItems.add(2)
            checkedItems.add(3)
            _shouldCheck0.value = true
            _shouldCheck1.value = true
            _shouldCheck2.value = true
            _shouldCheck3.value = true
        } else {
            if (checkedItems.contains(3)) {
                checkedItems.remove(3)
            }
            _shouldCheck3.value = false
        }
    }

    /**
     * Only adds checks and never clears any, so it relies on fresh state. An empty or unrecognised
     * stored value changes nothing.
     */
    fun updateCheckState() {
        when (persistenceManager.getSelectedLogLevel()) {
            "info" -> {
                _shouldCheck0.value = true

                checkedItems.add(0)
            }
            "warning" -> {
                _shouldCheck0.value = true
                _shouldCheck1.value = true

                checkedItems.add(0)
                checkedItems.add(1)
            }
            "error" -> {
                _shouldCheck0.value = true
                _shouldCheck1.value = true
                _shouldCheck2.value = true

                checkedItems.add(0)
                checkedItems.add(1)
                checkedItems.add(2)
            }
            "debug" -> {
                _shouldCheck0.value = true
                _shouldCheck1.value = true
                _shouldCheck2.value = true
                _shouldCheck3.value = true

                checkedItems.add(0)
                checkedItems.add(1)
                checkedItems.add(2)
                checkedItems.add(3)
            }
        }
    }

    /**
     * Call this once the selection is final. The level is computed from checkedItems rather than
     * from the LiveData flags, then saved and passed to Logger.setDeviceConfig together with the
     * remote config level.
     */
    fun handleLogSelection() {
        val logLevel = getLogLevel(checkedItems)
        persistenceManager.setSelectedLogLevel(logLevel)
        Logger.setDeviceConfig(
            true,
            logLevel,
            persistenceManager.getFrcRemoteConfigLogLevel()
        )
    }

    /**
     * The highest checked index wins, so {0,1,2} gives "error". An empty set gives an empty
     * string, and that empty string is what gets saved.
     */
    fun getLogLevel(indexList: LinkedHashSet<Int>): String {
        return when {
            indexList.contains(3) -> "debug"
            indexList.contains(2) -> "error"
            indexList.contains(1) -> "warning"
            indexList.contains(0) -> "info"
            else -> ""
        }
    }
}
