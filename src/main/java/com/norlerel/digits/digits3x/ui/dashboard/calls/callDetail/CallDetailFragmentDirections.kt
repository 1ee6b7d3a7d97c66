/*
 * Builds the navigation action from the call detail screen to the contact upsert screen, packing a
 * calling number and a launch mode into a Bundle. The action class is private, so callers obtain
 * it only as a NavDirections from the companion factory.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

class CallDetailFragmentDirections private constructor() {
  private data class ActionCallDetailFragmentToFragmentUpsertContact2(
    val callingNumber: String? = "string",
    val launchModeKey: Int = -1
  ) : NavDirections {
    override val actionId: Int = R.id.action_callDetailFragment_to_fragmentUpsertContact2

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null callingNumber is stored as a null string under "calling_number". The defaults
        // "string" and -1 are sent as they are.
        result.putString("calling_number", this.callingNumber)
        result.putInt("launch_mode_key", this.launchModeKey)
        return result
      }
  }

  companion object {
    fun actionCallDetailFragmentToFragmentUpsertContact2(callingNumber: String? = "string",
        launchModeKey: Int = -1): NavDirections =
        ActionCallDetailFragmentToFragmentUpsertContact2(callingNumber, launchModeKey)
  }
}
