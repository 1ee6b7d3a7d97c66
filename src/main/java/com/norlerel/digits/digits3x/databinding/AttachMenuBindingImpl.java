/*
 * Binds the attach_menu views to a ConversationViewModel: it observes two LiveData<Boolean> values
 * of the view model, attachMenuRestart and attachMenuVisibility, and routes clicks on the eight
 * menu items back into it. Changes are recorded as bits in mDirtyFlags and applied in
 * executeBindings, which copies and clears the bits under the object lock and then updates only
 * the views whose inputs changed. Click and long-click listeners are created once in the
 * constructor, each with a numeric source id, and read mViewModel only when fired, so they keep
 * working after the view model is replaced.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.generated.callback.Function0;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;

public class AttachMenuBindingImpl extends AttachMenuBinding implements Function0.Listener, OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // callbacks for the ViewModel
    private final kotlin.jvm.functions.Function0 mCallback89;
    /**
     * Each is built with this object as its listener and a source id that _internalCallbackOnClick
     * switches on; for example mCallback87 carries id 3 and is set on attachMenuLocation.
     */
    private final android.view.View.OnClickListener mCallback87;
    private final android.view.View.OnClickListener mCallback86;
    private final android.view.View.OnClickListener mCallback92;
    private final android.view.View.OnClickListener mCallback90;
    private final android.view.View.OnClickListener mCallback88;
    private final android.view.View.OnClickListener mCallback85;
    private final android.view.View.OnClickListener mCallback93;
    private final android.view.View.OnClickListener mCallback91;

    public AttachMenuBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an 11-slot array with the tagged views; the private
        // constructor below picks each view out by its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AttachMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves observer slots 0 and 1 for the attachMenuRestart and
        // attachMenuVisibility LiveData registered in executeBindings; binding slot 0 is the
        // attachmentViewContainer root.
        super(bindingComponent, root, 2
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[3]
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[6]
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[8]
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[2]
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[4]
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[5]
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[9]
            , (com.norlerel.digits.digits3x.ui.customviews.AttachMenuItem) bindings[7]
            , (android.widget.HorizontalScrollView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            );
        // Clearing the tags removes the markers mapBindings used to find these views; setRootTag
        // then tags the root with this binding.
        this.attachMenuCamera.setTag(null);
        this.attachMenuContact.setTag(null);
        this.attachMenuFile.setTag(null);
        this.attachMenuGallery.setTag(null);
        this.attachMenuLocation.setTag(null);
        this.attachMenuRecAudio.setTag(null);
        this.attachMenuRecord.setTag(null);
        this.attachMenuVideo.setTag(null);
        this.attachmentView.setTag(null);
        this.attachmentViewContainer.setTag(null);
        this.chooserRecyclerview.setTag(null);
        setRootTag(root);
        // listeners
        mCallback89 = new Function0(this, 5);
        mCallback87 = new OnClickListener(this, 3);
        mCallback86 = new OnClickListener(this, 2);
        mCallback92 = new OnClickListener(this, 8);
        mCallback90 = new OnClickListener(this, 6);
        mCallback88 = new OnClickListener(this, 4);
        mCallback85 = new OnClickListener(this, 1);
        mCallback93 = new OnClickListener(this, 9);
        mCallback91 = new OnClickListener(this, 7);
        // Sets flag 3 so the first executeBindings installs the listeners and reads both LiveData
        // values.
        invalidateAll();
    }

    /**
     * Setting only flag 3 forces a full pass, because the masks 0xd and 0xe and the listener check
     * each include 0x8.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is between a change and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 111, the same id setViewModel passes to notifyPropertyChanged, routes to
     * setViewModel through a cast, so a value of another type throws ClassCastException; any other
     * id is ignored and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        // The field is written before the flag is set, so the pass that follows reads the new view
        // model. Flag 2 (0x4) reruns both LiveData reads but not the listener setup, which does
        // not depend on the view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAttachMenuRestart((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelAttachMenuVisibility((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAttachMenuRestart(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelAttachMenuRestart, int fieldId) {
        // Only fieldId 0 sets flag 0 (0x1), which limits the next pass to the attachmentView
        // reset; returning true tells the base class that a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAttachMenuVisibility(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelAttachMenuVisibility, int fieldId) {
        // Flag 1 (0x2) reruns only the visibility block, which updates attachmentViewContainer and
        // chooserRecyclerview.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives while this method
            // runs sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelAttachMenuRestartGetValue = false;
        boolean viewModelAttachMenuVisibilityGetValue = false;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        kotlin.jvm.functions.Function1<android.content.pm.ResolveInfo,kotlin.Unit> viewModelOnApplicationClick = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelAttachMenuRestart = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelAttachMenuVisibility = null;

        // 0xf is the union of all four flags; mask 0xd (flags 0, 2, 3) covers the restart value
        // and 0xe (flags 1, 2, 3) the visibility value and click function. Example: after
        // setViewModel only 0x4 is set, so both inner blocks run while the 0x8 listener block is
        // skipped.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.attachMenuRestart
                    viewModelAttachMenuRestart = viewModel.getAttachMenuRestart();
                }
                // Registration runs even with a null viewModel; null is then passed for slot 0 and
                // the unboxed value below becomes false.
                updateLiveDataRegistration(0, viewModelAttachMenuRestart);

                // read viewModel.attachMenuRestart.getValue(), null counts as false
                viewModelAttachMenuRestartGetValue = ViewDataBinding.safeUnbox(viewModelAttachMenuRestart != null ? viewModelAttachMenuRestart.getValue() : null);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.onApplicationClick
                    viewModelOnApplicationClick = viewModel.getOnApplicationClick();
                    // read viewModel.attachMenuVisibility
                    viewModelAttachMenuVisibility = viewModel.getAttachMenuVisibility();
                }
                updateLiveDataRegistration(1, viewModelAttachMenuVisibility);

                // read viewModel.attachMenuVisibility.getValue(), null counts as false
                viewModelAttachMenuVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelAttachMenuVisibility != null ? viewModelAttachMenuVisibility.getValue() : null);
            }
        }
        // Runs only after invalidateAll; because the listeners read mViewModel when fired,
        // swapping the view model needs no rewiring. attachMenuRecAudio gets both a click handler
        // (id 4) and the long-click Function0 (id 5).
        if ((dirtyFlags & 0x8L) != 0) {
            this.attachMenuCamera.setOnClickListener(mCallback86);
            this.attachMenuContact.setOnClickListener(mCallback90);
            this.attachMenuFile.setOnClickListener(mCallback92);
            this.attachMenuGallery.setOnClickListener(mCallback85);
            this.attachMenuLocation.setOnClickListener(mCallback87);
            this.attachMenuRecAudio.setOnClickListener(mCallback88);
            com.norlerel.digits.digits3x.util.DataBindingAdapters.setOnLongClickListener(this.attachMenuRecAudio, mCallback89);
            this.attachMenuRecord.setOnClickListener(mCallback93);
            this.attachMenuVideo.setOnClickListener(mCallback91);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Receives the unboxed attachMenuRestart value, which is false when the view model or
            // its value is null.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.resetPosition(this.attachmentView, viewModelAttachMenuRestartGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Both calls receive the same visibility boolean; chooserRecyclerview also receives
            // the click function, which is null while no view model is set.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.attachmentViewContainer, viewModelAttachMenuVisibilityGetValue, true);
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.onApplicationClick(this.chooserRecyclerview, viewModelAttachMenuVisibilityGetValue, viewModelOnApplicationClick);
        }
    }
    // callback impls
    @Override
    public final kotlin.Unit _internalCallbackInvoke(int sourceId ) {
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onRecMenuLongClick();
        }
        return null;
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        switch(sourceId) {
            case 1: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 3: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 4: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 6: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 7: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 8: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 9: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (callbackArg_0 != null) {
                        viewModel.onAttachMenuClick(callbackArg_0.getId());
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.attachMenuRestart
        flag 1 (0x2L): viewModel.attachMenuVisibility
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
