/*
 * Stand-in for the maker's connection SDK (com.valsaro.pr.connectionsdk, no file in the tree): the end
 * event of an app activation, for an event collector that is not there; nothing is sent.
 */
package com.valsaro.pr.connectionsdk.sdk;

import java.util.concurrent.Callable;

public class CreateEndEventCallable implements Callable<Void> {

    public CreateEndEventCallable(String componentId, int eventCode, String activationId, long durationMillis) {
    }

    @Override
    public Void call() {
        return null;
    }
}
