/*
 * Binds the same call-detail views as the other variant, for a layout with no app bar and no bound
 * container visibility, so only the view model drives updates. setViewModel and the observers of
 * the view model's two LiveData set bits in mDirtyFlags under the instance lock and request a
 * rebind. executeBindings snapshots and clears the bits, reads the view model, and pushes values
 * into views through binding adapters. The voicemail and call-detail LiveData are re-registered in
 * slots 1 and 2 whenever their block runs, and clicks on the message and create-contact views go
 * through _internalCallbackOnClick to the current view model.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlerel.digits.digits3x.R;

/**
 * Layout variant without an app bar, in which the parent container is only looked up and never
 * bound.
 */
public class FragmentCallsDetailBindingSw600dpImpl extends FragmentCallsDetailBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Unbound views occupy slots 9 to 21. Here parent sits among them at slot 9, whereas the other
     * variant binds it, so every slot number differs from that variant.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parent, 9);
        sViewsWithIds.put(R.id.tvAvatar, 10);
        sViewsWithIds.put(R.id.tvNumber, 11);
        sViewsWithIds.put(R.id.tv_call, 12);
        sViewsWithIds.put(R.id.guideline_center, 13);
        sViewsWithIds.put(R.id.videoCallButton, 14);
        sViewsWithIds.put(R.id.tv_video, 15);
        sViewsWithIds.put(R.id.player_layout, 16);
        sViewsWithIds.put(R.id.player_view, 17);
        sViewsWithIds.put(R.id.transcriptLabel, 18);
        sViewsWithIds.put(R.id.scroll_view, 19);
        sViewsWithIds.put(R.id.share_location_label, 20);
        sViewsWithIds.put(R.id.vertical_divider, 21);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mRootLayout;
    /**
     * Both click listeners are built once in the constructor; their source ids 2 and 1 are what
     * _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mShareContactCallback;
    @Nullable
    private final android.view.View.OnClickListener mMessageCallback;

    /**
     * 22 slots: the root at 0, the bound views at 1 to 8 and the unbound views at 9 to 21.
     */
    public FragmentCallsDetailBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentCallsDetailBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // null fills the app bar position because this layout has no such view, so that base field
        // stays null for this variant. Each later cast index must match the slot that view
        // occupies in bindings.
        super(bindingComponent, root, 3
            , null
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView) bindings[17]
            , (android.widget.ScrollView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[21]
            , (android.widget.ImageButton) bindings[14]
            );
        // Only bound views had binding markers in their tags, so parent is not cleared here.
        this.callDetailsInternalRecyclerView.setTag(null);
        this.callLogAddContactLabel.setTag(null);
        this.createContactLabel.setTag(null);
        this.image.setTag(null);
        this.mRootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.name.setTag(null);
        this.time.setTag(null);
        this.transcript.setTag(null);
        this.tvMessage.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mShareContactCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mMessageCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Forces the first full bind by replacing the all-ones initial flags with 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings (0x1e, 0x18, 0x1a, 0x1c, 0x10) contains 0x10, so
                // this single bit rebinds all views and re-attaches the listeners.
                mDirtyFlags = 0x10L;
        }
        // Asks the base class to schedule executeBindings rather than running the bindings here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; there are no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts the same two ids as the other variant, 34 for the flag and 111 for the view
        // model, so callers can set both without knowing which layout was inflated. Any other id
        // returns false.
        boolean variableSet = true;
        if (34 == variableId) {
            setIsCallLogSelected((LiveData<Boolean>) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCallLogSelected(@Nullable LiveData<Boolean> IsCallLogSelected) {
        // Only stores the reference. executeBindings never reads it, so this setter neither
        // registers an observer nor sets a dirty bit or requests a rebind.
        this.mIsCallLogSelected = IsCallLogSelected;
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel ViewModel) {
        // Bit 0x8 makes masks 0x18, 0x1a and 0x1c match, so all view-model views refresh and slots
        // 1 and 2 move to the new instance's LiveData.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases follow the slot numbers given to updateLiveDataRegistration, and each casts to
        // that slot's type. A true return tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeIsCallLogSelected((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDisplayVoicemail((LiveData<com.valsaro.android.sdk.vvm.data.Voicemail>) object, fieldId);
            case 2 :
                return onChangeViewModelGetCallDetailData((MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsCallLogSelected(LiveData<Boolean> IsCallLogSelected, int fieldId) {
        // fieldId 0 means the LiveData value itself changed; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayVoicemail(LiveData<com.valsaro.android.sdk.vvm.data.Voicemail> ViewModelDisplayVoicemail, int fieldId) {
        // Example: with dirtyFlags 0x2, masks 0x1e, 0x1a match and 0x18, 0x1c do not, so only the
        // time and transcript are set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetCallDetailData(MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>> ViewModelGetCallDetailData, int fieldId) {
        // Bit 0x4 reaches only the recycler view, through mask 0x1c.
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
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving mid-pass sets a fresh bit for
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Strings stay null and hasContactName false when a block is skipped or the view model is
        // null, and those defaults reach the adapters.
        java.lang.String viewModelProfileName = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>> viewModelGetCallDetailData = null;
        java.lang.String viewModelDisplayVoicemailTranscriptionText = null;
        androidx.lifecycle.LiveData<com.valsaro.android.sdk.vvm.data.Voicemail> viewModelDisplayVoicemail = null;
        java.lang.String viewModelPhotoModifiedTime = null;
        java.lang.String viewModelProfilePhoto = null;
        com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel viewModel = mViewModel;
        java.lang.String viewModelDisplayVoicemailDate = null;
        java.lang.String viewModelUserNameOrNumber = null;
        com.valsaro.android.sdk.vvm.data.Voicemail viewModelDisplayVoicemailValue = null;
        java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail> viewModelGetCallDetailDataValue = null;
        java.lang.String viewModelTextAvatar = null;
        boolean viewModelHasContactName = false;
        java.lang.String viewModelProfileNumber = null;

        // No flag block exists here, so every view-model read sits under 0x1e, which covers bits
        // 0x2, 0x4, 0x8 and the full-rebind bit.
        if ((dirtyFlags & 0x1eL) != 0) {


            // Plain getters are re-read only on a new view model or a full rebind, because nothing
            // observes them.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getProfileName()
                        viewModelProfileName = viewModel.getProfileName();
                        // read viewModel.getPhotoModifiedTime()
                        viewModelPhotoModifiedTime = viewModel.getPhotoModifiedTime();
                        // read viewModel.getProfilePhoto()
                        viewModelProfilePhoto = viewModel.getProfilePhoto();
                        // read viewModel.getUserNameOrNumber()
                        viewModelUserNameOrNumber = viewModel.getUserNameOrNumber();
                        // read viewModel.hasContactName()
                        viewModelHasContactName = viewModel.hasContactName();
                        // read viewModel.getProfileNumber()
                        viewModelProfileNumber = viewModel.getProfileNumber();
                        // read viewModel.getTextAvatar()
                        viewModelTextAvatar = viewModel.getTextAvatar();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getDisplayVoicemail()
                        viewModelDisplayVoicemail = viewModel.getDisplayVoicemail();
                    }
                    // Re-registers slot 1 each time this block runs, so a replaced view model's
                    // old LiveData stops being observed; null clears the slot.
                    updateLiveDataRegistration(1, viewModelDisplayVoicemail);


                    if (viewModelDisplayVoicemail != null) {
                        // read viewModel.getDisplayVoicemail().getValue()
                        viewModelDisplayVoicemailValue = viewModelDisplayVoicemail.getValue();
                    }


                    // With no voicemail loaded, the date and transcript stay null and the text
                    // views are set to null.
                    if (viewModelDisplayVoicemailValue != null) {
                        // read viewModel.getDisplayVoicemail().getValue().getDate()
                        viewModelDisplayVoicemailDate = viewModelDisplayVoicemailValue.getDate();
                        // read viewModel.getDisplayVoicemail().getValue().getTranscriptionText()
                        viewModelDisplayVoicemailTranscriptionText = viewModelDisplayVoicemailValue.getTranscriptionText();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getCallDetailData()
                        viewModelGetCallDetailData = viewModel.getCallDetailData();
                    }
                    // Slot 2 follows the same re-registration rule for the call-detail list.
                    updateLiveDataRegistration(2, viewModelGetCallDetailData);


                    if (viewModelGetCallDetailData != null) {
                        // read viewModel.getCallDetailData().getValue()
                        viewModelGetCallDetailDataValue = viewModelGetCallDetailData.getValue();
                    }
            }
        }

        // The adapter gets the list (null when absent) and the view model, so it runs when either
        // may have changed.
        if ((dirtyFlags & 0x1cL) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setCallDetailItems(this.callDetailsInternalRecyclerView, viewModelGetCallDetailDataValue, viewModel);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.callLogAddContactLabel, viewModelHasContactName);
            // The avatar and name adapters receive the ids of unbound views rather than the views
            // themselves.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setAvatar(this.image, viewModelProfilePhoto, viewModelUserNameOrNumber, false, R.id.tvAvatar, viewModelPhotoModifiedTime, viewModelTextAvatar);
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setNameAndNumber(this.name, viewModelProfileName, viewModelProfileNumber, R.id.tvNumber);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listeners are fixed objects, so they are attached only on a full rebind.
            this.createContactLabel.setOnClickListener(mShareContactCallback);
            this.tvMessage.setOnClickListener(mMessageCallback);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, viewModelDisplayVoicemailDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transcript, viewModelDisplayVoicemailTranscriptionText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // sourceId 1 comes from tvMessage's listener and 2 from createContactLabel's.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // With no view model set, the click does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.clickMessage();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.shareContact();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isCallLogSelected
        flag 1 (0x2L): viewModel.displayVoicemail
        flag 2 (0x4L): viewModel.callDetailData
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
