/*
 * Reacts to a registration error event. When the pair's flag is true, it marks each listed line
 * that the repository knows as checked with its error code and publishes that map to the view
 * model. It then opens one dialog for the first listed error, with the dialog kind chosen by its
 * code: E911 address, SOC failure, the max-subscription dialog for four codes, or a generic line
 * error dialog.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Extracted body of LineActivationFragment.handleDisplayErrorDialog().
 */
internal class HandleDisplayErrorDialogAction(
    private val data: Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>?>,
    private val fragment: LineActivationFragment
) {
    suspend fun run() =
        with(fragment) {
            // A false flag ends the call at once, so the list is neither published nor shown.
            if (!data.first) return@with
            val TAG = LineActivationFragment.TAG
            AppLog.d(TAG, "handleDisplayErrorDialog() data = $data ")

            val _lineErrorStatusList = data.second
            if (null != _lineErrorStatusList) {
                // LinkedHashMap keeps event order; lines missing from the repository are skipped,
                // and an empty result leaves _linesMap unchanged.
                val map: MutableMap<LinesEntity, LineStatus> = LinkedHashMap()
                for (_lineErrorStatus in _lineErrorStatusList) {
                    val lineEntity = linesRepo.getLineById(_lineErrorStatus.lineMsisdn)

                    lineEntity?.let {
                        val lineStatus = LineStatus()
                        lineStatus.isChecked = true
                        lineStatus.errorStatus = _lineErrorStatus.errorCodeString
                        map[lineEntity] = lineStatus
                    }
                }
                if (map.isNotEmpty()) {
                    viewModel._linesMap.value = map
                }
            }

            // Only the first entry drives the dialog, even when several lines failed; its line is
            // looked up again, and nothing is shown if it is absent.
            val _lineErrorStatus = _lineErrorStatusList?.firstOrNull()
            val lineEntity = _lineErrorStatus?.lineMsisdn?.let {
                linesRepo.getLineById(it)
            }
            if (lineEntity != null) {
                val _lineError = _lineErrorStatus?.errorCodeString

                if (_lineError == "SES_E911_ADDRESS_MISSING" ||
                    _lineError == "SOC_MANAGEMENT_FAILED"
                ) {
                    if (_lineError == "SES_E911_ADDRESS_MISSING")
                        displayE911ErrorDialog(lineEntity)
                    else displaySocError(
                        lineEntity
                    )
                } else if (_lineError == "MAX_SUBSCRIPTIONS_PER_MSISDN" ||
                    _lineError == "MAX_SUBSCRIPTIONS_PER_USER" ||
                    _lineError == "INVALID_SERVICE_NAME" ||
                    _lineError == "HUNTGROUP_MANAGEMENT_FAILED"
                ) {
                    AppLog.d(TAG, "handleDisplayMaxSubscriptionDialog() _lineError = $_lineError ")
                    // The code is non-null here because it matched a literal, so toString() yields
                    // the code itself, such as "INVALID_SERVICE_NAME".
                    displayMaxSubscriptionDialog(lineEntity, _lineError.toString())
                } else
                    displayLineErrorDialog(
                        lineEntity
                    )
            }
        }
}
