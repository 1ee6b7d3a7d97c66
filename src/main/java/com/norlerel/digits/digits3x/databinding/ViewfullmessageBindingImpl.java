/*
 * Binds a full-message screen to two view models: a conversation model whose conversation and
 * participants LiveData feed the toolbar title, and a view-more model whose msgTime LiveData feeds
 * the date text and which receives the toolbar image click. Setters and LiveData change callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits
 * under the lock and refreshes only the views whose inputs changed. The bits are 0x1 participants,
 * 0x2 msgTime, 0x4 conversation, 0x8 view-more model, 0x10 conversation model and 0x20 full
 * refresh.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class ViewfullmessageBindingImpl extends ViewfullmessageBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions get fixed slots 4 and 5 in the array that
        // mapBindings fills.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.txtMessage, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x20
     * before any bind runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewfullmessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, slots 0 to 5, that mapBindings returns.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewfullmessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of watched LiveData slots, which are local ids 0, 1 and 2 in
        // onFieldChange. Each cast must match the view type found at that array index.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.webkit.WebView) bindings[5]
            );
        // Clears the tag that mapBindings used to locate this view, so the view's tag is free
        // after binding.
        this.date.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbarImage.setTag(null);
        this.toolbarTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Schedules the first bind with only the full-refresh bit set, which also attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because every mask tested in executeBindings (0x2a, 0x35,
                // 0x20) contains 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has work that it has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than 113 and 111 change nothing and return false, which tells the caller that
        // this layout has no such variable.
        if (113 == variableId) {
            setViewmoremodel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewMoreEventViewModel) variable);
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
    public void setViewmoremodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewMoreEventViewModel Viewmoremodel) {
        // The field is stored before the bit is set, so the pass triggered by requestRebind reads
        // the new model. The model is not registered here; only its LiveData are registered,
        // during executeBindings.
        this.mViewmoremodel = Viewmoremodel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateLiveDataRegistration: 0 participants, 1
        // msgTime, 2 conversation. Returning true marks the binding as needing a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelParticipants((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>>) object, fieldId);
            case 1 :
                return onChangeViewmoremodelMsgTime((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelConversation((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelParticipants(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>> ViewModelParticipants, int fieldId) {
        // For a LiveData slot, fieldId 0 signals a change of the whole value; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmoremodelMsgTime(androidx.lifecycle.LiveData<java.lang.String> ViewmoremodelMsgTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConversation(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity> ViewModelConversation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a change that arrives during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmoremodelMsgTimeGet = null;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewMoreEventViewModel viewmoremodel = mViewmoremodel;
        java.lang.String viewmoremodelMsgTimeJavaLangStringViewmoremodel = null;
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity> viewModelConversationGet = null;
        androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>> viewModelParticipantsGet = null;
        com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity viewModelConversationGetValue = null;
        java.lang.String viewModelConversationGetValueConversationTitle = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmoremodelMsgTime = null;
        java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity> viewModelParticipantsGetValue = null;

        // 0x2a covers msgTime, the view-more model and a full refresh. For example,
        // setViewmoremodel sets 0x8, and 0x8 & 0x2a is nonzero, so the date is recomputed. 0x8 &
        // 0x35 is 0, so the title is left alone.
        if ((dirtyFlags & 0x2aL) != 0) {



                if (viewmoremodel != null) {
                    // read viewmoremodel.msgTime
                    viewmoremodelMsgTime = viewmoremodel.getMsgTime();
                }
                // Registration runs even when the LiveData is null, so the observer on a previous
                // model's LiveData is dropped.
                updateLiveDataRegistration(1, viewmoremodelMsgTime);


                if (viewmoremodelMsgTime != null) {
                    // read viewmoremodel.msgTime.getValue()
                    viewmoremodelMsgTimeJavaLangStringViewmoremodel = viewmoremodelMsgTime.getValue();
                }
                // read viewmoremodel != null ? viewmoremodel.msgTime.getValue() : null
                viewmoremodelMsgTimeGet = viewmoremodelMsgTimeJavaLangStringViewmoremodel;
        }
        // 0x35 covers participants, conversation, the conversation model and a full refresh.
        if ((dirtyFlags & 0x35L) != 0) {



                if (viewModel != null) {
                    // read viewModel.participants
                    viewModelParticipantsGet = viewModel.getParticipants();
                    // read viewModel.conversation
                    viewModelConversationGet = viewModel.getConversation();
                }
                // Both LiveData are re-registered on each matching pass, so replacing the model
                // moves the observers to the new instances.
                updateLiveDataRegistration(0, viewModelParticipantsGet);
                updateLiveDataRegistration(2, viewModelConversationGet);


                if (viewModelParticipantsGet != null) {
                    // read viewModel.participants.getValue()
                    viewModelParticipantsGetValue = viewModelParticipantsGet.getValue();
                }

                if (viewModelConversationGet != null) {
                    // read viewModel.conversation.getValue()
                    viewModelConversationGetValue = viewModelConversationGet.getValue();
                }

                // A null model, a null LiveData or an unset value all leave the title null, while
                // the participants list is still passed on.
                if (viewModelConversationGetValue != null) {
                    // read viewModel.conversation.getValue().getConversationTitle()
                    viewModelConversationGetValueConversationTitle = viewModelConversationGetValue.getConversationTitle();
                }
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            // The date receives null when there is no view-more model or msgTime has no value yet.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, viewmoremodelMsgTimeGet);
        }
        // mCallback never changes, so the listener is attached only on a full refresh.
        if ((dirtyFlags & 0x20L) != 0) {

            this.toolbarImage.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x35L) != 0) {

            // The title string and the participants list go to setConversationTitle together, so
            // it is called when either of them changes.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.setConversationTitle(this.toolbarTitle, viewModelConversationGetValueConversationTitle, viewModelParticipantsGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewMoreEventViewModel viewmoremodel = mViewmoremodel;
        // viewmoremodel != null
        boolean viewmoremodelJavaLangObjectNull = false;



        // A click that arrives before a view-more model is set does nothing.
        viewmoremodelJavaLangObjectNull = (viewmoremodel) != (null);
        if (viewmoremodelJavaLangObjectNull) {


            viewmoremodel.onBackClick();
        }
    }
}
