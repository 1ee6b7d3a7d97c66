/*
 * Pops up the contacts action menu over a supplied content view and routes each button press to a
 * listener. The delete-contacts button starts visible only when preferences say the device is both
 * synced and primary. The delete-all-favourites button starts visible only when the listener
 * reports that a favourite contact is selected. UpdateView and UpdateViewForFavoriteMenu change
 * those two buttons later, and each press dismisses the popup before the listener is called.
 */
package com.valsaro.digits.contacts.ui.customview;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.system.UCCMainApp;

public class ContactsPopupMenu extends PopupWindow implements View.OnClickListener {

    private Button deleteContactsBtn;
    private Button downloadContactsBtn;
    private Button syncContactsBtn;
    private Button addContactsBtn;
    private contactPopupMenuListener listener;

    private Button deleteAllFavoritesBtn;


    /**
     * The listener must be non-null, because the constructor queries it at once and onClick calls
     * it without a check. contentView must contain all five button ids, since each found button
     * gets a click listener.
     */
    public ContactsPopupMenu(View contentView, int width, int height, contactPopupMenuListener listener) {
        super(contentView, width, height);

        this.listener = listener;
        this.downloadContactsBtn = (Button) contentView.findViewById(R.id.btn_downlaod_contacts);
        this.syncContactsBtn = (Button) contentView.findViewById(R.id.btn_sync_contacts);
        this.deleteContactsBtn = contentView.findViewById(R.id.btn_delete_contacts);
        this.addContactsBtn = contentView.findViewById(R.id.btn_add_contacts);
        this.deleteAllFavoritesBtn = contentView.findViewById(R.id.btn_delete_all_favourite);


        //Defaults
        if (ContactSettingsPreference.getIsDeviceSynched(UCCMainApp.getInstance()) && ContactSettingsPreference.getIsDevicePrimary(UCCMainApp.getInstance())) {
            deleteContactsBtn.setVisibility(View.VISIBLE);
        } else {
            deleteContactsBtn.setVisibility(View.GONE);
        }

        if (listener.isFavoriteContactSelected()) {
            deleteAllFavoritesBtn.setVisibility(View.VISIBLE);
        } else {
            deleteAllFavoritesBtn.setVisibility(View.GONE);
        }


        deleteContactsBtn.setOnClickListener(this);
        downloadContactsBtn.setOnClickListener(this);
        syncContactsBtn.setOnClickListener(this);
        addContactsBtn.setOnClickListener(this);
        deleteAllFavoritesBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each case dismisses the popup before notifying the listener, so the menu is already gone
        // when the listener acts.
        switch (v.getId()) {
            case R.id.btn_downlaod_contacts:
                dismiss();
                listener.onDownloadContactsClicked();
                break;
            case R.id.btn_sync_contacts:
                dismiss();
                listener.onSyncContactClicked();
                break;
            case R.id.btn_delete_contacts:
                dismiss();
                listener.onDeleteContactClicked();
                break;

            case R.id.btn_add_contacts:
                dismiss();
                listener.onAddContactClicked();
                break;
            case R.id.btn_delete_all_favourite:
                dismiss();
                listener.onDeleteAllFavouritesClicked();
                break;

        }
    }

    /**
     * Overrides the preference-based default set in the constructor; true shows the
     * delete-contacts button, and false removes it from the layout with GONE.
     */
    public void UpdateView(boolean visibilty) {
        if (visibilty)
            this.deleteContactsBtn.setVisibility(View.VISIBLE);
        else
            this.deleteContactsBtn.setVisibility(View.GONE);

    }

    /**
     * Same as UpdateView, but for the delete-all-favourites button, whose default came from
     * isFavoriteContactSelected.
     */
    public void UpdateViewForFavoriteMenu(boolean visibilty) {
        if (visibilty)
            this.deleteAllFavoritesBtn.setVisibility(View.VISIBLE);
        else
            this.deleteAllFavoritesBtn.setVisibility(View.GONE);

    }

    /**
     * isFavoriteContactSelected is asked only once, in the constructor; the other methods each
     * match one button.
     */
    public interface contactPopupMenuListener {

        void onDownloadContactsClicked();

        void onSyncContactClicked();

        void onDeleteContactClicked();

        void onAddContactClicked();

        void onDeleteAllFavouritesClicked();

        boolean isFavoriteContactSelected();
    }

}
