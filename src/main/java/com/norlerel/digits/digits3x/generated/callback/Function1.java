/*
 * Adapts Kotlin's one-argument function type to a Listener. The stored sourceId is passed along
 * with the argument, so one listener can serve several callback sites.
 */
package com.norlerel.digits.digits3x.generated.callback;

// Function kotlin.jvm.functions.Function1
public final class Function1 implements kotlin.jvm.functions.Function1 {
    final Listener mListener; final int mSourceId;
    public Function1(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }
    @Override
    public Object invoke(Object arg0) {
        // The listener's result becomes the function's result, untyped as Object.
        return mListener._internalCallbackInvoke1(mSourceId , arg0);
    }
    public interface Listener {
        Object _internalCallbackInvoke1(int sourceId , Object callbackArg0);
    }
}
