/*
 * Links the dashboard drawer to the toolbar's navigation button, with two string resources as its
 * open and close descriptions, and reloads line data each time the drawer opens.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog

class DashboardDrawerToggle(
    private val activity: DashboardActivity,
    layout: DrawerLayout,
    toolbar: Toolbar
) : ActionBarDrawerToggle(
    activity,
    layout,
    toolbar,
    R.string.button_navigation,
    R.string.button_back_navigation
) {
    /**
     * Adds nothing beyond the base behaviour; closing triggers no refresh.
     */
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        AppLog.i("DashboardActivity", " onDrawerOpened() ")

        // Lines are refreshed first, then native line details are requested through
        // euisdkLoginImpl; both run on every opening, not once.
        activity.handleRefreshLines()
        // fetch native line details
        activity.euisdkLoginImpl.getDeviceNativeLine(activity)
    }
}
