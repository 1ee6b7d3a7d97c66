package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

/**
 * DashboardActivity's base is the line screen (toolbar, line spinner, call banner) of
 * BaseLineActivity under this name; DashboardActivity sets up its navigation drawer itself.
 */
typealias BaseDrawerActivity<T, VM> = BaseLineActivity<T, VM>
