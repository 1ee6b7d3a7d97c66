/*
 * Builds the navigation action from the contacts screen to the contact upsert destination,
 * carrying an optional contact id.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.os.Bundle
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

class ContactsFragmentDirections private constructor() {
  private data class GoToContactUpsertFragment(
    val contactId: String?
  ) : NavDirections {
    override val actionId: Int = R.id.goToContactUpsertFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null id is still stored under this key, so the destination reads null.
        result.putString("contact_id", this@GoToContactUpsertFragment.contactId)
        return result
      }
  }

  companion object {
    fun goToContactUpsertFragment(contactId: String?): NavDirections =
        GoToContactUpsertFragment(contactId)
  }
}
