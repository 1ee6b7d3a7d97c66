package com.norlerel.digits.digits3x.ui.dashboard

class LineDataMigrationStatusRef(private val activity: DashboardActivity) :
    Function1<Pair<String, Boolean>?, Unit> {

    /**
     * A null status pair is forwarded rather than skipped.
     */
    override fun invoke(dataMigrationStatus: Pair<String, Boolean>?) {
        activity.onLineDataMigrationStatus(dataMigrationStatus = dataMigrationStatus)
    }
}
