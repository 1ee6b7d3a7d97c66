package com.norlerel.sdk.call.handlerStrategy;

/**
 * One step of a call-handling strategy; true when the step went through.
 */
public interface IStrategy {
    boolean execute();
}
