/*
 * Supplies a fixed list of two sample lines, each with only a number and a display name set, and
 * logs each request.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.logging.AppLog

object MockLinesUtil {

    private const val TAG = "MockLinesUtil"

    fun getLines(): List<LinesEntity> {
        AppLog.d(TAG, "getLines()")
        return mutableListOf(
            LinesEntity(
                msisdn = "1234"
            ).apply { lineName = "John doe" },
            LinesEntity(
                msisdn = "6543"
            ).apply { lineName = "Jane Roe" },
        )
    }
}
