package com.norlerel.digits.digits3x;

/** Generated Hilt injector for the android app. */
public interface App_GeneratedInjector {

  /** Injects dependencies into the given application instance. */
  void injectApp(App app);
}
