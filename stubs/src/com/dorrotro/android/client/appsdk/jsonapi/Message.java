/*
 * Stand-in for the FIDO client SDK's JSON message (com.dorrotro appsdk.jsonapi, not served): the SDK
 * part of a capabilities reply, with the protocols it lists.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import java.util.ArrayList;
import java.util.List;

public class Message {
    public Sdk sdk = new Sdk();

    public static class Sdk {
        public List<Protocol> protocols = new ArrayList<>();
    }
}
