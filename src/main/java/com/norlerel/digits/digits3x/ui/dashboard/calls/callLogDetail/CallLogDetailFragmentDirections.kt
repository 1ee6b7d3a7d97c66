/*
 * Builds the navigation action from the detail screen to the contact upsert screen. The private
 * constructor and private data class leave the companion factory as the only way to obtain it, and
 * callers see it only as NavDirections.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

public class CallLogDetailFragmentDirections private constructor() {
  private data class ActionCallLogDetailFragmentToFragmentUpsertContact2(
    public val callingNumber: String? = "string",
    public val launchModeKey: Int = -1
  ) : NavDirections {
    public override val actionId: Int = R.id.action_callLogDetailFragment_to_fragmentUpsertContact2

    /**
     * A new bundle is built on every read. Its keys are snake_case and differ from the property
     * names, so the target destination must read "calling_number" and "launch_mode_key". A null
     * callingNumber is stored as null.
     */
    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        result.putString("calling_number", this.callingNumber)
        result.putInt("launch_mode_key", this.launchModeKey)
        return result
      }
  }

  public companion object {
    public fun actionCallLogDetailFragmentToFragmentUpsertContact2(callingNumber: String? = "string",
        launchModeKey: Int = -1): NavDirections =
        ActionCallLogDetailFragmentToFragmentUpsertContact2(callingNumber, launchModeKey)
  }
}
