/*
 * Wraps a flow of line lists so that each list becomes an entity-to-status map through a
 * LinesStatusCollector.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.esflow.LineStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LinesStatusFlow(
    private val source: Flow<List<LinesEntity>>,
    private val model: LineActivationViewModel
) : Flow<Map<LinesEntity, LineStatus>> {

    override suspend fun collect(
        collector: FlowCollector<Map<LinesEntity, LineStatus>>
    ) {
        // Each call to collect collects source again, using a fresh collector.
        source.collect(LinesStatusCollector(collector, model))
    }
}
