package com.norlerel.digits.digits3x.ui.settings

import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

/**
 * The settings screens' name for their base activity: BaseLineActivity (toolbar, line spinner and
 * the screen's layout inflated into its content), as the first commit's injectors of these
 * screens show.
 */
typealias AppActivityWithToolbar<T, VM> = BaseLineActivity<T, VM>

/** DeviceLines' name for the same base. */
typealias DeviceLineBase<T, VM> = BaseLineActivity<T, VM>
