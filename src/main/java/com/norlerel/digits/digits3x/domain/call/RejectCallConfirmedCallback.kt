package com.norlerel.digits.digits3x.domain.call

import com.norlerel.digits.digits3x.util.ICallBannerCallback

/**
 * Function object that, when invoked with an ICallBannerCallback, calls its updateCallBanner with
 * true.
 */
object RejectCallConfirmedCallback : (ICallBannerCallback) -> Unit {
    override fun invoke(callback: ICallBannerCallback) {
        callback.updateCallBanner(true)
    }
}
