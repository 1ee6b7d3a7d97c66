package com.norlerel.sdk.conn.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Events of the notification WebSocket of one account. It extends Parcelable, so the listener can
 * travel in the event Bundles.
 */
public interface WebSocketConnListener extends Parcelable {
    void onOpen(Account account, ServerHandshake handshakedata);

    void onMessage(Account account, String message);

    void onClose(Account account, int code, String reason, boolean remote);

    void onError(Account account, Exception ex);
}
