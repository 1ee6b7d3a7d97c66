/*
 * Adapts Kotlin's no-argument function type to a Listener. Each invoke() is forwarded with the
 * fixed integer sourceId, so one listener can tell many callbacks apart.
 */
package com.norlerel.digits.digits3x.generated.callback;

// Function kotlin.jvm.functions.Function0
public final class Function0 implements kotlin.jvm.functions.Function0 {
    final Listener mListener; final int mSourceId;
    public Function0(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }
    @Override
    public kotlin.Unit invoke() {
        // Returns the listener's Unit result unchanged.
        return mListener._internalCallbackInvoke(mSourceId );
    }
    public interface Listener {
        kotlin.Unit _internalCallbackInvoke(int sourceId );
    }
}
