/*
 * Function adapter passing a clicked line in error straight to the fragment's onErrorClicked.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

internal class LineErrorClickHandler(
    private val fragment: LineActivationFragment
) : (LinesEntity) -> Unit {
    override fun invoke(line: LinesEntity) = fragment.onErrorClicked(line)
}
