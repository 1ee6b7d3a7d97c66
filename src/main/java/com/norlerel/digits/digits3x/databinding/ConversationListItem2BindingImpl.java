/*
 * Binds one conversation row from a ConversationWithParticipantList and a selection flag. The
 * constructor maps the inflated view tree into a fixed slot array and hands the slots to the
 * parent class. It then invalidates everything so the first frame gets bound. Setters store a
 * value, set a bit in mDirtyFlags and ask for a rebind. executeBindings later clears the bits and
 * pushes the item's data into the text, visibility and image adapters. mDirtyFlags is the state
 * shared by the setters, hasPendingBindings and executeBindings, and each access is guarded by
 * synchronizing on this.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.R;

/**
 * Binds the conversation_list_item_2 layout: a conversation row's title, last message (or draft), time, unread
 * mark, failed-message mark and participant pictures, from the conversation and its participants.
 */
public class ConversationListItem2BindingImpl extends ConversationListItem2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id gets a slot index from 1 to 13. Slot 0 is left for the root, which is why
        // mapBindings is asked for 14 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alert_img, 1);
        sViewsWithIds.put(R.id.barrier2, 2);
        sViewsWithIds.put(R.id.bottom_call, 3);
        sViewsWithIds.put(R.id.bottom_wraper, 4);
        sViewsWithIds.put(R.id.conversation_content, 5);
        sViewsWithIds.put(R.id.img_select, 6);
        sViewsWithIds.put(R.id.swipe, 7);
        sViewsWithIds.put(R.id.text1, 8);
        sViewsWithIds.put(R.id.text_phone_number, 9);
        sViewsWithIds.put(R.id.time_text, 10);
        sViewsWithIds.put(R.id.tvMessage, 11);
        sViewsWithIds.put(R.id.tvcall, 12);
        sViewsWithIds.put(R.id.unread, 13);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ConversationListItem2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills the 14-slot array using sViewsWithIds, with no
        // included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ConversationListItem2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the slot numbers above and the parent constructor's parameter
        // order, or a ClassCastException is thrown or a view is wired to the wrong field. The 0 is
        // the count of observed local fields, which matches onFieldChange never reacting.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[6]
            , (ru.rambler.libs.swipe_layout.SwipeLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the root view's tag and then calling setRootTag lets this binding be found
        // again from the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with just bit 0, so a pending bind stays
                // visible until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from invalidateAll or a setter, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for the three variables this layout declares; any other id is reported
        // as unhandled.
        if (BR.item == variableId) {
            setItem((com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList) variable);
            return true;
        }
        if (BR.isSelected == variableId) {
            setIsSelected((java.lang.Boolean) variable);
            return true;
        }
        if (BR.searchText == variableId) {
            setSearchText((java.lang.String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList item) {
        this.mItem = item;
        synchronized(this) {
            // Bit 0 marks the item; setIsSelected uses bit 1.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setIsSelected(@Nullable java.lang.Boolean isSelected) {
        this.mIsSelected = isSelected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSelected);
        super.requestRebind();
    }

    @Override
    public void setSearchText(@Nullable java.lang.String searchText) {
        // Unlike the other two setters, this sets no dirty bit and requests no rebind.
        this.mSearchText = searchText;
        notifyPropertyChanged(BR.searchText);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the fields are read, so a setter that runs during the bind
            // sets a fresh bit and schedules another pass.
            mDirtyFlags = 0;
        }
        com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList item = mItem;
        // With no item nothing is written, so the views keep whatever they last showed.
        if (item == null) return;
        com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity conversation = item.getConversationEntity();
        com.norlerel.digits.digits3x.util.ConversationUtils utils = com.norlerel.digits.digits3x.util.ConversationUtils.INSTANCE;
        // A null or zero unread count gives false. A count of 3 gives true, which bolds the
        // last-message line and shows the unread image below.
        boolean unread = conversation.getUnreadMessagesCount() != null && conversation.getUnreadMessagesCount() > 0;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.setConversationTitle(this.text1, conversation.getConversationTitle(), item.getParticipantList());
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPhoneNumber, utils.getLastMessage(conversation));
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.isBold(this.textPhoneNumber, unread);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.getConversationTime(utils.getLastMessageTime(conversation)));
        com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.unread, unread, true);
        com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.alertImg, utils.isLastMessageFailed(conversation), true);
        // Boolean.TRUE.equals turns a null selection into false, so an unset flag shows the
        // unselected state.
        com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.imgSelect, null, utils.getParticipantPhotos(item.getParticipantList()), null, Boolean.TRUE.equals(mIsSelected));
    }

    /**
     * Starts with every bit set, so a binding is pending from creation.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
