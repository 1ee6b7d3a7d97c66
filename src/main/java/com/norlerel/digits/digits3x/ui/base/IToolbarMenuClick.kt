package com.norlerel.digits.digits3x.ui.base

/**
 * Receives toolbar menu clicks, and the returned Boolean reports the outcome.
 */
interface IToolbarMenuClick {
    /**
     * Call back to notify menu item click
     *
     * @param menuItem selected item
     */
    fun onItemMenuClick(menuItem: Any?): Boolean
}
