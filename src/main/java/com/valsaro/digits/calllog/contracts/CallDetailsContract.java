/*
 * Groups the three interfaces of a model-view-presenter screen for one party's call history. The
 * View is handed call log entries, a contact card bitmap with name and number, and flags that
 * enable or hide each action. The Presenter receives the matching user actions and answers name,
 * number and line queries. The Navigator leaves the screen or opens the call or messaging screens.
 */
package com.valsaro.digits.calllog.contracts;

import android.graphics.Bitmap;

import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.core.navigator.BaseNavigator;
import com.valsaro.digits.core.presenter.BasePresenter;
import com.valsaro.digits.core.view.BaseView;

import java.util.List;

public class CallDetailsContract {

    /**
     * Passed to onMessageClicked to pick one of three kinds of message.
     */
    public enum MessageType {
        UID, DID, CWL
    }

    public interface Presenter extends BasePresenter {

        void onCallClicked();

        void onVideoCallClicked();

        void onMessageClicked(MessageType type);

        void onAddContact();

        void onAddFavorites();

        void onBlockCaller();

        void onShareLocation();

        void onMenuDeleteClicked();

        void onSendMessage();

        void onShareContact();

        void onCreateContact();

        String getContactName();

        String getContactNumber();

        String getLinedID();
    }

    public interface View extends BaseView {

        /**
         * The two booleans are feature flags handed over together with the entries.
         */
        void setData(List<CallLogEntry> callLogDetails, boolean uidFeatureEnabled, boolean cwlPlusFeatureEnabled);

        void updateContactCard(Bitmap bitmap, String headerNameText, String contactNumber, Contact contact);

        /**
         * Each of the first three flags enables one action; the last decides whether the
         * create-contact option appears at all.
         */
        void updateContactActions(boolean enableCall, boolean enableMessage, boolean enableVideoCall, boolean shouldShowCreateContact);

        void shareLocationToContact();
    }

    public interface Navigator extends BaseNavigator {

        void navigateBack();

        void navigateToCallScreen(String phoneNumber, String lineId, boolean isWiFiCall);

        void navigateToMessagesScreen(String action, String phoneNumber);
    }
}
