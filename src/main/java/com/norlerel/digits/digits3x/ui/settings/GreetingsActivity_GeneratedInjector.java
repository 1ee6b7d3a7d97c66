/*
 * Declares the one method a Hilt component uses to inject a GreetingsActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface GreetingsActivity_GeneratedInjector {
  void injectGreetingsActivity(GreetingsActivity greetingsActivity);
}
