/*
 * Keeps the registered lines, the chosen line and its list position in LiveData, in step with a
 * repository flow and a persisted selection. The init block collects every repository emission
 * into setUpSelectedLine, which filters the lines, may add an "all lines" entry, and picks a
 * position from lineId or the persisted msisdn. Selections from the UI (onlineSelected) and from
 * DigitsStream both go through onLineSelected, which persists the msisdn, refreshes badge counters
 * and publishes the line. setLine and onLineSelected synchronize on the view model instance, and
 * onCleared cancels both subscription jobs.
 */
package com.norlerel.digits.digits3x.ui.base

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.DigitsStream
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

@HiltViewModel
open class BaseLineViewModel @Inject constructor(
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    linesRepository: LinesRepository,
    val persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    private val badgeCountManager: BadgeCountManager,
    @DispatcherIO val ioDispatcher: CoroutineDispatcher
) : BaseBannerViewModel(
    networkCallbackManager,
    connectivityUtils,
    callingEventsHandler
) {
    /**
     * Last line passed to setLine, kept so setLine can skip posting when the msisdn is unchanged.
     */
    private var currentLine: LinesEntity? = null
    /**
     * -1 means no position chosen yet, and setUpSelectedLine treats it like null.
     */
    private val _selectedPosition = MutableLiveData<Int>(-1)
    val selectedPosition: LiveData<Int> get() = _selectedPosition

    private val _lines = MutableLiveData<MutableList<LinesEntity>>()
    val lines: LiveData<MutableList<LinesEntity>> get() = _lines

    private val _line = MutableLiveData<LinesEntity?>()
    val line: LiveData<LinesEntity?> get() = _line

    /**
     * When true and more than one registered line exists, setUpLines inserts a synthetic entry at
     * index 0, so every real line's position shifts up by one.
     */
    protected var isAllLinesEnabled = true
    private val _activeLines = MutableLiveData<MutableList<LinesEntity>>()
    val activeLines: LiveData<MutableList<LinesEntity>> get() = _activeLines
    private var linesJob: Job? = null
    private var selectedLineJob: Job? = null

    companion object {
        const val TAG = "BaseLineViewModel"
    }
    init {
        linesJob?.cancel()
        // Fetch / Listen lines updates in coroutine
        linesJob = linesRepository.getAllLines()
            .map { entities -> entities.toMutableList() }
            .flowOn(ioDispatcher)
            .onEach { entities ->
                _lines.postValue(entities)
                // Each emission rebuilds the filtered list and re-derives the selection, so edits
                // to lines in the repository also refresh line, selectedPosition and activeLines.
                setUpSelectedLine(entities)
            }.launchIn(viewModelScope + ioDispatcher)
        // Subscribe to published line selection events
        selectedLineJob?.cancel()
        // This also receives the lines that onLineSelected publishes itself. By then the msisdn is
        // already persisted, so the repeated onLineSelected call returns early at the equality
        // check and does not publish again.
        selectedLineJob = DigitsStream.subscribe(LinesEntity::class) {
            viewModelScope.launch(ioDispatcher) {
                AppLog.d(TAG,"init trigger onLineSelected")
                onLineSelected(it)
                lines.value?.let { it1 -> setUpSelectedLine(it1) }
            }
        }
    }
    open fun getSelectedLineId(): String ? {
        return line.value?.msisdn
    }

    fun setLine(line: LinesEntity?) {
        synchronized(this@BaseLineViewModel) {
            AppLog.d(TAG,"setUpSelectedLine :"+this)
            // Compares only msisdn, so an updated entity with the same msisdn is not posted, and
            // null compared with null counts as unchanged.
            if (currentLine?.msisdn != line?.msisdn) {
                currentLine = line
                _line.postValue(currentLine)
            }
        }
    }
    /**
     * Function to reset lines
     *
     */
    fun resetLines() {
        // Position 0 is the synthetic all-lines entry when setUpLines added one.
        _selectedPosition.postValue(0)
    }

    fun onlineSelected(position: Int) {
        activeLines.value?.let {
            // Positions beyond the end of the list are ignored.
            if (it.isNotEmpty() && it.size > position) {
                val newLine = it[position]
                viewModelScope.launch(ioDispatcher) {
                    onLineSelected(newLine)
                }
            }
        }
    }

    internal fun setUpSelectedLine(lines: MutableList<LinesEntity>) {
        AppLog.d(TAG,"setUpSelectedLine :"+lines)
        // Only entries with isLineRegistered == 1 are kept. The filter builds a new list, so the
        // insert in setUpLines does not modify the caller's list.
        val lines = lines.filter { it.isLineRegistered==1 }.toMutableList()
        setUpLines(lines)
        // A non-empty lineId takes precedence over the persisted line. It is cleared right after,
        // so it is used for one pass only.
        var index = lines.indexOfFirst { if (lineId.isNullOrEmpty()) it.msisdn == persistenceManager.getSelectedLine() else it.msisdn == lineId }
        lineId = null
        // In practice this turns a miss (-1) into 0: if nothing matches in a three-entry list, the
        // first entry is selected. index is never >= lines.size here.
        selectedPosition.value.let {
            if (it == null || it == -1 || it != index) {
                if (index >= lines.size) {
                    index = lines.size - 1
                } else if (index < 0) {
                    index = 0
                }
            }
        }
        // With an empty filtered list, index stays 0 but fails the bound check, so the selection
        // becomes null.
        val selectedLine =
            if (index < lines.size && index > -1) {
                lines[index]
            } else {
                null
            }
        setLine(selectedLine)
        // The all-lines entry is recognised by its localized title. Choosing it clears the
        // persisted msisdn.
        if (persistenceManager.getSelectedLine() != null && selectedLine?.lineName == App.applicationContext.getString(
                R.string.all_lines
            )
        ) {
            persistenceManager.setSelectedLine(null)
        }
        // Posts when the index differs or when no value is set yet.
        _selectedPosition.value?.let {
            if (it != index) {
                _selectedPosition.postValue(index)
            }
        } ?: _selectedPosition.postValue(index)
        // Update online lines
        if (activeLines.value != lines) {
            // Uses list equality, so an unchanged set of entities is not posted again.
            _activeLines.postValue(lines)
        }
    }

    private fun setUpLines(lines: MutableList<LinesEntity>) {
        AppLog.d(TAG,"setUpLines :"+lines)
        // A single registered line gets no all-lines entry.
        if (isAllLinesEnabled && lines.size > 1) {
            val title = App.applicationContext.getString(R.string.all_lines)
            lines.add(0, LinesEntity("", null, title, title, 0, 1))
        }
    }

    internal suspend fun onLineSelected(newLine: LinesEntity?) {
        synchronized(this@BaseLineViewModel) {
            // A null line or an empty msisdn is stored as null.
            val savedLine = if (newLine?.msisdn.isNullOrEmpty() || newLine == null) null else newLine.msisdn
            val alreadySelected = persistenceManager.getSelectedLine()
            setLine(newLine)
            AppLog.d(
                TAG,
                "onLineSelected selectedLine:${
                    LoggingMaskUtil.maskMsisdn(
                        alreadySelected ?: "",
                        Logger.isDebugBuild()
                    )
                } newLine : ${LoggingMaskUtil.maskMsisdn(savedLine ?: "", Logger.isDebugBuild())}"
            )
            // Reselecting the already persisted line skips the badge refresh and the publish,
            // which ends the publish-subscribe round trip.
            if (alreadySelected == savedLine) {
                return@synchronized
            }
            persistenceManager.setSelectedLine(savedLine)
            badgeCountManager.updateBadgeCounters()
            newLine?.let {
                DigitsStream.publish(it)
            }
        }
    }
    override fun onCleared() {
        super.onCleared()
        linesJob?.cancel()
        selectedLineJob?.cancel()
    }
}
