/*
 * A row in the voicemail list holds one voicemail's caller, timing, file, transcript and read
 * data, and fills and wires its views when the flexible adapter binds it. bindViewHolder records
 * the owning adapter in mAdapter and voicemailAdapter. Swipe, click, undo, menu and accessibility
 * handlers reach that adapter through these fields to select, remove, call, forward or expand the
 * entry. Playback is coordinated through the static currentPlayingView shared by every item:
 * starting one player stops a different one, and the delete, call and save paths stop or pause it
 * first. The options popup calls back into this item through its listener interface, using the
 * context stored when the menu was last shown.
 */
package com.valsaro.digits.voicemail.ui.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.ui.customview.VoicemailPopupMenu;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.models.AbstractModelItem;
import com.valsaro.digits.util.ColorUtils;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.MediaPlayerView;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.ui.adapter.VoicemailAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * list item for the voice mail list;
 * this class extends AbstractModelItem and implements IFilterable, voicemailPopupMenuListener and
 * Serializable
 */
public class VoicemailItem extends AbstractModelItem<VoicemailItem.SimpleViewHolder> implements IFilterable, Serializable, VoicemailPopupMenu.voicemailPopupMenuListener {
    private String transcript;
    /**
     * Shared by every VoicemailItem: the player view that most recently asked for playback.
     * getPlayer and stopPlayer use it so only one voicemail plays at a time.
     */
    public static MediaPlayerView currentPlayingView;
    private String mName;
    private String mNumber;
    private String mPhoneLabel;
    private String mFilePath;
    /**
     * Numeric id of the voicemail. It serves as the player index, is compared with the adapter's
     * click position to decide which row is expanded, and is cast to int as the notification id.
     */
    private long mId;
    private String mObjectId;
    private String mResourceURL;
    private String mLineId;
    private long mDate;
    private int mDuration;
    private boolean mIsNew;
    /**
     * Read state passed to the presenter. Only the values 0 and 2 trigger a mark-as-read call when
     * playback starts.
     */
    private int mReadStatus;
    private String photo;
    /**
     * Set when a swipe begins, so the click or long click that ends the gesture is ignored once
     * and the flag is cleared.
     */
    private boolean isSwiping = false;
    /**
     * Adapter the item was last bound with
     */
    private FlexibleAdapter mAdapter;

    /**
     * Same adapter when it is a VoicemailAdapter
     */
    private VoicemailAdapter voicemailAdapter;

    /**
     * Context used by the popup menu actions
     */
    private Context mContext;

    /**
     * Rows are neither draggable nor swipeable through the flexible adapter's own gestures;
     * swiping is handled by the SwipeLayout wired in bindViewHolder.
     */
    public VoicemailItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(false);
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getPhoneLabel() {
        return mPhoneLabel;
    }

    public void setPhoneLabel(String mPhoneLabel) {
        this.mPhoneLabel = mPhoneLabel;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }


    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String mObjectId) {
        this.mObjectId = mObjectId;
    }

    public String getmResourceURL() {
        return mResourceURL;
    }

    public void setmResourceURL(String mResourceURL) {
        this.mResourceURL = mResourceURL;
    }

    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public String getmLineId() {
        return mLineId;
    }

    public void setmLineId(String mLineId) {
        this.mLineId = mLineId;
    }

    public int getReadStatus() {
        return mReadStatus;
    }

    public void setReadStatus(int mReadStatus) {
        this.mReadStatus = mReadStatus;
    }

    @Override
    public SimpleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SimpleViewHolder(view, adapter);
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Called for every (re)bind of this row, so every view state set here must be set in both
     * branches. Stale state from a recycled holder would otherwise leak into this row.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final SimpleViewHolder holder, final int position, List payloads) {
        Context context = holder.itemView.getContext();
        // Current search text, or null when no filter is active; used only to highlight the
        // matched part of the name.
        String filter = (String) adapter.getFilter(String.class);
        // Only a VoicemailAdapter gives access to the pending-removal, click-position and
        // swipe-offset state used further down. With another adapter those sections are skipped.
        if (adapter instanceof VoicemailAdapter) {
            voicemailAdapter = (VoicemailAdapter) adapter;
        }
        mAdapter = adapter;

        // Unheard voicemails show title, subtitle, duration and time in bold; the else branch
        // resets to normal for recycled holders.
        if (isNew()) {
            holder.mTitle.setTypeface(null, Typeface.BOLD);
            holder.mSubtitle.setTypeface(null, Typeface.BOLD);
            holder.mDuration.setTypeface(null, Typeface.BOLD);
            holder.mTimeText.setTypeface(null, Typeface.BOLD);
        } else {
            holder.mTitle.setTypeface(null, Typeface.NORMAL);
            holder.mSubtitle.setTypeface(null, Typeface.NORMAL);
            holder.mDuration.setTypeface(null, Typeface.NORMAL);
            holder.mTimeText.setTypeface(null, Typeface.NORMAL);

        }
        holder.mTitle.setText(getName());

        // A filter of only whitespace is treated as no filter, so no highlight is applied.
        if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(filter.trim())) {
            ColorUtils.highlightText(holder.mTitle, getName(), filter, false);
        }
        // When the name is really a phone number, the content description spells it out digit by
        // digit instead of using the displayed text.
        if (NumberUtils.isValidPhoneNumber(getName())) {
            String formatnumber = getName().replaceAll("[-]", "");
            // Dashes are dropped, then the regex appends two spaces after every character except
            // the last, so "555-1234" becomes "5  5  5  1  2  3  4". A screen reader then
            // announces the digits one by one.
            holder.mTitle.setContentDescription(String.valueOf(formatnumber).replaceAll(".(?!$)", "$0  "));
        } else {
            holder.mTitle.setContentDescription(getName());
        }
        holder.mSubtitle.setText(context.getResources().getString(R.string.voicemail_title));
        holder.mIsNewText.setVisibility(isNew() ? View.VISIBLE : View.INVISIBLE);
        holder.mTimeText.setText(DateUtils.Date.getListTimeStamp(context, getDate()));
        holder.mDuration.setText(DateUtils.Date.getDuration((int) getDuration()));

        // With no transcript the text view is removed from layout (GONE) rather than left as empty
        // space.
        if (TextUtils.isEmpty(getTranscript())) {
            holder.txt_trans.setVisibility(View.GONE);
        } else {
            holder.txt_trans.setVisibility(View.VISIBLE);
            holder.txt_trans.setText(getTranscript());
        }

        // A selected row shows a checkmark in place of the avatar. Otherwise the avatar is the
        // contact photo, initials from the name, or the default image, in that order of
        // preference.
        if (adapter.isSelected(position)) {
            holder.image.setImageResource(R.drawable.checkmark);
            holder.mContactprofileimagetxtcontainer.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setBackgroundResource(R.drawable.lonclick_drawable);
        } else {
            if (!TextUtils.isEmpty(getPhoto())) {
                String imagePhoto = getPhoto();
                // On API 23 and later, the last path segment is cut off before loading, e.g.
                // "a/b/c" loads "a/b".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    imagePhoto = imagePhoto.substring(0, imagePhoto.lastIndexOf("/"));
                Glide.with(context)
                        .load(imagePhoto)
                        .circleCrop()
                        .placeholder(R.drawable.photo)
                        .error(R.drawable.photo)
                        .fallback(R.drawable.photo).into(holder.image);
                holder.mContactprofileimagetxtcontainer.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setBackgroundResource(0);

            } else {

                // Initials are tried only for a non-empty name; createContactImageText itself
                // falls back to the default avatar when the name does not start with a letter.
                if (!TextUtils.isEmpty(getName())) {
                    createContactImageText(getName(), holder.image, holder.mContactprofileimagetxtcontainer, holder.mContactprofileimagetxt, context);
                } else {
                    Glide.with(context).load(R.drawable.default_avatar).circleCrop().into(holder.image);

                    holder.image.setImageResource(R.drawable.default_avatar);

                    holder.mContactprofileimagetxtcontainer.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                }
                holder.image.setBackgroundResource(0);
            }
        }


        // Replaces the subtitle text set earlier with the phone label. The label icon is shown
        // only when a label exists.
        holder.mSubtitle.setText(getPhoneLabel());

        if (TextUtils.isEmpty(getPhoneLabel())) {
            holder.title_icon.setVisibility(View.GONE);
        } else {
            holder.title_icon.setVisibility(View.VISIBLE);
        }


        //show undo layout if the item is pending removal
        if (voicemailAdapter != null) {
            // The item at this adapter position is looked up once and captured by the undo click
            // listener below.
            final AbstractFlexibleItem item = (AbstractFlexibleItem) adapter.getItem(position);
            // A row awaiting removal is drawn red with its undo bar and header showing and its
            // normal content hidden. This lasts until the adapter's pending runnable runs or undo
            // is tapped.
            if (voicemailAdapter.itemsPendingRemoval.contains(item)) {
                holder.itemView.setBackgroundColor(Color.RED);
                holder.layout_undo.setVisibility(View.VISIBLE);
                // After 300 ms, accessibility focus is moved to the undo bar and a selection event
                // is sent, so screen-reader users land on the undo control.
                new Handler().postDelayed(() -> {
                    holder.layout_undo.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    holder.layout_undo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }, 300);
                holder.header.setVisibility(View.VISIBLE);
                holder.parent.setVisibility(View.GONE);
            } else {
                // The adapter's click position is compared with this voicemail's id, not with the
                // list position. A match marks the expanded row, which gets the widget background.
                if (voicemailAdapter.getClickPosition() == getmId()) {
                    // The inline player layout is expanded only on phones. On tablets it stays in
                    // whatever state the holder already had.
                    if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                        holder.layout_voicemail.setVisibility(View.VISIBLE);
                    }
                    holder.itemView.setBackgroundColor(ThemeUtils.getColorFromTheme(context, R.attr.widgetBackgroundColor));
                    holder.layout_undo.setVisibility(View.GONE);
                    holder.header.setVisibility(View.GONE);
                    holder.parent.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setBackgroundColor(ThemeUtils.getColorFromTheme(context, R.attr.themeBackgroundColor));
                    holder.layout_undo.setVisibility(View.GONE);
                    holder.header.setVisibility(View.GONE);
                    holder.parent.setVisibility(View.VISIBLE);
                    holder.layout_voicemail.setVisibility(View.GONE);
                }

            }
            // Undo reverses the pending-removal steps in order: drop and cancel the scheduled
            // runnable, take the item off the pending list, toggle the selection made by
            // deleteVoicemail back, then rebind the row.
            InstrumentationCallbacks.setOnClickListenerCalled(holder.layout_undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Runnable pendingRemovalRunnable = voicemailAdapter.pendingRunnables.get(item);
                    voicemailAdapter.pendingRunnables.remove(item);
                    // The runnable may already have been removed or never scheduled, so it is
                    // cancelled only when present.
                    if (pendingRemovalRunnable != null)
                        voicemailAdapter.handler.removeCallbacks(pendingRemovalRunnable);
                    voicemailAdapter.itemsPendingRemoval.remove(item);
                    voicemailAdapter.toggleSelection(position);
                    voicemailAdapter.notifyItemChanged(position);
                }
            });
            // The player's permission listener comes from the adapter, so it is set only when a
            // VoicemailAdapter is bound.
            holder.voiceMailControls.setPermissionListener(voicemailAdapter.mPermissionCheck);
        }

        // Gives the call button a spoken click label naming the caller, using the same digit
        // spacing as the title's content description.
        ViewCompat.setAccessibilityDelegate(holder.tvcall, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String custom_string;
                if (NumberUtils.isValidPhoneNumber(getName())) {
                    String formatnumber = getName().replaceAll("[-]", "");
                    custom_string = context.getString(R.string.make_call_to) +
                            String.valueOf(formatnumber).replaceAll(".(?!$)", "$0  ");
                } else {
                    custom_string = context.getString(R.string.make_call_to) + getName();
                }

                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, custom_string));
            }
        });
        // Gives the delete button a spoken click label taken from the delete-voicemail string.
        ViewCompat.setAccessibilityDelegate(holder.tvDelete, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String custom_string = context.getResources().getString(R.string.delete_voicemail);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, custom_string));
            }
        });
        // Exposes delete and call as custom accessibility actions on the whole row, so
        // screen-reader users get the same choices as the swipe gestures.
        ViewCompat.setAccessibilityDelegate(holder.swipeLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_delete, context.getString(R.string.delete)));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_call, context.getString(R.string.make_call)));

            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // Both actions reset the swipe and forget the stored offset, then run the same
                // path as tapping the call or delete button.
                switch (action) {
                    case R.id.action_call:
                        holder.swipeLayout.animateReset();
                        clearDeleteInstance();
                        initiateSwipeControl(true, position);
                        break;
                    case R.id.action_delete:
                        holder.swipeLayout.animateReset();
                        clearDeleteInstance();
                        deleteVoicemail(position);
                        break;
                }
                // The default handling still runs for every action, custom ones included, and its
                // result is returned.
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // Registers this voicemail's id as the player index together with the shared playback
        // callback. getPlayer compares that index to tell players apart.
        holder.voiceMailControls.setClickListenerAndIndex((View.OnClickListener) (view) -> {
            view.getId();
        }, getmId(), voiceMailPlayerCallBack);
        // The same path is given to the player and captured for the options menu, so both act on
        // the same file.
        String filePath = getFilePath();
        holder.voiceMailControls.setFile(filePath);

        // Tapping the menu icon tints it magenta; the popup's dismiss listener restores the theme
        // tint.
        InstrumentationCallbacks.setOnClickListenerCalled(holder.menu_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.menu_view.setColorFilter(ContextCompat.getColor(context, R.color.tm_magenta));

                showMoreOptionPopupMenu(holder.menu_view, holder.mDuration, context, filePath, position, adapter, holder.itemView, getmLineId());
            }
        });

        // The adapter's deleteList remembers a partly opened swipe offset per item id, so a
        // recycled or rebound row reopens at the same offset. Rows without an entry are drawn
        // closed.
        if (voicemailAdapter != null && voicemailAdapter.deleteList.size() > 0 && voicemailAdapter.deleteList.containsKey(getId())) {
            holder.swipeLayout.setOffset(voicemailAdapter.deleteList.get(getId()));
        } else {
            holder.swipeLayout.setOffset(0);
        }

        // A swipe that reaches its clamp acts at once: the row snaps closed and its stored offset
        // is cleared. Swiping right starts the call path; swiping left marks the voicemail for
        // removal.
        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

                // Marks the gesture so the click that ends it is not treated as a tap.
                isSwiping = true;

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean isMoveToRight) {
                holder.swipeLayout.setOffset(0);
                clearDeleteInstance();
                if (isMoveToRight) {
                    initiateSwipeControl(isMoveToRight, position);
                } else {
                    deleteVoicemail(position);
                }

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToLeft) {

            }
        });

        // A tap expands or selects through the adapter only when no swipe was in progress.
        // Otherwise it just clears the swipe flag, so the next tap works normally.
        InstrumentationCallbacks.setOnClickListenerCalled(holder.swipeLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (voicemailAdapter != null && !isSwiping) {
                    voicemailAdapter.onVoicemailClicked(position);
                } else {
                    isSwiping = false;
                }
            }
        });
        // Long click follows the same swipe rule as a tap and always reports the event as
        // consumed.
        holder.swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (voicemailAdapter != null && !isSwiping) {
                    voicemailAdapter.onVoicemailLongClicked(position);
                } else {
                    isSwiping = false;
                }
                return true;
            }
        });

        // The revealed delete button closes the swipe, forgets its offset and marks the voicemail
        // for removal, the same as a left clamp.
        InstrumentationCallbacks.setOnClickListenerCalled(holder.tvDelete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.animateReset();
                clearDeleteInstance();
                deleteVoicemail(position);
            }
        });

        // The revealed call button passes true as the direction, the same as a right clamp.
        InstrumentationCallbacks.setOnClickListenerCalled(holder.tvcall, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.animateReset();
                clearDeleteInstance();
                initiateSwipeControl(true, position);
            }
        });
        // Opens details for the item the adapter holds at this position, which may differ from
        // this object if the list changed after binding.
        InstrumentationCallbacks.setOnClickListenerCalled(holder.img_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (null != voicemailAdapter) {

                    VoicemailItem item = (VoicemailItem) voicemailAdapter.getItem(position);
                    voicemailAdapter.ondetailsClicked(item);
                }
            }
        });
    }

    /**
     * @param position from the item
     *                 1. stop voice mail player
     *                 2. select/deselect entry
     *                 3. mark the entry as pending removal
     */
    private void deleteVoicemail(final int position) {
        // The player is stopped before the entry is toggled selected and marked pending removal.
        // Binding then shows the undo bar for it.
        if (voicemailAdapter != null) {
            stopPlayer();
            voicemailAdapter.toggleSelection(position);
            voicemailAdapter.pendingRemoval(position);
        }
    }

    /**
     * Keeps references to the row's views, looked up once per inflated layout, so bindViewHolder
     * can reuse them across binds.
     */
    public final class SimpleViewHolder extends FlexibleViewHolder {
        ImageView image, title_icon, mSelectionView, menu_view,img_info;
        TextView mTitle;
        TextView mIsNewText;
        TextView mTimeText;
        TextView mSubtitle;
        TextView mDuration;
        TextView txt_trans;
        TextView mContactprofileimagetxt;
        TextView undo;
        TextView tvDelete;
        TextView tvcall;
        LinearLayout mContactprofileimagetxtcontainer;
        LinearLayout header;
        LinearLayout parent;
        LinearLayout layout_undo;
        LinearLayout layout_voicemail;
        MediaPlayerView voiceMailControls;
        public SwipeLayout swipeLayout;

        SimpleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            image = (ImageView) view.findViewById(R.id.image);
            mTitle = (TextView) view.findViewById(R.id.title);
            mIsNewText = (TextView) view.findViewById(R.id.newFlag);
            mTimeText = (TextView) view.findViewById(R.id.time);
            mSubtitle = (TextView) view.findViewById(R.id.subtitle);
            mDuration = (TextView) view.findViewById(R.id.duration);
            mContactprofileimagetxtcontainer = (LinearLayout) view.findViewById(R.id.voicemail_contact_profile_image_txt_container);
            mContactprofileimagetxt = (TextView) view.findViewById(R.id.voicemail_contact_profile_image_txt);
            mSelectionView = (ImageView) view.findViewById(R.id.selection_view);
            parent = (LinearLayout) view.findViewById(R.id.parent);
            layout_undo = (LinearLayout) view.findViewById(R.id.layout_undo);
            undo = (TextView) view.findViewById(R.id.undo);
            menu_view = (ImageView) view.findViewById(R.id.menu_view);
            voiceMailControls = (MediaPlayerView) view.findViewById(R.id.voicemail_view);
            title_icon = (ImageView) view.findViewById(R.id.title_icon);
            header = (LinearLayout) view.findViewById(R.id.header);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            tvDelete = view.findViewById(R.id.tvMessage);
            tvcall = view.findViewById(R.id.tvcall);
            txt_trans = (TextView) view.findViewById(R.id.txt_trans);
            layout_voicemail = view.findViewById(R.id.layout_voicemail);
            img_info=view.findViewById(R.id.img_info);
        }

        /**
         * Any tap handled by the holder stops the current player before the flexible adapter's own
         * click handling.
         */
        @Override
        public void onClick(View view) {
            stopPlayer();
            super.onClick(view);
        }

        @Override
        public boolean onLongClick(View view) {

            return super.onLongClick(view);
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }
    }

    /**
     * callback from the voicemail player view
     */
    MediaPlayerView.MediaPlayerCallBack voiceMailPlayerCallBack = new MediaPlayerView.MediaPlayerCallBack() {
        @Override
        public MediaPlayerView getPlayer(MediaPlayerView plyrObj) {
            // A request from a player with a different index stops the one playing now; the same
            // player asking again is left as it is.
            if (currentPlayingView != null) {
                if (currentPlayingView.getIndex() != plyrObj.getIndex()) {
                    currentPlayingView.stopPlayer();
                }
            }
            // The caller becomes the shared current player for every item.
            currentPlayingView = plyrObj;
            return null;
        }

        @Override
        public void play() {
            // Tells the adapter that playback started; stop and pause report false.
            updateVmStatus(true);
            // The first play of an unheard voicemail clears the new flag so the next bind draws it
            // in normal type.
            if (isNew()) {
                setIsNew(false);
                int readStatus = getReadStatus();
                // The presenter call needs mContext, which is set only when the options menu is
                // shown for this item.
                if (readStatus == 0 || readStatus == 2) {
                    ((VoicemailAdapter) mAdapter).getPresenter().markAsRead(mContext, getmId(), getmResourceURL(), getmLineId(), getDate());
                }
                // The voicemail id, narrowed to int, is the id under which its notification was
                // posted.
                NotificationMngr.getInstance().cancelVMNotificationById((int) mId);
            }
        }

        @Override
        public void stop() {
            updateVmStatus(false);
        }

        @Override
        public void pause() {
            updateVmStatus(false);
        }

        @Override
        public void onRetryDownload(Context context) {
            FileLogUtils.d("VoicemailItem", "onRetryDownload");
            // Uses the configured modal message for this key when there is one. Otherwise it
            // builds a fallback from local strings with an empty header.
            DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDVM07");
            if (deviceConfigMessagesModel == null) {
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                deviceConfigMessagesModel.setHeadertext("");
                deviceConfigMessagesModel.setBodytext(context.getResources().getString(R.string.voicemail_file_not_found));
                deviceConfigMessagesModel.setCleft(context.getResources().getString(R.string.cdvm07_cleft));
                deviceConfigMessagesModel.setCright(context.getResources().getString(R.string.cdvm07_cright));
            }
            // The dialog is given the resource URL and line id so it can act on this voicemail
            // from its buttons.
            Utils.showErrorDialog(deviceConfigMessagesModel, context, getmResourceURL(), false, getmLineId(), null);
        }
    };

    /**
     * Stops the shared player only while it is playing; a paused or idle player is left unchanged.
     */
    private void stopPlayer() {
        if (currentPlayingView != null) {
            if (currentPlayingView.isPlaying()) {
                currentPlayingView.stopPlayer();
            }
        }
    }


    /**
     * Matches when the trimmed, lowercased name or number contains the constraint. The constraint
     * is used as given, so matching is case-insensitive only if it is already lowercase; null
     * fields never match.
     */
    @Override
    public boolean filter(String constraint) {
        return (getName() != null && getName().toLowerCase().trim().contains(constraint))
                || (getNumber() != null && getNumber().toLowerCase().trim().contains(constraint));
    }

    /**
     * Shows initials from the name in the text badge when the name starts with an ASCII letter.
     * Otherwise it loads the circular default avatar.
     */
    private void createContactImageText(String contactName, ImageView mContactprofileimageview, LinearLayout mContactprofileimagetxtcontainer, TextView mContactprofileimagetxt, Context context) {

        Integer profileimageResourceId = R.drawable.default_avatar;

        // Empty or null names fall back to the default avatar with the badge hidden.
        if ((null == contactName) || 0 == contactName.length()) {
            Glide.with(context).load(profileimageResourceId).circleCrop().into(mContactprofileimageview);

            mContactprofileimagetxtcontainer.setVisibility(View.GONE);
            mContactprofileimageview.setVisibility(View.VISIBLE);
            return;
        }
        // Only A–Z and a–z qualify, so names starting with a digit, symbol or accented letter get
        // the default avatar.
        char check = contactName.charAt(0);
        if ((check >= 'a' && check <= 'z') || (check >= 'A' && check <= 'Z')) {

            // Words are split on single spaces and at most two are used: "Ana Maria Lopez" gives
            // "AM", and "Ana" gives "A".
            String[] textArray = contactName.split(" ");
            int arrLen = textArray.length;
            if (arrLen > 2) {
                arrLen = 2;
            }

            if (arrLen > 0) {

                char ch1 = textArray[0].charAt(0);
                String imageTxt = "";
                switch (arrLen) {
                    case 1:
                        imageTxt += ch1;
                        break;

                    case 2:
                        // Two spaces in a row leave an empty second word, e.g. "Ana  Lopez", and
                        // then only one initial is shown.
                        if (TextUtils.isEmpty(textArray[1])) {
                            imageTxt += ch1;
                        } else {
                            char ch2 = textArray[1].charAt(0);
                            imageTxt += ch1;
                            imageTxt += ch2;
                        }
                        break;

                    default:
                        break;
                }
                if (mContactprofileimagetxt != null) {
                    mContactprofileimagetxt.setText(imageTxt);
                }

                mContactprofileimageview.setVisibility(View.GONE);
                mContactprofileimagetxtcontainer.setVisibility(View.VISIBLE);
            } else {
                Glide.with(context).load(profileimageResourceId).circleCrop().into(mContactprofileimageview);

                mContactprofileimagetxtcontainer.setVisibility(View.GONE);
                mContactprofileimageview.setVisibility(View.VISIBLE);
            }
        } else {
            Glide.with(context).load(profileimageResourceId).circleCrop().into(mContactprofileimageview);

            mContactprofileimagetxtcontainer.setVisibility(View.GONE);
            mContactprofileimageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwarding of the voicemail is delegated to the adapter; with another adapter type the tap
     * does nothing.
     */
    @Override
    public void onShareClicked(String filePath, String resourceUrl) {
        if (mAdapter instanceof VoicemailAdapter) {
            ((VoicemailAdapter) mAdapter).forwardVM(filePath, resourceUrl);
        }
    }

    @Override
    public void onSaveClicked(String filePath) {
        // Uses the context stored when the menu was shown; saveFile casts it to DashBoardActivity
        // for the share builder.
        saveFile(filePath, mContext);
    }

    @Override
    public void onDeleteClicked(int voicemailPos) {
        if (mAdapter instanceof VoicemailAdapter) {
            VoicemailAdapter voicemailAdapter = (VoicemailAdapter) mAdapter;
            // The shared player is paused only when it is playing this voicemail's file, comparing
            // paths case-insensitively. Another voicemail's playback continues.
            if ((null != currentPlayingView) && currentPlayingView.isPlaying()) {
                if (!TextUtils.isEmpty(currentPlayingView.getFilePath()) && currentPlayingView.getFilePath().equalsIgnoreCase(getFilePath())) {
                    currentPlayingView.pause();
                }
            }
            voicemailAdapter.deleteClicked(voicemailPos);
        }
    }

    @Override
    public String toString() {
        return "CallLogItem[" + super.toString() + "]";
    }


    /**
     * Builds a new popup each time and stores it on the adapter; nothing is shown unless the
     * adapter is a VoicemailAdapter. Where it appears depends on how much screen lies below the
     * row.
     */
    public void showMoreOptionPopupMenu(ImageView anchorImageView, View menuAnchor, final Context context, String filepath, int position, FlexibleAdapter adapter, View rootView, String lineId) {
        // Kept for the popup callbacks and for the mark-as-read call made by the player callback.
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contactsmenuView = layoutInflater.inflate(R.layout.voicemail_more_menu,
                null);
        if (adapter instanceof VoicemailAdapter) {
            VoicemailAdapter voicemailAdapter = (VoicemailAdapter) adapter;
            voicemailAdapter.contactsPopupMenu = new VoicemailPopupMenu(
                    contactsmenuView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, this, filepath, position, lineId);
            voicemailAdapter.contactsPopupMenu.setBackgroundDrawable(null);

            // Outside touches dismiss the popup, and focus lets it take key and accessibility
            // input.
            voicemailAdapter.contactsPopupMenu.setOutsideTouchable(true);

            // Set Focusable
            voicemailAdapter.contactsPopupMenu.setFocusable(true);

            // On dismiss the menu icon is re-tinted with the theme icon colour, undoing the
            // magenta set on tap.
            voicemailAdapter.contactsPopupMenu.setOnDismissListener(() -> anchorImageView.setColorFilter(ThemeUtils.getColorFromTheme(context, R.attr.iconTintColor), PorterDuff.Mode.MULTIPLY));

            // Bottom edge of the row in its parent: measured height plus top offset.
            int viewPosition = rootView.getMeasuredHeight() + rootView.getTop();
            // The popup needs more than 1000 pixels below the row to drop down. With a 2000 px
            // screen and a row at top 900 and height 150, 2000 − 2050 = −50, so the other
            // placement is used.
            int heightDiff = mContext.getResources().getDisplayMetrics().heightPixels - (viewPosition + 1000);
            // Without room, tablets drop it down with an offset of −200, 100; phones place it at
            // the bottom gravity using the anchor's x and y.
            if (heightDiff <= 0) {
                if (Utils.isTablet(context)) {
                    voicemailAdapter.contactsPopupMenu.showAsDropDown(menuAnchor, Gravity.BOTTOM, -200, 100);
                } else {
                    voicemailAdapter.contactsPopupMenu.showAtLocation(menuAnchor, Gravity.BOTTOM, (int) menuAnchor.getX(), (int) menuAnchor.getY());
                }
            } else {
                voicemailAdapter.contactsPopupMenu.showAsDropDown(menuAnchor);
            }
            FileLogUtils.d("VoicemailItem", " " + heightDiff);
        }

    }

    /**
     * @param path voicemail file to share to Google Drive.
     */
    public void saveFile(String path, Context context) {


        // Playback is stopped before sharing so the file is not in use by the player.
        if (null != currentPlayingView) {
            if (currentPlayingView.isPlaying()) {
                currentPlayingView.stopPlayer();
            }
        }

        try {
            File file = new File(path);

            Uri fileUri;
            // From API 24 the file is shared as a content URI from FileProvider, using the package
            // name as authority; earlier versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName(),
                        file
                );
            } else {
                fileUri = Uri.fromFile(file);
            }

            // The share intent carries the file as an audio stream with a text line and is
            // restricted to one target package by setPackage.
            context.startActivity(
                    ShareCompat.IntentBuilder
                            .from((DashBoardActivity) context)
                            .setText(context.getResources().getString(R.string.share_document))
                            .setType("audio/*")
                            .setStream(fileUri)
                            .getIntent()
                            .setPackage("com.google.android.apps.docs")
            );

        } catch (Exception ex) {
            // Any failure is logged and swallowed: a path outside the provider's paths, a context
            // that is not DashBoardActivity, or a missing target app. The user gets no dialog.
            Log.d("VociemailItem", "Caught Exception " + ex.getMessage());
        }

    }

    /**
     * Pauses playback of this voicemail, as onDeleteClicked does, then hands the position and
     * swipe direction to the adapter. Every caller in this item passes true.
     */
    private void initiateSwipeControl(boolean isMoveToRight, int position) {
        if (mAdapter instanceof VoicemailAdapter) {
            VoicemailAdapter voicemailAdapter = (VoicemailAdapter) mAdapter;
            if ((null != currentPlayingView) && currentPlayingView.isPlaying()) {
                if (!TextUtils.isEmpty(currentPlayingView.getFilePath()) && currentPlayingView.getFilePath().equalsIgnoreCase(getFilePath())) {
                    currentPlayingView.pause();
                }
            }
            voicemailAdapter.swipeClicked(position, isMoveToRight);

        }
    }


    /**
     * Forgets the remembered swipe offset for this item so a later bind draws the row closed. It
     * reads voicemailAdapter directly, so it relies on a VoicemailAdapter having been bound.
     */
    private void clearDeleteInstance() {
        if (voicemailAdapter.deleteList.containsKey(getId())) {
            voicemailAdapter.deleteList.remove(getId());
        }
    }


    /**
     * Reports play or stop state to the adapter; with another adapter type the report is dropped.
     */
    private void updateVmStatus(boolean play) {
        if (mAdapter instanceof VoicemailAdapter) {
            VoicemailAdapter voicemailAdapter = (VoicemailAdapter) mAdapter;
            voicemailAdapter.isVoicemailPlaying(play);
        }

    }
    /**
     * Layout inflated for each row; its view ids must match those looked up in SimpleViewHolder.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.item_voicemail;
    }


}
