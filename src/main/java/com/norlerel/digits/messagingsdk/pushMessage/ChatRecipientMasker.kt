/*
 * Masks a chat recipient's phone-number URI for logging, as a function object usable wherever a
 * (Recipients) -> CharSequence is expected.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.Recipients
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

internal object ChatRecipientMasker : (Recipients) -> CharSequence {
    /**
     * A null uri is masked as an empty string, and the debug-build flag is passed through to the
     * masker.
     */
    override fun invoke(recipient: Recipients) = LoggingMaskUtil.maskMsisdn(recipient.uri.orEmpty(), Logger.isDebugBuild())
}
