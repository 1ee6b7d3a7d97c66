/*
 * Masks a file-transfer recipient's URI for logging, and can be passed wherever a (Recipients) ->
 * CharSequence is expected.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.Recipients
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

internal object FtRecipientMasker : (Recipients) -> CharSequence {
    /**
     * A null uri becomes an empty string before masking, so this never fails on a missing uri.
     */
    override fun invoke(recipient: Recipients) = LoggingMaskUtil.maskMsisdn(recipient.uri.orEmpty(), Logger.isDebugBuild())
}
