/*
 * Adapts Android view clicks to a single Listener. Each click is forwarded together with the fixed
 * source ID given at construction, so one listener can tell which bound view fired.
 */
package com.valsaro.digits.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        // The view passed to onClick is handed on unchanged after the stored source ID.
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}
