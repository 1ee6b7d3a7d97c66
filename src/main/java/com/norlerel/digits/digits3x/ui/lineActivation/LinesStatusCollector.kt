/*
 * Turns each emitted list of line entities into a map from entity to status. A status already
 * known for the same msisdn is carried over, so it survives each new list from upstream.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.flow.FlowCollector

class LinesStatusCollector(
    private val downstream: FlowCollector<Map<LinesEntity, LineStatus>>,
    private val model: LineActivationViewModel
) : FlowCollector<List<LinesEntity>> {

    override suspend fun emit(value: List<LinesEntity>) {
        val linesStatus = mutableMapOf<LinesEntity, LineStatus>()
        AppLog.d("LineActivationViewModel", "updated db line list : $value")
        for (line in value) {
            // Reuse the status of the known line with the same msisdn, else a default status
            val checkboxState =
                model._lines.value?.keys?.find { it.msisdn == line.msisdn }?.let { oldEntity ->
                    model._lines.value?.get(oldEntity)
                } ?: LineStatus()
            // Example: the known map marks an entity with msisdn X as selected. The new list holds
            // a different entity with msisdn X, so that entity gets the same status object.
            linesStatus[line] = checkboxState
        }

        // One map goes downstream for each upstream list, so an empty list gives an empty map.
        downstream.emit(linesStatus)
    }
}
