/*
 * Handles the boolean result of a multi-line activation event. The result is always logged, but
 * only a true result passes the captured line map to activateLinesOnResult.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class ActivateLinesResultHandler(
    private val model: LineActivationViewModel,
    private val linesToActivate: MutableMap<LinesEntity, LineStatus>
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        AppLog.d("LineActivationViewModel", "activateLines() == event result :$success")
        if (success) {
            // invoke cannot suspend, so the suspend call runs in a coroutine in the view model's
            // scope.
            model.viewModelScope.launch {
                activateLinesOnResult(model, linesToActivate)
            }
        }
    }
}
