/*
 * Boolean callback that ignores its value, for callers that need no result.
 */
package com.norlerel.digits.coresdk.registrationManager

private object TriggerRegisterNoopCallback : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {}
}
