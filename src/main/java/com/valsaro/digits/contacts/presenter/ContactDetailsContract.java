/*
 * Declares the contract between the contact details screen and its presenter. The view shows
 * loading state, renders one Contact and reacts to favourite changes. The presenter starts calls,
 * messages, contact sharing and location sharing, and toggles the favourite.
 */
package com.valsaro.digits.contacts.presenter;

import android.app.Activity;
import android.content.Context;

import com.valsaro.digits.contacts.BasePresenter;
import com.valsaro.digits.contacts.BaseView;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.ui.fragments.ContactDetailsFragment;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ContactDetailsContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void loadDetails(Contact contact);

        /**
         * Checked by the presenter before each UI update, so callbacks that arrive after the view
         * is gone do nothing.
         */
        boolean isActive();

        void onFavouriteUpdate();
    }

    interface Presenter extends BasePresenter {

        void initiateCall(String mdn, boolean isVideo, Context context);

        void initiateMessage(String mdn, String displayName, ContactDetailsFragment fragment);

        void initiateShareContact(Context context);

        void favoriteContact(Contact mContact, Context context);

        void initiateShareLocation(String mdn,String displayName, Activity activity);
    }
}
