package com.norlerel.sdk.config.actors;

/**
 * A configuration event held back until the configuration handler can run it.
 */
public interface IQueue {
    void processQueuedEvent();
}
