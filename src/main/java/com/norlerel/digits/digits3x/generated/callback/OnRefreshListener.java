/*
 * Relays SwipeRefreshLayout pull-to-refresh events to a Listener. The sourceId given at
 * construction is added, so a shared listener knows which layout fired.
 */
package com.norlerel.digits.digits3x.generated.callback;

// Interface androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
public final class OnRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    final Listener mListener; final int mSourceId;
    public OnRefreshListener(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }
    @Override
    public void onRefresh() {
        // A refresh event carries no data of its own, so the id is the only thing passed on.
        mListener._internalCallbackOnRefresh(mSourceId );
    }
    public interface Listener {
        void _internalCallbackOnRefresh(int sourceId );
    }
}
