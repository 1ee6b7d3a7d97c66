/*
 * Lets a listener toggle a call banner and refresh its call details.
 */
package com.norlerel.digits.digits3x.util

interface ICallBannerCallback {

    fun updateCallBanner(isHide: Boolean)

    fun onUpdateCallinfo(callName: String?, callTime: String)
}
