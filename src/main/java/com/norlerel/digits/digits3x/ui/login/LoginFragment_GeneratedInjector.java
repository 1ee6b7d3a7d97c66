/*
 * Declares the hook Hilt's component uses to field-inject a LoginFragment.
 */
package com.norlerel.digits.digits3x.ui.login;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
