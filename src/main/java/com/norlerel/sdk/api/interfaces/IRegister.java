/*
 * Declares line registration, deregistration and re-registration for a list of current lines, plus
 * token and device lookups.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.conn.MavSDKNetworkInfo;

import java.util.List;

public interface IRegister
{
    void registerLine(Account account, List<String> currentLines, String domain, MavSDKNetworkInfo mavSDKNetworkInfo);

    void deRegisterLine(Account account, List<String> currentLines, String profile);

    /**
     * Takes a profile like deRegisterLine, plus the network info of registerLine and a
     * non-terminal-error flag.
     */
    void reRegisterLine(Account account, List<String> currentLines, String profile, MavSDKNetworkInfo mavSDKNetworkInfo, boolean isNonTerminalError);

    void getWRGToken(Account account);
    void getRegisteredDevices(Account account);
}
