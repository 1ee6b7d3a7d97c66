package com.norlerel.sdk.conn;

/**
 * The network the SDK is on: its type (interface name, or the access-network text sent in the
 * P-Access-Network-Info header), address, IP family and whether it is connected.
 */
public class MavSDKNetworkInfo {
    public String networkType = "";
    public String networkAddress = "";
    public String ipType = "";
    public boolean isConnected = false;
}
