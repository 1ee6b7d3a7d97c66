package com.norlerel.digits.digits3x.ui.dashboard

class DashboardActivityOnCreate9(private val activity: DashboardActivity) :
    Function1<Pair<String, Boolean>?, Unit> {

    /**
     * A null status pair is forwarded rather than skipped.
     */
    override fun invoke(p1: Pair<String, Boolean>?) {
        activity.onLineDataMigrationStatus(dataMigrationStatus = p1)
    }
}
