/*
 * Builds navigation actions leading from the conversation detail screen to the contact details and
 * contact upsert screens. Each action is a private data class that implements NavDirections: it
 * fixes the action id and turns its fields into an argument Bundle. The companion factories are
 * the only way to create them, since the constructor is private, and they return the plain
 * NavDirections type.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.os.Bundle
import androidx.navigation.NavDirections

class ConversationDetailFragmentDirections private constructor() {
  private data class ActionConversationDetailFragmentToFragmentContactDetails2(
    val contactId: String = "string"
  ) : NavDirections {
    public override val actionId: Int =
        com.norlerel.digits.digits3x.R.id.action_conversationDetailFragment_to_fragmentContactDetails2

    /**
     * A new Bundle is built from the fields on every read, under the key "contact_id".
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("contact_id", this.contactId)
        return result
      }
  }

  /**
   * Carries three arguments; launchModeKey defaults to -1 when the caller leaves it out.
   */
  private data class ActionConversationDetailFragmentToFragmentUpsertContact2(
    val contactId: String = "string",
    val callingNumber: String? = "string",
    val launchModeKey: Int = -1
  ) : NavDirections {
    public override val actionId: Int =
        com.norlerel.digits.digits3x.R.id.action_conversationDetailFragment_to_fragmentUpsertContact2

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("contact_id", this.contactId)
        // callingNumber may be null, and the null is stored under its key as is.
        result.putString("calling_number", this.callingNumber)
        result.putInt("launch_mode_key", this.launchModeKey)
        return result
      }
  }

  /**
   * The factories forward their arguments unchanged, so the defaults here match those of the data
   * classes.
   */
  companion object {
    public fun actionConversationDetailFragmentToFragmentContactDetails2(contactId: String =
        "string"): NavDirections =
        ActionConversationDetailFragmentToFragmentContactDetails2(contactId)

    public fun actionConversationDetailFragmentToFragmentUpsertContact2(
      contactId: String = "string",
      callingNumber: String? = "string",
      launchModeKey: Int = -1,
    ): NavDirections = ActionConversationDetailFragmentToFragmentUpsertContact2(contactId,
        callingNumber, launchModeKey)
  }
}
