/*
 * Declares one method that takes a VoicemailsFragment so its injected members can be set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails;

public interface VoicemailsFragment_GeneratedInjector {
  void injectVoicemailsFragment(VoicemailsFragment voicemailsFragment);
}
