/*
 * Publishes a chosen line on DigitsStream, then asks the view model to open a conversation from
 * that line's msisdn to the fixed recipient and type.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.core.DigitsStream

internal class LaunchConversationOnLine(
    private val details: FragmentContactDetails,
    private val recipient: String,
    private val type: Int
) : (LinesEntity) -> Unit {
    override fun invoke(line: LinesEntity) {
        DigitsStream.publish(line)
        details.viewModel.launchConversation(line.msisdn, recipient, type)
    }
}
