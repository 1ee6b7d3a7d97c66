/*
 * Declares the one method a Hilt component uses to inject a WelcomeFragment.
 */
package com.norlerel.digits.digits3x.ui.onboarding.welcome;

public interface WelcomeFragment_GeneratedInjector {
  void injectWelcomeFragment(WelcomeFragment welcomeFragment);
}
