/*
 * Handles the boolean result of a single-line activation event. It logs the result and activates
 * the captured line only when the result is true.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class ActivateSingleLineResultHandler(
    private val model: LineActivationViewModel,
    private val line: LinesEntity
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        AppLog.d("LineActivationViewModel", "activateSingleLine() == event result :$success")
        if (success) {
            // A coroutine in the view model's scope lets this non-suspending callback call the
            // suspend function.
            model.viewModelScope.launch {
                activateSingleLineOnResult(model, line)
            }
        }
    }
}
