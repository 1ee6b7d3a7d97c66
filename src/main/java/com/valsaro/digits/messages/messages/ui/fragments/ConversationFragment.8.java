package com.valsaro.digits.messages.messages.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LetterTileProvider;
import com.valsaro.digits.util.Utils;
import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends BaseFragment implements
        ConversationView,
        AppBarLayout.OnOffsetChangedListener,
        PreviewContainerView.PreviewModeChangeListener, ConnectionEditText.Listener,
        AudioManager.OnAudioFocusChangeListener, ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener,
        PermissionsStateListener, ConversationLoader.ConversationDataListener, WidgetsCallBack, EmojiKeyboardListener {


    public static String TAG = ConversationFragment.class.getSimpleName();
    /**
     * The {@link Binding} for this object.
     */
    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);
    public Handler mHandler = null;
    @BindView(R.id.preview_container_view)
    PreviewContainerView mPreviewContainerView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbarText;
    @BindView(R.id.avatar_image_tl)
    public ImageView mTopLeftAvatar;
    @BindView(R.id.avatar_image_tr)
    public ImageView mTopRightAvatar;
    @BindView(R.id.avatar_image_bl)
    public ImageView mBottomLeftAvatar;
    @BindView(R.id.avatar_image_br)
    public ImageView mBottomRightAvatar;
    @BindView(R.id.avatar_image_1)
    public ImageView mSingleChatAvatar;
    @BindView(R.id.group_icon)
    public ImageView group_icon;
    @BindView(R.id.group_membercount)
    public TextView mGroupMemberCount;
    @BindView(R.id.container_profile_pic)
    public ConstraintLayout mContainerProfilePic;
    public ConversationPresenterImpl presenter;
    private Contact contact;
    private String mSubject;
    private String mIconUrl;
    private MenuInflater menuInflater;
    private boolean isDraftUpdated = false;
    private ConversationLoader mConversationLoader;
    private boolean mIsClosed;

    /**
     * Adds one preview per entry. An empty list adds nothing.
     */
    @Override
    public void showMediaPreview(ArrayList<PreviewFileData> previewFileData) {
        for (PreviewFileData tempFile : previewFileData) {
            showPreviewContainer(tempFile);
        }
    }

    public void showPreviewContainer(int type, String fileUrl, String defaultImgFileUrl) {
        PreviewFileData previewFileData = new PreviewFileData(type, fileUrl, defaultImgFileUrl);
        showPreviewContainer(previewFileData);
    }


    public void showPreviewContainerDraft(MessagesData messagesData) {
        //Show the preview for a pending or draft message according to its content type
        int contentType = messagesData.mContentType;
        String mFileUrl = messagesData.mFileUrl;
        // Preview type codes: 1 for image or sticker, 0 for video, 2 for audio, 3 for contact, and
        // 3005 for anything else.
        int previewFileType = 0;
        String dimFileUrl = "";
        if (Utils.isImage(contentType) || Utils.isSticker(contentType)) {
            previewFileType = 1;
            dimFileUrl = mFileUrl;
        } else if (Utils.isVideo(contentType)) {
            previewFileType = 0;
            dimFileUrl = mFileUrl;
        } else if (Utils.isAudio(contentType)) {
            previewFileType = 2;

        } else if (Utils.isContact(contentType)) {
            previewFileType = 3;

        } else {
            previewFileType = 3005;
            dimFileUrl = null;
        }
        PreviewFileData previewFileData = new PreviewFileData(previewFileType, mFileUrl, dimFileUrl);
        mPreviewContainerView.addPreviewFileData(previewFileData);
        if (mPreviewContainerView != null) {
            // This marks the preview as shared data rather than a fresh attachment.
            mPreviewContainerView.setIsSharedData(true);
        }
        mPreviewContainerView.setVisibility(View.VISIBLE);

    }

    /**
     * Adds an image preview and marks the draft as updated.
     */
    public void showPreviewContainerImage(int type, String fileUrl,
                                          String defaultImgFileUrl, Bitmap bmp) {
        PreviewFileData previewFileData = new PreviewFileData(type, fileUrl, defaultImgFileUrl);
        mPreviewContainerView.addPreviewFileData(previewFileData);
        mPreviewContainerView.setVisibility(View.VISIBLE);
        // Marks the draft as changed so the new attachment is treated as part of it.
        isDraftUpdated = true;
    }


    private void previewContacts() {
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + presenter.getRemoteUri()));
        // FORCE_CREATE is false, so an existing contact for the number is shown instead of always
        // opening the create screen.
        intent.putExtra(ContactsContract.Intents.FORCE_CREATE, false);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + intent);
        }
    }


    public void loadImages() {

        // Returns early when the fragment is detached, because getContext() would be unavailable
        // for the Glide call below.
        if (getActivity() == null) {
            FileLogUtils.e(TAG, " getActivity() is null.");
            return;
        }
        // The title is changed only when a subject exists. Otherwise the current title text stays.
        if (!TextUtils.isEmpty(mSubject)) {
            String name = this.mSubject;
            toolbarText.setText(mSubject);
            toolbarText.setContentDescription("" + name);
        }

        if (!TextUtils.isEmpty(mIconUrl)) {
            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl)");
            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.GONE);
            mSingleChatAvatar.setVisibility(View.GONE);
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

    }

    protected void updateTitle(ArrayList<Contact> participants) {
        FileLogUtils.d(TAG, " updateTitle " + participants);
        StringBuilder charSequence = new StringBuilder();
        List<String> nameList = new ArrayList<>();
        List<String> pics = new ArrayList<>();
        if (TextUtils.isEmpty(this.mSubject)) {
            for (int i = 0; i < participants.size(); i++) {
                Contact tempContact = participants.get(i);
                // Only indices 0 to 4 are examined, so at most five participants feed the title
                // and the avatar lists.
                if (i > 4) {
                    break;
                } else if (participants.size() > 1 && PhoneNumberUtils.compare(tempContact.getNumber(), presenter.getPAFUri())) {
                    FileLogUtils.d(TAG, "Remove own lineId");
                } else if (tempContact != null && !TextUtils.isEmpty(tempContact.getName())) {
                    nameList.add(tempContact.getName());
                    charSequence.append(tempContact.getName() + " ");
                    pics.add(tempContact.getPhoto());
                } else {
                    String normal = participants.get(i).getNumber();
                    nameList.add(normal);
                    // This text goes only into the content description. Dashes are dropped and
                    // every character but the last gets two trailing spaces, e.g. "555-1234"
                    // becomes "5  5  5  1  2  3  4 ".
                    charSequence.append(normal
                            .replaceAll("[-]", "")
                            // Space out every character except the last one
                            .replaceAll(".(?!$)", "$0  ") + " ");
                    pics.add("");
                }
            }
            StringBuilder sb = new StringBuilder();
            Log.d(TAG, "loadImages: names.size() " + nameList.size() + ", pics.size() : " + pics.size());
            switch (nameList.size()) {
                case 0:
                    sb.append(getString(R.string.no_participant));
                    break;
                case 1:
                    sb.append(Utils.getFormattedUSNumber(nameList.get(0)));
                    break;
                default:
                    sb.append(Utils.getFormattedUSNumber(nameList.get(0)));
                    // nameList never holds more than five names, so this cap matches the loop
                    // limit above.
                    int max = nameList.size() < 5 ? nameList.size() : 5;
                    for (int i = 1; i < max; i++) {
                        sb.append(", ");
                        sb.append(Utils.getFormattedUSNumber(nameList.get(i)));
                    }
                    break;
            }
            toolbarText.setText(sb.toString());

        } else {
            charSequence.append(mSubject);
            toolbarText.setText(mSubject);
        }
        // The visible title uses formatted numbers, while the content description uses the
        // spaced-out form built above. The two can differ.
        toolbarText.setContentDescription(charSequence.toString());

        loadConversationAvatars(nameList, pics, participants);
    }


    /**
     * Chooses one of three layouts: a single avatar for thread type 0, the group icon when an icon
     * URL is set, or otherwise a grid of up to four participant avatars.
     */
    public void loadConversationAvatars(List<String> nameList, List<String> pics, ArrayList<Contact> participants) {

        // Thread type 0 is a one-to-one conversation
        if (presenter.getThreadType() == 0) {
            FileLogUtils.d(TAG, "loadConversationAvatars: THREAD_TYPE_ONE_TO_ONE");

            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            group_icon.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.VISIBLE);
            mSingleChatAvatar.setVisibility(View.VISIBLE);


            String contactImagePath = pics.size() > 0 ? pics.get(0) : "";
            String contactName = nameList.size() > 0 ? nameList.get(0) : "";
            renderAvatar(mSingleChatAvatar, contactImagePath, contactName);

        } else if (!TextUtils.isEmpty(mIconUrl)) {
            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl)");

            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.GONE);
            mSingleChatAvatar.setVisibility(View.GONE);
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
            mSingleChatAvatar.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.VISIBLE);
            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl) = false");

            // The participant count is checked here, but the indices read below come from nameList
            // and pics, which hold at most five entries.
            if (participants.size() > 5) {
                FileLogUtils.d(TAG, "loadConversationAvatars: nameList.size() > 4)");
                mTopLeftAvatar.setVisibility(View.VISIBLE);
                mTopRightAvatar.setVisibility(View.VISIBLE);
                mBottomLeftAvatar.setVisibility(View.VISIBLE);
                mBottomRightAvatar.setVisibility(View.GONE);
                mGroupMemberCount.setVisibility(View.VISIBLE);

                //Render an avatar for each of the first three participants
                String contactName = nameList.get(0);
                String contactImagePath = pics.get(0);
                renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                contactName = nameList.get(1);
                contactImagePath = pics.get(1);
                renderAvatar(mTopRightAvatar, contactImagePath, contactName);


                contactName = nameList.get(2);
                contactImagePath = pics.get(2);
                renderAvatar(mBottomLeftAvatar, contactImagePath, contactName);

                String memberCount = "+";
                // The count shown is the total minus four, e.g. 8 participants gives "+4",
                // although only three avatars are drawn.
                memberCount = memberCount + String.valueOf(participants.size() - 4);
                mGroupMemberCount.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_light_item_title_text));
                mGroupMemberCount.setText(memberCount);

            } else {
                FileLogUtils.d(TAG, "loadConversationAvatars: number of participants : " + nameList.size());
                // Only sizes 0 to 4 are handled. A size of 5 (five participants, none of them the
                // user's own line) matches no case and leaves the avatar views as they were.
                switch (nameList.size()) {
                    case 0:
                        mTopLeftAvatar.setVisibility(View.GONE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);
                        group_icon.setVisibility(View.GONE);
                        mContainerProfilePic.setVisibility(View.VISIBLE);
                        mSingleChatAvatar.setVisibility(View.VISIBLE);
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

                        String contactImagePath = pics.size() > 0 ? pics.get(0) : "";
                        String contactName = nameList.size() > 0 ? nameList.get(0) : "";

                        renderAvatar(mSingleChatAvatar, contactImagePath, contactName);
                        break;
                    case 2:
                        // With two participants, the diagonal corners are used: top-left and
                        // bottom-right.
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.VISIBLE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        contactName = nameList.get(0);
                        contactImagePath = pics.get(0);
                        renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                        contactName = nameList.get(1);
                        contactImagePath = pics.get(1);
                        renderAvatar(mBottomRightAvatar, contactImagePath, contactName);
                        break;
                    case 3:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        //Render an avatar for each participant
                        contactName = nameList.get(0);
                        contactImagePath = pics.get(0);
                        renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                        contactName = nameList.get(1);
                        contactImagePath = pics.get(1);
                        renderAvatar(mTopRightAvatar, contactImagePath, contactName);


                        contactName = nameList.get(2);
                        contactImagePath = pics.get(2);
                        renderAvatar(mBottomLeftAvatar, contactImagePath, contactName);

                        break;

                    case 4:
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.VISIBLE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        //Render an avatar for each participant
                        contactName = nameList.get(0);
                        contactImagePath = pics.get(0);
                        renderAvatar(mTopLeftAvatar, contactImagePath, contactName);

                        contactName = nameList.get(1);
                        contactImagePath = pics.get(1);
                        renderAvatar(mTopRightAvatar, contactImagePath, contactName);


                        contactName = nameList.get(2);
                        contactImagePath = pics.get(2);
                        renderAvatar(mBottomLeftAvatar, contactImagePath, contactName);


                        contactName = nameList.get(3);
                        contactImagePath = pics.get(3);
                        renderAvatar(mBottomRightAvatar, contactImagePath, contactName);
                        break;
                }

            }
        }
    }

    private void renderAvatar(ImageView avatar, String contactImagePath, String contactName) {

        // A picture path, an empty name, or a name that is a phone number all use this branch. An
        // empty path loads the default avatar, because a letter tile needs a name that is not a
        // number.
        if ((!TextUtils.isEmpty(contactImagePath)) || (TextUtils.isEmpty(contactName)) || Utils.isPhoneNumber(contactName)) {
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(contactImagePath) ? R.drawable.default_avatar : Uri.parse(contactImagePath))
                    .apply(new RequestOptions().centerCrop().circleCrop())
                    .into(avatar);
        } else {

            // If building the letter tile throws, the error is only logged and the avatar keeps
            // whatever it showed before.
            try {
                //Show a letter tile when there is no picture and the name is not a phone number
                Glide.with(getContext())
                        .asBitmap()
                        .load(LetterTileProvider.getInstance(getContext()).getCircularLetterTile(contactName))
                        .apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_default_avatar_new)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(avatar);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "renderAvatar:: exception: " + e.getMessage(), e);
            }
        }
    }

    private void setShareFile(Intent intent, String fileType) {
        // A plain-text share with a non-empty EXTRA_TEXT is attached as text. Every other case is
        // treated as a file share.
        if (Intent.ACTION_SEND.equals(intent.getAction())
                && !TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT))) {
            //text only share data
            setTextShareAttachment(intent);

        } else {
            Uri sharedFileUri = intent.getData();
            // An sms or smsto data URI only addresses a recipient, so nothing is attached.
            if (sharedFileUri != null && ("smsto".equals(sharedFileUri.getScheme()) || "sms".equals(sharedFileUri.getScheme()))) {
                return;

            } else { //Media file share (ACTION_SEND)
                setMediaAttachment(intent, 3005);

            }

        }

    }

    private void setShareMultipleFiles(Intent intent) {  //ACTION_SEND_MULTIPLE intent
        // Multiple-file shares go through the same attachment path with code 3028 instead of 3005.
        setMediaAttachment(intent, 3028);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(false);
        // initialize() runs before binding so that the views and presenter exist when the loader
        // is initialised.
        initialize();
        try {
            mBinding.ensureBound();
            mBinding.getData().init(mBinding);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onCreateView()  " + e);
        }
        loadCapabilityIfRequired();
        // The handler is created on the thread running onCreateView, before setupRecyclerView and
        // the later steps that may use it.
        mHandler = new Handler();
        setupRecyclerView();
        // Only a positive thread id refers to an existing conversation. Any other value skips the
        // initial load.
        if (presenter.getThreadId() > 0) {
            loadInitialChatConversation();
        }

        setUpConnectionStatusChangeListener();
        // Intent actions from the arguments are processed last, after the conversation and
        // listeners are set up.
        processIntentActions(getArguments());

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The inflater is stored before setupToolbarOptions, which depends on it.
        this.menuInflater = menuInflater;
        setupToolbarOptions();
    }

    private void setupToolbarOptions() {
        Menu toolBarOptions = toolbar.getMenu();
        // The menu is cleared first so that repeated calls do not add duplicate items.
        toolBarOptions.clear();
        menuInflater.inflate(R.menu.conversation_single_chat_submenu, toolBarOptions);
        setItemClickListener();
    }

    public void resetOldInfo() {
        mIsClosed = false;
        // unbind() runs only on a bound binding, which keeps this reset callable more than once.
        if (mBinding.isBound()) {
            mBinding.unbind();
        }
        // Dropping the loader reference leaves the next bind free to attach a new one.
        mConversationLoader = null;
    }
}
