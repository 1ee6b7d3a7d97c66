/*
 * Declares profile attribute, contact sync, PNB list and call forwarding or barring operations,
 * most taking the Account and a ProfileObj that carries the request.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.profile.profileObjects.Event;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;

import java.util.ArrayList;

public interface IProfile {
    void deleteAttribute(Account account, ProfileObj obj);

    void updateAttribute(Account account, ProfileObj obj);

    /**
     * The only method with no Account parameter.
     */
    void authApi(ProfileObj obj);

    void retrieveAttribute(Account account, ProfileObj obj);

    void syncContactsForURL(Account account, ProfileObj obj);

    void addToPNBList(Account account, String pnb, int pnbIndex, int pnbStatus);

    void deletePNBNumber(Account account, int index);

    void getPNBFromTransaction(Account account, String pnbTransactionID);

    /**
     * Sets forwarding and barring in one call, each with its own condition and enable flag.
     */
    void callDirectorApi(Account account, String fwdNumber, String fwdCondition, boolean enableFwd, ArrayList<String> barredNumbers, String barreCondition, boolean enableBarre, String mEntityID, Event event);

    void getPNBList(Account account);


}
