/*
 * Checks that ConversationStatus.get maps the stored code 30 to STATUS_REMOVE_ICON_SELF.
 */
package com.valsaro.digits.messages.conversation.models

import org.junit.Assert.assertEquals
import org.junit.Test

class ConversationStatusTest {

    @Test
    fun storedSelfIconRemovalCodeGivesTheSelfState() {
        assertEquals(ConversationStatus.STATUS_REMOVE_ICON_SELF, ConversationStatus.get(30))
    }
}
