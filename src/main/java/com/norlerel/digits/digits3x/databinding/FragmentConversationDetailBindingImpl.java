/*
 * Connects the conversation-detail views to a ConversationDetailViewModel, a ContactsViewModel and
 * an item click listener. Each setter, and each whole-object change reported by a registered
 * LiveData or observable, sets a bit in mDirtyFlags and asks for a rebind. executeBindings later
 * takes those bits, re-reads only the values they touch, and pushes the results to the toolbar
 * title, the participant RecyclerView and the floating action button. Every read and write of
 * mDirtyFlags holds this object's lock. A button click comes back through _internalCallbackOnClick
 * and reaches the view model's onAddParticipantsClick.
 */
package com.norlerel.digits.digits3x.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

/**
 * Implements the click Listener interface so the one button callback made in the constructor calls
 * back into this binding, which reads mViewmodel at click time and so always uses the latest view
 * model.
 */
@SuppressWarnings("unchecked")
@SuppressLint("RestrictedApi")
public class FragmentConversationDetailBindingImpl extends FragmentConversationDetailBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout declares no included sub-layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views located by id; only app_bar is
     * mapped, to slot 4.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback20;

    public FragmentConversationDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array: 0 root ConstraintLayout, 1 toolbar, 2 recycler
        // view, 3 button, 4 app bar. These indexes must match the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @SuppressLint("RestrictedApi")
    private FragmentConversationDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, ids 0 to 3, used by onFieldChange and the
        // registration calls in executeBindings and setContactsViewModel.
        super(bindingComponent, root, 4
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clears the tags the views carried for mapping; the button gets a new tag on the first
        // full bind.
        this.floatingActionButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback20 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Leaves only bit 0x40 set, and every mask in executeBindings contains it, so the first
        // pass computes and sets every value.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x40 rather than ORing it in. Since 0x40 is in the masks 0x79, 0x62
     * and 0x64 and has its own test, the next pass rebinds everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True from any setter or change until executeBindings clears the flags.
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
     * Dispatches on the variable id to the matching typed setter; a wrong object type throws
     * ClassCastException at the cast. Any other id returns false, which tells the caller this
     * layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (55 == variableId) {
            setItemCLickListener((com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter.ConvDetailItemClickListener) variable);
        }
        else if (18 == variableId) {
            setContactsViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 appears only in the participant mask 0x79, so a new listener rebinds only the
     * recycler view.
     */
    @Override
    public void setItemCLickListener(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter.ConvDetailItemClickListener ItemCLickListener) {
        this.mItemCLickListener = ItemCLickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Override
    public void setContactsViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ContactsViewModel) {
        // Registers the object in observable slot 3, so its later change notifications reach
        // onChangeContactsViewModel and set the same bit 0x8 again.
        updateRegistration(3, ContactsViewModel);
        this.mContactsViewModel = ContactsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    /**
     * Bit 0x20 is in all three value masks, because every LiveData is fetched from the view model
     * and must be read and re-registered from the new one.
     */
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    /**
     * Slots: 0 participant list, 1 conversation, 2 add-participant visibility, 3 contacts view
     * model. A true result means the binding marked itself dirty; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelParticipantEntities((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>>) object, fieldId);
            case 1 :
                return onChangeViewmodelConversationEntity((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity>) object, fieldId);
            case 2 :
                return onChangeViewmodelIsEmergencyMessageAddParticipantVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeContactsViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a change of the whole value, sets bit 0x1; any other field id is ignored
     * and returns false. The three handlers below apply the same rule for bits 0x2, 0x4 and 0x8.
     */
    private boolean onChangeViewmodelParticipantEntities(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>> ViewmodelParticipantEntities, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelConversationEntity(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity> ViewmodelConversationEntity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsEmergencyMessageAddParticipantVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsEmergencyMessageAddParticipantVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContactsViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ContactsViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the bits under the lock, then works from the copy, so a change that
     * arrives during the pass sets a fresh bit for the next pass instead of being lost. For
     * example, a new conversation value sets only 0x2, so only the 0x62 block runs and only the
     * toolbar title is updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity> viewmodelParticipantEntitiesGetValue = null;
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity> viewmodelConversationEntity = null;
        int viewmodelConversationEntityConversationClosedOGC = 0;
        boolean viewmodelIsEmergencyMessageAddParticipantVisibleGetValueBoolean = false;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter.ConvDetailItemClickListener itemCLickListener = mItemCLickListener;
        androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>> viewmodelParticipantEntities = null;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel contactsViewModel = mContactsViewModel;
        java.lang.String toolbarResourcesGetStringConversationGroupDetailsViewmo = null;
        com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity viewmodelConversationEntityGetValue1 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelIsEmergencyMessageAddParticipantVisible = null;
        int toolbarResourcesGetStringConversationGroupDetailsViewmoConversationDetailViewmodelViewmodelConversationEntityGetValueConversationClosedOGC1 = 0;
        java.lang.Boolean viewmodelIsEmergencyMessageAddParticipantVisibleGetValue = null;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel viewmodel = mViewmodel;

        if ((dirtyFlags & 0x7fL) != 0) {

            // Also runs for listener (0x10) and contacts (0x8) changes, because the adapter call
            // below needs all four values together.
            if ((dirtyFlags & 0x79L) != 0) {

                // read viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;

                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    // read viewmodel.getParticipantEntities()
                    viewmodelParticipantEntities = viewmodel.getParticipantEntities();
                }

                // Runs each time the block runs, registering whichever LiveData the current view
                // model returns; with no view model, null is registered for the slot.
                updateLiveDataRegistration(0, viewmodelParticipantEntities);

                // A null view model or LiveData leaves the list null, and it is passed on as null.
                if((viewmodelParticipantEntities) != (null)) {
                    // read viewmodel.getParticipantEntities().getValue()
                    viewmodelParticipantEntitiesGetValue = viewmodelParticipantEntities.getValue();
                }
            }

            if ((dirtyFlags & 0x62L) != 0) {

                    // read viewmodel != null
                    boolean viewmodelJavaLangObjectNull1 = false;

                    viewmodelJavaLangObjectNull1 = (viewmodel) != (null);
                    if (viewmodelJavaLangObjectNull1) {
                        // read viewmodel.getConversationEntity()
                        viewmodelConversationEntity = viewmodel.getConversationEntity();
                    }

                    updateLiveDataRegistration(1, viewmodelConversationEntity);

                    if((viewmodelConversationEntity) != (null)) {
                        // read viewmodel.getConversationEntity().getValue()
                        viewmodelConversationEntityGetValue1 = viewmodelConversationEntity.getValue();
                    }

                    // read viewmodel.getConversationEntity().getValue().getConversationClosedOGC()
                    viewmodelConversationEntityConversationClosedOGC = ((viewmodelConversationEntityGetValue1)==null? 0 : viewmodelConversationEntityGetValue1.getConversationClosedOGC());
                    // read viewmodel.getConversationEntity().getValue().getConversationClosedOGC() == 1
                    boolean viewmodelConversationEntityConversationClosedOGC1 = false;
                    // A missing conversation reads as 0, so the title falls back to
                    // R.string.details. Only a value of exactly 1 selects R.string.group_details.
                    viewmodelConversationEntityConversationClosedOGC1 = (viewmodelConversationEntityConversationClosedOGC) == (1);
                    if((dirtyFlags & 0x62L) != 0) {
                        if(viewmodelConversationEntityConversationClosedOGC1) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }

                    // read viewmodel.getConversationEntity().getValue().getConversationClosedOGC() == 1 ? R.string.group_details : R.string.details
                    toolbarResourcesGetStringConversationGroupDetailsViewmoConversationDetailViewmodelViewmodelConversationEntityGetValueConversationClosedOGC1 = ((viewmodelConversationEntityConversationClosedOGC1) ? (R.string.group_details) : (R.string.details));

                    // Resolved through the toolbar's own resources.
                    toolbarResourcesGetStringConversationGroupDetailsViewmo = toolbar.getResources().getString(toolbarResourcesGetStringConversationGroupDetailsViewmoConversationDetailViewmodelViewmodelConversationEntityGetValueConversationClosedOGC1);
            }

            if ((dirtyFlags & 0x64L) != 0) {

                    // read viewmodel != null
                    boolean viewmodelJavaLangObjectNull2 = false;

                    viewmodelJavaLangObjectNull2 = (viewmodel) != (null);
                    if (viewmodelJavaLangObjectNull2) {
                        // read viewmodel.isEmergencyMessageAddParticipantVisible()
                        viewmodelIsEmergencyMessageAddParticipantVisible = viewmodel.isEmergencyMessageAddParticipantVisible();
                    }

                    updateLiveDataRegistration(2, viewmodelIsEmergencyMessageAddParticipantVisible);

                    if((viewmodelIsEmergencyMessageAddParticipantVisible) != (null)) {
                        // read viewmodel.isEmergencyMessageAddParticipantVisible().getValue()
                        viewmodelIsEmergencyMessageAddParticipantVisibleGetValue = viewmodelIsEmergencyMessageAddParticipantVisible.getValue();
                    }

                    // safeUnbox turns a null Boolean, from a missing view model, LiveData or
                    // value, into false.
                    viewmodelIsEmergencyMessageAddParticipantVisibleGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEmergencyMessageAddParticipantVisibleGetValue);
            }
        }
        // Only the visibility bit and the full-rebind bits reach this call, so other changes leave
        // the button's visibility alone.
        if ((dirtyFlags & 0x64L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.floatingActionButton, viewmodelIsEmergencyMessageAddParticipantVisibleGetValueBoolean);
        }
        // Runs only on a full invalidation, because neither the click listener nor the tag depends
        // on any variable.
        if ((dirtyFlags & 0x40L) != 0) {

            this.floatingActionButton.setOnClickListener(mCallback20);
            this.floatingActionButton.setTag(Integer.valueOf(R.id.navigation_messages));
        }
        if ((dirtyFlags & 0x79L) != 0) {

            // Passes the list, view model, listener and contacts view model together; any of them
            // may be null.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setConversationParticipant(this.recyclerView, viewmodelParticipantEntitiesGetValue, viewmodel, itemCLickListener, contactsViewModel);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Uses the same mask as the block that built the title, so it never receives the
            // initial null.
            this.toolbar.setTitle(toolbarResourcesGetStringConversationGroupDetailsViewmo);
        }
    }

    /**
     * Called by the callback made in the constructor; sourceId is not checked because 1 is the
     * only callback id. mViewmodel is copied into a local once, so the null check and the call use
     * the same object even if setViewmodel runs in between. With no view model, the click does
     * nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel viewmodel = mViewmodel;


        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {


            viewmodel.onAddParticipantsClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
