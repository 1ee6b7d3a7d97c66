/*
 * Declares one method that takes an already created CallOverlayService and hands it over for
 * member injection.
 */
package com.norlerel.digits.digits3x.system;

public interface CallOverlayService_GeneratedInjector {
  void injectCallOverlayService(CallOverlayService callOverlayService);
}
