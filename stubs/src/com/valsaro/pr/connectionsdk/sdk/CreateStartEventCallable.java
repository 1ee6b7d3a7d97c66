/*
 * Stand-in for the maker's connection SDK (com.valsaro.pr.connectionsdk, no file in the tree): the
 * start event of an app activation, for an event collector that is not there; nothing is sent.
 */
package com.valsaro.pr.connectionsdk.sdk;

import java.util.concurrent.Callable;

public class CreateStartEventCallable implements Callable<Void> {

    public CreateStartEventCallable(String componentId, String activationId) {
    }

    @Override
    public Void call() {
        return null;
    }
}
