/*
 * Binds a layout holding a close icon, an indicator container and a text view to a
 * ConversationViewModel. The container's visibility follows the view model's new-message LiveData.
 * Clicks on the text and on the close icon go back to the view model. Setting the view model, or a
 * change in the observed LiveData, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock, re-reads the LiveData
 * and applies it. Both click listeners call one callback method, which dispatches on the source id
 * each listener was created with.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MessageIndicatorBindingImpl extends MessageIndicatorBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @NonNull
    private final View.OnClickListener mCallback52;
    @NonNull
    private final View.OnClickListener mCallback51;

    public MessageIndicatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views from root. The private constructor then passes indices 2, 0
        // and 1 as the close icon, the indicator layout and the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MessageIndicatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Slot 0 holds the view model's new-message
        // LiveData, which onFieldChange matches.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.indicatorClose.setTag(null);
        this.newMsgIndicator.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // listeners
        mCallback52 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback51 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // This sets only bit 0x4, the one bit that attaches the click listeners. Because 0x4 lies
        // inside the 0x7 mask, the first pass also reads the LiveData and sets visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces the all-ones start value, leaving exactly the
                // full-invalidation bit.
                mDirtyFlags = 0x4L;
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
        // 111 is the id that selects the view model here. Any other id returns false, telling the
        // caller this layout has no such variable.
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, so changes reported for any other slot are
                // ignored.
                return onChangeViewModelIsNewMessageIndicator((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsNewMessageIndicator(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsNewMessageIndicator, int fieldId) {
        // Only fieldId 0 marks bit 0x1 and returns true, which makes the base class schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock. Any change arriving while views update
        // then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsNewMessageIndicator = null;
        boolean viewModelIsNewMessageIndicatorGetValue = false;

        // Mask 0x7 covers all three bits, so any change re-reads the value. Example: after
        // setViewModel, dirtyFlags is 0x2, and 0x2 & 0x7 is nonzero, so the LiveData is fetched
        // from the new model.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isNewMessageIndicator
                    viewModelIsNewMessageIndicator = viewModel.isNewMessageIndicator();
                }
                // This runs even when the LiveData is null. Slot 0's observation therefore moves
                // to the new model's LiveData, or is dropped when there is no model.
                updateLiveDataRegistration(0, viewModelIsNewMessageIndicator);


                if (viewModelIsNewMessageIndicator != null) {
                    // read viewModel.isNewMessageIndicator.getValue()
                    viewModelIsNewMessageIndicatorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsNewMessageIndicator.getValue());
                }
        }
        // Listeners are attached only on full invalidation. They read mViewModel at click time, so
        // a later view model change needs no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {

            this.indicatorClose.setOnClickListener(mCallback52);
            this.text.setOnClickListener(mCallback51);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With no view model, no LiveData or a null value, false is passed.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.newMsgIndicator, viewModelIsNewMessageIndicatorGetValue, true);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A click is ignored whenever no view model is set.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onScrollDown(true, true);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onNewMsgIndCloseBtnClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isNewMessageIndicator
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
