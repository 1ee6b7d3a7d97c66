/*
 * Holds the list of selectable lines and whether any of them is selected, and loads the list the
 * first time lines is read. toggleLineSelectState flips one line's flag in place, emits that
 * line's index through updateViewIndex so a single row can be redrawn, and then recomputes
 * lineSelectState.
 */
package com.valsaro.dsdk.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChooseLineViewModel: ViewModel() {
    private val _lines = MutableLiveData<List<Line>>()
    private val _updateViewIndex = MutableLiveData<Int>()
    private val _lineSelected = MutableLiveData<Boolean>()

    val updateViewIndex: LiveData<Int>
        get() = _updateViewIndex

    val lines: LiveData<List<Line>>
        get() {
            // The list loads on the first read only; later reads return the same list.
            if (_lines.value == null) {
                loadLines()
            }
            return _lines
        }

    val lineSelectState: LiveData<Boolean>
        get() {
            if (_lineSelected.value == null) {
                _lineSelected.value = false
            }
            return _lineSelected
        }

    private fun loadLines() {
        // Populate a list of lines here.
        val lines = mutableListOf(
            Line(0, "line1", "(202)555-0158"),
            Line(1, "line2", "(202)555-0158"),
            Line(2, "line3", "(202)555-0158")
        )
        _lines.value = lines
    }

    /**
     * Uses setValue, so it must be called on the main thread. An unknown id changes nothing; if
     * ids repeat, every match flips and the last index is the one emitted.
     */
    fun toggleLineSelectState(lineID: Int) {
        _lines.value?.forEachIndexed { index, line ->
            if (line.id == lineID) {
                line.selected = !line.selected
                _updateViewIndex.value = index
                updateLineSelectState()
            }
        }
    }

    private fun updateLineSelectState() {
        val selectedLine = _lines.value?.find { it.selected}
        _lineSelected.value =  (selectedLine != null)
    }

}
