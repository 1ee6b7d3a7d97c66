package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;

/**
 * App-facing subscription requests. Each Module value is named after the subscription module
 * class that serves it.
 */
public interface ISubscribe {

    enum Module {
        CapabilitySource,
        ChatSubscription,
        DeliveryReceiptSubscription,
        FileSubscription,
        MMSSubscription,
        NMSSubscription,
        RACMSubscription,
        USSDSubscription,
        VoipSubscription
    }

    void subscribeAll(Account account);

    void subscribeModule(Account account, Module module);
}
