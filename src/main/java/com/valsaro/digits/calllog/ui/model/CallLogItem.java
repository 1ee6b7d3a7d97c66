/*
 * Models one row of the call log list, either a single call or a group of calls, and binds it into
 * a FlexibleAdapter row under a section HeaderItem. bindViewHolder picks the avatar (selection
 * checkmark, Glide contact photo, name initials or default avatar) and fills the title, type icon,
 * count, label, time and line color. It also builds the spoken descriptions and the custom
 * accessibility actions. Row state lives in the CallLogAdapter the item was bound with: its
 * pending-removal set, its undo runnables and handler, the swipe offsets saved in deleteList, and
 * the clicked id. Swiping right or the message control goes through swipeClicked, swiping left or
 * the delete control goes through pendingRemoval, and the undo layout cancels a pending removal,
 * while filter matches search text against name and number.
 */
package com.valsaro.digits.calllog.ui.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.ui.adapter.CallLogAdapter;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.models.AbstractModelItem;
import com.valsaro.digits.util.ColorUtils;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.NumberUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class CallLogItem extends AbstractModelItem<CallLogItem.SimpleViewHolder>
        implements ISectionable<CallLogItem.SimpleViewHolder, HeaderItem>, IFilterable, Serializable {
    private String mName;
    private String mNumber;
    private String mPhoneLabel;
    /**
     * Starts at 1 for a single call. Binding shows the "(n)" counter and uses the end date as the
     * timestamp only when the count is above 1.
     */
    private int mGroupCount = 1;
    private int mLogTypeIcon;
    /**
     * Both dates are -1 until set. The start date is the row timestamp for a single call, and the
     * end date is used for a group.
     */
    private long mStartDate = -1;
    private long mEndDate = -1;
    private List<Long> mIdList;
    private boolean mNew = false;
    private boolean mIsGroupCall;
    /**
     * A value of 0 hides the line type indicator on bind, and any other value shows it.
     */
    private int mLineType = 0;
    HeaderItem header;
    private String photo;
    private boolean mSelected;
    private int callType;
    private boolean hasMissedCall;
    private String lineId;
    /**
     * Set when a swipe begins and cleared by the next click or long click, which is then
     * swallowed. This keeps the touch that ends a swipe from being taken as a tap on the row.
     */
    private boolean isSwiping = false;

    /**
     * Cached from the adapter passed to bindViewHolder. The listeners created there and
     * clearDeleteInstance read it later, after binding has returned.
     */
    private CallLogAdapter callLogAdapter;

    /**
     * Turns off the FlexibleAdapter's own drag and swipe handling, because row swipes come from
     * the SwipeLayout wired in bindViewHolder.
     */
    private CallLogItem(String id) {
        super(id);
        this.setDraggable(false);
        this.setSwipeable(false);
    }

    public CallLogItem(String id, HeaderItem header) {
        this(id);
        this.header = header;
    }

    public List<Long> getIdList() {
        return mIdList;
    }

    public void setIdList(List<Long> mIdList) {
        this.mIdList = mIdList;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    /**
     * Never returns null, so the subtitle is set to an empty string when no label is stored.
     */
    public String getPhoneLabel() {
        return mPhoneLabel == null ? "" : mPhoneLabel;
    }

    public void setPhoneLabel(String phoneLabel) {
        this.mPhoneLabel = phoneLabel;
    }

    public int getGroupCount() {
        return mGroupCount;
    }

    public void setGroupCount(int group_count) {
        this.mGroupCount = group_count;
    }

    public int getLogTypeIcon() {
        return mLogTypeIcon;
    }

    public void setLogTypeIcon(int icon) {
        this.mLogTypeIcon = icon;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public void setStartDate(long start_date) {
        this.mStartDate = start_date;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public void setEndDate(long end_date) {
        this.mEndDate = end_date;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        this.mNew = aNew;
    }

    public int getLineType() {
        return mLineType;
    }

    public void setLineType(int lineType) {
        this.mLineType = lineType;
    }

    public boolean isGroupCall() {
        return mIsGroupCall;
    }

    public void setIsGroupCall(boolean isGroupCall) {
        this.mIsGroupCall = isGroupCall;
    }

    public boolean hasMissedCall() {
        return hasMissedCall;
    }

    public void setHasMissedCall(boolean hasMissedCall) {
        this.hasMissedCall = hasMissedCall;
    }

    @Override
    public HeaderItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(HeaderItem header) {
        this.header = header;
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

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Rebinds every view and reinstalls every listener on each call, since holders are recycled
     * across items. The listeners capture this item, the holder and the position given here.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final SimpleViewHolder holder, final int position, List payloads) {
        Context context = holder.itemView.getContext();
        // The adapter's current text filter, used only to highlight matches in the title.
        final String query = (String) adapter.getFilter(String.class);
        String inSelectionMode = "";
        int subTitleColor = ThemeUtils.getColorFromTheme(context, android.R.attr.textColor);
        if (adapter instanceof CallLogAdapter) {
            callLogAdapter = (CallLogAdapter) adapter;
        }

        // Selection takes precedence over photo and initials: a selected row shows only the
        // checkmark, on its own background.
        if (adapter.isSelected(position)) {

            holder.image.setImageResource(R.drawable.checkmark);
            holder.contactprofileimagetxtcontainer.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setBackgroundResource(R.drawable.lonclick_drawable);

        } else if (!TextUtils.isEmpty(getPhoto())) {

            String photo = getPhoto();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, the part from the last '/' onward is dropped before
                // loading, so "a/b/c" loads "a/b". The stored photo string must contain a '/' on
                // these versions.
                photo = photo.substring(0, photo.lastIndexOf("/"));
            }
            Glide.with(context)
                    .load(photo)
                    .circleCrop()
                    .placeholder(R.drawable.photo)
                    .error(R.drawable.photo)
                    .fallback(R.drawable.photo)
                    .into(holder.image);
            holder.contactprofileimagetxtcontainer.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // Clears any selection background left over from a recycled holder.
            holder.image.setBackgroundResource(0);

        } else {
            if (!TextUtils.isEmpty(getName())) {
                createContactImageText(getName(), holder.image, holder.contactprofileimagetxtcontainer, holder.contactprofileimagetxt, context);
            } else {
                Glide.with(context)
                        .load(R.drawable.default_avatar)
                        .circleCrop()
                        .into(holder.image);
                holder.image.setImageResource(R.drawable.default_avatar);

                holder.contactprofileimagetxtcontainer.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            }
            holder.image.setBackgroundResource(0);

        }

        holder.mTitle.setTextColor(subTitleColor);
        holder.mTypeIcon.setImageResource(getLogTypeIcon());
        holder.mTitle.setText(getName());
        // Highlighting is skipped when the query is blank after trimming.
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim())) {
            ColorUtils.highlightText(holder.mTitle, getName(), query, false);
        }

        // In selection mode, the spoken title is prefixed with the selected or unselected string.
        if (callLogAdapter.isInSelectionMode()) {
            if (adapter.isSelected(position)) {
                inSelectionMode = context.getString(R.string.selected) + " ";
            } else {
                inSelectionMode = context.getString(R.string.un_selected) + " ";
            }
        }

        // Phone numbers are read digit by digit: dashes are removed and two spaces follow every
        // character except the last, so "555-12" becomes "5  5  5  1  2".
        if (NumberUtils.isValidPhoneNumber(getName())) {
            String number = getName().replaceAll("[-]", "");
            String phoneNumberAnnounce = String.valueOf(number).replaceAll(".(?!$)", "$0  ");
            holder.mTitle.setContentDescription(inSelectionMode + phoneNumberAnnounce);
        } else {
            holder.mTitle.setContentDescription(inSelectionMode + getName());
        }

        // Any call type other than missed or incoming is announced as outgoing.
        if (getCallType() == CallLog.Calls.MISSED_TYPE) {
            holder.mTypeIcon.setContentDescription(context.getString(R.string.call_log_missed_call));
        } else if (getCallType() == CallLog.Calls.INCOMING_TYPE) {
            holder.mTypeIcon.setContentDescription(context.getString(R.string.call_log_incoming_call));
        } else {
            holder.mTypeIcon.setContentDescription(context.getString(R.string.call_log_outgoing_call));
        }

        if (getGroupCount() > 1) {
            holder.mGroupCount.setVisibility(View.VISIBLE);
        } else {
            holder.mGroupCount.setVisibility(View.GONE);
        }
        // The counter text is always set, even when the counter view is hidden.
        holder.mGroupCount.setText("(" + getGroupCount() + ")");

        holder.mSubtitle.setText(getPhoneLabel());

        if (getGroupCount() > 1) {
            if (holder.mTimeText != null) {
                holder.mTimeText.setText(DateUtils.Date.getListTimeStamp(context, this.getEndDate()));
            }
        } else {
            if (holder.mTimeText != null) {
                holder.mTimeText.setText(DateUtils.Date.getListTimeStamp(context, this.getStartDate()));
            }
        }

        holder.mNewText.setVisibility(View.INVISIBLE);
        holder.mLineType.setVisibility(getLineType() == 0 ? View.GONE : View.VISIBLE);
        // Tints the line icon with the color of the line found by this item's line id. When there
        // is no id or no matching line, the tint is not touched.
        if (!TextUtils.isEmpty(getLineId())) {
            Line line = Lines.getInstance(context).getLineByLineId(getLineId());
            if (line != null) {
                holder.mLineIcon.setColorFilter(line.iconColor);
            }
        }
        // Fetched from the adapter at this position. It serves as the key into the adapter's
        // pending-removal set and its runnable map.
        final AbstractFlexibleItem item = (AbstractFlexibleItem) adapter.getItem(position);


        //showing undo layout
        if (callLogAdapter.itemsPendingRemoval.contains(item)) {
            // A row waiting for removal shows the undo layout on a red background and hides its
            // normal content. 300 ms later, the undo layout receives accessibility action 64 and a
            // selected event.
            holder.itemView.setBackgroundColor(Color.RED);
            holder.layout_undo.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {
                holder.layout_undo.performAccessibilityAction(64, null);
                holder.layout_undo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }, 300);

            holder.parent.setVisibility(View.GONE);
        } else if (callLogAdapter.getClickPosition().equals(getId())) {
            holder.itemView.setBackgroundColor(Color.parseColor("#e8e8e8"));
            holder.layout_undo.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundColor(ThemeUtils.getColorFromTheme(context, R.attr.themeBackgroundColor));
            holder.layout_undo.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
        }

        //on cancel selecting
        InstrumentationCallbacks.setOnClickListenerCalled(holder.layout_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo takes this item's scheduled removal out of the runnable map and the
                // adapter's handler, and drops the item from the pending set, so the removal never
                // runs.
                Runnable pendingRemovalRunnable = callLogAdapter.pendingRunnables.get(item);
                callLogAdapter.pendingRunnables.remove(item);

                if (pendingRemovalRunnable != null)
                    callLogAdapter.handler.removeCallbacks(pendingRemovalRunnable);
                callLogAdapter.itemsPendingRemoval.remove(item);
                // this will rebind the row in "normal" state
                callLogAdapter.notifyItemChanged(position);
            }
        });

        //text on selecting messageicon
        ViewCompat.setAccessibilityDelegate(holder.tvMessage, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                String phoneNumberAnnounce;
                if (NumberUtils.isValidPhoneNumber(getName())) {
                    String number = getName().replaceAll("[-]", "");
                    phoneNumberAnnounce = String.valueOf(number).replaceAll(".(?!$)", "$0  ");
                    phoneNumberAnnounce = context.getString(R.string.send_message_to) + phoneNumberAnnounce;
                } else {
                    phoneNumberAnnounce = context.getString(R.string.send_message_to) + getName();
                }

                // Relabels the click action so it announces the "send message to" text followed by
                // the name, or by the number spelled out as in the title.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, phoneNumberAnnounce));
            }
        });

        //Text on selecting delete icon
        ViewCompat.setAccessibilityDelegate(holder.tvDelete, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String delete = context.getResources().getString(R.string.delete_call_log);
                // Relabels the click action of the delete control with the delete call log text.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfo.ACTION_CLICK, delete));
            }
        });

        //Text on swipelayout
        ViewCompat.setAccessibilityDelegate(holder.swipeLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Exposes delete and send message as custom actions, so the swipe gestures can be
                // reached without swiping.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_delete, context.getString(R.string.delete)));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_message, context.getString(R.string.call_details_send_message)));
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                switch (action) {
                    // Follows the same path as tapping the delete control: it drops the saved
                    // offset and marks the row for removal.
                    case R.id.action_delete:
                        clearDeleteInstance();
                        if (callLogAdapter != null)
                            callLogAdapter.pendingRemoval(position);
                        break;

                    case R.id.action_message:
                        // Follows the same path as the message control: it resets the swipe, drops
                        // the saved offset and hands the item to swipeClicked.
                        holder.swipeLayout.animateReset();
                        clearDeleteInstance();
                        initiateSwipeControl(false, position, adapter);
                        break;
                }
                // The custom actions are also passed on to the default handling, and its result is
                // returned.
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // Restores the swipe offset saved for this item's id. Any other row starts at 0, so a
        // recycled holder does not carry another row's offset.
        if (callLogAdapter != null && callLogAdapter.deleteList.size() > 0 && callLogAdapter.deleteList.containsKey(getId())) {
            holder.swipeLayout.setOffset(callLogAdapter.deleteList.get(getId()));
        } else {
            holder.swipeLayout.setOffset(0);
        }


        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                isSwiping = true;

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                // Reaching the clamp snaps the row back and forgets its saved offset before
                // acting. A right swipe goes to swipeClicked, and a left swipe marks the row for
                // removal.
                holder.swipeLayout.setOffset(0);
                clearDeleteInstance();

                if (moveToRight) {
                    initiateSwipeControl(false, position, adapter);
                } else {
                    callLogAdapter.pendingRemoval(position);
                }


            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(holder.swipeLayout, new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // A click right after a swipe only clears isSwiping. Otherwise the adapter handles
                // the click for this position.
                if (callLogAdapter != null && !isSwiping) {
                    callLogAdapter.onCallLogClicked(position);
                } else {
                    isSwiping = false;
                }
            }
        });
        holder.swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callLogAdapter != null && !isSwiping) {
                    callLogAdapter.onCallLogLongClicked(position);
                } else {
                    isSwiping = false;
                }

                // Always consumes the long click, including when it only clears isSwiping.
                return true;
            }
        });
        InstrumentationCallbacks.setOnClickListenerCalled(holder.tvDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snaps the row closed and forgets its saved offset before marking the row for
                // removal.
                holder.swipeLayout.animateReset();
                clearDeleteInstance();


                if (callLogAdapter != null)
                    callLogAdapter.pendingRemoval(position);
            }
        });
        InstrumentationCallbacks.setOnClickListenerCalled(holder.tvMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snaps the row closed and forgets its saved offset before passing the item to
                // swipeClicked with moveToRight set to false.
                holder.swipeLayout.animateReset();
                clearDeleteInstance();
                initiateSwipeControl(false, position, adapter);
            }
        });

    }

    /**
     * Removes this item's id from the adapter's saved swipe offsets, so a later bind starts the
     * row at offset 0. It works through the adapter cached at bind time.
     */
    private void clearDeleteInstance() {
        if (callLogAdapter.deleteList.containsKey(getId())) {


            callLogAdapter.deleteList.remove(getId());

        }
    }


    /**
     * Acts only for a CallLogAdapter. It passes the adapter's item at the given position rather
     * than this instance.
     */
    private void initiateSwipeControl(boolean moveToRight, int position, FlexibleAdapter adapter) {
        if (adapter instanceof CallLogAdapter) {
            ((CallLogAdapter) adapter).swipeClicked((AbstractFlexibleItem) adapter.getItem(position), moveToRight);
        }
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * Lowercases and trims the name and number but not the constraint, so the caller must pass a
     * lowercase constraint: name "Ann Lee" matches "lee" but not "Lee". A null name or number
     * simply fails its half of the test.
     */
    @Override
    public boolean filter(String constraint) {
        return (this.getName() != null && this.getName().toLowerCase().trim().contains(constraint)) ||
                (this.getNumber() != null && this.getNumber().toLowerCase().trim().contains(constraint));
    }


    /**
     * This inner, non-static holder looks up all row views once when it is created, and
     * bindViewHolder reads those fields directly. It keeps a reference to the item that created
     * it.
     */
    public final class SimpleViewHolder extends FlexibleViewHolder {
        ImageView image;
        TextView mTitle;
        TextView mGroupCount;
        ImageView mTypeIcon;
        TextView mTimeText;
        TextView mSubtitle;
        TextView mNewText;
        ImageView mLineType;
        Context mContext;
        ImageView mSelectionView;
        LinearLayout contactprofileimagetxtcontainer;
        TextView contactprofileimagetxt;
        ImageView mLineIcon;
        LinearLayout parent, layout_undo;
        TextView undo;
        public SwipeLayout swipeLayout;
        TextView tvDelete, tvMessage;

        SimpleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            image = view.findViewById(R.id.image);
            mTitle = view.findViewById(R.id.title);
            mGroupCount = view.findViewById(R.id.groupCount);
            mTypeIcon = view.findViewById(R.id.type);
            mTimeText = view.findViewById(R.id.time);
            mSubtitle = view.findViewById(R.id.subtitle);
            mNewText = view.findViewById(R.id.newFlag);
            mLineType = view.findViewById(R.id.lineType);
            mSelectionView = view.findViewById(R.id.selection_view);
            contactprofileimagetxtcontainer = view.findViewById(R.id.contact_profile_image_txt_container);
            contactprofileimagetxt = view.findViewById(R.id.contact_profile_image_txt);
            mLineIcon = view.findViewById(R.id.line_icon);
            parent = view.findViewById(R.id.parent);
            layout_undo = view.findViewById(R.id.layout_undo);
            undo = view.findViewById(R.id.undo);
            swipeLayout = view.findViewById(R.id.swipe);
            // The delete control is the view with id tvMessage, and the message control is the one
            // with id tvcall. Layout ids must keep this pairing.
            tvDelete = view.findViewById(R.id.tvMessage);
            tvMessage = view.findViewById(R.id.tvcall);
        }


        /**
         * Only defers to FlexibleViewHolder and adds no row-specific behaviour.
         */
        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_call_log;
    }

    @Override
    public String toString() {
        return "CallLogItem[" + super.toString() + "]";
    }

    /**
     * Shows up to two initials in the text container in place of the image view. It falls back to
     * the default avatar image when the title is empty or its first character is not an ASCII
     * letter.
     */
    private void createContactImageText(String title, ImageView list, LinearLayout
            contactprofileimagetxtcontainer, TextView text, Context context) {
        int colorlist = R.drawable.default_avatar;

        if (title == null || title.length() == 0) {
            Glide.with(context)
                    .load(colorlist)
                    .centerCrop()
                    .into(list);
            contactprofileimagetxtcontainer.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            return;
        }

        char ch = title.charAt(0);
        if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))) {
            Glide.with(context)
                    .load(colorlist)
                    .circleCrop()
                    .into(list);
            contactprofileimagetxtcontainer.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            return;
        }

        // Splitting on single spaces gives "AM" for "Ann Marie Lee" and "A" for "Ann" or "Ann "
        // (trailing empties are dropped). "Ann  Lee" with two spaces also gives "A", because the
        // second piece is empty.
        String[] nameSplit = title.split(" ");
        int wordCount = 0;

        String nameInitial = "";

        if (nameSplit.length > 2) {
            wordCount = 2;
        } else {
            wordCount = nameSplit.length;
        }

        if (wordCount > 0) {
            char name1 = nameSplit[0].charAt(0);

            switch (wordCount) {
                case 1:
                    nameInitial = nameInitial + name1;
                    break;
                case 2:
                    if (TextUtils.isEmpty(nameSplit[1])) {
                        nameInitial = nameInitial + name1;
                    } else {
                        char name2 = nameSplit[1].charAt(0);
                        nameInitial = nameInitial + name1 + name2;
                    }

                    break;
            }

            if (text != null) {
                text.setText(nameInitial);
            }
            list.setVisibility(View.GONE);
            contactprofileimagetxtcontainer.setVisibility(View.VISIBLE);

        } else {
            Glide.with(context)
                    .load(colorlist)
                    .circleCrop()
                    .into(list);
            contactprofileimagetxtcontainer.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

    }


}
