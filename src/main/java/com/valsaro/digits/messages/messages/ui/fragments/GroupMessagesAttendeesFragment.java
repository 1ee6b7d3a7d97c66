/*
 * Shows the details drawer of a conversation: its members, the group name and avatar, and the
 * actions a user can take on them. setupUI takes the presenter, drawer and arguments from the
 * parent ConversationFragment. populateUI then loads thread data and builds member models on an io
 * thread and applies them on the main thread into contactsList and the adapter. Adapter callbacks
 * route member removal, admin changes, calls, messages and contact actions; removing a member
 * rebuilds the recipient list and restarts the parent conversation with it. Picture,
 * add-participant and contact flows return through onActivityResult by request code, and emergency
 * flows keep mPhoneNumber until the line chooser runs.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.theartofdev.edmodo.cropper.CropImage;
import com.valsaro.digits.Permission.LocationPermissionActivity;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.activities.CameraActivity;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.ui.fragments.ContactDetailsFragment;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenter;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.ui.activities.ImagePickerActivity;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.messages.messages.ui.adapters.GroupMessagesAttendeesAdapter;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.adapters.LineSelectionAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogListInterface;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.LetterTileProvider;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

/**
 * Must be hosted as a child of ConversationFragment, because several methods cast
 * getParentFragment to that type without checking it.
 */
public class GroupMessagesAttendeesFragment extends BaseFragment implements
        GroupMessagesAttendeesAdapter.GroupMessagesAttendeesListener, PermissionsStateListener {
    private static final String TAG = GroupMessagesAttendeesFragment.class.getSimpleName();
    /**
     * Extra flag sent to SelectParticipantActivity so that it opens in add mode.
     */
    public static final String ADD_PARTICIPANT = "AddParticipants";
    /**
     * Despite its name, this extra key carries the current member count, not the limit; see the
     * add button case in onClick.
     */
    public static final String MAX_PARTICIPANT = "MaxParticipants";
    /**
     * Request code for SelectParticipantActivity; on RESULT_OK the result intent is forwarded to
     * the parent's addAttendees.
     */
    public static final int ADD_ATTENDEES = 1000;
    /**
     * Static, so the limit is read from DeviceConfigData once, when the class is initialized;
     * later config changes don't reach it while the process lives.
     */
    private static int MAX_PARTICIPANTS =
            DeviceConfigData.getInstance().getChatParticipantLimit();

    public static final String ATTENDEES_EXTRA_NAME_KEY = "attendees_extra_name_key";
    public static final String ATTENDEES_EXTRA_ID_KEY = "attendees_extra_id_key";
    public static final String ATTENDEES_EXTRA_EMAIL_KEY = "attendees_extra_email_key";
    public static final String ATTENDEES_EXTRA_AVATAR_KEY = "attendees_extra_avatar_key";
    /**
     * Also used as the storage permission request code in showDialog. The result comes back from
     * ImagePickerActivity as a crop result.
     */
    private static final int REQUEST_IMAGE_PICKER = 3013;
    /**
     * Also used as the camera permission request code in showDialog; the camera result is
     * forwarded to ImagePickerActivity for cropping.
     */
    private static final int REQUEST_TAKE_PICTURE = 3003;
    /**
     * The contacts app returns here; any result code triggers a member refresh.
     */
    private static final int REQUEST_ADD_TO_CONTACTS = 3008;

    @BindView(R.id.add_button)
    ImageButton mAddButton;
    @BindView(R.id.back_button)
    ImageButton back_button;
    @BindView(R.id.close_button)
    ImageButton closeButton;
    @BindView(R.id.close_icon)
    ImageView close_icon;
    @BindView(R.id.leave_group)
    TextView leave_group;
    @BindView(R.id.add_member_hint)
    TextView mAddMemberHint;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.edit_name)
    EditText edit_name;
    @BindView(R.id.edit_icon)
    ImageView edit_icon;
    @BindView(R.id.update_icon)
    ImageView update_icon;
    @BindView(R.id.attendees_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.group_membercount)
    TextView mGroupMemberCount;
    @BindView(R.id.group_icon)
    ImageView group_icon;
    @BindView(R.id.container_profile_pic)
    ConstraintLayout mContainerProfilePic;
    @BindView(R.id.parent_layout)
    LinearLayout parentLayout;
    @BindView(R.id.avatar_image_1)
    ImageView mSingleChatAvatar;
    @BindView(R.id.avatar_image_tl)
    ImageView mTopLeftAvatar;
    @BindView(R.id.avatar_image_tr)
    ImageView mTopRightAvatar;
    @BindView(R.id.avatar_image_bl)
    ImageView mBottomLeftAvatar;
    @BindView(R.id.avatar_image_br)
    ImageView mBottomRightAvatar;
    @BindView(R.id.layout_ogc)
    LinearLayout layout_ogc;

    /**
     * Taken from the parent in setupUI and kept if already set. Leave, subject, icon and admin
     * actions go through it, so they need setupUI to have found a parent.
     */
    ConversationPresenter presenter;

    /**
     * Replaced by the list that each populateUI run builds, and edited in place by removeAttendee.
     * The add-button limit check reads its size.
     */
    List<ContactsModel> contactsList = new ArrayList<>();
    /**
     * Created in setupRecyclerView; populateUI pushes thread type, admin flag and members into it.
     */
    private GroupMessagesAttendeesAdapter adapter;
    /**
     * 0 means one-to-one and 2 means group, per the comments below. populateUI sets 1 when there
     * is no thread data but the remote URI holds two or more numbers. It is written on the io
     * thread and read on the main thread.
     */
    private int mThreadType;
    /**
     * Thread record from the latest populateUI run; null when the repository has nothing for
     * mThreadId, which hides the group-only views.
     */
    private MessagesRepositoryInterface.ThreadData data;
    /**
     * The parent's drawer, which hosts this fragment's view; null until setupUI finds a parent.
     */
    DrawerLayout drawer_layout;

    /**
     * Comma-separated participant numbers. loadImages splits it without a null check, so it must
     * not be null when that runs.
     */
    private String mRemoteUri = "";
    /**
     * The user's own line; it is filtered out of the member list and the avatar list, and sent
     * with calls and subject or icon updates.
     */
    private String lineId = "";
    /**
     * Thread id read from the arguments or from updateThreadId; it is passed to the repository as
     * a string, so the default 0 looks up "0".
     */
    private long mThreadId = 0;
    private boolean mIsAdmin = false;
    /**
     * Group subject from thread data or updateSubject; when it is not empty, loadImages shows it
     * instead of the composed member title.
     */
    private String mSubject;
    /**
     * Group icon path or URL; when it is not empty, loadConversationAvatars shows this single
     * image instead of the member mosaic.
     */
    private String mIconUrl;
    /**
     * Holds the subscription from the most recent populateUI call, which onDestroy disposes; each
     * new call overwrites the reference.
     */
    private Disposable mDisposable;
    /**
     * Registered on the parent's drawer as a listener and removed in onDestroy.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Copied from the parent; when true, the add button is disabled and shown at half opacity.
     */
    private boolean isChatBot = false;

    /**
     * Last line chooser shown by showChooseLineDialogForCall; onDestroy dismisses it if it is
     * still showing.
     */
    private AlertDialogFragment lineChooserdialog;

    /**
     * Number kept while the E911 permission flow runs, so the result handlers can reopen the line
     * chooser with it; they null it afterwards.
     */
    private String mPhoneNumber;

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_messages_attendees;
    }

    /**
     * The bundle stays empty. The real conversation arguments are read from the parent fragment in
     * setupUI.
     */
    public static GroupMessagesAttendeesFragment newInstance() {
        Bundle bundle = new Bundle();

        GroupMessagesAttendeesFragment fragment = new GroupMessagesAttendeesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setupUI(Bundle bundle) {
        // Null when the fragment is not nested; everything in setupUI except the recycler view
        // setup is then skipped.
        ConversationFragment frag = ((ConversationFragment) getParentFragment());

        // A presenter that is already set is kept, so a repeated setupUI does not replace it.
        if (frag != null && presenter == null) {
            presenter = frag.getConversationPresenter();
        }

        // Runs before processIntentActions because populateUI hands its result to the adapter,
        // which must already exist.
        setupRecyclerView();

        if (frag != null) {
            processIntentActions(frag.getArguments());

            isChatBot = frag.isChatbotContact;
            drawer_layout = frag.drawerLayout;
            // LOCK_MODE_LOCKED_CLOSED blocks the swipe gesture that opens the drawer, but code can
            // still open and close it, as closeDrawer does here.
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // With a transparent scrim, the conversation behind the open drawer is not dimmed.
            drawer_layout.setScrimColor(Color.TRANSPARENT);
            // The toggle is given zero string resources and is used as a DrawerListener that swaps
            // the back and close buttons and gates the parent's record button.
            mDrawerToggle = new ActionBarDrawerToggle(
                    getActivity(), drawer_layout, 0, 0) {

                /** called when a drawer has settled in a completely closed state */
                public void onDrawerClosed(View view) {
                    FileLogUtils.d(TAG, " onDrawerClosed " + frag);
                    super.onDrawerClosed(view);
                    back_button.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                    // Recording is allowed again once the drawer has fully closed.
                    frag.enableRecordButton(true);
                }

                /** called when a drawer has settled in a completely open state */
                public void onDrawerOpened(View drawerView) {
                    FileLogUtils.d(TAG, " onDrawerOpened " + frag);
                    super.onDrawerOpened(drawerView);
                    closeButton.setVisibility(View.VISIBLE);
                    back_button.setVisibility(View.INVISIBLE);
                    // Closes the soft keyboard left open from the conversation's input when the
                    // drawer settles open.
                    hideKeyboard();
                    frag.enableRecordButton(false);
                }

                /**
                 * Called when a drawer's position changes.
                 *
                 * @param slideOffset The new offset of this drawer within its range, from 0-1
                 */
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                    FileLogUtils.d(TAG, " onDrawerSlide " + slideOffset);
                    // Recording is enabled only at offset 0; any partial slide, e.g. 0.3, disables
                    // it until the drawer is closed again.
                    frag.enableRecordButton(slideOffset == 0);
                }
            };
            // Removed in onDestroy so that drawer events stop reaching this fragment's views after
            // it is destroyed.
            drawer_layout.addDrawerListener(mDrawerToggle);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also reached through performClick from launchMessageConversation and
                    // removeAttendee, which close the drawer after switching conversations.
                    drawer_layout.closeDrawer(Gravity.END);
                }
            });
        }

    }

    //----------------------------------------------------------------------------------------------
    // Private Methods
    //----------------------------------------------------------------------------------------------

    private void setupRecyclerView() {
        // This fragment is the adapter's listener, receiving remove, admin, call, message and
        // contact actions.
        adapter = new GroupMessagesAttendeesAdapter(getActivity(), this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, replacing the whole member list does not animate each row.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the conversation keys that launchMessageConversation also writes, so both must keep
     * the same key strings. A null bundle leaves every field untouched and skips populateUI.
     */
    void processIntentActions(Bundle bundle) {
        FileLogUtils.d(TAG, "processIntentActions");
        if (bundle != null) {
            mRemoteUri = bundle.getString("extra_remote_uri");
            lineId = bundle.getString("extra_lineinfo_paf_header");
            mThreadId = bundle.getLong("ext_msg_thread_id", 0);
            FileLogUtils.d(TAG, "processIntentActions : mRemoteUri " + mRemoteUri);

            // thread type 2: group chat
            if (mThreadType == 2) {
                // populateUI has not run yet at this point, so mThreadType still holds the value
                // from an earlier populateUI (or 0 on first entry). populateUI sets it later,
                // asynchronously, and then sets the hint again.
                mAddMemberHint.setText("");
            } else {
                // Non-group threads show the add-members hint; the result handler in populateUI
                // sets it again once the thread type is known.
                mAddMemberHint.setText(R.string.add_members_text);
            }

            populateUI();
        }
    }

    /**
     * Keeps the thread id and reruns populateUI so the member list and avatars follow the new
     * recipient string.
     */
    public void updateRemoteUri(String uri) {
        this.mRemoteUri = uri;
        populateUI();
    }

    public void updateThreadId(long threadId) {
        this.mThreadId = threadId;
        // The no-argument Handler binds to the calling thread's looper. A 0 ms delay defers
        // populateUI until the current caller has returned, so this must be called on a looper
        // thread such as the main thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                populateUI();
            }
        }, 0);
    }

    /**
     * Runs the callable on an io thread and the result handler on the main thread. Several calls
     * can be in flight at once, and each result replaces contactsList when it arrives.
     */
    public void populateUI() {
        mDisposable =
                Observable.fromCallable(() -> {
                    MessagesRepositoryInterface presenter =
                            new MessagesRepositoryInterface(UCCMainApp.getInstance());
                    // A fresh repository instance is used for each lookup; a null result means no
                    // stored thread for this id.
                    data = new MessagesRepositoryInterface(UCCMainApp.getInstance()).getThreadDataForThreadId(String.valueOf(mThreadId));
                    if (data != null) {
                        mThreadType = data.threadType;
                    } else if (mRemoteUri != null && mRemoteUri.contains(",")) {
                        // Thread data takes priority. Without it, "111,222" gives type 1, while
                        // "111" or "111," keeps the previous type, because split drops trailing
                        // empty strings and yields one element.
                        String[] uris = mRemoteUri.split(",");

                        if (uris != null && uris.length > 1) {
                            mThreadType = 1;
                        }
                    }

                    if(data != null && data.threadType !=  2) {
                        mIsAdmin = true;
                    } else {
                        mIsAdmin = true;
                    }
                    if (adapter != null) {
                        adapter.setThreadType(mThreadType);
                    }
                    if (adapter != null) {
                        adapter.setIsAdmin(mIsAdmin);
                    }

                    // With a null or empty remote URI, no members are built and the current
                    // contactsList is handed back unchanged.
                    List<ContactsModel> members = contactsList;
                    if (mRemoteUri != null && !mRemoteUri.equalsIgnoreCase("")) {
                        String[] uris = mRemoteUri.split(",");
                        // A fresh list is filled on each run, so repeated calls (remote URI,
                        // thread id or group type updates) do not duplicate members.
                        members = new ArrayList<>();
                        for (String name : uris) {
                            Log.d(TAG, "populateUI: name : " + name + ", lineId : " + lineId + ", mThreadType : " + mThreadType);
                            // The user's own line is left out unless the thread is one-to-one.
                            // Example: remote "111,222", lineId "222", type 2 gives one member,
                            // 111; type 0 keeps both. The comparison uses the raw string before
                            // formatting.
                            if (!name.equals(lineId) || mThreadType == 0) {
                                ContactsModel model = new ContactsModel();
                                boolean isAdmin = true;
                                if(data != null && data.threadType ==  2) {
                                    // This presenter is the local repository created at the top of
                                    // the callable, which shadows the ConversationPresenter field.
                                    // Roles are looked up per number only for group threads;
                                    // others count as admin.
                                    isAdmin = presenter.getIsAdmin(mThreadId, name);
                                }

                                // The formatted number is used for the contact lookup and as the
                                // fallback display name, while setPhoneNumber below stores the raw
                                // entry.
                                String recipientPhone = Utils.getFormattedUSNumber(name);

                                Contact contact = ContactSearch.getContactFromNumber(recipientPhone);
                                if (contact != null) {
                                    FileLogUtils.d(TAG, " updateCacheWithContact getContactFromNumber: " + recipientPhone + " " + contact.getName());
                                    model.setDisplayName(contact.getName());
                                    model.setPic(contact.getPhoto());
                                    model.setLookupKey(contact.getLookupKey());
                                    model.setId(contact.getId());
                                } else {
                                    // Without a matching contact, the row shows the formatted
                                    // number with empty picture and lookup key, and no id is set.
                                    model.setDisplayName(recipientPhone);
                                    model.setPic("");
                                    model.setLookupKey("");
                                }

                                model.setPhoneNumber(name);
                                model.setTitle("");
                                // The role is stored as the string "admin" or "member" for the
                                // adapter.
                                model.setRole(isAdmin ? "admin" : "member");
                                members.add(model);
                            } else {
                                Log.d(TAG, "populateUI: name == lineId");
                            }
                        }
                    }

                    // The list built by this run is handed to the main thread below.
                    return members;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            try {

                                // From here on the code runs on the main thread, so the views can
                                // be touched.
                                if (data != null) {

                                    if(mThreadType == 2) {
                                        FileLogUtils.d(TAG, " isAdmin " + mIsAdmin);
                                        // Subject and icon are stored before loadImages because it
                                        // reads both to pick the title and avatar style.
                                        mSubject = data.threadSubject;
                                        mIconUrl = data.threadIcon;
                                        layout_ogc.setVisibility(View.VISIBLE);
                                        loadImages();
                                        leave_group.setVisibility(View.VISIBLE);

                                        if (data.isClosed) {
                                            // A closed group hides leave, disables the add button
                                            // and group icon, and hides edit.
                                            disableUI();
                                        } else if (mIsAdmin) {

                                        } else {
                                            mAddButton.setVisibility(View.GONE);
                                        }

                                        // These run after the closed/admin branch, so for group
                                        // threads the add button and edit icon end hidden and the
                                        // update icon disabled in every case.
                                        mAddButton.setVisibility(View.GONE);
                                        update_icon.setEnabled(false);
                                        edit_icon.setVisibility(View.GONE);

                                    } else {
                                        // Thread data that is not a group marks the user as admin
                                        // and hides the group name row and the leave action.
                                        mIsAdmin = true;
                                        layout_ogc.setVisibility(View.GONE);
                                        leave_group.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Without thread data the group-only views stay hidden
                                    // whatever mThreadType is.
                                    layout_ogc.setVisibility(View.GONE);
                                    leave_group.setVisibility(View.GONE);
                                }

                                // thread type 0: one-to-one chat
                                if (mThreadType == 0) {
                                    // Thread type 0 gets the plain details title; types 1 and 2
                                    // get the group title.
                                    toolbar_title.setText(R.string.details);
                                } else {
                                    toolbar_title.setText(R.string.group_details);
                                }

                                if (mThreadType == 2) {
                                    mAddMemberHint.setText("");
                                } else {
                                    mAddMemberHint.setText(R.string.add_members_text);
                                }

                                // The adapter receives the list built by this populateUI run.
                                contactsList = result;
                                adapter.addContacts(contactsList);

                                // The add button is turned on or off here by the chatbot flag
                                // alone, after the group branch above may have hidden it.
                                mAddButton.setEnabled(isChatBot ? false : true);
                                mAddButton.setAlpha(isChatBot ? 0.5f : 1.0f);

                            } catch (Exception e) {
                                // Errors while applying the result are logged here; errors inside
                                // the callable reach the error consumer below instead.
                                FileLogUtils.e(TAG, "" + e.getMessage());
                            }
                        }, throwable -> FileLogUtils.e(TAG, "populateUI: " + throwable.getMessage()));
    }

    /**
     * Returns false for an empty subject (with a toast), for the stored subject, or for the name
     * already displayed. Example: the header shows "Team" and the field holds "Team", so no update
     * is sent. Only the empty case tells the user.
     */
    private boolean validateSubject() {
        String newSubject = edit_name.getText().toString();
        if (TextUtils.isEmpty(newSubject)) {
            Toast.makeText(getActivity(), R.string.ogc_subject_invalid, Toast.LENGTH_SHORT).show();
            return false;
        } else if (mSubject != null && newSubject.equals(mSubject)) {
            FileLogUtils.d(TAG, " Same as old subject. Do not update");
            return false;
        } else if (name.getText().toString() != null && newSubject.equals(name.getText().toString())) {
            FileLogUtils.d(TAG, " Subject not updated properly. Do not update " + name.getText().toString());
            return false;
        }
        return true;
    }

    /**
     * ButterKnife routes clicks from these ids here; close_button is not listed because setupUI
     * sets its own listener.
     */
    @OnClick({R.id.add_button, R.id.container_profile_pic, R.id.group_icon, R.id.leave_group, R.id.edit_icon,
            R.id.close_icon, R.id.update_icon, R.id.edit_name, R.id.layout_ogc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_button:
                // The limit leaves one slot. Example: with a limit of 10, nine listed members
                // already show the max-participants dialog instead of opening the picker.
                if (contactsList != null && contactsList.size() >= MAX_PARTICIPANTS - 1) {
                    // Dialog text comes from the device-config modal under this key, or from
                    // string resources when config has none.
                    DeviceConfigMessagesModel deviceConfigObject = DeviceConfigData.getInstance().getModalMessage("CDM07");
                    if (deviceConfigObject == null) {
                        deviceConfigObject = new DeviceConfigMessagesModel();
                        deviceConfigObject.setHeadertext(getString(R.string.cdm07_header_text));
                        deviceConfigObject.setBodytext(getString(R.string.max_participants_error));
                        deviceConfigObject.setCleft("");
                        deviceConfigObject.setCright(getString(R.string.cdm07_cright));
                    }

                    Utils.showErrorDialog(deviceConfigObject, getActivity());
                    return;
                } else if (contactsList != null && contactsList.size() == 1 && contactsList.get(0).getPhoneNumber() != null
                        && Utils.getGroupChatNumberFormattedRecipient(contactsList.get(0).getPhoneNumber()).equals(lineId)) {
                    // restrict user from adding line itself in group
                    Toast.makeText(getActivity(), getString(R.string.group_cannot_contain_ownline), Toast.LENGTH_SHORT).show();
                    // A list whose only member is the user's own line (after group-number
                    // formatting) cannot be turned into a group.
                    return;
                }

                Intent intent = new Intent(getActivity(), SelectParticipantActivity.class);
                // The current member count, or 0 when the list is null, lets the picker work out
                // how many more can be added.
                intent.putExtra(MAX_PARTICIPANT, contactsList != null ? contactsList.size() : 0);
                intent.putExtra(ADD_PARTICIPANT, true);
                // The raw comma-separated numbers are passed so that the picker can mark current
                // participants.
                intent.putExtra("selectedParticipants", mRemoteUri);

                // Index of the current line among the active lines; getLinePosition falls back to
                // 0 when it is not found.
                intent.putExtra("selectedlineid", getLinePosition(getActivity(), lineId));
                startActivityForResult(intent, ADD_ATTENDEES);

                break;
            case R.id.close_icon:
                // Leaves edit mode without saving; the label keeps its previous text.
                edit_name.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
                edit_icon.setVisibility(View.VISIBLE);
                close_icon.setVisibility(View.GONE);
                update_icon.setVisibility(View.GONE);
                hideKeyboard();
                break;
            case R.id.layout_ogc:
                // Consumes clicks on the group name row without taking any action.
                break;
            case R.id.container_profile_pic:
            case R.id.group_icon:
                showDialog();
                break;
            case R.id.leave_group:
                // Inflated with a null parent, so the root's layout params are ignored and the
                // dialog sizes the view.
                View customerView = getLayoutInflater().inflate(R.layout.leavegroup_popup, null);

                TextView tv_leavegroup = customerView.findViewById(R.id.tv_choose);
                TextView tv_cancel = customerView.findViewById(R.id.tv_cancel);
                DeviceConfigMessagesModel messageObject = new DeviceConfigMessagesModel();
                // An empty message model leaves the dialog's own texts blank; the custom view
                // supplies the buttons.
                AlertDialogFragment dialogFragment =  AlertDialogFragment.newInstance(messageObject);
                dialogFragment.show(getChildFragmentManager(), "dialog");
                dialogFragment.setview(customerView);


                tv_leavegroup.setOnClickListener(v ->{
                    if (drawer_layout != null) {
                        // The drawer is closed before the presenter handles leaving the session.
                        drawer_layout.closeDrawer(Gravity.END);
                    }
                    presenter.handleLeaveFromChatSession();
                    dialogFragment.getDialog().cancel();
                });
                tv_cancel.setOnClickListener(v ->{
                    dialogFragment.getDialog().cancel();
                });
                break;
            case R.id.edit_icon:
                enableEditMode();
                break;
            case R.id.update_icon:
                if (validateSubject()) {
                    // The subject goes to the presenter, and the label is updated at once without
                    // waiting for confirmation.
                    presenter.updateSubject(edit_name.getText().toString(), lineId);
                    name.setText(edit_name.getText().toString());
                }
                // Edit mode ends whether or not validation passed, so an unchanged or empty
                // subject just closes the editor.
                edit_name.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
                edit_icon.setVisibility(View.VISIBLE);
                close_icon.setVisibility(View.GONE);
                update_icon.setVisibility(View.GONE);
                hideKeyboard();
                break;
            case R.id.edit_name:
                // Tapping the field turns its text black; enableEditMode starts it white.
                edit_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the label for the field, fills it with the current name and selects all of it, so
     * typing replaces the whole name.
     */
    private void enableEditMode() {
        name.setVisibility(View.GONE);
        edit_icon.setVisibility(View.GONE);
        close_icon.setVisibility(View.VISIBLE);
        update_icon.setVisibility(View.VISIBLE);
        edit_name.setVisibility(View.VISIBLE);
        edit_name.requestFocus();
        edit_name.setText(name.getText().toString());
        edit_name.setSelectAllOnFocus(true);
        edit_name.selectAll();
        edit_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes here also arrive from the camera, picker and contacts app started from
        // this fragment, not only from the permission activity.
        super.onActivityResult(requestCode, resultCode, data);

        // 1221: result of the E911 permissions activity
        if (requestCode == LocationPermissionActivity.REQUEST_E911_ACTIVITY) {
            // The E911 activity reports which flow it served in its result intent; the handler
            // reopens the pending call or message chooser.
            handleLocationPermissionsResult(data);
        } else if (requestCode == ADD_ATTENDEES && resultCode == Activity.RESULT_OK) {
            if (drawer_layout != null) {
                // The drawer is closed first, and the parent gets the chosen attendees 100 ms
                // later on the main thread.
                drawer_layout.closeDrawer(Gravity.END);
            }
            new Handler().postDelayed(() -> {
                ConversationFragment conversationFragment = (ConversationFragment) getParentFragment();
                if (conversationFragment != null) {
                    conversationFragment.addAttendees(data);
                }
            }, 100);
        } else if (requestCode == REQUEST_IMAGE_PICKER) {
            // getActivityResult reads the crop result from the intent; compressAndUpdatePicture
            // returns early when it or its URI is null.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            compressAndUpdatePicture(result);
        } else if (requestCode == REQUEST_TAKE_PICTURE) {
            if (data != null) {
                // The camera returns its image URI in the data; it is sent to ImagePickerActivity
                // as "path", and that activity replies under REQUEST_IMAGE_PICKER.
                String path  = data.getData().toString();
                Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                intent.putExtra("path",path );
                startActivityForResult(intent, REQUEST_IMAGE_PICKER);
            }
        } else if (requestCode == REQUEST_ADD_TO_CONTACTS) {
            // Any return from the contacts app rebuilds the members, so a new contact name
            // replaces the bare number, and asks the parent to refresh too.
            populateUI();
            ConversationFragment conversationFragment = (ConversationFragment) getParentFragment();
            if (conversationFragment != null) {
                conversationFragment.refreshContact();
            }
        }

    }

    /**
     * Turns the cropped file URI into a path, compresses it into the app's external Pictures
     * directory, and passes the output file to updateOGGroupPicture.
     */
    private void compressAndUpdatePicture(CropImage.ActivityResult result) {
        if (result == null || (result != null && result.getUri() == null)) {
            Log.e(TAG, "compressAndUpdatePicture: Null value\n result :" + result + " , Uri: " + (result != null ? result.getUri() : null));
            return;
        }

        String realImgPath = result.getUri().toString().replace("file:///", "/");
        File file = new File(realImgPath);
        //compressing image with luban library
        Luban.compress(file, UCCMainApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                .setMaxSize(7)
                .putGear(4)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart: Luban");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d(TAG, "onSuccess: Luban : " + file.length() + " ---- "+ file.getAbsolutePath());
                        // The compressed file's absolute path becomes the new group icon.
                        updateOGGroupPicture(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression failure the stack trace is printed and the icon stays
                        // unchanged.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Sends the new icon to the presenter with the user's line, then hides the member mosaic and
     * shows the single round icon without waiting for the update.
     */
    private void updateOGGroupPicture(String uri) {
        mIconUrl = uri;
        Log.d(TAG, "updateOGGroupPicture: URI : " + mIconUrl);
        presenter.updateIcon(mIconUrl, lineId);
        mTopLeftAvatar.setVisibility(View.GONE);
        mTopRightAvatar.setVisibility(View.GONE);
        mBottomLeftAvatar.setVisibility(View.GONE);
        mBottomRightAvatar.setVisibility(View.GONE);
        mGroupMemberCount.setVisibility(View.GONE);

        mSingleChatAvatar.setVisibility(View.GONE);
        mContainerProfilePic.setVisibility(View.GONE);
        group_icon.setVisibility(View.VISIBLE);
        Glide.with(getContext())
                .load(mIconUrl)
                .apply(RequestOptions.circleCropTransform())
                .signature(new ObjectKey(System.currentTimeMillis()))
                .placeholder(R.drawable.avatar_default_they)
                .error(R.drawable.avatar_default_they)
                .fallback(R.drawable.avatar_default_they)
                .into(group_icon);
    }

    /**
     * Reuses the parent ConversationFragment for the new recipient set instead of pushing a new
     * fragment. The thread id -1 from removeAttendee is passed on as is.
     */
    private void launchMessageConversation(String strName, String strRemoteUri, long strThreadId, String strPAFNumber) {
        FileLogUtils.d(TAG, "MessagesFragment : launchMessageConversation strName: " + strName +
                " strRemoteUri : " + strRemoteUri + " threadId : " + strThreadId + " PAFNumber : " + strPAFNumber);

        Bundle bundle = new Bundle();

        // Example: "111,222" adds the group marker and sets extra_group_type to 1; "111" sets 0
        // and adds no marker.
        if (strRemoteUri.contains(",")) {
            bundle.putString("extra_is_group_ogc", "CGC");
        }
        bundle.putString("action", "InIMActions.ActionInitiateIM");
        bundle.putInt("extra_group_type", strRemoteUri.contains(",") ? 1 : 0);
        bundle.putLong("ext_msg_thread_id", strThreadId);

        // The user id comes from the stored user profile; a missing profile fails here.
        bundle.putString("extra_user_did", PersistenceManager.getInstance().getUserProfile().mUID);
        bundle.putString("extra_lineinfo_paf_header", strPAFNumber);
        bundle.putString("extra_remote_uri", strRemoteUri);
        bundle.putString("extra_display_name", strName);

        // The real-time handler is told which thread is now on screen before the parent reloads.
        MessageRealTimeEventHandler.setCurrentShowingThreadId(strThreadId);

        ConversationFragment conversationFragment = (ConversationFragment) getParentFragment();
        if (conversationFragment != null) {
            conversationFragment.setArguments(bundle);
            // Old state is cleared before setupUI reads the new arguments, and the item click
            // listener is set after that.
            conversationFragment.resetOldInfo();
            conversationFragment.setupUI(bundle);
            conversationFragment.setItemClickListener();
        }

        closeButton.performClick();
    }

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        // Runs after the view has been destroyed, so none of the steps below touch views.
        FileLogUtils.d(TAG, "onDestroy()");
        super.onDestroy();

        // A line chooser still showing is dismissed so that it cannot start a call for a destroyed
        // fragment.
        dismissLineChooserDialog();

        if (drawer_layout != null && mDrawerToggle != null) {
            drawer_layout.removeDrawerListener(mDrawerToggle);
        }

        if (mDisposable != null && !mDisposable.isDisposed()) {
            // Disposing stops the latest populateUI result from reaching views after destruction.
            mDisposable.dispose();
        }
    }

    //----------------------------------------------------------------------------------------------
    // GroupMessagesAttendeesAdapter.GroupMessagesAttendeesListener implementation
    //----------------------------------------------------------------------------------------------

    private void removeAttendee(ContactsModel model) {
        // Removes the member locally, builds a title and recipient string from the rest, and
        // restarts the parent conversation with thread id -1. ContactsModel equality decides which
        // entry is removed.
        if (contactsList != null) {
            contactsList.remove(model);

            String title = "";
            String[] contactNameList = new String[contactsList.size()];
            String[] participantList = new String[contactsList.size()];
            for (int i = 0; i < contactsList.size(); i++) {
                contactNameList[i] = contactsList.get(i).getDisplayName();
                participantList[i] = contactsList.get(i).getPhoneNumber();
            }

            List<String> arrayItemList = Arrays.asList(participantList);
            if (contactNameList.length > 0) {

                // Example: "Alexandra Montgomery" with two others is 20 characters, over 16, so it
                // becomes "Alexandra Mo..." and then "Alexandra Mo... & 2 others". A single
                // remaining member keeps the full name.
                title = contactNameList[0];

                if (arrayItemList.size() > 1) {
                    int othersCount = arrayItemList.size() - 1;

                    // Truncate the first contact's name if it is too long so that there is room for the word "others"
                    if (title.length() > 16) {
                        title = title.substring(0, 12) + "...";
                    }

                    if (othersCount == 1) {
                        title = title + " & 1 other";
                    } else {
                        title = title + " & " + othersCount + " others";
                    }
                }
            }

            boolean isBroadcastForDigitsToUccMessage = false;
            // The remaining numbers and the user's line are combined into the recipient string for
            // the new conversation.
            String strRemoteURI = Utils.getRemoteUriFromListForeDigits(new ArrayList<>(arrayItemList), lineId);
            // a group containing an emergency number is not allowed
            if (participantList != null && participantList.length > 1) {
                // The emergency check runs only when more than one participant remains; a lone
                // emergency number is handled below.
                for (String s : participantList) {
                    if (TelephonyUtils.isEmergencyMessagingNumber(s)) {
                        isBroadcastForDigitsToUccMessage = true;
                        break;
                    }
                }
            }


            if (isBroadcastForDigitsToUccMessage) {
                //show toast as emergency numbers are not allowed in group chat.
                FileLogUtils.w(TAG, "Emergency numbers not allowed in Group chat");
                // When an emergency number is among several participants, no conversation is
                // launched; the toast is the only result.
                Toast.makeText(getActivity(), getString(R.string.emergency_no_not_allowed_in_group),
                        Toast.LENGTH_LONG).show();
            }
            // a single emergency number is messaged from the session DID
            else if (participantList != null && participantList.length == 1 && TelephonyUtils.isEmergencyMessagingNumber(participantList[0]) ){
                // A lone emergency number must be messaged from the session DID instead of the
                // current line.
                FileLogUtils.w(TAG, "DID : " + PersistenceManager.getInstance().getUCCSessionDID());
                if (PersistenceManager.getInstance().getUCCSessionDID() != null &&
                        !PersistenceManager.getInstance().getUCCSessionDID().isEmpty()) {
                    launchMessageConversation(title, strRemoteURI, -1L,
                            PersistenceManager.getInstance().getUCCSessionDID());
                } else {
                    Log.w(TAG, "DID not available. DID is required for emergency contact");
                    // Without a DID, the emergency error text from device config is shown if
                    // present, and nothing is launched.
                    String missingline = DeviceConfigParams.getInstance().
                            getDeviceConfigObject().getCalling().getEmergencyErrorText();
                    if(missingline != null) {
                        Toast.makeText(getActivity(), missingline, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Otherwise the new conversation keeps the current line.
                launchMessageConversation(title, strRemoteURI, -1L, lineId);
            }

            closeButton.performClick();
        } else {
            // With a null list nothing is removed and the conversation stays as it is.
            FileLogUtils.e(TAG, " ContactsList null !! Cannot remove participant ");
        }
    }

    @Override
    public void onRemoveAttendee(ContactsModel model) {
        removeAttendee(model);
    }

    @Override
    public void onMakeAdmin(ContactsModel model) {
        makeAdmin(model);
    }

    /**
     * Admin changes go to the presenter; the member list is not rebuilt here.
     */
    private void makeAdmin(ContactsModel model) {
        presenter.makeAdmin(model);
    }

    /**
     * Two layouts are handled. When isTablet is set and the grandparent is a TabContainerFragment,
     * the Messages tab is selected and its details container replaced. Otherwise, when the
     * parent's parent is a DashboardContainerFragment, the action bar is hidden and the phone
     * details container replaced. Any other hierarchy does nothing.
     */
    @Override
    public void navigateToMessagesScreen(String phoneNumber, String lineId) {
        if (isTablet && getParentFragment() != null && getParentFragment().getParentFragment() != null && getParentFragment().getParentFragment() instanceof TabContainerFragment) {
            // The tab container's parent is cast to DashboardContainerFragment without a type
            // check.
            DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) ((TabContainerFragment) getParentFragment().getParentFragment()).getParentFragment();

            if (dashboardContainerFragment != null) {
                dashboardContainerFragment.selectTab(DashboardContainerFragment.TabType.MESSAGES);
                TabContainerFragment tabContainerFragment = dashboardContainerFragment.getCurrentTabContainerFragment(DashboardContainerFragment.TabType.MESSAGES);
                // A new one-to-one conversation with thread id -1 on the chosen line.
                BaseFragment detailsFragment = ConversationUtils.newInstance(0,
                        "InIMActions.ActionOpenIM", -1L, null, lineId, phoneNumber, "", null);

                tabContainerFragment.getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_details, detailsFragment, "container_details")
                        .commit();
            }
        } else {
            ConversationFragment conversationFragment = (ConversationFragment) getParentFragment();

            // The parent is cast without a null check, so on a phone layout this must run inside a
            // ConversationFragment.
            if (conversationFragment.getParentFragment() != null && conversationFragment.getParentFragment() instanceof DashboardContainerFragment) {

                DashboardContainerFragment dashboardContainerFragment =
                        (DashboardContainerFragment) conversationFragment.getParentFragment();
                if (dashboardContainerFragment != null) {
                    BaseFragment detailsFragment = ConversationUtils.newInstance(0,
                            "InIMActions.ActionOpenIM", -1L, null, lineId, phoneNumber, "", null);
                    ((DashBoardActivity) getActivity()).getActivityActionBar().hide();
                    dashboardContainerFragment.showDetailsContainer(true);

                    dashboardContainerFragment.getChildFragmentManager().beginTransaction()
                            .replace(R.id.container_phone_details, detailsFragment, "container_details")
                            .commit();
                }
            }
        }
    }


    @Override
    public void onShowContactDetailsClicked(String phoneNumber, String titleName) {
        try {
            ConversationFragment conversationFragment = (ConversationFragment) getParentFragment();
            if (isTablet) {
                TabContainerFragment tabContainerFragment = (TabContainerFragment) conversationFragment.getParentFragment();
                DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) tabContainerFragment.getParentFragment();
                if (dashboardContainerFragment != null) {
                    ContactDetailsFragment contactDetailsFragment = ContactDetailsFragment.newInstance(phoneNumber, titleName, false, false);

                    ((DashBoardActivity) getActivity()).getActivityActionBar().hide();
                    dashboardContainerFragment.showDetailsContainer(true);

                    dashboardContainerFragment.getChildFragmentManager().beginTransaction()
                            .replace(R.id.container_phone_details, contactDetailsFragment, "ContactDetailsFragment")
                            .addToBackStack("container_details")
                            .commit();
                }
            } else {

                DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) conversationFragment.getParentFragment();
                if (dashboardContainerFragment != null) {
                     ContactDetailsFragment contactDetailsFragment = ContactDetailsFragment.newInstance(phoneNumber, titleName, false, false);
                    ((DashBoardActivity) getActivity()).getActivityActionBar().hide();
                    dashboardContainerFragment.showDetailsContainer(true);

                    dashboardContainerFragment.getChildFragmentManager().beginTransaction()
                            .add(R.id.container_phone_details, contactDetailsFragment, "ContactDetailsFragment")
                            .addToBackStack("container_details")
                            .commit();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateContactClicked(String number) {
        FileLogUtils.d(TAG, " Create contact "+number);
        // The contacts app result comes back under REQUEST_ADD_TO_CONTACTS and refreshes the
        // members.
        startAddToContacts(number);
    }

    @Override
    public void onEmergencyCallInitiated(String userPhoneNumber) {
        FileLogUtils.d(TAG, "onEmergencyCallInitiated: userPhoneNumber: " + userPhoneNumber);
        mPhoneNumber = userPhoneNumber;
        if (Utils.hasAllE911Permissions(getContext())) {
            showChooseLineDialogForCall(mPhoneNumber, false, getContext(), false);
        } else {
            Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_CALL);
        }
    }

    @Override
    public void OnEmergencyMessageInitiated(String userPhoneNumber) {
        FileLogUtils.d(TAG, "OnEmergencyMessageInitiated: userPhoneNumber: " + userPhoneNumber);
        mPhoneNumber = userPhoneNumber;
        if (Utils.hasAllE911Permissions(getContext())) {
            showChooseLineDialogForCall(mPhoneNumber, false, getContext(), true);
        } else {
            Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, 3029);
        }
    }

    @Override
    public void onAudioClicked(String userPhoneNumber, String lineId) {
        FileLogUtils.d(TAG, "onAudioClicked: userPhoneNumber: " + userPhoneNumber + ", lineId: " + lineId);
        // onCall runs only when hasCallPermissions returns true; otherwise nothing starts from
        // this click.
        if (PermissionsUtil.getInstance()
                .hasCallPermissions(getActivity(), Constants.REQUEST_AUDIO_CALL, this, getChildFragmentManager())) {
            onCall(userPhoneNumber, lineId, false);
        }
    }

    @Override
    public void onVideoCallClicked(String userPhoneNumber, String lineId) {
        FileLogUtils.d(TAG, "onVideoCallClicked: userPhoneNumber: " + userPhoneNumber + ", lineId: " + lineId);
        if (PermissionsUtil.getInstance()
                .hasCallPermissions(getActivity(), Constants.REQUEST_VIDEO_CALL, this, getChildFragmentManager())) {
            onCall(userPhoneNumber, lineId, true);
        }
    }

    @Override
    public void showChooseLineDialogForCall(final String userPhoneNumber, final boolean isVideo, Context context, boolean isMessage) {
        final List<Line> addedLines = Lines.getInstance(context).getActiveLines();
        if (addedLines == null || addedLines.size() == 0) {
            String toastMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            Toast.makeText(context, TextUtils.isEmpty(toastMessage) ? context.getString(R.string.error_line_not_registered) : toastMessage, Toast.LENGTH_SHORT).show();
        } else if (addedLines.size() == 1) {
            //if only one line is present, no need to show the dialog
            // and initiate the call.
            if (isMessage) {
                navigateToMessagesScreen(userPhoneNumber, addedLines.get(0).lineId);
            } else {
                startCall(userPhoneNumber, addedLines.get(0).lineId, isVideo);
            }
        } else {
            String cdedt09HeaderText = context.getString(R.string.call_line_selection_text);
            if (isMessage) {
                 cdedt09HeaderText = context.getString(R.string.message_line_selection_text);
            }

            //more than 1 line present, so show dialog for user to choose the line to make the call.
            LineSelectionAdapter lineSelectionAdapter = new LineSelectionAdapter(context, R.layout.lines_list_item, addedLines);
            DeviceConfigMessagesModel messageobject = new DeviceConfigMessagesModel();
            messageobject.setHeadertext(cdedt09HeaderText);
            lineChooserdialog =  AlertDialogFragment.newInstance(messageobject);
            lineChooserdialog.show(getChildFragmentManager(), "dialog");
            lineChooserdialog.setAdapter(lineSelectionAdapter);
            final boolean finalIsMessage = isMessage;
            lineChooserdialog.setDialogListClickListener(new AlertDialogListInterface() {
                @Override
                public void onItemClicked(final DialogInterface dialog, final int position) {
                    // Rejects -1 and out-of-range positions, so a stray click starts nothing.
                    if (position != -1 && position < addedLines.size()) {
                        if (finalIsMessage) {
                            navigateToMessagesScreen(userPhoneNumber, addedLines.get(position).lineId);
                        } else {
                            startCall(userPhoneNumber, addedLines.get(position).lineId, isVideo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Routes through onAudioClicked and onVideoCallClicked so the call permission check runs
     * before CallActivity starts.
     */
    private void startCall(String userPhoneNumber, String lineId, boolean isVideo) {
        FileLogUtils.i(TAG, " startCall userPhoneNumber:" + userPhoneNumber + " lineId:" + lineId + " isVideo:" + isVideo);
        if (!isVideo) {
            onAudioClicked(userPhoneNumber, lineId);
        } else {
            onVideoCallClicked(userPhoneNumber, lineId);
        }
    }

    private void dismissLineChooserDialog() {
        // Dismisses only a dialog that exists and is showing, so calling this with no chooser open
        // does nothing.
        if (lineChooserdialog != null && lineChooserdialog.getDialog() != null && lineChooserdialog.getDialog().isShowing()) {
            lineChooserdialog.dismiss();
        }
    }


    private void onCall(String userPhoneNumber, String lineId, boolean isVideo) {
        // Uses the same remote URI and line extra keys as the conversation arguments, plus a video
        // flag.
        Intent intent = new Intent(getActivity(), CallActivity.class);
        intent.setAction("InCallActions.ActionInitiateCall");
        intent.putExtra("extra_remote_uri", userPhoneNumber);
        intent.putExtra("extra_lineinfo_paf_header", lineId);
        intent.putExtra("extra_is_video_call", isVideo);
        startActivity(intent);
    }

    /**
     * Builds the header title and avatar inputs from mRemoteUri: it removes duplicates, removes
     * the user's line, and looks up contacts for the first four numbers. The title joins up to
     * five names with ", ", and mSubject replaces it when set.
     */
    public void loadImages() {
        String[] uris = mRemoteUri.split(",");
        // A HashSet drops duplicate numbers, but its iteration order is not the URI order, so
        // names and avatars may appear in a different order.
        List<String> list = new ArrayList(new HashSet(Arrays.asList(uris)));
        List<String> icons = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (list != null && list.contains(lineId)) {
            list.remove(lineId);
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Contact c = null;
                // Contacts are looked up for indices 0 to 3; from index 4 the raw number is kept,
                // which is what a fifth name in the title shows.
                if (i <= 3) {
                    c = ContactSearch.getContactFromNumber(list.get(i));
                }
                if (c != null) {
                    names.add(c.getName());
                    icons.add(c.getPhoto());
                } else {
                    names.add(list.get(i));
                    icons.add("");
                }
            }
        }
        StringBuilder title = new StringBuilder();

        switch (names.size()) {

            case 0:
                // With no other participants the title is the no-participant string, added only
                // while attached to a context.
                if (getContext() != null) {
                    title.append(getContext().getResources().getString(R.string.no_participant));
                }
                break;
            case 1:
                title.append(names.get(0));
                break;
            default:
                title.append(names.get(0));
                // Example: seven names give "A, B, C, D, E"; the rest are left out of the title.
                int count = names.size() < 5 ? names.size() : 5;
                for (int i = 1; i < count; i++) {
                    title.append(", ").append(names.get(i));
                }
                break;
        }

        if (!TextUtils.isEmpty(mSubject)) {
            name.setText(mSubject);
        } else {
            name.setText(title.toString());
        }

        if (getActivity() != null) {
            // Avatars are drawn only while attached, since they load through the activity.
            loadConversationAvatars(names, icons);
        }
    }

    /**
     * A non-empty icon URL shows one round group image. Otherwise the mosaic is used: zero or one
     * name fills the single avatar, two to four fill that many tiles, and more than four fill
     * three tiles plus a count.
     */
    private void loadConversationAvatars(List<String> names, List<String> icons) {
        if (!TextUtils.isEmpty(mIconUrl)) {
            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);

            mSingleChatAvatar.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.GONE);
            group_icon.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(mIconUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .placeholder(R.drawable.avatar_default_they)
                    .error(R.drawable.avatar_default_they)
                    .fallback(R.drawable.avatar_default_they)
                    .into(group_icon);
        } else {
            group_icon.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.VISIBLE);
            mSingleChatAvatar.setVisibility(View.GONE);

            if (names.size() > 4) {
                mTopLeftAvatar.setVisibility(View.VISIBLE);
                mTopRightAvatar.setVisibility(View.VISIBLE);
                mBottomLeftAvatar.setVisibility(View.VISIBLE);
                mBottomRightAvatar.setVisibility(View.GONE);
                mGroupMemberCount.setVisibility(View.VISIBLE);

                // With more than four names the fourth tile is hidden, and its slot shows the
                // count below.
                String firstIcon = icons.get(0);
                String firstName = names.get(0);
                renderAvatar(mTopLeftAvatar, firstIcon, firstName);

                String secondIcon = icons.get(1);
                String secondName = names.get(1);
                renderAvatar(mTopRightAvatar, secondIcon, secondName);

                String thirdIcon = icons.get(2);
                String thirdName = names.get(2);
                renderAvatar(mBottomLeftAvatar, thirdIcon, thirdName);

                // Example: seven names give "+4", covering everyone not in the three tiles.
                String moreCount = "+" + String.valueOf(names.size() - 3);
                mGroupMemberCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_light_item_title_text));
                mGroupMemberCount.setText(moreCount);
            } else {
                switch (names.size()) {
                    case 0:
                        mTopLeftAvatar.setVisibility(View.GONE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        group_icon.setVisibility(View.GONE);
                        mContainerProfilePic.setVisibility(View.VISIBLE);
                        mSingleChatAvatar.setVisibility(View.VISIBLE);

                        // With no URL and no name, renderAvatar falls through to the default
                        // avatar drawable.
                        renderAvatar(mSingleChatAvatar, "", "");
                        break;
                    case 1:
                        mTopLeftAvatar.setVisibility(View.GONE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        group_icon.setVisibility(View.GONE);
                        mContainerProfilePic.setVisibility(View.VISIBLE);
                        mSingleChatAvatar.setVisibility(View.VISIBLE);

                        // The size checks here are always true because this case means exactly one
                        // name and one icon.
                        String avatar = icons.size() > 0 ? icons.get(0) : "";
                        String avatarName = names.size() > 0 ? names.get(0) : "";
                        renderAvatar(mSingleChatAvatar, avatar, avatarName);
                        break;
                    case 2:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        String firstIconValue = icons.get(0);
                        String firstNameValue = names.get(0);
                        renderAvatar(mTopLeftAvatar, firstIconValue, firstNameValue);

                        String secondIconValue = icons.get(1);
                        String secondNameValue = names.get(1);
                        renderAvatar(mTopRightAvatar, secondIconValue, secondNameValue);
                        break;
                    case 3:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        String firstIcon3Value = icons.get(0);
                        String firstName3Value = names.get(0);
                        renderAvatar(mTopLeftAvatar, firstIcon3Value, firstName3Value);

                        String secondIcon3Value = icons.get(1);
                        String secondName3Value = names.get(1);
                        renderAvatar(mTopRightAvatar, secondIcon3Value, secondName3Value);

                        String thirdIcon3Value = icons.get(2);
                        String thirdName3Value = names.get(2);
                        renderAvatar(mBottomLeftAvatar, thirdIcon3Value, thirdName3Value);
                        break;
                    case 4:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.VISIBLE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        String firstIcon4Value = icons.get(0);
                        String firstName4Value = names.get(0);
                        renderAvatar(mTopLeftAvatar, firstIcon4Value, firstName4Value);

                        String secondIcon4Value = icons.get(1);
                        String secondName4Value = names.get(1);
                        renderAvatar(mTopRightAvatar, secondIcon4Value, secondName4Value);

                        String thirdIcon4Value = icons.get(2);
                        String thirdName4Value = names.get(2);
                        renderAvatar(mBottomLeftAvatar, thirdIcon4Value, thirdName4Value);

                        String fourthAvatarUrl = icons.get(3);
                        String fourthContactName = names.get(3);
                        renderAvatar(mBottomRightAvatar, fourthAvatarUrl, fourthContactName);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private void renderAvatar(ImageView avatarView, String url, String username) {

        // A letter tile is drawn when there is no URL and the name is non-empty and not a phone
        // number. Example: "Ann" gets a tile, while "5551234" or "" gets the default drawable
        // through Glide.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(username) && !Utils.isPhoneNumber(username)) {
            try {
                Bitmap bitmap = LetterTileProvider.getInstance(getContext()).getCircularLetterTile(username);
                avatarView.setImageBitmap(bitmap);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "renderAvatar:: exception: " + e.getMessage(), e);
            }
        } else {
            RequestOptions options = new RequestOptions().centerCrop().circleCrop();
            // An empty URL loads the default drawable; anything else is parsed as a URI, so
            // contact photo URIs and file paths both go through Uri.parse.
            Glide.with(getActivity())
                    .load(TextUtils.isEmpty(url) ? (Object) R.drawable.default_avatar : (Object) Uri.parse(url))
                    .apply(options)
                    .into(avatarView);
        }


    }


    /**
     * Offers camera, gallery and delete; delete is hidden when there is no icon. Camera and
     * gallery open only when the permission check returns true at once; otherwise a permission
     * request goes out with the same request code.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.group_alert_dialog);

        LinearLayout layout_choose = dialog.findViewById(R.id.layout_choose);
        LinearLayout layout_photo = dialog.findViewById(R.id.layout_photo);
        LinearLayout layout_delete = dialog.findViewById(R.id.layout_delete);
        if (TextUtils.isEmpty(mIconUrl)) {
            layout_delete.setVisibility(View.GONE);
        }

        layout_photo.setOnClickListener(view -> {
            dialog.dismiss();
            if (PermissionsUtil.getInstance().checkAndRequestCameraPermission(getActivity(), REQUEST_TAKE_PICTURE, this, getChildFragmentManager())) {
                startActivityForResult(CameraActivity.createTakePictureIntent(getActivity(), FileUtils.getImageFolder().getAbsolutePath()), REQUEST_TAKE_PICTURE);
            }
        });
        layout_choose.setOnClickListener(view -> {
            dialog.dismiss();
            if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), REQUEST_IMAGE_PICKER, this, getChildFragmentManager())) {
                startActivityForResult(new Intent(getActivity(), ImagePickerActivity.class), REQUEST_IMAGE_PICKER);
            }
        });
        layout_delete.setOnClickListener(view -> {
            // The presenter removes the icon; mIconUrl is left as it is here.
            presenter.removeIcon();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            // The keyboard is hidden through the focused view's window token, so nothing happens
            // when no view has focus.
            View view = getActivity().getCurrentFocus();
            if (getActivity() != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    if (view != null) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                }
            }
        }
    }

    /**
     * Forces group mode and shows the group views, draws the avatars from current fields at once,
     * then reruns populateUI, whose thread data may set the type again.
     */
    public void updateGroupType() {
        mThreadType = 2;

        layout_ogc.setVisibility(View.VISIBLE);
        leave_group.setVisibility(View.VISIBLE);

        loadImages();
        populateUI();
    }

    /**
     * Reverses disableUI, giving back leave, the add button, editing and the tappable group icon.
     */
    public void enableUI() {
        leave_group.setVisibility(View.VISIBLE);
        layout_ogc.setEnabled(true);
        mAddButton.setEnabled(true);
        edit_icon.setVisibility(View.VISIBLE);
        group_icon.setClickable(true);
    }

    /**
     * Used for closed groups: hides leave and edit, disables the add button and the group name
     * row, and makes the icon unclickable.
     */
    public void disableUI() {
        leave_group.setVisibility(View.GONE);
        layout_ogc.setEnabled(false);
        mAddButton.setEnabled(false);
        edit_icon.setVisibility(View.GONE);
        group_icon.setClickable(false);
    }

    /**
     * Stores the subject and redraws the header; loadImages prefers a non-empty subject over the
     * member title.
     */
    public void updateSubject(String subject) {
        mSubject = subject;
        loadImages();
    }

    private void startAddToContacts(String phoneNumberDigits){
        // SHOW_OR_CREATE_CONTACT with a tel: URI opens an existing contact for the number or
        // offers to create one; EXTRA_FORCE_CREATE false allows the existing-contact path.
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + phoneNumberDigits));
        intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false);
        try {
            startActivityForResult(intent, REQUEST_ADD_TO_CONTACTS);
        } catch (ActivityNotFoundException e) {
            // Without a contacts app nothing opens, and the failure is only logged.
            FileLogUtils.e(TAG, " No activity found to handle intent : " + intent);
        }

    }

    /**
     * Requesting through the fragment sends the results to onRequestPermissionsResult below.
     */
    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestType) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        requestPermissions(permission, requestType);
    }

    /**
     * This callback and the four that follow log only; no pending action resumes from them.
     */
    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestType) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + permission);

        return;
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestType) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
        return;
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestType) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + permission);
        return;
    }

    @Override
    public void onDeniedGoToSettings(int requestType) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestType);
        return;
    }

    @Override
    public void onAllowGoToSettings(int requestType) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestType);
        return;
    }

    /**
     * Marks each requested permission as already asked, then reopens the emergency chooser for
     * call or message codes. Other codes, including the camera and storage codes from showDialog,
     * reach the default case and are logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mark each requested permission as already asked
        for (String permission : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permission,false);
        }
        switch (requestCode) {
            case Constants.REQUEST_E911_CALL:
                // The adapter serves as a sign that the view was set up before a dialog is shown
                // from a result.
                if (adapter != null) {
                    showChooseLineDialogForCall(mPhoneNumber, false, getContext(), false);
                    mPhoneNumber = null;
                }
                break;
            case 3029:
                if (adapter != null) {
                    showChooseLineDialogForCall(mPhoneNumber, false, getContext(), true);
                    mPhoneNumber = null;
                }
                break;
            default:
                FileLogUtils.e(TAG, "unknown onRequestPermission requestCode: " + requestCode);
        }
    }

    /**
     * Returns the index of lineId among the active lines, or 0 when it is absent or no lines are
     * active.
     */
    private int getLinePosition(Context context, String lineId) {
        List<Line> mAddedLinesList = Lines.getInstance(context).getActiveLines();
        int position = 0;
        for (int i = 0; i < mAddedLinesList.size(); i++) {
            // A null lineId matches nothing, because the stored line id is the receiver of equals.
            if (mAddedLinesList.get(i).lineId.equals(lineId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * The pending number is cleared after the chooser opens; the chooser keeps its own copy of the
     * number, so its later clicks are unaffected.
     */
    private void handleLocationPermissionsResult(Intent data) {
        // A null result intent or a missing request code (-1) matches no case, and nothing
        // happens.
        int requestCode = data == null ? -1 : data.getIntExtra("key_permission_request_code", -1);
        if (adapter != null) {
            switch (requestCode) {
                // 3025: emergency call, 3029: emergency message
                case Constants.REQUEST_E911_CALL:
                    showChooseLineDialogForCall(mPhoneNumber, false, getContext(), false);
                    mPhoneNumber = null;
                    break;
                case 3029:
                    showChooseLineDialogForCall(mPhoneNumber, false, getContext(), true);
                    mPhoneNumber = null;
                    break;
            }
        }
    }

}
