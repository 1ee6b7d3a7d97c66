package app.fragment.observers;

import callbacks.StateListener;

/**
 * No-op implementation of the StateListener interface.
 */
public final class NoOpListener implements StateListener {
    /**
     * Both events are ignored, for places where a listener is required but no reaction is wanted.
     */
    @Override
    public void onPrimaryEvent() {}

    @Override
    public void onSecondaryEvent() {}
}
