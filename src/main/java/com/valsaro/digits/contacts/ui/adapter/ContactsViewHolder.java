/*
 * Binds one contact row of a RecyclerView list: it fills name, number, avatar, favourite and
 * selection marks, alphabet header and accessibility text from a Contact, and wires the row's
 * buttons and swipe gestures to two callback interfaces. The adapter hands over a
 * ContactsAdapterListener at construction and a ContactsHolderListener on each bind call, and may
 * share its list of contacts awaiting removal through setItemsPendingRemoval before binding.
 * Because holders are recycled, bind resets every view it touches rather than assuming defaults.
 * Swipe and click handlers share the isSwiping flag so that a finished swipe does not also count
 * as a row tap.
 */
package com.valsaro.digits.contacts.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.ContactUtils;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.ui.fragments.DigitsContactsListFragments;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.util.ColorUtils;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;

import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.contacts_lists_empty_view_bottom)
    View contacts_lists_empty_view_bottom;
    @BindView(R.id.bottom_divider)
    View mBottomDivider;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.contact_profile_image)
    ImageView profileImageView;
    @BindView(R.id.txtContactName)
    TextView txtContactName;
    @BindView(R.id.txtContactNumber)
    TextView txtContactNumber;
    @BindView(R.id.contact_profile_image_txt_container)
    LinearLayout contactprofileimagetxtcontainer;
    @BindView(R.id.contact_profile_image_txt)
    TextView contactprofileimagetxt;
    @BindView(R.id.img_fav)
    ImageView img_fav;
    @BindView(R.id.img_selection)
    ImageView img_selection;
    @BindView(R.id.conf_host)
    ImageView conf_host;
    @BindView(R.id.conf_ptsp)
    ImageView conf_ptsp;
    @BindView(R.id.alphabet_index_text)
    TextView alphabetIndexText;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.layout_undo)
    LinearLayout layout_undo;
    @BindView(R.id.undo)
    TextView undo;
    @BindView(R.id.layout_index)
    View layout_index;
    /**
     * Compared with the static DigitsContactsListFragments.mode; only when they are equal does the
     * secondary number or email line stay visible.
     */
    private int SEARCH_MODE = 1;
    private Contact contact;
    /**
     * Adapter position given to bind, reported on row tap next to the live getLayoutPosition(),
     * which may differ if the list has shifted since binding.
     */
    private int mPosition;
    /**
     * List shared by the adapter; a contact found in it (by Contact.equals via contains) is drawn
     * as an undo bar instead of a normal row.
     */
    private List<Contact> itemsPendingRemoval;
    @BindView(R.id.item_contact_options_layout)
    View item_contact_options_layout;
    @BindView(R.id.action_audio_call)
    ImageView action_audio_call;
    @BindView(R.id.action_message)
    ImageView action_message;
    @BindView(R.id.action_video_call)
    ImageView action_video_call;
    @BindView(R.id.action_contact_info)
    ImageView action_contact_info;
    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;
    @BindView(R.id.tvMessage)
    TextView tvDelete;
    @BindView(R.id.tvcall)
    TextView tvcall;

    private DigitsContactsAdapter.ContactsAdapterListener listener;
    private Context mContext;
    private boolean isTablet = false;
    /**
     * Set when a swipe starts and cleared by the next row click, which is swallowed instead of
     * opening the contact.
     */
    private boolean isSwiping = false;
    private View view;

    /**
     * ButterKnife.bind must run before any bound field is read; isTablet comes from a resource
     * boolean so the same holder adapts its layout to tablets.
     */
    public ContactsViewHolder(View view, DigitsContactsAdapter.ContactsAdapterListener listener, Context context) {
        super(view);
        view.setOnClickListener(this);
        this.listener = listener;
        ButterKnife.bind(this, view);
        this.mContext = context;
        isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
        this.view = view;
    }

    /**
     * Returns without touching any view when contact is null, so such a row keeps whatever the
     * recycled holder last showed. The first visibility resets clear state left by a previous
     * contact before the rest of the method decides what to show.
     */
    public void bind(final DigitsContactsAdapter.ContactsHolderListener holderListener, final Contact contact, boolean showSelection, String filter,
                     final int position, String alphaText, String contactId) {
        if(contact ==null){
            return;
        }
        this.contact = contact;
        mPosition =position;
        img_fav.setVisibility(View.GONE);
        conf_ptsp.setVisibility(View.GONE);
        conf_host.setVisibility(View.GONE);
        alphabetIndexText.setVisibility(View.GONE);
        // Header letter is the display name's first character only if it is an ASCII letter;
        // "Émile", "1st" or an empty name all fall back to "#".
        String initial = "#";
        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            String alphabet = String.valueOf(contact.getDisplayName().charAt(0));
            if (alphabet.matches("[a-zA-Z]")) {
                initial = alphabet;
            }
            txtContactName.setText(contact.getDisplayName());
            if (NumberUtils.isValidPhoneNumber(contact.getDisplayName())) {
                // Spaces out the digits so screen readers read the number digit by digit
                String phoneNumber = String.valueOf(contact.getDisplayName().replaceAll("[-]", "")).replaceAll(".(?!$)", "$0  ");
                if (contact.getIsFavorite() == 1) {
                    String favCat = phoneNumber.concat(" " + mContext.getResources().getString(R.string.fav_contact));
                    txtContactName.setContentDescription(favCat);
                } else {
                    txtContactName.setContentDescription(phoneNumber);
                }
            } else {
                if (contact.getIsFavorite() == 1) {
                    String favCat = contact.getDisplayName().concat(" " + mContext.getResources().getString(R.string.fav_contact));
                    txtContactName.setContentDescription(favCat);
                } else {
                    txtContactName.setContentDescription(contact.getDisplayName());
                }
            }

        } else if (!TextUtils.isEmpty(contact.getPhoneNumber())) {

            txtContactName.setText(contact.getPhoneNumber());
            if (NumberUtils.isValidPhoneNumber(contact.getPhoneNumber())) {
                String phoneNumber = String.valueOf(contact.getPhoneNumber().replaceAll("[-]", "")).replaceAll(".(?!$)", "$0  ");

                if (contact.getIsFavorite() == 1) {
                    String favCat = phoneNumber.concat(" " + mContext.getResources().getString(R.string.fav_contact));
                    txtContactName.setContentDescription(favCat);
                } else {
                    txtContactName.setContentDescription(phoneNumber);
                }
            } else {
                if (contact.getIsFavorite() == 1) {
                    String favCat = contact.getPhoneNumber().concat(" " + mContext.getResources().getString(R.string.fav_contact));
                    txtContactName.setContentDescription(favCat);
                } else {
                    txtContactName.setContentDescription(contact.getPhoneNumber());
                }
            }
        }
        // Header is shown only when this row's letter differs, ignoring case, from alphaText, so
        // consecutive contacts under the same letter show a single header.
        if (!initial.equalsIgnoreCase(alphaText)) {
            alphabetIndexText.setText(initial);
            alphabetIndexText.setVisibility(View.VISIBLE);
        }
        // In search mode the second line shows the phone number, or the email when there is no
        // number; outside search mode it is hidden.
        if (DigitsContactsListFragments.mode == SEARCH_MODE) {
            if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
                txtContactNumber.setText(contact.getPhoneNumber());
                txtContactNumber.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(contact.getEmailAddress())) {
                txtContactNumber.setText(contact.getEmailAddress());
                txtContactNumber.setVisibility(View.VISIBLE);
            }
        } else {
            txtContactNumber.setVisibility(View.GONE);
        }

        if (contact.getIsFavorite() == 1) {
            img_fav.setVisibility(View.VISIBLE);
        } else {
            img_fav.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
            String thumbNailPath = contact.getPhotoThumbnailUri();
            if (Build.VERSION.SDK_INT >= 23) {
                int lastIndex = thumbNailPath.lastIndexOf("/");
                thumbNailPath = thumbNailPath.substring(0, lastIndex);
            } else {
                thumbNailPath = thumbNailPath.startsWith("/") ? "file://" + thumbNailPath : "file:///" + thumbNailPath;
            }
            profileImageView.setVisibility(View.VISIBLE);
            loadContactImage(thumbNailPath);
            contactprofileimagetxtcontainer.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(contact.getDisplayName())) {
            createContactImageText(contact.getDisplayName());
        } else {
            loadContactImage(null);
            contactprofileimagetxtcontainer.setVisibility(View.GONE);
            profileImageView.setVisibility(View.VISIBLE);
        }
        if (showSelection) {
            img_selection.setVisibility(View.VISIBLE);
            // Selected rows show the check drawable untinted (filter 0 clears any tint);
            // unselected rows show an inactive circle tinted from the theme.
            if (contact.getIsSelected()) {
                img_selection.setImageResource(R.drawable.sent_copy);
                img_selection.setColorFilter(0);
            } else {
                img_selection.setImageResource(R.drawable.magenta_circle_inactive);
                img_selection.setColorFilter(ThemeUtils.getColorFromTheme(mContext, R.attr.iconTintColor));
            }
        } else {
            img_selection.setVisibility(View.GONE);
        }
        conf_ptsp.setVisibility(View.GONE);
        conf_host.setVisibility(View.GONE);

        // A filter of only spaces counts as no filter and takes the plain-text branch below.
        if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(filter.trim())) {

            SpannableStringBuilder number = null;
            if(!TextUtils.isEmpty(contact.getPhoneNumber())) {
                number = new SpannableStringBuilder(contact.getPhoneNumber());
            }else if(!TextUtils.isEmpty(contact.getEmailAddress())) {
                number = new SpannableStringBuilder(contact.getEmailAddress());
            }
            // Highlights the filter within the number, or the email if there is no number; if
            // there is neither, the second line is cleared and hidden.
            if(!TextUtils.isEmpty(number)) {
                number = ColorUtils.formatHighlightText(txtContactNumber, number, filter.trim(), false);
                txtContactNumber.setText(number);
            } else {
                txtContactNumber.setText(null);
                txtContactNumber.setVisibility(View.GONE);
            }
            // A multi-word filter is split on single spaces so each word is highlighted
            // separately: "jo sm" highlights "jo" and then "sm" in the name, each pass working on
            // the previous pass's result.
            String[] values = null;
            if (filter.trim().contains(" ")) {
                values = filter.split(" ");
            } else {
                values = new String[]{filter};
            }
            SpannableStringBuilder name = new SpannableStringBuilder(TextUtils.isEmpty(contact.getDisplayName()) && !TextUtils.isEmpty(contact.getPhoneNumber()) ? contact.getPhoneNumber() : contact.getDisplayName());

            for (int i = 0; i < values.length; i++) {
                name = ColorUtils.formatHighlightText(txtContactName, name, values[i].trim(), false);

            }
            txtContactName.setText(name);

        } else {
            // Without a filter the texts are reset to plain strings, removing highlight spans from
            // a previous bind.
            txtContactName.setText(TextUtils.isEmpty(contact.getDisplayName()) ? contact.getPhoneNumber() : contact.getDisplayName());
            txtContactNumber.setText(TextUtils.isEmpty(contact.getPhoneNumber()) ? contact.getEmailAddress() : contact.getPhoneNumber());
        }
        // The number line's spoken text uses the same dash-free, spaced form as the name when the
        // number is valid, otherwise the raw number.
        if (NumberUtils.isValidPhoneNumber(contact.getPhoneNumber())) {
            String phoneNumber = contact.getPhoneNumber().replaceAll("[-]", "");

            txtContactNumber.setContentDescription(String.valueOf(phoneNumber).replaceAll(".(?!$)", "$0  "));
        } else {
            txtContactNumber.setContentDescription(contact.getPhoneNumber());
        }
        // A contact pending removal shows only the undo bar; other rows restore the row and index
        // views and the theme background that a recycled undo row could have changed.
        if (itemsPendingRemoval != null && itemsPendingRemoval.contains(contact)) {
            layout_undo.setVisibility(View.VISIBLE);
            parent.setVisibility(View.GONE);
            layout_index.setVisibility(View.GONE);
        } else {
            layout_undo.setVisibility(View.GONE);
            parent.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(ThemeUtils.getColorFromTheme(mContext, R.attr.themeBackgroundColor));
            layout_index.setVisibility(View.VISIBLE);
            // On tablets the currently open contact (id equal to contactId) is marked with a fixed
            // background colour, and all other rows get the theme background.
            if (isTablet){
                if (contact.getId().equals(contactId)) {
                    parent.setBackgroundColor(Color.parseColor("#e2e2e2"));
                }else{
                    parent.setBackgroundColor(ThemeUtils.getColorFromTheme(mContext, R.attr.themeBackgroundColor));
                }
            }
        }
        layout_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holderListener.onUndoClicked(contact, position);
            }
        });

        // For the open contact, the options bar is shown on phones only; 300 ms later
        // accessibility focus moves to the row and a selection event is sent so screen readers
        // land on it.
        if (contact.getId().equals(contactId)) {
            item_contact_options_layout.setVisibility(isTablet ? View.GONE : View.VISIBLE);
            new Handler().postDelayed(() -> {
                swipeLayout.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                swipeLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            },300);

        } else {
            item_contact_options_layout.setVisibility(View.GONE);
        }

        // Call buttons are disabled and dimmed to half opacity when the contact has no phone
        // number.
        if(TextUtils.isEmpty(contact.getPhoneNumber())){
            action_audio_call.setEnabled(false);
            action_audio_call.setAlpha(0.5f);
            action_video_call.setEnabled(false);
            action_video_call.setAlpha(0.5f);
        }else{
            action_audio_call.setEnabled(true);
            action_audio_call.setAlpha(1f);
            action_video_call.setEnabled(true);
            action_video_call.setAlpha(1f);
        }
        // Checks run in order: the SIM check in CM mode shows a dialog and stops; then a call goes
        // to the listener only with connectivity, otherwise a toast shows the configured message,
        // or the built-in string if none is configured.
        action_audio_call.setOnClickListener(v -> {
            if (Utils.isSimNotPresentInCMMode(mContext)) {
                Utils.showSimNotPresentDialog(mContext);
                return;
            }
            if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                if (listener != null) {
                    listener.onCallContactAudioClicked(contact);
                }
            } else {
                String connectionErrorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                if (TextUtils.isEmpty(connectionErrorMsg)) {
                    connectionErrorMsg = mContext.getString(R.string.call_error_connection);
                }
                Toast.makeText(mContext, connectionErrorMsg, Toast.LENGTH_LONG).show();
            }
        });

        action_message.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMessageContactClicked(contact);
            }
        });

        // Same checks as the audio call, ending in the video-call callback.
        action_video_call.setOnClickListener(v -> {
            if (Utils.isSimNotPresentInCMMode(mContext)) {
                Utils.showSimNotPresentDialog(mContext);
                return;
            }
            if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                if (listener != null) {
                    listener.onCallContactVideoClicked(contact);
                }
            } else {
                String connectionErrorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                if (TextUtils.isEmpty(connectionErrorMsg)) {
                    connectionErrorMsg = mContext.getString(R.string.call_error_connection);
                }
                Toast.makeText(mContext, connectionErrorMsg, Toast.LENGTH_LONG).show();
            }
        });

        action_contact_info.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowContactDetailsClicked(contact);
            }
        });
        // The swipe listener is replaced on every bind so its callbacks use the current contact
        // and position.
        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                // Only a left swipe is announced to accessibility services; both directions set
                // isSwiping.
                isSwiping = true;
                if (!moveToRight) {
                    swipeLayout.announceForAccessibility(mContext.getResources().getString(R.string.swipe_right_delete));
                }

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                // The offset is reset before dispatch so the row springs back; a right clamp
                // starts the swipe action, a left clamp asks for deletion.
                swipeLayout.setOffset(0);
                if (moveToRight) {
                    holderListener.onItemSwiped(contact, moveToRight);
                } else {
                    holderListener.deleteClicked(contact, position);
                }
            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }
        });
        // A tap that follows a swipe only clears the flag; the next tap opens the contact.
        swipeLayout.setOnClickListener(v -> {
            if (listener != null && !isSwiping) {
                listener.onContactClicked(contact, mPosition, getLayoutPosition());
            } else {
                isSwiping = false;
            }
        });
        // Both swipe buttons close the revealed panel with animation before passing the same
        // requests the clamp handler sends.
        tvDelete.setOnClickListener(v -> {
            swipeLayout.animateReset();
            holderListener.deleteClicked(contact, position);
        });

        tvcall.setOnClickListener(v -> {
            swipeLayout.animateReset();
            holderListener.onItemSwiped(contact, true);
        });
    }

    /**
     * The constructor registers this for root-view clicks but nothing happens here; row taps are
     * handled by the swipe layout's listener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Loads the URI into the avatar, or the default avatar resource when the URI is empty. The
     * time-based signature gives each load a new cache key, so a changed photo at the same URI is
     * not served from an earlier cached result; errors and null models also show the default
     * avatar.
     */
    private void loadContactImage(String imageURL) {
        Object model = TextUtils.isEmpty(imageURL) ? (Object) Integer.valueOf(R.drawable.default_avatar) : (Object) imageURL;

        Glide.with(mContext)
                .load(model)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                centerCrop()
                        .circleCrop())
                .signature(new ObjectKey(System.currentTimeMillis()))
                .error(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .into(profileImageView);

    }

    /**
     * Shows initials from ContactUtils when the name starts with a letter (any script, per
     * Character.isLetter); otherwise falls back to the default avatar, with the initials badge
     * hidden and the image view shown.
     */
    private void createContactImageText(String username) {
        if (username == null || username.length() == 0) {
            loadContactImage(null);
            contactprofileimagetxtcontainer.setVisibility(View.GONE);
            profileImageView.setVisibility(View.VISIBLE);
            return;
        }

        char firstChar = username.charAt(0);
        if (Character.isLetter(firstChar)) {

            if (!TextUtils.isEmpty(username) && username.length() > 0) {
                contactprofileimagetxt.setText(ContactUtils.getInitials(username));
                profileImageView.setVisibility(View.GONE);
                contactprofileimagetxtcontainer.setVisibility(View.VISIBLE);
            } else {
                loadContactImage(null);
                contactprofileimagetxtcontainer.setVisibility(View.GONE);
                profileImageView.setVisibility(View.VISIBLE);
            }
        } else {

            loadContactImage(null);
            contactprofileimagetxtcontainer.setVisibility(View.GONE);
            profileImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts CallActivity with an initiate-call action carrying the remote number, the asserted
     * header and the video flag as extras.
     */
    public void navigateToCallScreen(String phoneNumber, String pAssertedHeader, boolean isVideoCall) {
        Intent callIntent = new Intent(mContext, CallActivity.class);
        callIntent.setAction("InCallActions.ActionInitiateCall");
        callIntent.putExtra("extra_remote_uri", phoneNumber);
        callIntent.putExtra("extra_lineinfo_paf_header", pAssertedHeader);
        callIntent.putExtra("extra_is_video_call", isVideoCall);
        mContext.startActivity(callIntent);
    }

    public void setItemsPendingRemoval(List<Contact> itemsPendingRemoval) {
        this.itemsPendingRemoval = itemsPendingRemoval;
    }

    /**
     * On tablets the contact-info button is hidden whenever this is called, whatever visibility is
     * requested for the bar.
     */
    public void setItemContactOptionsVisibility(int visibility) {
        item_contact_options_layout.setVisibility(visibility);
        if (isTablet) {
            action_contact_info.setVisibility(View.GONE);
        }
    }

}
