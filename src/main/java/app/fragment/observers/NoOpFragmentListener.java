package app.fragment.observers;

import callbacks.StateListener;

/**
 * No-op implementation of the StateListener interface.
 */
public final class NoOpFragmentListener implements StateListener {
    /**
     * Both events are ignored, for fragments that must supply a listener but do not react.
     */
    @Override
    public void onPrimaryEvent() {}

    @Override
    public void onSecondaryEvent() {}
}
