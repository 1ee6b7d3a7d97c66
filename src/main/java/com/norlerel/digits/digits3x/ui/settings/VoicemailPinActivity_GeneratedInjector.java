/*
 * Declares the hook that injects dependencies into a VoicemailPinActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface VoicemailPinActivity_GeneratedInjector {
  void injectVoicemailPinActivity(VoicemailPinActivity voicemailPinActivity);
}
