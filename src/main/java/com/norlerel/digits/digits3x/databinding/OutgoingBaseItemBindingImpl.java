/*
 * Fills an outgoing message row from six variables. Selection state picks the selection icon and
 * its visibility. The message item supplies the time text and, together with the last-item flag,
 * the status on errorMessage. The view model and position are read only when errorMessage is
 * clicked, to retry. Each setter stores its value, sets one dirty bit and requests a rebind;
 * executeBindings then runs only the blocks whose mask overlaps the pending bits. No variable is
 * observed, so values change only through the setters or through setVariable calling them.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class OutgoingBaseItemBindingImpl extends OutgoingBaseItemBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 6 are found by id and slots 0 to 3 are the bound views, 7 in total as
        // mapBindings is told.
        sViewsWithIds.put(R.id.text_message_view_holder, 4);
        sViewsWithIds.put(R.id.message_holder, 5);
        sViewsWithIds.put(R.id.bottom_wraper, 6);
    }
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback123;

    public OutgoingBaseItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OutgoingBaseItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields: every variable is a plain value, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (com.norlerel.digits.digits3x.util.SwipeLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.errorMessage.setTag(null);
        this.imgSelect.setTag(null);
        this.swipe.setTag(null);
        this.tvMessageTimeReveal.setTag(null);
        setRootTag(root);
        // listeners
        mCallback123 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Runs after the field initializer and after the callback exists, so the first pass sees
        // bit 0x40 and sets every view and the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit; each block's mask in executeBindings includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 49, 44, 54, 79, 50 and 111 route to isSelected, isLastItem, item, position,
        // isSelectionMode and viewModel; any other id returns false.
        if (49 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else if (44 == variableId) {
            setIsLastItem((java.lang.Boolean) variable);
        }
        else if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.model.Messages) variable);
        }
        else if (79 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (50 == variableId) {
            setIsSelectionMode((java.lang.Boolean) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        // Each setter sets its own bit, 0x1 to 0x20 in flag-mapping order. Bits from several
        // setters called before a pass accumulate and are handled in one executeBindings.
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setIsLastItem(@Nullable java.lang.Boolean IsLastItem) {
        this.mIsLastItem = IsLastItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.norlerel.digits.coresdk.database.model.Messages Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Override
    public void setIsSelectionMode(@Nullable java.lang.Boolean IsSelectionMode) {
        this.mIsSelectionMode = IsSelectionMode;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        // Setting viewModel (0x20) or position (0x8) changes no view, since no binding block tests
        // those bits; the click handler reads both fields when it runs.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty because no field was registered for observation.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets setters called during binding queue another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.Boolean isLastItem = mIsLastItem;
        com.norlerel.digits.coresdk.database.model.Messages item = mItem;
        java.lang.Integer position = mPosition;
        java.lang.Boolean isSelectionMode = mIsSelectionMode;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;

        int imgSelectIsSelectedIntegerBoxedIsSelectedImgSelectAndroidDrawableCircleMagentaCheckImgSelectAndroidDrawableMultiSelectionUnselected = 0;
        boolean javaLangBooleanValueOfIsLastItem = false;
        boolean imgSelectAndRoomExtensionsSetVisibilityJavaLangBooleanValueOfIsSelectionModeTrue = false;
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity messagesEntity = null;
        java.lang.Integer messagesEntityGetMessageStatus = null;
        boolean safeUnboxIsSelected = false;
        java.lang.String dateUtilsInstanceGetMessageFormattedTimeItemGetMessagesEntityGetMessageTimeMessagesEntityNull = null;
        java.lang.Boolean javaLangBooleanValueOfIsSelectionMode = null;

        // Mask 0x41 means isSelected changed or a full refresh is pending; a null isSelected
        // unboxes to false. Example: true picks circle_magenta_check, while false or null picks
        // multi_selection_unselected.
        if ((dirtyFlags & 0x41L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected)
            safeUnboxIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
            if((dirtyFlags & 0x41L) != 0) {
                if(safeUnboxIsSelected) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }


            // read isSelected ? circle_magenta_check : multi_selection_unselected
                    imgSelectIsSelectedIntegerBoxedIsSelectedImgSelectAndroidDrawableCircleMagentaCheckImgSelectAndroidDrawableMultiSelectionUnselected = safeUnboxIsSelected ? R.drawable.circle_magenta_check : R.drawable.multi_selection_unselected;
        }
        // Mask 0x46 means isLastItem or item changed, or a full refresh is pending; messagesEntity
        // is read here because both the time text and the status need it.
        if ((dirtyFlags & 0x46L) != 0) {

                javaLangBooleanValueOfIsLastItem = androidx.databinding.ViewDataBinding.safeUnbox(isLastItem);

                    if (item != null) {
                        // read item.getMessagesEntity()
                        messagesEntity = item.getMessagesEntity();
                    }
                // The time is formatted only when the item changed or a full refresh is pending,
                // not for an isLastItem change alone. A null item, entity or time unboxes to 0,
                // which is then formatted like any other value.
                if ((dirtyFlags & 0x44L) != 0) {

                            // read item.getMessagesEntity().getMessageTime()
                            java.lang.Long messagesEntityGetMessageTime = ((messagesEntity != null) ? messagesEntity.getMessageTime() : (null));
                            // read androidx.databinding.ViewDataBinding.safeUnbox(item.getMessagesEntity().getMessageTime())
                            long safeUnboxMessagesEntityGetMessageTime = androidx.databinding.ViewDataBinding.safeUnbox(messagesEntityGetMessageTime);
                            // read DateUtils.INSTANCE.getMessageFormattedTime(androidx.databinding.ViewDataBinding.safeUnbox(item.getMessagesEntity().getMessageTime()))
                            dateUtilsInstanceGetMessageFormattedTimeItemGetMessagesEntityGetMessageTimeMessagesEntityNull = com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.getMessageFormattedTime(safeUnboxMessagesEntityGetMessageTime);
                }
                    // Without an entity the status stays null and is passed on as null.
                    if (messagesEntity != null) {
                        // read item.getMessagesEntity().getMessageStatus()
                        messagesEntityGetMessageStatus = messagesEntity.getMessageStatus();
                    }
        }
        // Mask 0x50 means isSelectionMode changed or a full refresh is pending; null counts as
        // false, so the visibility flag passed for the icon is false.
        if ((dirtyFlags & 0x50L) != 0) {

            javaLangBooleanValueOfIsSelectionMode = androidx.databinding.ViewDataBinding.safeUnbox(isSelectionMode);
            imgSelectAndRoomExtensionsSetVisibilityJavaLangBooleanValueOfIsSelectionModeTrue = javaLangBooleanValueOfIsSelectionMode == true ? true : false;
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {

            // Attached only on the full pass; the callback reads the current fields on each click.
            this.errorMessage.setOnClickListener(mCallback123);
        }
        if ((dirtyFlags & 0x46L) != 0) {

            // Both inputs are recomputed together under 0x46, so an isLastItem change alone still
            // redraws the status using the current item's status.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.msgStatusDrawable(this.errorMessage, messagesEntityGetMessageStatus, javaLangBooleanValueOfIsLastItem);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.addResource(this.imgSelect, imgSelectIsSelectedIntegerBoxedIsSelectedImgSelectAndroidDrawableCircleMagentaCheckImgSelectAndroidDrawableMultiSelectionUnselected);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.imgSelect, imgSelectAndRoomExtensionsSetVisibilityJavaLangBooleanValueOfIsSelectionModeTrue, true);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessageTimeReveal, dateUtilsInstanceGetMessageFormattedTimeItemGetMessagesEntityGetMessageTimeMessagesEntityNull);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.norlerel.digits.coresdk.database.model.Messages item = mItem;
        // position
        java.lang.Integer position = mPosition;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;



        // Without a view model nothing happens; otherwise the stored item and the unboxed position
        // go to onRetry, so position must be set before a click arrives.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onRetry(item, position.intValue());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSelected
        flag 1 (0x2L): isLastItem
        flag 2 (0x4L): item
        flag 3 (0x8L): position
        flag 4 (0x10L): isSelectionMode
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): isSelected ? @drawable/circle_magenta_check : @drawable/multi_selection_unselected
        flag 8 (0x100L): isSelected ? @drawable/circle_magenta_check : @drawable/multi_selection_unselected
    flag mapping end*/
}
