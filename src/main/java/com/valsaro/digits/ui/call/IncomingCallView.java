/*
 * Calls a presenter makes on the incoming-call screen: show caller details, offer accept options
 * and refresh the ongoing-call time.
 */
package com.valsaro.digits.ui.call;

import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.core.view.BaseView;

public interface IncomingCallView extends BaseView {
    void setContactDetails(Contact contact);
    void showAcceptOptions(boolean isVideo);
    void updateActiveTime(String time);
}
