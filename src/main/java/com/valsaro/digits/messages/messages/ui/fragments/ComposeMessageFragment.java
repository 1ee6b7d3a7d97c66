/*
 * Drives the compose-recipient screen. The user types a number, email or name into an input field,
 * matching contacts are searched asynchronously, and a child list fragment shows them. Each chosen
 * recipient becomes a chip in a ChipGroup whose last child is the input field, and chips line up
 * index for index with selectedContactList. Typed entries (onNextClicked) and list taps
 * (onContactClick) both go through addNewContactObject, which applies the participant limit and
 * the self-number, email and duplicate checks before adding a chip. With an empty input, Next runs
 * startConversation, which validates the chips, may detour through the E911 permission flow, and
 * then either returns a result Intent and finishes the activity or, when forwarding a message,
 * swaps in a conversation fragment.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.chip.ChipGroup;
import com.valsaro.digits.Permission.LocationPermissionActivity;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.contact_search.ContactUtils;
import com.valsaro.digits.contacts.contact_search.IntentData;
import com.valsaro.digits.contacts.contact_search.SearchListener;
import com.valsaro.digits.contacts.domain.model.PhoneItem;
import com.valsaro.digits.contacts.search.ContactListListener;
import com.valsaro.digits.contacts.search.ContactUtil;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.contacts.ui.fragments.ListContactsFragment;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.messages.presenter.MessageDataHelper;
import com.valsaro.digits.messages.messages.ui.activities.ConversationScreenActivity;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.adapters.LinesAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click, text-change, search, spinner-event and permission listener, so the single
 * onClick, afterTextChanged and onSearch methods serve several views and helpers wired up in
 * setupUI.
 */
public class ComposeMessageFragment extends BaseFragment implements View.OnClickListener, ContactListListener, SearchListener, LinesSpinner.OnSpinnerEventsListener, PermissionsStateListener, TextWatcher {
    public static final String TAG = ComposeMessageFragment.class.getSimpleName();
    /**
     * Static, and read once when the class loads. onContactClick may overwrite it, and because it
     * is static the new value is seen by later instances in the same process until it is
     * reassigned.
     */
    private static int MAX_PARTICIPANTS = DeviceConfigData.getInstance().getChatParticipantLimit();
    @BindView(R.id.toolbar_lines_spinner)
    LinesSpinner dropdown;
    /**
     * Line id of the chosen line. Besides going into every result intent, isSelfNumber compares it
     * as a phone number against a candidate recipient, and onContactClick compares it against the
     * preloaded participants.
     */
    String lineSelected;
    @BindView(R.id.line_name)
    TextView mLineName;
    @BindView(R.id.textInputEditText)
    EditText etInput;
    @BindView(R.id.selected_contacts_holder)
    RelativeLayout selectedContactsHolder;
    @BindView(R.id.chipGroup)
    ChipGroup chipGroup;
    ContactSearch contactSearch;
    Button bDone;
    @BindView(R.id.dim_layout)
    FrameLayout dimLayout;
    @BindView(R.id.cancel)
    Button btnCancel;
    ListContactsFragment listContactsFragment;
    @BindView(R.id.btn_next_compose_msg)
    Button mBtnNext;
    private int SpannedLength = 0;
    private int chipLength = 4;
    List<Line> activeLines = null;
    /**
     * Numbers already in the conversation, filled from the comma-separated selectedParticipants
     * argument. Its size counts toward the participant limit together with the chips added on this
     * screen.
     */
    private List<String> alreadyAddedParticipantList = new ArrayList<>();
    /**
     * The same numbers as alreadyAddedParticipantList, held as a separate copy. It is handed to
     * ContactSearch and used by validateNumber and checkExistedNumber to refuse a number that is
     * already a participant.
     */
    private List<String> selectedList = new ArrayList<>();
    private LinesAdapter mLinesAdapter;
    /**
     * Set on the first text change made without contact permission, so the permission request is
     * made at most once per fragment instance.
     */
    private boolean hasRequestedContactAccess;
    /**
     * Spinner position of the selected line. It is kept across receiver-driven rebuilds of the
     * spinner and clamped to the adapter size there.
     */
    private int lineIdPos = 0;
    /**
     * Guards the one-time recalculation of MAX_PARTICIPANTS in onContactClick, so the preloaded
     * list is scanned only on the first list tap.
     */
    private boolean isSelfIncluded = false;//Flag to indiacte self number is included in the added participant list

    /**
     * The arguments are read later: selectedParticipants in onCreate, selectedlineid in
     * setUpSpinner and extra_forward_message in setResult.
     */
    public static ComposeMessageFragment newInstance(Bundle extras) {
        ComposeMessageFragment fragment = new ComposeMessageFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onScrollStarted() {
        //scrollStarted - do Nothing
    }

    @Override
    public void StopRecycler() {
        //stopRecyclerView - do nothing
    }

    /**
     * One entry per chip, in chip order, so an index into this list matches the same chip's index
     * in chipGroup.
     */
    private ArrayList<Contact> selectedContactList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compose_message;
    }

    /**
     * BroadCastReceiver instance to handle the line update functionality
     */
    private BroadcastReceiver mLineUpdateReceiver = new BroadcastReceiver() {
        // Each listed line-registration or line-name action rebuilds the line picker with
        // isOnCreate false. The selectedlineid argument is therefore not reapplied and the current
        // lineIdPos is kept. Any other action falls through the switch unhandled.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FileLogUtils.d(TAG, "mLine Update receiver action::" + action);
            // A switch on a null String throws NullPointerException, so a missing action returns
            // before the switch.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action.update.line.change":
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedRegisterErrorInd":
                case "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED":
                case "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd":
                case "com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd":
                    setUpSpinner(false);
                    break;

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Example: selectedParticipants "111,222" gives two entries in each list. Each list is its
        // own ArrayList, so later changes to one do not reach the other.
        if (args != null && args.containsKey("selectedParticipants")) {
            String selectedParticipants = getArguments().getString("selectedParticipants");
            if (!TextUtils.isEmpty(selectedParticipants)) {
                selectedList = new ArrayList<>(Arrays.asList(selectedParticipants.split(",")));
                alreadyAddedParticipantList = new ArrayList<>(Arrays.asList(selectedParticipants.split(",")));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the requestFocus in onResume, so the input holds focus only while the
        // fragment is resumed.
        etInput.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        etInput.requestFocus();
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        // Runs before the child list is added; the spinner needs only the active lines and the
        // fragment arguments.
        setUpSpinner(true);
        bDone = this.getView().findViewById(R.id.bDone);
        bDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        etInput.addTextChangedListener(this);

        // The results list is a child fragment: onSearch forwards each result set to it, and
        // onNextClicked reads its current results back.
        listContactsFragment = ListContactsFragment.newInstance(ContactSearch.Type.SIMPLE_SEARCH);
        getChildFragmentManager().beginTransaction().add(R.id.containerContacts, listContactsFragment).commit();

        // ContactSearch reports back through this fragment's onSearch. It is given selectedList,
        // the preloaded participant numbers.
        contactSearch = new ContactSearch(getActivity(), this, ContactSearch.Type.SIMPLE_SEARCH, selectedList);
        // An empty query fills the list before anything is typed. It is posted to a Handler with a
        // 500 ms delay instead of running at once.
        new Handler().postDelayed(() -> contactSearch.searchAsync(""), 500);

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Done and Next keyboard actions behave like the Next button. Returning
                // true consumes every action id, so the keyboard's own handling of other actions
                // is skipped as well.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    onNextClicked();
                }
                return true;
            }
        });

        mBtnNext.setOnClickListener(this);

        View.AccessibilityDelegate customAccessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                // An all-digit input gets two spaces after every character but the last, e.g.
                // "5551" becomes "5  5  5  1", so a screen reader speaks the digits one at a time.
                // Any other text is followed by the enter_recipient prompt.
                String digit = etInput.getText().toString();
                if (!TextUtils.isEmpty(digit) && TextUtils.isDigitsOnly(digit)) {
                    info.setText(digit.replaceAll(".(?!$)", "$0  "));
                } else {
                    info.setText(digit + getContext().getResources().getString(R.string.enter_recipient));
                }
            }
        };

        etInput.setAccessibilityDelegate(customAccessibilityDelegate);

        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace on an empty input deletes the last chip, so the keyboard can walk back
                // through the recipients.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (etInput.length() == 0 && selectedContactList.size() > 0) {
                        // The input field is the last child, so the last chip sits at count - 2.
                        // Example: three chips plus the input give 4 children; index 2 is removed,
                        // the count drops to 3, and the next line removes contact index 2, the
                        // matching entry.
                        chipGroup.removeViewAt(chipGroup.getChildCount() - 2);//Plus One
                        Contact contact = selectedContactList.remove(chipGroup.getChildCount() - 1);
                        nextButtonVisibility();
                        Utils.readDataForChipAccessibility(contact, UCCMainApp.getInstance().getString(R.string.contact_chip_removed));
                        // With only the input left, it widens back to full width.
                        if (chipGroup.getChildCount() == 1) {
                            setEditTextLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        }
                    }
                }
                // Returning false lets the EditText still handle the key after the chip removal.
                return false;
            }
        });

        // Paired with the unregister in onDestroy. The receiver is registered as not exported, so
        // broadcasts from other apps do not reach it.
        registerLineUpdateReceiver();
    }

    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy");
        etInput.clearFocus();
        if (dropdown != null) {
            dropdown.setAdapter(null);
        }
        mLinesAdapter = null;
        // This relies on setupUI having registered the receiver; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mLineUpdateReceiver);
        super.onDestroy();
    }

    /**
     * Serves the Next button and the keyboard Done/Next action. With an empty input it starts the
     * conversation from the chips; otherwise it turns the typed text into a chip.
     */
    private void onNextClicked() {
        if (getActivity() == null) {
            FileLogUtils.e(TAG, "onNextClicked: getActivity() == null");
            return;
        }
        Intent lIntent = getActivity().getIntent();
        if (lIntent != null) {
            DigitsContactsActivity.Action action = (DigitsContactsActivity.Action) lIntent.getSerializableExtra("action");
            // Sharing a contact needs at least one active phone line and the paf header extra on
            // the launching intent; without either it stops with a toast.
            if (action == DigitsContactsActivity.Action.SHARE_CONTACT) {
                //Get the line
                List<Line> linesList = Lines.getInstance(getActivity()).getActivePhoneLines();
                String slinePafHeader = getActivity().getIntent().getStringExtra("extra_lineinfo_paf_header");
                if (linesList.size() == 0 || TextUtils.isEmpty(slinePafHeader)) {
                    Toast.makeText(getActivity(), "Line is not selected", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (TextUtils.isEmpty(etInput.getText())) {
                startConversation();
            } else {
                // A typed entry is accepted only while the chips alone, and the chips plus
                // existing participants, both stay below the limit. Example: with a limit of 10
                // and 3 existing participants, a chip is still allowed at 6 chips (9 < 10) but
                // refused at 7 (10 is not < 10) with the CDM01 toast.
                if ((this.selectedContactList.size()) < MAX_PARTICIPANTS && (this.alreadyAddedParticipantList == null || this.alreadyAddedParticipantList.size() + this.selectedContactList.size() < MAX_PARTICIPANTS)) {
                    List<Contact> listSearch = listContactsFragment.getSearchResult();
                    // If the search shows exactly one contact and PhoneNumberUtils.compare matches
                    // its number to the typed text, that contact is added with its name and photo.
                    // Otherwise a bare contact is built from the text.
                    if (listSearch != null && listSearch.size() == 1 && PhoneNumberUtils.compare(listSearch.get(0).getNumber(), String.valueOf(etInput.getText().toString()))) {
                        addNewContactObject(listSearch.get(0));
                    } else {
                        String inputText = etInput.getText().toString();
                        Contact contact = defaultObject(etInput.getText().toString());
                        addNewContactObject(contact);
                        // A typed emergency number still becomes a chip. When any E911 permission
                        // is missing, the permission flow starts with code 3029, and the answer is
                        // handled in handleLocationPermissionsResult or in the 3029 case of
                        // onRequestPermissionsResult.
                        if (TelephonyUtils.isEmergencyMessagingNumber(inputText)) {
                            if (!Utils.hasAllE911Permissions(getContext())) {
                                Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, 3029);
                            }
                        }
                    }
                } else {
                    // Over the limit, the typed text is discarded, not kept for editing.
                    etInput.setText("");
                    showErrorToast("CDM01");
                }
            }
        }
    }

    /**
     * The typed text fills both the constructor argument and the number, so an email typed here
     * sits in the number field. For that reason isEmail and startConversation also look for emails
     * in the number.
     */
    private Contact defaultObject(String typedText) {
        Contact contact = new Contact(typedText);
        contact.setNumber(typedText);
        return contact;
    }

    /**
     * Shared by the typed path and the list path. Clearing the input first also fires
     * afterTextChanged, which reruns the search with an empty query.
     */
    private void addNewContactObject(Contact contact) {
        etInput.setText("");

        // The self-number and email checks apply only once a chip or preloaded participant already
        // exists, so the first recipient may be an email or the user's own line. Both checks show
        // their own message as a side effect.
        if (this.selectedContactList.size() > 0 || this.selectedList.size() > 0) {
            if (isSelfNumber(contact) || isEmail(contact)) {
                FileLogUtils.v(TAG, "isSelfNumber or email doesnt support");
                return;
            }
        }
        // Duplicates are found with the list's contains, so this check depends on Contact's
        // equals.
        if (!(selectedContactList.contains(contact))) {

            // validateNumber returns null or an empty string to refuse the contact, having already
            // shown any message.
            String displayName = validateNumber(contact);

            if (!TextUtils.isEmpty(displayName)) {
                addChipView(contact, displayName);
            }
        } else {
            String errorMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDM10");
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = UCCMainApp.getInstance().getString(R.string.participants_already_added);
            }
            int toastLength = Toast.LENGTH_LONG;
            String name = "";

            if (!TextUtils.isEmpty(contact.getName())) {
                name = contact.getName();
            } else {
                name = contact.getNumber();
            }

            Toast.makeText(UCCMainApp.getInstance(), name + " " + errorMessage, toastLength).show();
        }
    }

    /**
     * Chooses the chip label in this order: name, then trimmed number, then trimmed typed text.
     * When hosted in SelectParticipantActivity, a label that is neither a phone number nor an
     * email is refused with a toast, and so is a contact with none of the three. Elsewhere such a
     * contact yields an empty label, which addNewContactObject also skips.
     */
    private String validateNumber(Contact contact) {
        String displayName = "";
        if (!TextUtils.isEmpty(contact.getName())) {
            displayName = contact.getName();
        } else if (!TextUtils.isEmpty(contact.getNumber())) {
            displayName = contact.getNumber().trim();
            if (!isValidPhone(displayName) && !emailValidator(displayName) && this.getContext() instanceof SelectParticipantActivity) {
                Toast.makeText(this.getContext(), displayName + " is not a valid number", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else if (!TextUtils.isEmpty(contact.getTypedText())) {
            displayName = contact.getTypedText().trim();
            if (!isValidPhone(displayName) && !emailValidator(displayName) && this.getContext() instanceof SelectParticipantActivity) {
                Toast.makeText(this.getContext(), displayName + " is not a valid number", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else if (this.getContext() instanceof SelectParticipantActivity) {
            Toast.makeText(getContext(), getString(R.string.compose_invalid), Toast.LENGTH_SHORT).show();
            return null;
        }

        //If the participant is already in compose list - don't add it again
        if (selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (PhoneNumberUtils.compare(selectedList.get(i), contact.getNumber())) {
                    String errorMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDM10");
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = UCCMainApp.getInstance().getString(R.string.participants_already_added);
                    }
                    Toast.makeText(UCCMainApp.getInstance(), displayName + " " + errorMessage, Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        }
        return displayName;
    }

    /**
     * Adds the contact to selectedContactList before inflating, which keeps list order and chip
     * order aligned. The chip's tag holds the contact, so its click handler can remove the
     * matching entry.
     */
    private void addChipView(Contact contact, String displayName) {
        this.selectedContactList.add(contact);
        final View chip = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_search_chip, null);
        final ConstraintLayout relativeLayout = chip.findViewById(R.id.relativeLayout);
        TextView textView = chip.findViewById(R.id.text);
        textView.setText(displayName);

        loadContactAvatar(contact, chip);

        chip.setTag(contact);
        String digit = "";
        if (contact.getNumber() != null) {
            // Uses the same spacing as the input's accessibility text, so the number is read digit
            // by digit; an email is read unchanged.
            digit = contact.getNumber().replaceAll(".(?!$)", "$0  ");
        } else if (contact.getEmail() != null) {
            digit = contact.getEmail();
        }

        String description = (!TextUtils.isEmpty(contact.getName()) ? contact.getName() : "") + " " + digit;
        // The count is taken before the chip is added, and the input is already a child, so the
        // first chip is announced as recipient 1.
        relativeLayout.setContentDescription(getString(R.string.recipient) + " " + this.chipGroup.getChildCount() + " " + description);

        // The click is registered through InstrumentationCallbacks rather than setOnClickListener.
        // Tapping a chip removes it, and the contact in its tag, from wherever it sits in the
        // group.
        InstrumentationCallbacks.setOnClickListenerCalled(chip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chipGroup.removeView(chip);
                Contact chipContact = (Contact) chip.getTag();

                selectedContactList.remove(chipContact);
                Utils.readDataForChipAccessibility(chipContact, UCCMainApp.getInstance().getString(R.string.contact_chip_removed));
                nextButtonVisibility();
                if (chipGroup.getChildCount() == 1) {
                    setEditTextLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        // Inserting at count - 1 puts the chip just before the input, which stays the last child.
        this.chipGroup.addView(chip, this.chipGroup.getChildCount() - 1);//Plus One
        this.chipGroup.requestFocus();
        Utils.readDataForChipAccessibility(contact, this.getActivity().getString(R.string.contact_chip_selected));
        // Two children means this is the first chip, so the input shrinks to wrap_content and can
        // sit beside the chips.
        if (this.chipGroup.getChildCount() == 2) {
            setEditTextLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        nextButtonVisibility();
    }

    /**
     * A fresh RelativeLayout.LayoutParams carries no rules, so any placement rules the layout gave
     * the input are replaced along with its size.
     */
    private void setEditTextLayoutParams(int width, int height){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        this.etInput.setLayoutParams(layoutParams);
    }

    /**
     * Next is shown only while at least one chip exists. The empty-query search that follows
     * refreshes the list.
     */
    private void nextButtonVisibility() {
        if (selectedContactList.size() == 0) {
            mBtnNext.setVisibility(View.GONE);
        } else {
            mBtnNext.setVisibility(View.VISIBLE);
        }
        contactSearch.searchAsync("");
    }

    /**
     * Initials are shown only for a contact with no thumbnail whose name is not itself a phone
     * number. Otherwise Glide loads the thumbnail URI, or the default avatar when there is none,
     * cropped to a circle.
     */
    private void loadContactAvatar(Contact contact, View chip) {
        ImageView contactImageView = chip.findViewById(R.id.iv_chip_contact);
        LinearLayout contactInitialsLayout = chip.findViewById(R.id.contact_profile_image_txt_container);
        TextView contactInitialsText = chip.findViewById(R.id.tv_contact_initials);
        boolean shouldDisplayContactInitials = false;

        if (contact.getPhotoThumbnail() == null
                && !TextUtils.isEmpty(contact.getName())
                && !Utils.isPhoneNumber(contact.getName())) {
            shouldDisplayContactInitials = true;
        }
        if (shouldDisplayContactInitials) {
            contactInitialsLayout.setVisibility(View.VISIBLE);
            contactImageView.setVisibility(View.GONE);
            contactInitialsText.setText(ContactUtils.getInitials(contact.getName()));
        } else {
            contactInitialsLayout.setVisibility(View.GONE);
            contactImageView.setVisibility(View.VISIBLE);
            Glide.with(UCCMainApp.getInstance())
                    .load(contact.getPhotoThumbnail() == null ? R.drawable.default_avatar : Uri.parse(contact.getPhotoThumbnail()))
                    .apply(new RequestOptions().centerCrop().circleCrop())
                    .into(contactImageView);
        }
    }

    /**
     * A null or empty value is false; otherwise the whole string must match Android's
     * Patterns.PHONE.
     */
    public boolean isValidPhone(CharSequence phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(phone).matches();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit, including the programmatic clears, reruns the search while contact permission is
     * held. Without that permission the request is made once, and this fragment receives the
     * outcome.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            searchContacts();
        } else {
            if (!hasRequestedContactAccess) {
                hasRequestedContactAccess = true;
                PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_READ_CONTACT, this, getChildFragmentManager());
            }
        }
    }

    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[\\-A-Za-z0-9]+(\\.[\\-A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onClick(View view) {
        // Cancel forwards to the line spinner's click; it is visible only while the spinner is
        // open.
        switch (view.getId()) {
            case R.id.btn_next_compose_msg:
                onNextClicked();
                break;
            case R.id.cancel:
                this.dropdown.performClick();
                break;
        }
    }

    /**
     * With no active lines nothing changes. With one line the picker is hidden and the line name
     * is shown as fixed text. With several, the spinner is rebuilt with a new adapter. isOnCreate
     * is true only when called from setupUI.
     */
    private void setUpSpinner(boolean isOnCreate) {
        activeLines = Lines.getInstance(getActivity()).getActiveLines();
        if (activeLines.size() <= 0) {
            return;
        } else if (activeLines.size() == 1) {
            Line line = activeLines.get(0);
            this.dropdown.setVisibility(View.GONE);
            this.mLineName.setVisibility(View.VISIBLE);
            this.mLineName.setText("Me: " + line.name);
            // With a single line, lineSelected is set here directly because no spinner selection
            // event will arrive.
            lineSelected = line.lineId;
        } else {
            this.dropdown.setVisibility(View.VISIBLE);
            this.mLineName.setVisibility(View.GONE);
            mLinesAdapter = new LinesAdapter(getActivity(), R.layout.lines_spinner_item_small, R.layout.lines_spinner_item_small_dropdown,
                    null, true, false, true, false, activeLines.get(0).lineId);
            Bundle bundle = getArguments();

            dropdown.setAdapter(this.mLinesAdapter);
            dropdown.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
            this.dropdown.setSpinnerEventsListener(this);
            dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    lineIdPos = position;
                    // A user choice stores both the position, reused on later rebuilds, and the
                    // line id.
                    lineSelected = activeLines.get(lineIdPos).lineId;
                    mLinesAdapter.setSelectedPos(lineSelected);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The selectedlineid argument is a position and is applied only on first setup.
            // Example: position 3 with an adapter of 3 lines is stepped back to 2.
            if (isOnCreate && bundle != null && bundle.containsKey("selectedlineid")) {
                lineIdPos = bundle.getInt("selectedlineid");
                FileLogUtils.d(TAG, "lineIdPos " + lineIdPos + " AdapterCount : " + mLinesAdapter.getCount());
                if (lineIdPos > (mLinesAdapter.getCount() - 1)) {
                    lineIdPos = lineIdPos - 1;
                }
                dropdown.setSelection(lineIdPos);
            }
            // On receiver refreshes lineIdPos keeps the last selection, so the same position is
            // reselected from the rebuilt list, or its last item if the list has shrunk.
            if (lineIdPos > (mLinesAdapter.getCount() - 1)) {
                lineIdPos = mLinesAdapter.getCount() - 1;
            }
            // The id is read from the adapter rather than from activeLines. With an empty adapter
            // the clamp above leaves -1, which this guard skips.
            if (!mLinesAdapter.isEmpty() && lineIdPos >= 0 && !activeLines.isEmpty()) {
                lineSelected = mLinesAdapter.getItem(lineIdPos).lineId;
            }
        }
    }

    /**
     * Looks up the configured text for the code and falls back to a built-in string. Only CDM01
     * shows a toast; other codes do nothing.
     */
    private void showErrorToast(String cdmType) {
        String errorMessage = DeviceConfigData.getInstance().getToastMessageBodyText(cdmType);
        switch (cdmType) {
            case "CDM01":
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.max_participants_error_compose);
                }
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * Final check before sending. Unlike the add-time checks, reaching the limit exactly is
     * allowed (only size > limit fails), so 10 chips with a limit of 10 pass. In a group of two or
     * more it fails at the first self number or email, each of which shows its own message.
     */
    private boolean validateResults() {
        boolean isValidSize = true;
        if (this.selectedContactList.size() > MAX_PARTICIPANTS || (this.alreadyAddedParticipantList != null && (this.alreadyAddedParticipantList.size() + this.selectedContactList.size() > MAX_PARTICIPANTS))) {
            isValidSize = false;
            showErrorToast("CDM01");
            return isValidSize;
        }

        if (selectedContactList.size() > 1) {
            for (Contact contact : selectedContactList) {
                if (isSelfNumber(contact)) {
                    isValidSize = false;
                    break;
                } else if (isEmail(contact)) {
                    isValidSize = false;
                    break;
                }
            }
        }
        return isValidSize;
    }

    /**
     * Looks for an email in the email, typed-text and number fields, in that order. On a match it
     * shows the configured CDM08 dialog, or a built-in one if none is configured, and then returns
     * true.
     */
    private boolean isEmail(Contact contact) {
        boolean isEmail = false;
        if ((!TextUtils.isEmpty(contact.getEmail()) && Utils.Number.isEmailAddress(contact.getEmail()))
                || (!TextUtils.isEmpty(contact.getTypedText()) && Utils.Number.isEmailAddress(contact.getTypedText()))
                || (!TextUtils.isEmpty(contact.getNumber()) && Utils.Number.isEmailAddress(contact.getNumber()))) {
            isEmail = true;
            DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDM08");
            if (deviceConfigMessagesModel == null) {
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                deviceConfigMessagesModel.setHeadertext(getActivity().getString(R.string.cdm08_header_text));
                deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.group_email_error));
                deviceConfigMessagesModel.setCleft("");
                deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdm08_cright));
            }
            Utils.showErrorDialog(deviceConfigMessagesModel, getActivity());
        }
        return isEmail;
    }

    /**
     * Compares the selected line id with the contact's number using PhoneNumberUtils.compare,
     * which ignores formatting differences. A match shows the CDM09 toast; with no line selected
     * nothing matches.
     */
    private boolean isSelfNumber(Contact contact) {
        if (!TextUtils.isEmpty(this.lineSelected)) {
            if (PhoneNumberUtils.compare(this.lineSelected, contact.getNumber())) {
                String errorMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDM09");
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.group_cannot_contain_ownline);
                }
                Toast.makeText(UCCMainApp.getInstance(), errorMessage, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the recipients together with the launching intent's EXTRA_STREAM string, wrapped in
     * a text/vcard intent, and then finishes the activity.
     */
    private void setResultForAddContact(IntentData intentData) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("line", this.lineSelected);
        returnIntent.putExtra("attendees_extra_name_key", intentData.names);
        returnIntent.putExtra("attendees_extra_email_key", intentData.emails);

        Intent vCardIntent = new Intent();
        vCardIntent.setType("text/vcard");
        Bundle bundle = new Bundle();
        bundle.putParcelable(Intent.EXTRA_STREAM, Uri.parse(getActivity().getIntent().getStringExtra(Intent.EXTRA_STREAM)));
        vCardIntent.putExtras(bundle);

        returnIntent.putExtra("extra_share_data", vCardIntent);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * Builds a file URI from the recording path in EXTRA_STREAM. The storage flag records whether
     * that URI's text contains the app's package name.
     */
    private void setResultForShareVM(IntentData intentData) {
        boolean mExternalStorageAvailable;
        List<Uri> uriList = new ArrayList<>();
        String mRecordFilePath = getActivity().getIntent().getStringExtra(Intent.EXTRA_STREAM);
        Uri uri = Uri.fromFile(new File(mRecordFilePath));

        // On Android 7.0 (N) and later, the flag is computed from the file URI before that URI is
        // replaced by a FileProvider content URI using the package name as authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mExternalStorageAvailable = uri.toString().contains(getActivity().getPackageName());
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), new File(mRecordFilePath));
            uriList.add(uri);
        } else {
            uriList.add(uri);
            mExternalStorageAvailable = uri.toString().contains(getActivity().getPackageName());
        }
        if (uriList.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.pls_select_file), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("line", this.lineSelected);
        returnIntent.putExtra("attendees_extra_name_key", intentData.names);
        returnIntent.putExtra("attendees_extra_email_key", intentData.emails);

        Intent vCardIntent = new Intent();
        vCardIntent.setType("audio/*");
        Bundle bundle = new Bundle();
        // Only the path part of the chosen URI is passed on, parsed back into a Uri.
        bundle.putParcelable(Intent.EXTRA_STREAM, Uri.parse(uriList.get(0).getPath()));
        bundle.putBoolean("extra_voicemail_storage_type", mExternalStorageAvailable);

        vCardIntent.putExtras(bundle);

        returnIntent.putExtra("extra_share_data", vCardIntent);

        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * With no forwarded message in the arguments, the recipients go back to the caller as an
     * activity result. With one, a conversation opens in place and this compose fragment is
     * removed.
     */
    private void setResult(IntentData intentData) {
        // If no line was ever chosen, the first active line is used.
        if (lineSelected == null && activeLines.size() > 0) {
            lineSelected = activeLines.get(0).lineId;
        }
        if (TextUtils.isEmpty(getArguments().getString("extra_forward_message"))) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("line", this.lineSelected);
            returnIntent.putExtra("attendees_extra_name_key", intentData.names);
            returnIntent.putExtra("attendees_extra_email_key", intentData.emails);
            returnIntent.putExtra("attendees_extra_avatar_key", intentData.avatars);
            // This branch reads extra_forward_message from the activity intent, while the other
            // branch reads it from the fragment arguments.
            returnIntent.putExtra("extra_forward_message", getActivity().getIntent().getStringExtra("extra_forward_message"));
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("line", this.lineSelected);
            returnIntent.putExtra("attendees_extra_name_key", intentData.names);
            returnIntent.putExtra("attendees_extra_email_key", intentData.emails);
            returnIntent.putExtra("extra_forward_message", getArguments().getString("extra_forward_message"));
            // Under a parent fragment, the detail pane is found by the container_details tag;
            // otherwise the parent manager is searched by ConversationFragment.TAG. Either way,
            // nothing happens unless that fragment is a ConversationFragment.
            if (getParentFragment() != null) {
                FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("container_details");
                if (fragment instanceof ConversationFragment) {
                    launchConversation(returnIntent);
                    if (fragment != null) {
                        fragmentManager.beginTransaction().remove(fragment).commit();
                    }
                    Fragment comComposeFragment = fragmentManager.findFragmentByTag(ComposeMessageFragment.TAG);
                    if (comComposeFragment != null) {
                        fragmentManager.beginTransaction().remove(comComposeFragment).commit();
                    }
                }
            } else {
                FragmentManager fragmentManager = getParentFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(ConversationFragment.TAG);
                if (fragment instanceof ConversationFragment) {
                    launchConversation(returnIntent);
                    Fragment comComposeFragment = fragmentManager.findFragmentByTag(ComposeMessageFragment.TAG);
                    if (comComposeFragment != null) {
                        fragmentManager.beginTransaction().remove(comComposeFragment).commit();
                    }
                }
            }
        }
    }

    /**
     * Turns the returned attendees into a remote URI for the chosen line and opens a chat
     * fragment. More than one attendee sets conversation type 1. A group that contains an
     * emergency number is refused with the CDM12 dialog instead.
     */
    public void launchConversation(Intent resultIntent) {
        String[] emailsTmp = resultIntent.getStringArrayExtra("attendees_extra_email_key");
        String forwardMessage = resultIntent.getStringExtra("extra_forward_message");
        ArrayList recipients = Utils.getParticipantList(Utils.getRemoteUriFromArray(emailsTmp));

        int conversationType = 0;
        String remoteUri = Utils.getRemoteUriFromListForeDigits(new ArrayList<>(recipients), resultIntent.getStringExtra("line"));
        String activeLine = resultIntent.getStringExtra("line");

        boolean emergencyNumber = false;
        // Only groups are scanned, and the loop stops at the first emergency number.
        if (emailsTmp.length > 1) {
            conversationType = 1;
            for (String s : emailsTmp) {
                emergencyNumber = TelephonyUtils.isEmergencyMessagingNumber(s);
                if (emergencyNumber) {
                    break;
                }
            }
        }
        if (emergencyNumber) {
            FileLogUtils.w(TAG, "Emergency numbers not allowed in Group chat");
            DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDM12");
            if (deviceConfigMessagesModel == null) {
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                deviceConfigMessagesModel.setHeadertext("");
                deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.emergency_error_attachment));
                deviceConfigMessagesModel.setCleft("");
                deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdm12_cright));
            }
            Utils.showErrorDialog(deviceConfigMessagesModel, getContext());
        } else {
            BaseFragment chatFragment;
            // A single emergency recipient is opened with the session DID from PersistenceManager
            // in place of the line for that argument.
            if (emailsTmp.length == 1 && TelephonyUtils.isEmergencyMessagingNumber(emailsTmp[0])) {
                chatFragment = ConversationUtils.newInstance(0, "InIMActions.ActionInitiateIM", 0L,
                        activeLine, PersistenceManager.getInstance().getUCCSessionDID(), remoteUri, remoteUri, null, forwardMessage);
            } else {
                 chatFragment = ConversationUtils.newInstance(conversationType, "InIMActions.ActionInitiateIM", 0L,
                       activeLine, activeLine, remoteUri, remoteUri, null, forwardMessage);
            }
                // Inside ConversationScreenActivity the chat replaces this screen's container.
                // Otherwise it goes into the parent's detail container for the tablet or phone
                // layout, tagged container_details so setResult can find it later.
                if (getActivity() instanceof ConversationScreenActivity) {
                    this.getParentFragmentManager()
                            .beginTransaction()
                            .replace(R.id.conversation_fragment_id, chatFragment)
                            .commit();
                } else {
                    if (Utils.isTablet(this.getActivity())) {
                        getParentFragment().getChildFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container_details, chatFragment, "container_details")
                                .commit();
                    } else {
                        getParentFragment().getChildFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container_phone_details, chatFragment, "container_details")
                                .commit();
                    }
                }
            }
    }

    /**
     * List taps get the same limit check as typed entries and then go to addNewContactObject.
     */
    @Override
    public void onContactClick(Contact contact) {
        // Runs once per instance. If a preloaded participant matches the selected line, the limit
        // becomes the configured value; otherwise it becomes one less, so a limit of 10 with no
        // match gives 9. With no preloaded participants the loop does nothing and the limit stays
        // as it was.
        if (!isSelfIncluded) {
            for (String item : selectedList) {
                if (!TextUtils.isEmpty(lineSelected) && PhoneNumberUtils.compare(lineSelected, item)) {
                    MAX_PARTICIPANTS = DeviceConfigData.getInstance().getChatParticipantLimit();
                    break;
                } else {
                    MAX_PARTICIPANTS = DeviceConfigData.getInstance().getChatParticipantLimit() - 1;
                }
            }
            isSelfIncluded = true;
        }

        if (selectedContactList.size() < MAX_PARTICIPANTS && (alreadyAddedParticipantList == null || alreadyAddedParticipantList.size() + selectedContactList.size() < MAX_PARTICIPANTS)) {
            addNewContactObject(contact);
        } else {
            showErrorToast("CDM01");
        }
    }


    @Override
    public void enableDialer(boolean enable) {
    }

    /**
     * Keeps the first item for each number after ContactUtil normalization, which removes the
     * country code. Order is preserved, so two spellings of one number collapse into a single
     * entry.
     */
    private List<PhoneItem> getUniquePhoneItem(List<PhoneItem> listPhoneItem) {
        List<PhoneItem> filteredPhoneNumberList = new ArrayList<>();
        List<String> stringFilteredPhoneNumberList = new ArrayList<>();
        for (int i = 0; i < listPhoneItem.size(); i++) {
            PhoneItem phoneItem = listPhoneItem.get(i);
            if (!stringFilteredPhoneNumberList.contains(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number))) {
                stringFilteredPhoneNumberList.add(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number));
                filteredPhoneNumberList.add(phoneItem);
            }
        }
        return filteredPhoneNumberList;
    }


    @Override
    public void onSearch(String searchString, List<Contact> results) {
        // Results from ContactSearch are handed straight to the child list.
        listContactsFragment.onSearch(searchString, results);
    }

    /**
     * Compares the number with each preloaded participant using PhoneNumberUtils.compare. On the
     * first match it shows the CDM10 message, or its fallback, and returns true.
     */
    private boolean checkExistedNumber(String userNumber) {
        if (selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (PhoneNumberUtils.compare(selectedList.get(i), userNumber)) {
                    String errorMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDM10");
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = UCCMainApp.getInstance().getString(R.string.participants_already_added);
                    }
                    Toast.makeText(UCCMainApp.getInstance(), userNumber + " " + errorMessage, Toast.LENGTH_LONG).show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as checkExistedNumber, run against alreadyAddedParticipantList instead.
     */
    private boolean checkExistedParticpantNumber(String userNumber) {
        if (alreadyAddedParticipantList != null) {
            for (int i = 0; i < alreadyAddedParticipantList.size(); i++) {
                if (PhoneNumberUtils.compare(alreadyAddedParticipantList.get(i), userNumber)) {
                    String errorMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDM10");
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = UCCMainApp.getInstance().getString(R.string.participants_already_added);
                    }
                    Toast.makeText(UCCMainApp.getInstance(), userNumber + " " + errorMessage, Toast.LENGTH_LONG).show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the launch action and whether the intent carries forward_vm, validates the chips, and
     * then picks how to build the result. The paths end in a result, the E911 flow or a toast.
     */
    private void startConversation() {
        DigitsContactsActivity.Action action = (DigitsContactsActivity.Action) getActivity().getIntent().getSerializableExtra("action");
        boolean isForwardVM = (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("forward_vm"));
        if (!validateResults()) {
            FileLogUtils.e(TAG, "Invalid recipients");
            return;
        }

        // A single chip gets special handling: emergency number, invalid number, or an email in
        // any field. Anything not returned there, including every group, is sent as one list.
        if (this.selectedContactList.size() > 0) {
            if (this.selectedContactList.size() == 1) {
                Contact contact = this.selectedContactList.get(0);
                // Applies when a number is set and the email field holds no email. A valid or
                // email-like number goes on to the checks below; anything else is rejected with a
                // toast and the input is cleared.
                if (contact.getNumber() != null && !Utils.Number.isEmailAddress(contact.getEmail())) {
                    if (MingleUtils.isValidNumber(contact.getNumber()) || Utils.Number.isEmailAddress(contact.getNumber())) {
                        if (TelephonyUtils.isEmergencyMessagingNumber(contact.getNumber())) {
                            // With all E911 permissions the emergency chip is sent now; otherwise
                            // the permission flow with code 3029 sends it later.
                            if (Utils.hasAllE911Permissions(getContext())) {
                                setResult(ContactUtils.getIntentData(this.selectedContactList, true), action, isForwardVM);
                            } else {
                                Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, 3029);
                            }
                            return;
                        }
                    } else {
                        FileLogUtils.d(TAG, " Invalid number " + contact.getNumber());
                        Toast.makeText(getActivity(), R.string.invalid_num, Toast.LENGTH_SHORT).show();
                        etInput.setText("");
                        return;
                    }

                }
                // The email field is checked first, then the number, then the typed text. The
                // first one holding an email becomes the single recipient.
                if (contact.getEmail() != null && Utils.Number.isEmailAddress(contact.getEmail())) {
                    IntentData intentData = ContactUtils.getIntentData(contact.getEmail());
                    setResult(intentData, action, isForwardVM);
                    return;
                }

                if (contact.getNumber() != null && Utils.Number.isEmailAddress(contact.getNumber())) {
                    IntentData intentData = ContactUtils.getIntentData(contact.getNumber());
                    setResult(intentData, action, isForwardVM);
                    return;
                }

                if (contact.getTypedText() != null && Utils.Number.isEmailAddress(contact.getTypedText())) {
                    IntentData intentData = ContactUtils.getIntentData(contact.getTypedText());
                    setResult(intentData, action, isForwardVM);
                    return;
                }
            }

            boolean checkEmergencyListForGroupChat = true;
            setResult(ContactUtils.getIntentData(this.selectedContactList, checkEmergencyListForGroupChat), action, isForwardVM);
        } else {
            // With no chips, the input text with all spaces removed becomes the recipient, unless
            // it is empty or already a preloaded participant.
            String userNumber = StringUtils.removeAllSpaces(etInput.getText().toString());
            if (!TextUtils.isEmpty(userNumber) && checkExistedNumber(userNumber)) {
                FileLogUtils.d(TAG, "Number already among participants");
            } else if (!TextUtils.isEmpty(userNumber)) {
                setResult(ContactUtils.getIntentData(userNumber), action, isForwardVM);
            } else {
                Toast.makeText(getActivity(), getString(R.string.select_a_participant), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Forwarding a voicemail takes priority over sharing a contact; anything else is a plain
     * compose result.
     */
    private void setResult(IntentData intentData, DigitsContactsActivity.Action action, boolean isForwardVM) {
        if (isForwardVM) {
            setResultForShareVM(intentData);
        } else if (action == DigitsContactsActivity.Action.SHARE_CONTACT) {
            setResultForAddContact(intentData);
        } else {
            setResult(intentData);
        }
    }

    /**
     * Works like nextButtonVisibility, but is driven by a list of numbers instead of the chips.
     */
    private void setBtnNextVisibility(List<String> _numbers) {
        if (_numbers.size() <= 0) {
            mBtnNext.setVisibility(View.GONE);
        } else {
            mBtnNext.setVisibility(View.VISIBLE);
        }
        contactSearch.searchAsync("");
    }

    @Override
    public void onSpinnerOpened() {
        // While the line list is open, Cancel replaces Next and the dim layer covers the screen;
        // onSpinnerClosed reverses this.
        btnCancel.setVisibility(View.VISIBLE);
        mBtnNext.setVisibility(View.GONE);
        this.dimLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpinnerClosed() {
        btnCancel.setVisibility(View.GONE);
        // Next visibility here follows the chips added on this screen.
        nextButtonVisibility();
        this.dimLayout.setVisibility(View.GONE);
    }

    //Method to handle the permission states
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each requested permission is marked as already asked, whatever the outcome.
        for (String permission : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }
        switch (requestCode) {
            // A granted contact permission resets the stored dialog count, records the state in
            // MessageDataHelper and broadcasts a contact-change intent. The search reruns either
            // way, and searchContacts does nothing without the permission.
            case Constants.REQUEST_READ_CONTACT: {
                boolean permissionGranted = false;
                for (int i = 0; i < permissions.length; i++) {
                    PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permissionGranted = true;
                        }
                    }
                }
                if (permissionGranted) {
                    PersistenceManager.getInstance().storeContactPermissionDialogCount(false);
                    MessageDataHelper.getInstance().hasContactPermission = true;
                    Intent contactBroadcast = new Intent("com.valsaro.digits.android.callback.contactchange");
                    getActivity().sendBroadcast(contactBroadcast);
                }else {
                    MessageDataHelper.getInstance().hasContactPermission = false;
                }
                searchContacts();
                break;
            }
            case 3029: {
                // Code 3029 belongs to the E911 permission flow. The chips are sent the same way
                // as in handleLocationPermissionsResult, without the forward-voicemail route.
                DigitsContactsActivity.Action action = (DigitsContactsActivity.Action) getActivity().getIntent().getSerializableExtra("action");
                IntentData intentData = ContactUtils.getIntentData(this.selectedContactList, /*checkEmergencyListForGroupChat*/ true);
                if (action == DigitsContactsActivity.Action.SHARE_CONTACT) {
                    setResultForAddContact(intentData);
                } else {
                    setResult(intentData);
                }
                break;
            }
            default: {
                FileLogUtils.d(TAG, "onRequestPermissionResult:: Unknown requestCode: " + requestCode);
            }
        }

    }

    private void searchContacts() {
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            // A leading '+' is dropped, so "+1555" searches "1555". The list's scrolling is
            // stopped before the new search.
            String searchTxt = etInput.getText().toString();
            if (listContactsFragment != null) {
                listContactsFragment.StopRecycler();
            }
            //strip '+'for search
            if (searchTxt.startsWith("+")) {
                contactSearch.searchAsync(searchTxt.substring(1));
            }else {
                contactSearch.searchAsync(searchTxt);
            }
        }
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        // Requesting through the fragment routes the answer to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int grantedCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        switch (requestCode) {
            case LocationPermissionActivity.REQUEST_E911_ACTIVITY:
                handleLocationPermissionsResult(resultData);
                break;
        }
    }

    private void handleLocationPermissionsResult(Intent intent) {
        // A missing result intent or missing code gives -1, and only code 3029 sends the chips.
        int grantedRequestCode = intent == null ? -1 : intent.getIntExtra("key_permission_request_code", -1);

        if (grantedRequestCode == 3029) {
            DigitsContactsActivity.Action action = (DigitsContactsActivity.Action) getActivity().getIntent().getSerializableExtra("action");
            IntentData intentData = ContactUtils.getIntentData(this.selectedContactList, /*checkEmergencyListForGroupChat*/ true);
            if (action == DigitsContactsActivity.Action.SHARE_CONTACT) {
                setResultForAddContact(intentData);
            } else {
                setResult(intentData);
            }
        }
    }

    /**
     * Registering the Line Update receiver
     */
    private void registerLineUpdateReceiver() {
        // Lists the same actions as the receiver's switch; an action not added here never reaches
        // the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.update.line.change");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        intentFilter.addAction("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
        ContextCompat.registerReceiver(getActivity(), mLineUpdateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
