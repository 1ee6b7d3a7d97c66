/*
 * Builds message display text by putting the localized subject label, a colon and the subject
 * before the body, with a blank line between. Both getMessageTextWithSubject overloads use this
 * format, and a null or empty subject leaves the body unchanged.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

object MessageUtils {
    fun getMessageTextWithSubject(item: MessagesEntity): String {
        val messageCombinedText = item.subject?.let { subject ->
            if (subject.isNotEmpty()) {
                val combinedText = BaseApplication.instance.getString(R.string.subject) + ":" +
                        subject + "\n\n" + item.messageText
                // The combined text is passed through LoggingMaskUtil before logging, with
                // Logger.isDebugBuild() as its flag.
                AppLog.d(
                    "MessageUtils", "getMessageTextWithSubject(), messageId:" + item.id
                        + ", messageCombinedText:" + LoggingMaskUtil.maskText(
                        combinedText, Logger.isDebugBuild()
                    )
                )
                combinedText
            } else {
                item.messageText
            }
        } ?: kotlin.run {
            item.messageText
        }
        // orEmpty turns a null body into an empty string, so the result is never null.
        return messageCombinedText.orEmpty()
    }

    fun getMessageTextWithSubject(subject: String?, messageText: String): String {
        return subject?.let {
            if (it.isNotEmpty()) {
                BaseApplication.instance.getString(R.string.subject) + ":" + it + "\n\n" + messageText
            } else {
                messageText
            }
        } ?: kotlin.run {
            messageText
        }
    }

    /**
     * Example: subject "Hi" becomes the label plus ":Hi"; an empty subject fails takeIf, so the
     * elvis returns it unchanged; null stays null.
     */
    fun getMessageSubjectWithPrefix(subject: String?): String? {
        return subject?.takeIf {
            it.isNotEmpty()
        }?.let {
            BaseApplication.instance.getString(R.string.subject) + ":" + it
        } ?: subject
    }
}
