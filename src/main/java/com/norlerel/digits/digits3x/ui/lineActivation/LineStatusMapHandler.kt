/*
 * Singleton callback for line-status maps; its empty invoke body discards every map it receives.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.esflow.LineStatus

internal object LineStatusMapHandler : (Map<LinesEntity, LineStatus>) -> Unit {
    override fun invoke(linesMap: Map<LinesEntity, LineStatus>) {}
}
