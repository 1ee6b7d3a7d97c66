/*
 * Turns Android view clicks into calls on a Listener. Each click carries the sourceId given at
 * construction, so one listener can route clicks from several views.
 */
package com.norlerel.digits.digits3x.generated.callback;

// Interface android.view.View.OnClickListener
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener; final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg0) {
        // The clicked View is passed on unchanged, next to the id.
        mListener._internalCallbackOnClick(mSourceId , callbackArg0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg0);
    }
}
