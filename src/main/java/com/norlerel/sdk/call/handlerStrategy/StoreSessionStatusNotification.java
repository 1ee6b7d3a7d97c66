package com.norlerel.sdk.call.handlerStrategy;

/**
 * Marks the strategy that holds a session status notification back while another call action
 * runs; StrategyHandler.set lets a new strategy replace the lock held under this class.
 */
public class StoreSessionStatusNotification {
    private StoreSessionStatusNotification() {
    }
}
