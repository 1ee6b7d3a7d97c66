/*
 * Binds a call-detail screen's views to a CallDetailViewModel and to an optional LiveData<Boolean>
 * flag, and updates only the views whose inputs changed. Setters and LiveData observers set bits
 * in mDirtyFlags under the instance lock and request a rebind. executeBindings later snapshots and
 * clears those bits, reads the view model's getters and LiveData values, and pushes them into
 * views through binding adapters. Three LiveData slots are observed: slot 0 for the flag, slot 1
 * for the displayed voicemail and slot 2 for the call-detail list; slots 1 and 2 are re-registered
 * whenever the view model changes. Clicks on the message and create-contact views come back
 * through _internalCallbackOnClick and go to the current view model.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlerel.digits.digits3x.R;

/**
 * Layout variant that has an app bar and binds the visibility of the parent container; its views
 * are looked up once at construction and kept as fields of the base binding.
 */
public class FragmentCallsDetailBindingImpl extends FragmentCallsDetailBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that carry no binding expression to their slot in the bindings array.
     * Slots 0 to 9 hold the root and the bound views, and slots 10 to 22 hold these, which is why
     * mapBindings is asked for 23 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 10);
        sViewsWithIds.put(R.id.tvAvatar, 11);
        sViewsWithIds.put(R.id.tvNumber, 12);
        sViewsWithIds.put(R.id.tv_call, 13);
        sViewsWithIds.put(R.id.guideline_center, 14);
        sViewsWithIds.put(R.id.videoCallButton, 15);
        sViewsWithIds.put(R.id.tv_video, 16);
        sViewsWithIds.put(R.id.player_layout, 17);
        sViewsWithIds.put(R.id.player_view, 18);
        sViewsWithIds.put(R.id.transcriptLabel, 19);
        sViewsWithIds.put(R.id.scroll_view, 20);
        sViewsWithIds.put(R.id.share_location_label, 21);
        sViewsWithIds.put(R.id.vertical_divider, 22);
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
     * Walks the inflated root once with mapBindings, filling a 23-element array indexed by the
     * slot numbers above, then hands the array to the private constructor.
     */
    public FragmentCallsDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentCallsDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots (0 to 2) this binding can register. Each cast
        // index must match the slot that view occupies in bindings, so a change to sViewsWithIds
        // means changing these indices too.
        super(bindingComponent, root, 3
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[17]
            , (com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView) bindings[18]
            , (android.widget.ScrollView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[22]
            , (android.widget.ImageButton) bindings[15]
            );
        // Clearing the tags removes the binding markers mapBindings used to find these bound
        // views.
        this.callDetailsInternalRecyclerView.setTag(null);
        this.callLogAddContactLabel.setTag(null);
        this.createContactLabel.setTag(null);
        this.image.setTag(null);
        this.mRootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.name.setTag(null);
        this.parent.setTag(null);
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
        // 0x10 belongs to no variable, but every condition in executeBindings tests a mask
        // containing it (0x11, 0x1e, 0x18, 0x1a, 0x1c, 0x10). Setting just this bit therefore
        // rebinds every view and re-attaches the click listeners.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // Asks the base class to schedule executeBindings rather than running the bindings here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the full-rebind bit; there are no child
            // bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by its id: 34 is the flag and 111 the view model, the same ids passed
        // to notifyPropertyChanged. Any other id returns false so the caller knows the variable
        // was not accepted.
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
        // Moves the slot 0 observer from the previous LiveData to this one, or only drops it when
        // null, so that later value changes reach onChangeIsCallLogSelected.
        updateLiveDataRegistration(0, IsCallLogSelected);
        this.mIsCallLogSelected = IsCallLogSelected;
        synchronized(this) {
            // Bit 0x1 is matched only by mask 0x11, so a new flag refreshes just the parent
            // visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel ViewModel) {
        // The view model itself is not observed. Its LiveData are registered in executeBindings,
        // where bit 0x8 makes masks 0x18, 0x1a and 0x1c all match, so every view driven by the
        // view model is refreshed and slots 1 and 2 follow the new instance.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so each case casts to the
        // type registered in that slot. A true return tells the base class a rebind is needed, and
        // unknown slots return false.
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
        // Example: with dirtyFlags 0x2, masks 0x1e and 0x1a match while 0x11, 0x18 and 0x1c do
        // not. Only the time and transcript text are set, and no avatar, list or visibility work
        // is done.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetCallDetailData(MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>> ViewModelGetCallDetailData, int fieldId) {
        // Bit 0x4 is matched only by masks 0x1e and 0x1c, so a new list value reaches just the
        // recycler view.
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
        // Snapshot and clear under the lock, so a change arriving mid-pass sets a fresh bit and
        // causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so the whole pass works on one set of references even
        // if a setter replaces them meanwhile.
        androidx.lifecycle.LiveData<Boolean> isCallLogSelected = mIsCallLogSelected;
        // Defaults stay in place when a block is skipped or an input is null: Strings stay null
        // and booleans false, and these are what the adapters receive.
        java.lang.String viewModelProfileName = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>> viewModelGetCallDetailData = null;
        java.lang.String viewModelDisplayVoicemailDate = null;
        java.lang.String viewModelProfilePhoto = null;
        java.lang.String viewModelUserNameOrNumber = null;
        com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel viewModel = mViewModel;
        java.lang.String viewModelDisplayVoicemailTranscriptionText = null;
        java.lang.String viewModelProfileNumber = null;
        java.lang.String viewModelPhotoModifiedTime = null;
        androidx.lifecycle.LiveData<com.valsaro.android.sdk.vvm.data.Voicemail> viewModelDisplayVoicemail = null;
        java.lang.String viewModelTextAvatar = null;
        com.valsaro.android.sdk.vvm.data.Voicemail viewModelDisplayVoicemailValue = null;
        boolean viewModelHasContactName = false;
        java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail> viewModelGetCallDetailDataValue = null;

        java.lang.Boolean isCallLogSelectedValue = null;
        boolean isCallLogSelectedUnboxed = false;

        // Runs when the flag changed (0x1) or on a full rebind (0x10).
        if ((dirtyFlags & 0x11L) != 0) {


                // A null LiveData and a null value both end as false through safeUnbox, so the
                // container is bound as not selected.
                if (isCallLogSelected != null) {
                    // read isCallLogSelected.getValue()
                    isCallLogSelectedValue = isCallLogSelected.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(isCallLogSelected.getValue())
                isCallLogSelectedUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isCallLogSelectedValue);
        }
        // 0x1e gathers every view-model bit (0x2, 0x4, 0x8) plus 0x10, so these reads are skipped
        // entirely when only the flag changed.
        if ((dirtyFlags & 0x1eL) != 0) {


            // Plain getters are re-read only on a new view model or a full rebind. They are not
            // observed, so a change behind them shows only after setViewModel or invalidateAll.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getProfileName()
                        viewModelProfileName = viewModel.getProfileName();
                        // read viewModel.getUserNameOrNumber()
                        viewModelUserNameOrNumber = viewModel.getUserNameOrNumber();
                        // read viewModel.getProfileNumber()
                        viewModelProfileNumber = viewModel.getProfileNumber();
                        // read viewModel.getPhotoModifiedTime()
                        viewModelPhotoModifiedTime = viewModel.getPhotoModifiedTime();
                        // read viewModel.getProfilePhoto()
                        viewModelProfilePhoto = viewModel.getProfilePhoto();
                        // read viewModel.hasContactName()
                        viewModelHasContactName = viewModel.hasContactName();
                        // read viewModel.getTextAvatar()
                        viewModelTextAvatar = viewModel.getTextAvatar();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getDisplayVoicemail()
                        viewModelDisplayVoicemail = viewModel.getDisplayVoicemail();
                    }
                    // Re-registers slot 1 each time this block runs, so after a view model swap
                    // the old LiveData stops being observed and the new one starts; null clears
                    // the slot.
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

        // The adapter gets both the list (null when absent) and the view model, so it runs when
        // either may have changed.
        if ((dirtyFlags & 0x1cL) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setCallDetailItems(this.callDetailsInternalRecyclerView, viewModelGetCallDetailDataValue, viewModel);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // hasContactName defaults to false when no view model is set.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.callLogAddContactLabel, viewModelHasContactName);
            // The avatar and name adapters receive the ids of unbound views (R.id.tvAvatar,
            // R.id.tvNumber) rather than the views themselves.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setAvatar(this.image, viewModelProfilePhoto, viewModelUserNameOrNumber, false, R.id.tvAvatar, viewModelPhotoModifiedTime, viewModelTextAvatar);
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setNameAndNumber(this.name, viewModelProfileName, viewModelProfileNumber, R.id.tvNumber);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listeners are fixed objects, so they are attached only on a full rebind.
            this.createContactLabel.setOnClickListener(mShareContactCallback);
            this.tvMessage.setOnClickListener(mMessageCallback);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Container visibility follows the unboxed flag; the third argument is always false
            // here.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.parent, isCallLogSelectedUnboxed, false);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, viewModelDisplayVoicemailDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transcript, viewModelDisplayVoicemailTranscriptionText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // sourceId is the id given to each listener: 1 comes from tvMessage and 2 from
        // createContactLabel.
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
