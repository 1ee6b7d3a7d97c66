/*
 * Builds the navigation action R.id.action_accept, carrying only the MultiCall flag in its
 * arguments. Callers go through actionAccept, because both constructors are private.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

public class IncomingCallFragmentDirections private constructor() {
  private data class ActionAccept(
    public val MultiCall: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.action_accept

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Uses the same "MultiCall" key that IncomingCallFragmentArgs.fromBundle reads.
        result.putBoolean("MultiCall", this.MultiCall)
        return result
      }
  }

  public companion object {
    public fun actionAccept(multiCall: Boolean = false): NavDirections = ActionAccept(multiCall)
  }
}
