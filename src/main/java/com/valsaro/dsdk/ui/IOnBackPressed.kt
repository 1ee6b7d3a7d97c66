/*
 * Declares a back-press callback that returns a Boolean.
 */
package com.valsaro.dsdk.ui

interface IOnBackPressed {
    fun onBackPressed(): Boolean
}
