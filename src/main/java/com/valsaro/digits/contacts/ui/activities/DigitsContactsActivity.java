/*
 * Hosts a contact list fragment and, on tablets, a side pane for contact details, and responds to
 * contact picks and dialer input according to an Action read from the launching intent. readIntent
 * runs before showContactsFragment because the list fragment is built from mAction and
 * isConsultTransfer. For ADD_CALL and CALL_TRANSFER, a pick or a dial ends the activity with a
 * result intent that carries the chosen line under KEY_LINE plus flags. Otherwise dialing starts
 * CallActivity on the first active line. mDisplayedContactId, set on each contact click, lets the
 * deletion callbacks decide whether to drop the tablet details pane.
 */
package com.valsaro.digits.contacts.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.search.ContactListListener;
import com.valsaro.digits.contacts.ui.fragments.ContactDetailsFragment;
import com.valsaro.digits.contacts.ui.fragments.DigitsContactsListFragments;
import com.valsaro.digits.contacts.util.KeyboardUtil;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.CustomActionModeActivity;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.call.DialerFragment;
import com.valsaro.digits.ui.call.dialog.CallTransferDialog;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class DigitsContactsActivity extends CustomActionModeActivity implements DialerFragment.DialerListener, ContactListListener {

    public static final String TAG = "DigitsContactsActivity";
    public static final String ACTION = "action";
    public static final String KEY_LINE = "line";
    public static final String IS_CONSULT_TRANSFER = "is_consult_transfer";
    public static final String IS_VIDEO = "is_video";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_NAME = "name";


    /**
     * Read from a boolean resource; it picks the container that contact details replace and gates
     * both details-removal callbacks.
     */
    boolean isTablet;
    private Action mAction;
    private boolean isConsultTransfer;
    /**
     * Set on each contact click and compared case-insensitively in onContactDeleted.
     */
    private String mDisplayedContactId;
    /**
     * Stays null when the launching intent has no string under EXTRA_STREAM.
     */
    private Uri shareContactUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the user's selected theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        setContentView(R.layout.digits_activity_contacts);

        ButterKnife.bind(this);
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Must precede showContactsFragment, which passes mAction and isConsultTransfer to the new
        // list fragment.
        readIntent();
        showContactsFragment(savedInstanceState);
    }

    private void readIntent() {
        mAction = (Action) getIntent().getSerializableExtra(ACTION);
        // Defaults to SHOW_CONTACTS so the switch statements on mAction never receive null.
        if (mAction == null) mAction = Action.SHOW_CONTACTS;
        isConsultTransfer = getIntent().getBooleanExtra("is_consult_transfer", false);
        if (getIntent().getStringExtra(Intent.EXTRA_STREAM) != null) {
            shareContactUri = Uri.parse(getIntent().getStringExtra(Intent.EXTRA_STREAM));
        }
    }

    private void showContactsFragment(Bundle savedInstanceState) {
        // After recreation the list fragment is restored under this tag, so only a fresh start
        // (null savedInstanceState) adds a new one; the callback is attached in both cases.
        DigitsContactsListFragments fragment = (DigitsContactsListFragments) getSupportFragmentManager().findFragmentByTag("DigitsContactsListFragm");
        if (savedInstanceState == null) {
            fragment = DigitsContactsListFragments.newInstance(mAction, isConsultTransfer);
            getSupportFragmentManager().beginTransaction().
                    add(R.id.containerContacts, fragment, "DigitsContactsListFragm").commit();
        }
        // Null only when state was restored but no fragment carries the tag.
        if (fragment != null) {
            fragment.setContactsCallback(new TabContainerFragment.ContactCallback() {
                @Override
                public void onContactClicked(final String id, String name, boolean isMultiple, boolean isVideo) {
                    mDisplayedContactId = id;
                    ContactDetailsFragment fragment = ContactDetailsFragment.newInstance(id, name, false, isVideo);
                    fragment.setAction(mAction);
                    fragment.setListener(new ContactDetailsFragment.Listener() {

                        @Override
                        public void onCallClicked(String contactId, String contactName, String contactPhoto, boolean isVideo) {
                            // Only ADD_CALL and CALL_TRANSFER act on a call click; other actions
                            // ignore it.
                            switch (mAction) {
                                case ADD_CALL:
                                    sendContactResultToCall(contactName, isVideo);
                                    break;
                                case CALL_TRANSFER:
                                    // The launching intent's KEY_NAME and KEY_PHOTO extras become
                                    // the dialog's line msisdn and line photo, alongside the
                                    // picked contact's data.
                                    showCallTransferDialog(getIntent().getStringExtra(KEY_NAME), getIntent().getStringExtra(KEY_PHOTO), contactId, contactPhoto, contactName, isVideo);
                                    break;
                            }
                        }

                        @Override
                        public void onMessageClicked(String contactId) {

                        }
                    });
                    // On tablets, details go in a separate container beside the list. On phones,
                    // they replace the list in its own container.
                    if (isTablet) {//for tab view
                        getSupportFragmentManager().beginTransaction().replace(R.id.container_details, fragment, "ContactDetailsFragment").commit();
                    } else {//for phone view
                        getSupportFragmentManager().beginTransaction().replace(R.id.containerContacts, fragment, "ContactDetailsFragment").commit();
                    }


                }

                @Override
                public void onContactDeleted(String id) {

                    FileLogUtils.d(TAG, "onContactDeleted: " + id + ", displayed: " + mDisplayedContactId);
                    // Removes the pane only when the deleted id matches the contact currently
                    // shown, for example "ABC" against "abc".
                    if (isTablet && mDisplayedContactId != null && mDisplayedContactId.equalsIgnoreCase(id)) {
                        // remove the details fragment if that is displayed.
                        Fragment contactDetails = getSupportFragmentManager().findFragmentByTag("ContactDetailsFragment");
                        if (contactDetails != null) {
                            getSupportFragmentManager().beginTransaction().remove(contactDetails).commit();
                        }
                    }
                }

                @Override
                public void onRemoveContactDetails() {
                    // Unlike onContactDeleted, this removes the pane whatever contact it shows,
                    // provided one was ever opened.
                    if (isTablet && mDisplayedContactId != null) {
                        // remove the details fragment if that is displayed.
                        Fragment contactDetails = getSupportFragmentManager().findFragmentByTag("ContactDetailsFragment");
                        if (contactDetails != null) {
                            getSupportFragmentManager().beginTransaction().remove(contactDetails).commit();
                        }
                    }
                }

            });
        }
    }

    public Action getAction() {
        return mAction;
    }

    @Override
    public void enableDialer(boolean enable) {

    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onContactClick(Contact contact) {

    }


    @Override
    public void onResizeFavoriteRecycleView(int adapterHeight) {

    }

    @Override
    public void onType(String pattern, Character digit) {

        Log.d(TAG, "Dialer onType");
        // Forwards the typed pattern to the list fragment as search text; the single digit is not
        // used.
        DigitsContactsListFragments fragment = (DigitsContactsListFragments) getSupportFragmentManager().findFragmentByTag("DigitsContactsListFragm");
        if (fragment != null) {
            fragment.onSearchTextChange(pattern);
        }

    }

    @Override
    public void onDial(String remoteUri, boolean isVideo, String paf) {

        if (mAction != null) {
            switch (mAction) {
                case ADD_CALL: {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_LINE, remoteUri);
                    intent.putExtra(IS_CONSULT_TRANSFER, false);
                    // ADD_CALL always reports the consult-transfer flag as false, whatever the
                    // intent said.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }

                case CALL_TRANSFER: {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_LINE, remoteUri);
                    // Unlike ADD_CALL, this passes on the consult-transfer flag read from the
                    // launching intent.
                    intent.putExtra(IS_CONSULT_TRANSFER, isConsultTransfer);
                    // result code for a call transfer
                    setResult(101, intent);
                    finish();
                    break;
                }

                default:
                    // Covers SHOW_CONTACTS and every other action: a real call is placed using the
                    // first active msisdn as the PAF header.
                    List<String> activeMsisdns = Lines.getInstance(this).getActiveMsisdns();

                    // With no active lines, only a toast is shown and the activity stays open.
                    if (!activeMsisdns.isEmpty()) {
                        Intent intent = new Intent(this, CallActivity.class);
                        intent.setAction("InCallActions.ActionInitiateCall");
                        intent.putExtra("extra_remote_uri", remoteUri);
                        intent.putExtra("extra_lineinfo_paf_header", activeMsisdns.get(0));
                        intent.putExtra("extra_is_video_call", isVideo);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.no_lines), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    @Override
    public void setDialerVisible(boolean visible) {

    }

    /**
     * The result is sent only when the user confirms in the dialog. The msisdn argument, which the
     * details listener fills with the contact name, is what ends up under KEY_LINE.
     */
    public void showCallTransferDialog(String lineMsisdn, String linePhoto, String contactId, String contactPhoto, String msisdn, boolean isVideo) {
        CallTransferDialog callTransferDialog = CallTransferDialog.newInstance(lineMsisdn, linePhoto, contactId, contactPhoto);
        callTransferDialog.setListener(new CallTransferDialog.Listener() {
            @Override
            public void onTransferClicked() {
                sendContactResultToCall(msisdn, isVideo);
            }
        });
        callTransferDialog.show(getSupportFragmentManager(), "CallTransferDialog");
    }

    private void sendContactResultToCall(String lineId, boolean isVideo) {
        // Hides the soft keyboard before the activity finishes.
        KeyboardUtil.hideSoftKeyboard(this);
        Intent intent = new Intent();
        intent.putExtra(KEY_LINE, lineId);
        intent.putExtra(IS_CONSULT_TRANSFER, isConsultTransfer);
        intent.putExtra(IS_VIDEO, isVideo);

        // Both ADD_CALL and CALL_TRANSFER picks from contact details return RESULT_OK, while a
        // CALL_TRANSFER dial returns 101.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the floating action button. setDialerVisible has an empty body here, so the visible
     * effect is hiding the keyboard from the search view.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fab) {
            setDialerVisible(true);
            DigitsContactsListFragments contactsListFragments = (DigitsContactsListFragments)
                    getSupportFragmentManager().findFragmentByTag("DigitsContactsListFragm");
            if (contactsListFragments != null) {
                // Hides the keyboard only when it is currently shown.
                if (KeyboardVisibilityEvent.isKeyboardVisible(this)) {
                    Utils.hideKeyBoard(contactsListFragments.getSearchView());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the list fragment's static popup flag is set, every key, including back, is
        // refused with a toast and never reaches super, so the activity cannot be closed
        // mid-operation.
        if (DigitsContactsListFragments.isWindowPopUp) {
            Toast toast = Toast.makeText(this, getString(R.string.contact_operation_in_progress), Toast.LENGTH_LONG);
            toast.show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    public Uri getShareContactUri() {
        return shareContactUri;
    }

    @Override
    public void onDimBackground(boolean isShowDialer) {

    }

    /**
     * Closes the activity when a call disconnects during an add-call flow, so a stale picker is
     * not left behind.
     */
    @Override
    public void finishStaleContactInstance() {
        FileLogUtils.d(TAG, "finish contacts activity on call disconnect during add call");
        finish();
    }

    /**
     * Chosen by the caller through the ACTION extra. It decides whether picks and dials return a
     * result or place a call.
     */
    public static enum Action {
        SHOW_CONTACTS, SHARE_CONTACT, ADD_CALL, CALL_TRANSFER, FORWARD_FILE, ADD_PARTICIPANTS;
    }


}
