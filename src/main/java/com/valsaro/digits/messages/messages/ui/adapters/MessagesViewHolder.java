/*
 * Fills one conversation row of a message-thread list: title, time, a preview capped at 50
 * characters, unread styling, a selection checkmark, avatars and a tinted line icon, plus search
 * highlighting and spoken descriptions that read phone numbers digit by digit.
 * setItemsPendingRemoval supplies the list that bind checks to show an undo panel in place of the
 * row's content. bind calls loadImages, which stores the thread type and icon URL that
 * loadConversationAvatars reads to choose a single avatar, a group icon or a grid of up to four
 * avatars. Swipes, clicks, long clicks and accessibility actions go to the adapter's two listener
 * objects. The isSwiping flag is shared between the swipe listener and the click handlers.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.messages.models.MessageModel;
import com.valsaro.digits.util.ColorUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LetterTileProvider;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Recycled row holder. bind sets both states of most visibilities, typefaces and backgrounds it
 * touches, because the same views are reused for other conversations.
 */
public class MessagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Log tag used by every FileLogUtils call in this class.
     */
    private static final String TAG = MessagesViewHolder.class.getSimpleName();


    @BindView(R.id.txtConversationParticipantName)
    public TextView txtName;

    @BindView(R.id.img_selection)
    ImageView img_selection;
    @BindView(R.id.iv_line_icon)
    ImageView mImageLineIcon;
    @BindView(R.id.layout_undo)
    LinearLayout layout_undo;
    @BindView(R.id.layout_root)
    LinearLayout layout_root;
    @BindView(R.id.parent)
    RelativeLayout parent;
    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvcall)
    TextView tvcall;
    @BindView(R.id.unread_msg_indicator)
    ImageView unreadMessageIndicator;
    @BindView(R.id.iv_error_msg_icon)
    ImageView mImageErrorMsgIcon;

    /**
     * Preview line. It holds plain text, the colored failure text or a highlighted search span.
     */
    @BindView(R.id.txtConversationText)
    public EmojiAppCompatTextView txtMessage;

    @BindView(R.id.txtConversationTime)
    TextView txtTime;

    @BindView(R.id.undo)
    TextView undo;
    /**
     * Models the user swiped away but can still restore. Only bind reads it, and a match there
     * shows the undo panel. Null means no row is pending.
     */
    private ArrayList<MessageModel> itemsPendingRemoval;
    @BindView(R.id.group_icon)
    public ImageView group_icon;

    /**
     * Set when a swipe begins. The next click or long click on the swipe layout clears it and is
     * otherwise ignored, so the tap that ends a swipe does not also open or long-press the
     * conversation.
     */
    private boolean isSwiping = false;
    @BindView(R.id.container_profile_pic)
    public ConstraintLayout mContainerProfilePic;
    @BindView(R.id.avatar_image_1)
    public ImageView mSingleChatAvatar;
    @BindView(R.id.avatar_image_tl)
    public ImageView mTopLeftAvatar;
    @BindView(R.id.avatar_image_tr)
    public ImageView mTopRightAvatar;
    @BindView(R.id.avatar_image_bl)
    public ImageView mBottomLeftAvatar;
    @BindView(R.id.avatar_image_br)
    public ImageView mBottomRightAvatar;
    @BindView(R.id.group_membercount)
    public TextView mGroupMemberCount;
    @BindView(R.id.messages_lists_empty_view)
    View mMessagesListsEmptyView;

    /**
     * Context for Glide requests, string and color lookups, and toasts.
     */
    private Context mContext;
    /**
     * Receives conversation taps and long presses. When it is null, those gestures only reset
     * isSwiping.
     */
    private MessagesAdapter.ConversationsAdapterListener listener;
    /**
     * Model from the latest bind. The click, long-click and background logic read it from here.
     */
    private MessageModel messageModel;
    /**
     * Preview text chosen in bind: the raw message, the location label or the truncated message.
     * Search highlighting starts from this text.
     */
    private String mMessageBody;
    private String mIconUrl;
    /**
     * Copied from the model in loadImages so loadConversationAvatars can pick a layout without the
     * model. 0 means one-to-one.
     */
    private int mThreadType;
    /**
     * Preview cutoff in characters. A 70-character message keeps its first 50 before trimming.
     */
    private static final int MESSAGE_LENGTH_MAX = 50;
    /**
     * When true, a right swipe to the clamp and the accessibility call action show a toast instead
     * of reporting onItemSwiped. The call label also uses chatBotDisplayName.
     */
    public boolean isChatbotContact = false;
    public String chatBotDisplayName = "";

    /**
     * ButterKnife binds the annotated views before anything reads them. The context and listener
     * are kept for later binds.
     */
    public MessagesViewHolder(Context mContext, View view, MessagesAdapter.ConversationsAdapterListener listener) {
        super(view);
        this.mContext = mContext;
        this.listener = listener;
        ButterKnife.bind(this, view);

        // Hands this holder, whose onClick is empty, to the instrumentation hook for the root
        // view. Row taps are handled by the swipe layout listener installed in bind.
        InstrumentationCallbacks.setOnClickListenerCalled(view, this);
    }

    /**
     * Empty. Row gestures are handled by the listeners installed in bind.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Cancels any Glide request still loading into the view and releases its resource, so a
     * recycled row never shows an avatar meant for an earlier conversation.
     */
    private void clear(ImageView avatar) {
        FileLogUtils.d(TAG, "clear::");
        Glide.with(mContext).clear(avatar);
    }

    /**
     * Stores the thread type and icon URL first, because loadConversationAvatars reads those
     * fields instead of the item.
     */
    public void loadImages(MessageModel item) {
        List<String> nameList = item.getNames();
        List<String> picsList = item.getPics();
        mThreadType = item.getThreadType();
        mIconUrl = item.getImageUrl();
        loadConversationAvatars(nameList, picsList);
    }

    /**
     * Draws one circular avatar. A missing image with a non-empty name that Utils.isPhoneNumber
     * rejects gets a letter tile from LetterTileProvider. Otherwise the image string is parsed as
     * a Uri, or the default avatar drawable is used when it is empty. Load errors and null sources
     * also show the default drawable.
     */
    private void renderAvatar(ImageView avatarView, String imageAttr, String name) {

        // Clearing first stops a slower request from an earlier bind from overwriting this one.
        clear(avatarView);
        // For example, image "" with name "Ana" gets a letter tile. Image "" with an empty name,
        // or with a name Utils.isPhoneNumber accepts, goes to the else branch and shows the
        // default drawable.
        if (TextUtils.isEmpty(imageAttr) && !TextUtils.isEmpty(name) && !Utils.isPhoneNumber(name)) {
            FileLogUtils.d(TAG, "renderAvatar:: load initials.");
            Glide.with(mContext)
                    .asBitmap()
                    .load(LetterTileProvider.getInstance(mContext).getCircularLetterTile(name))
                    .apply(new RequestOptions()
                            .centerCrop()
                            .circleCrop()
                            .placeholder(R.drawable.ic_default_avatar_new)
                            .error(R.drawable.ic_default_avatar_new)
                            .fallback(R.drawable.ic_default_avatar_new)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(avatarView);
        } else {
            FileLogUtils.d(TAG, "renderAvatar:: imageUri : " + imageAttr + " contact : " + name);
            Glide.with(mContext)
                    .load(TextUtils.isEmpty(imageAttr) ? R.drawable.ic_default_avatar_new : Uri.parse(imageAttr))
                    .apply(new RequestOptions()
                            .centerCrop()
                            .circleCrop()
                            .placeholder(R.drawable.ic_default_avatar_new)
                            .error(R.drawable.ic_default_avatar_new)
                            .fallback(R.drawable.ic_default_avatar_new)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(avatarView);
        }
    }


    /**
     * Builds the failure preview from R.string.failed_error_message, colored with
     * R.color.tm_magenta across its whole length. INCLUSIVE_INCLUSIVE makes text inserted at
     * either edge take the color too.
     */
    private Spannable getErrorMsgFailedSpannable() {
        Spannable span = new SpannableString(mContext.getString(R.string.failed_error_message));
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
                ContextCompat.getColor(mContext, R.color.tm_magenta));
        span.setSpan(foregroundSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Chooses one of three avatar layouts. One-to-one threads show a single avatar, groups with an
     * icon URL show only group_icon, and other groups show a grid built from the first few names.
     * Pictures are matched to names by index. A missing picture becomes "", so renderAvatar falls
     * back to a letter tile or the default drawable.
     */
    public void loadConversationAvatars(List<String> nameList, List<String> picsList) {

        // thread type 0 is a one-to-one conversation
        if (mThreadType == 0) {

            FileLogUtils.d(TAG, "loadConversationAvatars: THREAD_TYPE_ONE_TO_ONE");

            // Grid views, the count badge and the group icon are hidden because this holder may
            // last have shown a group.
            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            group_icon.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.VISIBLE);
            mSingleChatAvatar.setVisibility(View.VISIBLE);

            // A null or empty list gives "". With both values empty, renderAvatar shows the
            // default avatar.
            String imageAttr = picsList != null && picsList.size() > 0 ? picsList.get(0) : "";
            String name = nameList != null && nameList.size() > 0 ? nameList.get(0) : "";

            renderAvatar(mSingleChatAvatar, imageAttr, name);

        } else if (!TextUtils.isEmpty(mIconUrl)) {
            // Groups with their own icon hide both the single avatar and the grid container.
            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl)");
            mTopLeftAvatar.setVisibility(View.GONE);
            mTopRightAvatar.setVisibility(View.GONE);
            mBottomLeftAvatar.setVisibility(View.GONE);
            mBottomRightAvatar.setVisibility(View.GONE);
            mGroupMemberCount.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.GONE);
            mSingleChatAvatar.setVisibility(View.GONE);
            group_icon.setVisibility(View.VISIBLE);

            clear(group_icon);
            // The signature changes every millisecond, so Glide never matches a cached result for
            // this URL and fetches the group icon again on each bind.
            Glide.with(mContext).load(mIconUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .placeholder(R.drawable.avatar_default_they)
                    .error(R.drawable.avatar_default_they)
                    .fallback(R.drawable.avatar_default_they)
                    .into(group_icon);

        } else {
            // Grid layout for groups without an icon. The four grid views and the badge are set
            // per member count below.
            group_icon.setVisibility(View.GONE);
            mSingleChatAvatar.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.VISIBLE);
            String profileLink = "";
            String contact = "";

            FileLogUtils.d(TAG, "loadConversationAvatars: !TextUtils.isEmpty(mIconUrl) = false");
            // A null name list returns here and leaves the grid views as they were. The container
            // is already visible.
            if (nameList == null) return;
            // With more than four members, three avatars are shown and a count badge takes the
            // fourth slot. Only pictures 0 to 2 are read, and a shorter picture list yields "" for
            // the rest.
            if (nameList.size() > 4) {
                FileLogUtils.d(TAG, "loadConversationAvatars: nameList.size() > 4)");
                mTopLeftAvatar.setVisibility(View.VISIBLE);
                mTopRightAvatar.setVisibility(View.VISIBLE);
                mBottomLeftAvatar.setVisibility(View.VISIBLE);
                mBottomRightAvatar.setVisibility(View.GONE);
                mGroupMemberCount.setVisibility(View.VISIBLE);

                profileLink = picsList != null && picsList.size() > 0 ? picsList.get(0) : "";
                // get(0) through get(2) cannot fail here because the list has at least five names.
                contact = nameList.get(0);
                renderAvatar(mTopLeftAvatar, profileLink, contact);

                profileLink = picsList != null && picsList.size() > 1 ? picsList.get(1) : "";
                contact = nameList.get(1);
                renderAvatar(mTopRightAvatar, profileLink, contact);

                profileLink = picsList != null && picsList.size() > 2 ? picsList.get(2) : "";
                contact = nameList.get(2);
                renderAvatar(mBottomLeftAvatar, profileLink, contact);

                // The badge counts members beyond the three shown. Six names give "+3".
                String count = "+" + (nameList.size() - 3);
                mGroupMemberCount.setTextColor(ContextCompat.getColor(mContext, R.color.theme_light_item_title_text));
                mGroupMemberCount.setText(count);
            } else {
                // Cases 0 to 4 cover every size this branch can receive, since sizes above 4 were
                // handled above.
                switch (nameList.size()) {
                    case 4:
                        FileLogUtils.d(TAG, "loadConversationAvatars: 4");
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.VISIBLE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        profileLink = picsList != null && picsList.size() > 0 ? picsList.get(0) : "";
                        contact = nameList.size() > 0 ? nameList.get(0) : "";
                        renderAvatar(mTopLeftAvatar, profileLink, contact);

                        profileLink = picsList != null && picsList.size() > 1 ? picsList.get(1) : "";
                        contact = nameList.size() > 1 ? nameList.get(1) : "";
                        renderAvatar(mTopRightAvatar, profileLink, contact);

                        profileLink = picsList != null && picsList.size() > 2 ? picsList.get(2) : "";
                        contact = nameList.size() > 2 ? nameList.get(2) : "";
                        renderAvatar(mBottomLeftAvatar, profileLink, contact);


                        profileLink = picsList != null && picsList.size() > 3 ? picsList.get(3) : "";
                        contact = nameList.size() > 3 ? nameList.get(3) : "";
                        renderAvatar(mBottomRightAvatar, profileLink, contact);
                        break;

                    case 3:
                        FileLogUtils.d(TAG, "loadConversationAvatars: 3");
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.VISIBLE);
                        mBottomLeftAvatar.setVisibility(View.VISIBLE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        profileLink = picsList != null && picsList.size() > 0 ? picsList.get(0) : "";
                        contact = nameList.size() > 0 ? nameList.get(0) : "";
                        renderAvatar(mTopLeftAvatar, profileLink, contact);

                        profileLink = picsList != null && picsList.size() > 1 ? picsList.get(1) : "";
                        contact = nameList.size() > 1 ? nameList.get(1) : "";
                        renderAvatar(mTopRightAvatar, profileLink, contact);

                        profileLink = picsList != null && picsList.size() > 2 ? picsList.get(2) : "";
                        contact = nameList.size() > 2 ? nameList.get(2) : "";
                        renderAvatar(mBottomLeftAvatar, profileLink, contact);
                        break;

                    // Two members are placed diagonally, top-left and bottom-right, and the other
                    // two slots are hidden.
                    case 2:
                        FileLogUtils.d(TAG, "loadConversationAvatars: 2");
                        mTopLeftAvatar.setVisibility(View.VISIBLE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.VISIBLE);
                        mGroupMemberCount.setVisibility(View.GONE);

                        profileLink = picsList != null && picsList.size() > 0 ? picsList.get(0) : "";
                        contact = nameList.size() > 0 ? nameList.get(0) : "";
                        renderAvatar(mTopLeftAvatar, profileLink, contact);

                        profileLink = picsList != null && picsList.size() > 1 ? picsList.get(1) : "";
                        contact = nameList.size() > 1 ? nameList.get(1) : "";
                        renderAvatar(mBottomRightAvatar, profileLink, contact);
                        break;
                    // A group with one name is drawn like a one-to-one thread, using the single
                    // avatar.
                    case 1:
                        FileLogUtils.d(TAG, "loadConversationAvatars: 1");
                        mTopLeftAvatar.setVisibility(View.GONE);
                        mTopRightAvatar.setVisibility(View.GONE);
                        mBottomLeftAvatar.setVisibility(View.GONE);
                        mBottomRightAvatar.setVisibility(View.GONE);
                        mGroupMemberCount.setVisibility(View.GONE);
                        group_icon.setVisibility(View.GONE);
                        mContainerProfilePic.setVisibility(View.VISIBLE);
                        mSingleChatAvatar.setVisibility(View.VISIBLE);

                        profileLink = picsList != null && picsList.size() > 0 ? picsList.get(0) : "";
                        contact = nameList.size() > 0 ? nameList.get(0) : "";
                        renderAvatar(mSingleChatAvatar, profileLink, contact);
                        break;

                    // With no names, renderAvatar gets two empty strings and shows the default
                    // drawable.
                    case 0:
                        FileLogUtils.d(TAG, "loadConversationAvatars: 0");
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
                }
            }
        }
    }


    /**
     * bind only reads this list, so changes the caller makes to it show up on the next bind.
     */
    public void setItemsPendingRemoval(ArrayList<MessageModel> itemsPendingRemoval) {
        this.itemsPendingRemoval = itemsPendingRemoval;
    }


    /**
     * Fills the row for the model and rewires every listener to this model and pos, because the
     * holder may last have shown another conversation. A keyword containing non-space text
     * highlights matching words in the title and preview. A null model returns before any view
     * changes. The callbacks keep pos as it was at bind time.
     */
    public void bind(final MessagesAdapter.MessagesAdapterListener undoCallback, final MessageModel model, String keyword, int pos) {

        if (model == null) {
            return;
        }

        // contains uses MessageModel equality. A model that matches one swiped away replaces the
        // row with the undo panel.
        if (itemsPendingRemoval != null && itemsPendingRemoval.contains(model)) {
            //Show undo screen in place of the swiped thread item.
            layout_undo.setVisibility(View.VISIBLE);
            parent.setVisibility(View.GONE);
            // The 300 ms delay gives the newly shown undo panel time to be laid out before
            // accessibility focus moves to it and it is announced as selected. The Handler posts
            // to the looper of the thread running bind.
            new Handler().postDelayed(() -> {
                layout_undo.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                layout_undo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }, 300);

        } else {
            layout_undo.setVisibility(View.GONE);
            parent.setVisibility(View.VISIBLE);
        }
        // The error icon is hidden on each bind. Only a failed message shows it again below.
        mImageErrorMsgIcon.setVisibility(View.GONE);

        messageModel = model;


        // One-to-one rows use the name as the title, or the phone number when the name is empty. A
        // valid number is spoken as the R.string.sender label plus separated digits. "555-1234"
        // loses its hyphens to give "5551234". The regex then adds two spaces after every
        // character except the last, giving "5  5  5  1  2  3  4".
        if (model.getThreadType() == 0) {
            if (!TextUtils.isEmpty(model.getName())) {
                txtName.setText(model.getName());

                if (NumberUtils.isValidPhoneNumber(model.getName())) {
                    String validNumber = model.getName().replaceAll("[-]", "");
                    txtName.setContentDescription(mContext.getResources().getString(R.string.sender) + " " + String.valueOf(validNumber).replaceAll(".(?!$)", "$0  "));
                } else {
                    txtName.setContentDescription(model.getName());
                }
            } else if (!TextUtils.isEmpty(model.getPhoneNumber())) {
                txtName.setText(model.getPhoneNumber());

                if (NumberUtils.isValidPhoneNumber(model.getPhoneNumber())) {
                    String validNumber = model.getPhoneNumber().replaceAll("[-]", "");
                    txtName.setContentDescription(mContext.getResources().getString(R.string.sender) + " " + String.valueOf(validNumber).replaceAll(".(?!$)", "$0  "));
                } else {
                    txtName.setContentDescription(model.getPhoneNumber());
                }
            }
        } else {

            // Group rows fall back to the phone number when the name is empty. That string only
            // feeds the spoken title here.
            String txtContactPersonNumber = model.getName();
            if (TextUtils.isEmpty(txtContactPersonNumber)) {
                txtContactPersonNumber = model.getPhoneNumber();
            }

            // A group title such as "555-1234 & Bob" is split one character before the "&". The
            // "&" is at index 9, so the split index is 8 and the prefix is "555-1234". That prefix
            // is checked as a phone number and spaced out, then " & Bob" follows the group label.
            // If "&" is the first character, Math.max keeps the index at 0 and the prefix is
            // empty.
            if (!TextUtils.isEmpty(txtContactPersonNumber) && txtContactPersonNumber.contains("&")) {
                int index = Math.max(0, txtContactPersonNumber.indexOf("&") - 1);
                String validNumwithRestText = txtContactPersonNumber.substring(0, index);
                if (NumberUtils.isValidPhoneNumber(validNumwithRestText)) {
                    String validNumber = validNumwithRestText.replaceAll("[-]", "");
                    String accessibilityResult = validNumber.replaceAll(".(?!$)", "$0  ");
                    txtName.setContentDescription(mContext.getString(R.string.group_cov_title) + accessibilityResult + " " + txtContactPersonNumber.substring(index));
                } else {
                    txtName.setContentDescription(mContext.getString(R.string.group_cov_title) + validNumwithRestText + " " + txtContactPersonNumber.substring(index));
                }
            } else {
                txtName.setContentDescription(txtContactPersonNumber);
            }

        }

        // The time doubles as its own spoken description.
        txtTime.setText(model.getTime());
        txtTime.setContentDescription(model.getTime());

        // Preview priority: a failed message shows the error icon and the colored failure text. A
        // body that Utils.isGeoLocation accepts shows the location label. Anything else is cut to
        // 50 characters and trimmed for display, while mMessageBody itself stays untrimmed.
        mMessageBody = model.getMessage();
        if(model.isMessageFailed()){
            mImageErrorMsgIcon.setVisibility(View.VISIBLE);
            txtMessage.setText(getErrorMsgFailedSpannable());
        }else if (Utils.isGeoLocation(mMessageBody)) {
            mMessageBody = mContext.getString(R.string.location);
            txtMessage.setText(mMessageBody);
        } else {
            if (mMessageBody.length() > MESSAGE_LENGTH_MAX)
                mMessageBody = mMessageBody.substring(0, MESSAGE_LENGTH_MAX);
            txtMessage.setText(mMessageBody.trim());
        }



        FileLogUtils.d(TAG, "bind: text: " + txtMessage.getText());
        // Unread rows are bolded on top of their current typeface. Read rows reset to the default
        // typeface, so a recycled row loses bold carried over from an earlier unread thread.
        // INVISIBLE keeps the indicator's space, so the layout does not shift.
        if (model.getUnreadCount() > 0) {
            txtName.setTypeface(txtName.getTypeface(), Typeface.BOLD);
            txtTime.setTypeface(txtTime.getTypeface(), Typeface.BOLD);
            txtMessage.setTypeface(txtMessage.getTypeface(), Typeface.BOLD);

            unreadMessageIndicator.setVisibility(View.VISIBLE);
        } else {
            txtName.setTypeface(null, Typeface.NORMAL);
            txtTime.setTypeface(null, Typeface.NORMAL);
            txtMessage.setTypeface(null, Typeface.NORMAL);
            unreadMessageIndicator.setVisibility(View.INVISIBLE);
        }


        // A checked row shows a checkmark on a circle in place of the avatars. Only unchecked rows
        // load avatars, which makes the avatar container or group icon that this branch hides
        // visible again.
        if (model.isChecked()) {
            img_selection.setVisibility(View.VISIBLE);
            group_icon.setVisibility(View.GONE);
            mContainerProfilePic.setVisibility(View.GONE);
            img_selection.setImageResource(R.drawable.checkmark);
            img_selection.setBackgroundResource(R.drawable.circle_magenta);
        } else {
            loadImages(model);
            img_selection.setVisibility(View.GONE);
            // Background 0 removes the circle so a recycled row does not keep it.
            img_selection.setBackgroundResource(0);
        }

        // Tints the line icon with the color of the model's line. When no line matches, the icon
        // keeps its earlier tint.
        Line line = Lines.getInstance(mImageLineIcon.getContext()).getLineByLineId(model.getLineId());
        if (line != null) {
            mImageLineIcon.setColorFilter(line.iconColor);
        }


        // Resets the title to plain text on each bind, replacing any highlighted span. The search
        // branch below may replace it again.
        txtName.setText(TextUtils.isEmpty(model.getName()) ? model.getPhoneNumber() : model.getName());
        // A keyword made only of whitespace skips highlighting.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            String name;

            if (!TextUtils.isEmpty(model.getName())) {
                name = model.getName();
            } else {
                name = model.getPhoneNumber();
            }
            SpannableStringBuilder finalStringName = new SpannableStringBuilder(name);

            // When the keyword matches only the raw phone number, the title switches to a number
            // form so the match can be highlighted. Groups get the result of
            // Utils.getSearchedPhoneNumber, and one-to-one threads get their phone number.
            if (model.getUnNormalizedPhoneNum().contains(keyword) && !name.contains(keyword)) {
                if (model.getThreadType() > 0) {
                    finalStringName = new SpannableStringBuilder(Utils.getSearchedPhoneNumber(model.getUnNormalizedPhoneNum(), keyword));
                } else if (!name.contains(keyword)) {
                    finalStringName = new SpannableStringBuilder(model.getPhoneNumber());
                }
            }

            String[] finalSearchWords;
            // A keyword with an inner space is split into words, and each word is trimmed and
            // highlighted separately in both title and preview. For example, "ana call" highlights
            // "ana" and "call". A keyword without an inner space is highlighted as a whole.
            if (keyword.trim().contains(" ")) {
                finalSearchWords = keyword.split(" ");
            } else {
                finalSearchWords = new String[]{keyword};
            }
            // Highlighting starts from mMessageBody, the untrimmed preview chosen above, not from
            // the text already in txtMessage.
            SpannableStringBuilder finalString = new SpannableStringBuilder(mMessageBody);
            for (int i = 0; i < finalSearchWords.length; i++) {
                // highlight the search words in the message and name
                finalStringName = ColorUtils.formatHighlightText(txtName, finalStringName, finalSearchWords[i].trim(), false);
                finalString = ColorUtils.formatHighlightText(txtMessage, finalString, finalSearchWords[i].trim(), false);
            }

            txtName.setText(finalStringName);
            txtMessage.setText(finalString);
        }

        // The spoken preview is built from whatever txtMessage now shows, including highlighted or
        // failure text.
        String message = txtMessage.getText().toString();
        if (model.getThreadType() == 0) {
            txtMessage.setContentDescription(mContext.getResources().getString(R.string.message) + " " + message);
        } else {

            // Group previews of the form "sender : text" are split on " : ". For "555-1234 : hi",
            // the description is the sender label, then "5  5  5  1  2  3  4", then " hi". Only
            // the first two pieces are spoken. Text without " : " gives one piece, the whole
            // message.
            String[] resultMessagetemp = message.split(" : ");
            if (NumberUtils.isValidPhoneNumber(resultMessagetemp[0])) {
                String validNumber = resultMessagetemp[0].replaceAll("[-]", "");
                String accessibilityResult = validNumber.replaceAll(".(?!$)", "$0  ");
                txtMessage.setContentDescription(mContext.getResources().getString(R.string.sender) + " " + accessibilityResult + ((resultMessagetemp.length > 1) ? " " + resultMessagetemp[1] : ""));
            } else {
                txtMessage.setContentDescription(mContext.getResources().getString(R.string.message) + " " + message);
            }
        }

        // The background follows isSelected, which is separate from the isChecked checkmark above.
        // It is transparent otherwise, so recycled rows lose the highlight.
        layout_root.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                messageModel.isSelected() ? R.color.preference_item_back_bg : android.R.color.transparent));

        // The undo tap reports the model and the position captured at bind time.
        InstrumentationCallbacks.setOnClickListenerCalled(layout_undo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoCallback.onUndoClicked(model, pos);
            }
        });


        // Reaching the clamp on either side snaps the row back with setOffset(0) and fires an
        // action instead of leaving the row open. A right swipe passes the model to onItemSwiped.
        // For a chatbot it shows a toast instead, using the configured "CDC07" text, or the
        // error_bot_call string when that text is empty. A left swipe requests deletion of pos.
        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                isSwiping = true;
            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                swipeLayout.setOffset(0);
                if (moveToRight) {
                    if (!isChatbotContact){
                        undoCallback.onItemSwiped(model, moveToRight);
                    }else{
                        String toastMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC07");
                        Toast.makeText(mContext, TextUtils.isEmpty(toastMsg)?mContext.getResources().getString(R.string.error_bot_call):toastMsg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    undoCallback.deleteClicked(pos);
                }
            }

            // Sticky-edge events do nothing. Only the clamp triggers an action.
            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
            }
        });


        // Opens the conversation only when no swipe came before the tap. The tap after a swipe is
        // consumed to clear isSwiping.
        InstrumentationCallbacks.setOnClickListenerCalled(this.swipeLayout, view -> {
            if (listener != null && !isSwiping) {
                FileLogUtils.d(TAG, " onItemCLicked " + messageModel.getId());
                listener.onConversationClicked(messageModel);
            } else {
                isSwiping = false;
            }
        });

        // The delete button behind the row animates the swipe closed, then requests deletion of
        // pos.
        InstrumentationCallbacks.setOnClickListenerCalled(tvMessage, view -> {
            swipeLayout.animateReset();
            undoCallback.deleteClicked(pos);
        });

        // Gives the call button a spoken click label. For one-to-one threads it is the
        // make_call_to text plus the chatbot display name, the contact name, or the number with
        // spaced digits. Groups get the generic make_call text. When both name and number are
        // empty, the label is "". The chatbot check runs first, so chatbot rows never speak a
        // number.
        ViewCompat.setAccessibilityDelegate(tvcall, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String callText = "";
                if (model.getThreadType() == 0) {
                    if (isChatbotContact) {
                        callText = mContext.getResources().getString(R.string.make_call_to) + chatBotDisplayName;
                    } else if (!TextUtils.isEmpty(model.getName())) {
                        if (NumberUtils.isValidPhoneNumber(model.getName())) {
                            String validNumber = model.getName().replaceAll("[-]", "");
                            callText = mContext.getResources().getString(R.string.make_call_to) + String.valueOf(validNumber).replaceAll(".(?!$)", "$0  ");
                        } else {
                            callText = mContext.getResources().getString(R.string.make_call_to) + model.getName();
                        }
                    } else if (!TextUtils.isEmpty(model.getPhoneNumber())) {
                        if (NumberUtils.isValidPhoneNumber(model.getPhoneNumber())) {
                            String validNumber = model.getPhoneNumber().replaceAll("[-]", "");
                            callText = mContext.getResources().getString(R.string.make_call_to) + String.valueOf(validNumber).replaceAll(".(?!$)", "$0  ");
                        } else {
                            callText = mContext.getResources().getString(R.string.make_call_to) + model.getPhoneNumber();
                        }
                    }
                } else {
                    callText = mContext.getResources().getString(R.string.make_call);
                }
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, callText));
            }
        });

        // Labels the delete button's click action for screen readers.
        ViewCompat.setAccessibilityDelegate(tvMessage, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String deleteText = mContext.getResources().getString(R.string.delete_message_thread);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, deleteText));
            }
        });

        // Adds custom delete and call actions to the row so screen-reader users can do what the
        // swipe gestures do.
        ViewCompat.setAccessibilityDelegate(swipeLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_delete, mContext.getString(R.string.delete)));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_call, mContext.getString(R.string.make_call)));

            }

            // Mirrors the swipe clamp: call respects the chatbot check and delete uses pos, and
            // each resets the swipe first. super still runs for every action, so standard actions
            // such as click keep working.
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == R.id.action_call) {
                    swipeLayout.animateReset();
                    if (!isChatbotContact) {
                        undoCallback.onItemSwiped(model, true);
                    } else {
                        String toastMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC07");
                        Toast.makeText(mContext, TextUtils.isEmpty(toastMsg) ? mContext.getResources().getString(R.string.error_bot_call) : toastMsg, Toast.LENGTH_SHORT).show();
                    }
                } else if (action == R.id.action_delete) {
                    swipeLayout.animateReset();
                    undoCallback.deleteClicked(pos);
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // The call button closes the swipe, then reports the same event as a full swipe to the
        // right.
        InstrumentationCallbacks.setOnClickListenerCalled(tvcall, view -> {
            swipeLayout.animateReset();
            undoCallback.onItemSwiped(model, true);

        });

        // Uses the same swipe guard as the click handler. Returning true consumes the long press
        // in both cases, so no click follows it.
        swipeLayout.setOnLongClickListener(view -> {
            if (listener != null && !isSwiping) {
                listener.onConversationLongClicked(messageModel);
            } else {
                isSwiping = false;
            }
            return true;
        });

    }

}
