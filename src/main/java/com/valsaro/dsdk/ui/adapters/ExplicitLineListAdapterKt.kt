@file:JvmName("ExplicitLineListAdapterKt")

package com.valsaro.dsdk.ui.adapters

/**
 * Modes for ExplicitLineListAdapter.changeMode. The adapter starts in MODE_NORMAL.
 */
const val MODE_NORMAL = 0

const val MODE_EDIT_DELETABLE = 1

const val MODE_EDIT_BEFORE_DELETE = 2

const val MODE_SWIPE_BEFORE_DELETE = 3
