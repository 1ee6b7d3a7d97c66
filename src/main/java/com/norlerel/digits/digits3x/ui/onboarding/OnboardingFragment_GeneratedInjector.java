/*
 * Declares the hook Hilt's component uses to field-inject an OnboardingFragment.
 */
package com.norlerel.digits.digits3x.ui.onboarding;

public interface OnboardingFragment_GeneratedInjector {
  void injectOnboardingFragment(OnboardingFragment onboardingFragment);
}
