/*
 * Binds the call detail layout to a CallDetailViewModel and an IsCallLogSelected LiveData. The
 * constructor maps the view tree into a 22-slot array, passes typed views to
 * FragmentCallsDetailBinding, creates two click callbacks and schedules a full bind. Setters and
 * LiveData change handlers only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock, reads the view model and its two observed
 * LiveData values, and pushes them into the recycler view, avatar, name, time and transcript
 * views. Clicks on tvMessage and createContactLabel come back through _internalCallbackOnClick to
 * the view model.
 */
package com.norlerel.digits.digits3x.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class FragmentCallsDetailBindingSw720dpImpl extends FragmentCallsDetailBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by tag land in fixed slots 9 to 21 of the bindings array,
        // so the constructor can cast them by index.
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
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Created with source id 1 and attached to tvMessage; a click ends in
     * viewModel.clickMessage().
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback164;
    /**
     * Created with source id 2 and attached to createContactLabel; a click ends in
     * viewModel.shareContact().
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback165;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentCallsDetailBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 22 is the array size, one more than the highest slot index (21) registered in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentCallsDetailBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 3 is the number of observable slots, matching local field ids 0, 1 and 2 handled in
        // onFieldChange.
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
        // Clears the tags used to locate these views, now that the binding holds direct
        // references.
        this.callDetailsInternalRecyclerView.setTag(null);
        this.callLogAddContactLabel.setTag(null);
        this.createContactLabel.setTag(null);
        this.image.setTag(null);
        // The root CoordinatorLayout is kept here because the superclass constructor takes no root
        // field.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.time.setTag(null);
        this.transcript.setTag(null);
        this.tvMessage.setTag(null);
        // Ties the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback164 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Ids 1 and 2 are the sourceId values switched on in _internalCallbackOnClick.
        mCallback165 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Comes after both callbacks exist, so the full bind attaches non-null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, which replaces the initial -1. Bit 4 (0x10) passes
                // every mask in executeBindings: 0x1e, 0x18, 0x1a, 0x1c and 0x10. The first pass
                // therefore refreshes every bound view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed. There are no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids from the binding's id table; 111 is the same id setViewModel announces
        // through notifyPropertyChanged. An unknown id returns false and changes nothing.
        if (34 == variableId) {
            setIsCallLogSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) variable);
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
    public void setIsCallLogSelected(@Nullable androidx.lifecycle.LiveData<java.lang.Boolean> IsCallLogSelected) {
        // Only stores the reference. It sets no dirty bit, requests no rebind and registers no
        // observer.
        this.mIsCallLogSelected = IsCallLogSelected;
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 3 (0x8) marks a new view model. In executeBindings this bit triggers re-reading
            // the plain getters and re-registering both LiveData slots.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateLiveDataRegistration. Returning true makes
        // the base class schedule a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIsCallLogSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDisplayVoicemail((androidx.lifecycle.LiveData<com.valsaro.android.sdk.vvm.data.Voicemail>) object, fieldId);
            case 2 :
                return onChangeViewModelGetCallDetailData((androidx.lifecycle.MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsCallLogSelected(androidx.lifecycle.LiveData<java.lang.Boolean> IsCallLogSelected, int fieldId) {
        // Only fieldId 0, a change of the whole observed value, marks the bit; any other field id
        // is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayVoicemail(androidx.lifecycle.LiveData<com.valsaro.android.sdk.vvm.data.Voicemail> ViewModelDisplayVoicemail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetCallDetailData(androidx.lifecycle.MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>> ViewModelGetCallDetailData, int fieldId) {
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
        synchronized(this) {
            // The bits are copied and cleared in one locked step. A change arriving during the
            // pass sets a fresh bit for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<com.valsaro.android.sdk.vvm.data.Voicemail> viewModelDisplayVoicemail = null;
        java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail> viewModelGetCallDetailDataGetValue = null;
        java.lang.String viewModelPhotoModifiedTime = null;
        com.valsaro.android.sdk.vvm.data.Voicemail viewModelDisplayVoicemailGetValue = null;
        com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel viewModel = mViewModel;
        java.lang.String viewModelDate = null;
        java.lang.String viewModelTranscriptionText = null;
        java.lang.String viewModelProfileName = null;
        java.lang.String viewModelProfileNumber = null;
        java.lang.String viewModelProfilePhoto = null;
        java.lang.String viewModelUserNameOrNumber = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.valsaro.android.sdk.vvm.data.Voicemail>> viewModelGetCallDetailData = null;
        java.lang.String viewModelTextAvatar = null;
        boolean viewModelHasContactNameViewModelVisibilityGone = false;

        // 0x1e covers bits 1 to 4. If none are set, no view model value needs reading and every
        // local keeps its default.
        if ((dirtyFlags & 0x1eL) != 0) {


            // 0x18 covers a new view model or a full rebind. These getters are not observed, so
            // they are only re-read in those two cases.
            if ((dirtyFlags & 0x18L) != 0) {

                    // With a null view model every value stays null or false, so the setters below
                    // clear their views.
                    if (viewModel != null) {
                        // read viewModel.profileName
                        viewModelProfileName = viewModel.getProfileName();
                        // read viewModel.photoModifiedTime
                        viewModelPhotoModifiedTime = viewModel.getPhotoModifiedTime();
                        // read viewModel.profilePhoto
                        viewModelProfilePhoto = viewModel.getProfilePhoto();
                        // read viewModel.userNameOrNumber
                        viewModelUserNameOrNumber = viewModel.getUserNameOrNumber();
                        // read viewModel.hasContactName()
                        viewModelHasContactNameViewModelVisibilityGone = viewModel.hasContactName();
                        // read viewModel.profileNumber
                        viewModelProfileNumber = viewModel.getProfileNumber();
                        // read viewModel.textAvatar
                        viewModelTextAvatar = viewModel.getTextAvatar();
                    }
            }
            // 0x1a covers bits 1, 3 and 4. For example, a voicemail emission sets 0x2: 0x2 & 0x1a
            // is non-zero, while 0x2 & 0x18 is zero. Only the date and transcript are re-read.
            if ((dirtyFlags & 0x1aL) != 0) {



                        if (viewModel != null) {
                            // read viewModel.getDisplayVoicemail()
                            viewModelDisplayVoicemail = viewModel.getDisplayVoicemail();
                        }
                        // Swaps the LiveData observed in slot 1 for the current one. A null value
                        // stops observation, and a later emission reaches
                        // onChangeViewModelDisplayVoicemail.
                        updateLiveDataRegistration(1, viewModelDisplayVoicemail);


                        if (viewModelDisplayVoicemail != null) {
                            // read viewModel.getDisplayVoicemail().getValue()
                            viewModelDisplayVoicemailGetValue = viewModelDisplayVoicemail.getValue();
                        }


                        // An empty LiveData or a null voicemail leaves date and transcript null,
                        // which blanks both text views.
                        if (viewModelDisplayVoicemailGetValue != null) {
                            // read viewModel.getDisplayVoicemail().getValue().getDate()
                            viewModelDate = viewModelDisplayVoicemailGetValue.getDate();
                            // read viewModel.getDisplayVoicemail().getValue().getTranscriptionText()
                            viewModelTranscriptionText = viewModelDisplayVoicemailGetValue.getTranscriptionText();
                        }
            }
            // 0x1c covers bits 2, 3 and 4: a list emission, a new view model or a full rebind.
            if ((dirtyFlags & 0x1cL) != 0) {



                        if (viewModel != null) {
                            // read viewModel.getCallDetailData()
                            viewModelGetCallDetailData = viewModel.getCallDetailData();
                        }
                        // Slot 2 routes later list emissions to
                        // onChangeViewModelGetCallDetailData.
                        updateLiveDataRegistration(2, viewModelGetCallDetailData);


                        if (viewModelGetCallDetailData != null) {
                            // read viewModel.getCallDetailData().getValue()
                            viewModelGetCallDetailDataGetValue = viewModelGetCallDetailData.getValue();
                        }
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The list may be null, whether from a null view model or an empty LiveData. The view
            // model is passed along with it.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setCallDetailItems(this.callDetailsInternalRecyclerView, viewModelGetCallDetailDataGetValue, viewModel);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The boolean from hasContactName() is passed as the flag for setVisibilityGone on the
            // add-contact label.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.callLogAddContactLabel, viewModelHasContactNameViewModelVisibilityGone);
            // The photo, name or number, modified time and text avatar all come from the same 0x18
            // read. R.id.tvAvatar and R.id.tvNumber are passed as plain ids.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setAvatar(this.image, viewModelProfilePhoto, viewModelUserNameOrNumber, false, R.id.tvAvatar, viewModelPhotoModifiedTime, viewModelTextAvatar);
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setNameAndNumber(this.name, viewModelProfileName, viewModelProfileNumber, R.id.tvNumber);
        }
        // Only a full rebind attaches listeners, because the callbacks are final and never change
        // after construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.createContactLabel.setOnClickListener(mCallback165);
            this.tvMessage.setOnClickListener(mCallback164);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, viewModelDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transcript, viewModelTranscriptionText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel viewModel = mViewModel;



        // mViewModel is read once into a local, so a setViewModel call on another thread cannot
        // swap it between the null check and the call.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // A click with no view model set does nothing.
                    viewModel.clickMessage();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.shareContact();
                }
                break;
            }
        }
    }
}
// flag mapping
//   bit 0 = isCallLogSelected
//   bit 1 = viewModelDisplayVoicemail
//   bit 2 = viewModelGetCallDetailData
//   bit 3 = viewModel
//   bit 4 = full rebind (set by invalidateAll)
