/*
 * Binds one conversation row: a DummyData item's name, last message, time, participant photos,
 * error and unread markers, and its type-dependent swipe and call-label state onto the views of a
 * SwipeLayout row. The constructor captures the views into slots and marks everything dirty.
 * setItem stores the item and sets a dirty bit. Later, executeBindings takes and clears the dirty
 * bits and, when the item bit or the full-invalidation bit is set, pushes every value to its view.
 * After construction, every read and write of mDirtyFlags happens inside synchronized(this).
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class ConversationListItemBindingImpl extends ConversationListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expression go into slots 8 to 13 of the bindings
        // array; slots 0 to 7 are filled from the tagged views of the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.conversation_content, 8);
        sViewsWithIds.put(R.id.barrier2, 9);
        sViewsWithIds.put(R.id.bottom_wraper, 10);
        sViewsWithIds.put(R.id.tvMessage, 11);
        sViewsWithIds.put(R.id.tvUndo, 12);
        sViewsWithIds.put(R.id.bottom_call, 13);
    }

    public ConversationListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the total slot count, one per captured view, numbered 0 through 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ConversationListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable local fields are registered, which is why onFieldChange
        // below has nothing to report and returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[2]
            , (ru.rambler.libs.swipe_layout.SwipeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            );
        // Each of the eight bound views carried a tag that mapBindings used to find its slot; the
        // tags are cleared once the views are captured.
        this.alertImg.setTag(null);
        this.imageView.setTag(null);
        this.swipe.setTag(null);
        this.text1.setTag(null);
        this.textPhoneNumber.setTag(null);
        this.timeText.setTag(null);
        this.tvcall.setTag(null);
        this.unread.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the single invalidate bit, so the first
        // executeBindings pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending item bit is dropped; bit 0x2
                // alone still sends executeBindings through the same full update as 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only 0x1, 0x2 or the initial all-ones value can be set here; the type bits exist
            // only in executeBindings' local copy.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 54 is the only variable id this binding accepts. A value of another type fails the cast
        // with a ClassCastException, and any other id returns false.
        if (54 == variableId) {
            setItem((com.norlerel.digits.digits3x.data.DummyData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.norlerel.digits.digits3x.data.DummyData Item) {
        // The field is written outside the lock; only the dirty bit is guarded.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing in one locked step means a setItem arriving during binding
            // sets a fresh bit and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ItemLastMessage = null;
        java.util.List<com.norlerel.digits.digits3x.ui.customviews.MultiImageViewParticipant> ConversationUtilsINSTANCEGetParticipantDummyPhotosItemImgs = null;
        boolean ItemIsNew = false;
        boolean conversationUtilslineactivationisNotTypeToptItemTypeHashCode = false;
        boolean itemTypeRes8 = false;
        java.lang.String tvcallResourcesGetStringRStringSwipeMessageRStringCall = null;
        boolean itemTypeRes6 = false;
        boolean conversationUtilslineactivationisNotTypeToptItemTypeHashCodeBoolean = false;
        java.lang.String ItemName = null;
        boolean ItemHasError = false;
        boolean ItemIsError = false;
        com.norlerel.digits.digits3x.data.DummyData item = mItem;
        boolean itemTypeRes10 = false;
        java.lang.String ItemTime = null;
        boolean itemTypeRes10ViewGONEViewVISIBLE = false;
        byte itemTypeHashCode = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                java.util.List<java.lang.String> ItemImgs = null;

                // With a null item every value keeps its default: null strings, false flags and
                // type 0. Type 0 takes the branches for types other than 6, 7, 8 and 10, so the
                // row gets the call label and swiping stays enabled.
                if (item != null) {
                    // read item.isNew
                    ItemIsNew = item.isNew();
                    // read item.time
                    ItemTime = item.getTime();
                    // read item.isError
                    ItemHasError = item.isError();
                    ItemIsError = item.isError();
                    // read item.imgs
                    ItemImgs = item.getImgs();
                    // read item.name
                    ItemName = item.getName();
                    // read item.type
                    itemTypeHashCode = item.getType();
                    // read item.lastMessage
                    ItemLastMessage = item.getLastMessage();
                }

                // This call is made even when the item or its image list is null, and whatever it
                // returns is passed to setSrcUrl.
                ConversationUtilsINSTANCEGetParticipantDummyPhotosItemImgs = com.norlerel.digits.digits3x.util.ConversationUtils.INSTANCE.getParticipantDummyPhotos(ItemImgs);
                itemTypeRes6 = itemTypeHashCode == 6;
                itemTypeRes10 = itemTypeHashCode == 10;

                // Bits 0x10 to 0x80 only record, in the local copy, which type branch was taken;
                // they never reach mDirtyFlags.
                if((dirtyFlags & 0x3L) != 0) {
                    if(itemTypeRes6) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                itemTypeRes10ViewGONEViewVISIBLE = (itemTypeRes10) ? true : false;
                conversationUtilslineactivationisNotTypeToptItemTypeHashCodeBoolean = (!itemTypeRes10);
        }
        if ((dirtyFlags & 0x10L) != 0) {
                    // Example: for type 7, bit 0x10 is set, so this becomes true, 0x80 is set, and
                    // itemTypeRes8 is forced true below, giving the swipe message.
                    conversationUtilslineactivationisNotTypeToptItemTypeHashCode = itemTypeHashCode == 7;
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // Type 6 skips the ==7 test because 0x10 was not set for it, so the flag is forced
                // true here instead.
                if (itemTypeRes6) {
                    conversationUtilslineactivationisNotTypeToptItemTypeHashCode = true;
                }
                if (conversationUtilslineactivationisNotTypeToptItemTypeHashCode) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
        }
        if ((dirtyFlags & 0x40L) != 0) {
                    // Reached only for types other than 6 and 7: type 8 makes this true, while
                    // type 10 or 0 leaves it false.
                    itemTypeRes8 = itemTypeHashCode == 8;
        }
        if ((dirtyFlags & 0x3L) != 0) {
                if (conversationUtilslineactivationisNotTypeToptItemTypeHashCode) {
                    itemTypeRes8 = true;
                }
                if (itemTypeRes8) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
                // types 6, 7 and 8 show the swipe message, all others the call label
                tvcallResourcesGetStringRStringSwipeMessageRStringCall = tvcall.getResources().getString(itemTypeRes8 ? R.string.swipe_message : R.string.call);
        }
        // Every view write sits behind this one test, so a pass with neither the item bit nor the
        // invalidate bit touches no view.
        if ((dirtyFlags & 0x3L) != 0) {
                com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.alertImg, ItemHasError, false);
                com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.imageView, null, ConversationUtilsINSTANCEGetParticipantDummyPhotosItemImgs, null, false);
                // Swiping is enabled for every type except 10.
                com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.swipeEnabled(this.swipe, conversationUtilslineactivationisNotTypeToptItemTypeHashCodeBoolean);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text1, ItemName);
            // textPhoneNumber receives four bindings in this order: type styling, error state, the
            // last message text, then a visibility call driven by whether the type is 10.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.setConversationItemType(this.textPhoneNumber, itemTypeHashCode);
                com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.isConversationError(this.textPhoneNumber, ItemIsError);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPhoneNumber, ItemLastMessage);
                com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.textPhoneNumber, conversationUtilslineactivationisNotTypeToptItemTypeHashCodeBoolean, itemTypeRes10ViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, ItemTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvcall, tvcallResourcesGetStringRStringSwipeMessageRStringCall);
                com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.unread, ItemIsNew, false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): invalidateAll
        flag 2 (0x4L): item.type not 6, 7 or 8
        flag 3 (0x8L): item.type is 6, 7 or 8
        flag 4 (0x10L): item.type != 6
        flag 5 (0x20L): item.type == 6
        flag 6 (0x40L): item.type not 6 or 7
        flag 7 (0x80L): item.type is 6 or 7
    flag mapping end*/
}
