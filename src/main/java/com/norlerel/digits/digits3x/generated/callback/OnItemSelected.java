/*
 * Bridges the data-binding adapter's item-selected callback to a Listener. Each event is prefixed
 * with the sourceId fixed at construction, so one listener can tell several adapter views apart.
 */
package com.norlerel.digits.digits3x.generated.callback;

// Interface androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected
public final class OnItemSelected implements androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected {
    final Listener mListener; final int mSourceId;
    public OnItemSelected(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }
    @Override
    public void onItemSelected(android.widget.AdapterView callbackArg0, android.view.View callbackArg1, int callbackArg2, long callbackArg3) {
        // Passes on the adapter view, the selected row's view, its position and its row id, in the
        // order they arrived.
        mListener._internalCallbackOnItemSelected(mSourceId , callbackArg0, callbackArg1, callbackArg2, callbackArg3);
    }
    public interface Listener {
        void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg0, android.view.View callbackArg1, int callbackArg2, long callbackArg3);
    }
}
