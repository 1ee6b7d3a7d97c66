/*
 * Keeps the connected-call views in step with a ConnectedCallViewModel through a 16-bit dirty
 * mask. Twelve LiveData getters of the view model are observed in local slots 0-11. When one of
 * them reports a change, onFieldChange sets that slot's bit, and the next executeBindings re-reads
 * only the values whose masks overlap the bits taken. Setting the view model (bit 0x1000) or a
 * full invalidation (bit 0x8000) re-reads everything and re-registers the observers. The included
 * keypad binding, viewDialer, shares invalidation, pending state, lifecycle owner and pass
 * execution with this binding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.BR;

/**
 * Binds the connected-call screen to ConnectedCallViewModel: the remote name, number type, line,
 * call duration and dialled digits follow its LiveData, the dialled-digits row and divider follow
 * its visibility values, the mic, speaker, Bluetooth, dial pad and hold buttons show its status
 * values as their activated state, and the call buttons call its click handlers. The DTMF keypad is included
 * in DialerNumberLayout and gets the same view model.
 */
public class ConnectedCallFragmentBindingImpl extends ConnectedCallFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 29 is the size of the array that mapBindings fills. setIncludes says the view in slot 1
        // (DialerNumberLayout) contains one include of dialer_dtmf_keypad, and that include's
        // binding goes into slot 2. The constructor then hands it on as viewDialer.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(1,
            new String[] {"dialer_dtmf_keypad"},
            new int[] {2},
            new int[] {com.norlerel.digits.digits3x.R.layout.dialer_dtmf_keypad});
        // Ids map to slots 3-28, and slot 0 is the root ConstraintLayout. The constructor casts by
        // these numbers, so changing an entry means changing the matching cast; otherwise a view
        // lands in the wrong field or a ClassCastException is thrown.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.barrier_pic_top, 3);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.btdevices_recycler_view, 4);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.callDurationTV, 5);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.call_state, 6);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.conference_participants, 7);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.dialer_divider, 8);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.edittext_input_container, 9);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.etInput, 10);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.group_call_header, 11);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.guideline_center, 12);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_bluetooth, 13);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_dialpad, 14);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_mic, 15);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_more, 16);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_speaker, 17);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.iv_pic, 18);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tvCallStatusHeader, 19);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_end_call, 20);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_hold, 21);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_name, 22);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_place_holder, 23);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_remote_line, 24);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_remote_type, 25);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_swap, 26);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_user_line, 27);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.view1, 28);
    }
    // listeners
    private final View.OnClickListener mClickListener = this::onButtonClick;

    public ConnectedCallFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    protected ConnectedCallFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 reserves the LiveData slots 0-11 that executeBindings uses with
        // updateLiveDataRegistration. The views follow the parent constructor's parameter order,
        // not slot order; for example, slot 0 (the root) is the seventh argument.
        super(bindingComponent, root, 12
            , (android.widget.TableLayout) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.view.View) bindings[28]
            , (com.norlerel.digits.digits3x.databinding.DialerDtmfKeypadBinding) bindings[2]
            );
        // These two views have no entry in the id map and were found through their layout binding
        // tags; the tags are cleared once the references are held.
        this.DialerNumberLayout.setTag(null);
        this.constraintLayout.setTag(null);
        // Registers viewDialer as a child binding, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.viewDialer);
        setRootTag(root);
        // Sets bit 0x8000, so the first pass reads every LiveData, hands the view model to the
        // keypad and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit map: 0x1-0x800 the view model's LiveData, 0x1000 viewmodel, 0x2000
                // sharedcallviewmodel, 0x4000 contactsViewModel, 0x8000 everything.
                mDirtyFlags = 0x8000L;
        }
        // The keypad is invalidated as well, so a full refresh also reaches views this binding
        // does not hold.
        viewDialer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when no bit is set here, the binding still counts as pending if the keypad has
        // changes it has not yet applied.
        return viewDialer.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id and returns false for any id this layout does not declare, so
        // the caller can tell the value was ignored. The cast is unchecked, so a value of the
        // wrong type for BR.viewmodel throws ClassCastException before any state changes.
        boolean variableSet = true;
        if (BR.viewmodel == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel) variable);
        }
        else if (BR.sharedcallviewmodel == variableId) {
            setSharedcallviewmodel((com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel) variable);
        }
        else if (BR.contactsViewModel == variableId) {
            setContactsViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel Viewmodel) {
        // Marks only bit 0x1000, which every property mask in executeBindings contains. The next
        // pass therefore re-reads all twelve LiveData of the new model, re-registers their
        // observers and passes the model to the keypad, while the listener block (0x8000) is
        // skipped. With a null model every value becomes null: the texts are set to null, the
        // visibilities keep their last value, and the status buttons get false.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }
    @Override
    public void setSharedcallviewmodel(@Nullable com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel Sharedcallviewmodel) {
        this.mSharedcallviewmodel = Sharedcallviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.sharedcallviewmodel);
        super.requestRebind();
    }
    @Override
    public void setContactsViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ContactsViewModel) {
        this.mContactsViewModel = ContactsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.contactsViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is forwarded so that the keypad's LiveData bindings observe under the same
        // lifecycle as this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        viewDialer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot number passed to updateLiveDataRegistration in
        // executeBindings, and each handler sets bit 1 << id. That runs from slot 0, the remote
        // name (0x1), up to slot 11, the hold status (0x800). Returning true tells the base class
        // the binding is dirty and needs a rebind; an unknown id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeRemoteName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1:
                return onChangeCallDuration((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2:
                return onChangeRemoteNumberType((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3:
                return onChangeDialedDigit((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4:
                return onChangeLineName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5:
                return onChangeDialedDigitsContainerVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6:
                return onChangeDialedDividerVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7:
                return onChangeMicstatus((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8:
                return onChangeSpeakerstatus((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9:
                return onChangeBtstatus((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 10:
                return onChangeDialpadstatus((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 11:
                return onChangeCallHoldstatus((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRemoteName(androidx.lifecycle.LiveData<java.lang.String> remoteName, int fieldId) {
        // LiveData changes arrive with field id BR._all, and any other id is ignored. Example: a
        // new remote name sets 0x1, and in the next pass only the mask 0x9001 contains 0x1, so
        // tvName is the only view rewritten.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCallDuration(androidx.lifecycle.LiveData<java.lang.String> callDuration, int fieldId) {
        // The bit is ORed in under the lock, so it merges with bits from other slots that were set
        // before the pass takes its snapshot.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteNumberType(androidx.lifecycle.LiveData<java.lang.String> remoteNumberType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialedDigit(androidx.lifecycle.LiveData<java.lang.String> dialedDigit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLineName(androidx.lifecycle.LiveData<java.lang.String> lineName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialedDigitsContainerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> dialedDigitsContainerVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialedDividerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> dialedDividerVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMicstatus(androidx.lifecycle.LiveData<java.lang.Boolean> micstatus, int fieldId) {
        // Bit 0x80 makes the next pass call onChangedStatus for ibMic again.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSpeakerstatus(androidx.lifecycle.LiveData<java.lang.Boolean> speakerstatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtstatus(androidx.lifecycle.LiveData<java.lang.Boolean> btstatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialpadstatus(androidx.lifecycle.LiveData<java.lang.Boolean> dialpadstatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCallHoldstatus(androidx.lifecycle.LiveData<java.lang.Boolean> callHoldstatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, and the work then runs outside it. A
        // change reported in the meantime sets a fresh bit and schedules another pass rather than
        // being lost. mViewmodel is read once, so the whole pass works with a single model even if
        // a setter runs concurrently.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewmodel = mViewmodel;
        java.lang.String remoteNameValue = null;
        // Each mask is the property's bit plus 0x1000 (new view model) plus 0x8000 (full
        // invalidation). Example: with dirtyFlags 0x2 (duration changed), 0x9001 & 0x2 = 0, so the
        // remote name is skipped, while 0x9002 & 0x2 = 0x2, so the duration is re-read. A
        // dirtyFlags of 0x1000 matches all twelve masks.
        if ((dirtyFlags & 0x9001L) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> remoteName = null;
            if (viewmodel != null) {
                remoteName = viewmodel.getRemoteName();
            }
            // Called even when remoteName is null. When the model or the getter's result changes,
            // slot 0 stops observing the previous LiveData, so a later emit from the old object no
            // longer marks this binding dirty.
            updateLiveDataRegistration(0, remoteName);
            if (remoteName != null) {
                // getValue returns null until the LiveData has been given a value, so in that case
                // the view receives null.
                remoteNameValue = remoteName.getValue();
            }
        }
        java.lang.String callDurationValue = null;
        if ((dirtyFlags & 0x9002L) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> callDuration = null;
            if (viewmodel != null) {
                callDuration = viewmodel.getCallDuration();
            }
            updateLiveDataRegistration(1, callDuration);
            if (callDuration != null) {
                callDurationValue = callDuration.getValue();
            }
        }
        java.lang.String remoteNumberTypeValue = null;
        if ((dirtyFlags & 0x9004L) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> remoteNumberType = null;
            if (viewmodel != null) {
                remoteNumberType = viewmodel.getRemoteNumberType();
            }
            updateLiveDataRegistration(2, remoteNumberType);
            if (remoteNumberType != null) {
                remoteNumberTypeValue = remoteNumberType.getValue();
            }
        }
        java.lang.String dialedDigitValue = null;
        if ((dirtyFlags & 0x9008L) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> dialedDigit = null;
            if (viewmodel != null) {
                dialedDigit = viewmodel.getDialedDigit();
            }
            updateLiveDataRegistration(3, dialedDigit);
            if (dialedDigit != null) {
                dialedDigitValue = dialedDigit.getValue();
            }
        }
        java.lang.String lineNameValue = null;
        if ((dirtyFlags & 0x9010L) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> lineName = null;
            if (viewmodel != null) {
                lineName = viewmodel.getLineName();
            }
            updateLiveDataRegistration(4, lineName);
            if (lineName != null) {
                lineNameValue = lineName.getValue();
            }
        }
        java.lang.Integer dialedDigitsContainerVisibilityValue = null;
        if ((dirtyFlags & 0x9020L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Integer> dialedDigitsContainerVisibility = null;
            if (viewmodel != null) {
                dialedDigitsContainerVisibility = viewmodel.getDialedDigitsContainerVisibility();
            }
            updateLiveDataRegistration(5, dialedDigitsContainerVisibility);
            if (dialedDigitsContainerVisibility != null) {
                dialedDigitsContainerVisibilityValue = dialedDigitsContainerVisibility.getValue();
            }
        }
        java.lang.Integer dialedDividerVisibilityValue = null;
        if ((dirtyFlags & 0x9040L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Integer> dialedDividerVisibility = null;
            if (viewmodel != null) {
                dialedDividerVisibility = viewmodel.getDialedDividerVisibility();
            }
            updateLiveDataRegistration(6, dialedDividerVisibility);
            if (dialedDividerVisibility != null) {
                dialedDividerVisibilityValue = dialedDividerVisibility.getValue();
            }
        }
        java.lang.Boolean micstatusValue = null;
        if ((dirtyFlags & 0x9080L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> micstatus = null;
            if (viewmodel != null) {
                micstatus = viewmodel.getMicstatus();
            }
            updateLiveDataRegistration(7, micstatus);
            if (micstatus != null) {
                micstatusValue = micstatus.getValue();
            }
        }
        java.lang.Boolean speakerstatusValue = null;
        if ((dirtyFlags & 0x9100L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> speakerstatus = null;
            if (viewmodel != null) {
                speakerstatus = viewmodel.getSpeakerstatus();
            }
            updateLiveDataRegistration(8, speakerstatus);
            if (speakerstatus != null) {
                speakerstatusValue = speakerstatus.getValue();
            }
        }
        java.lang.Boolean btstatusValue = null;
        if ((dirtyFlags & 0x9200L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> btstatus = null;
            if (viewmodel != null) {
                btstatus = viewmodel.getBtstatus();
            }
            updateLiveDataRegistration(9, btstatus);
            if (btstatus != null) {
                btstatusValue = btstatus.getValue();
            }
        }
        java.lang.Boolean dialpadstatusValue = null;
        if ((dirtyFlags & 0x9400L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> dialpadstatus = null;
            if (viewmodel != null) {
                dialpadstatus = viewmodel.getDialpadstatus();
            }
            updateLiveDataRegistration(10, dialpadstatus);
            if (dialpadstatus != null) {
                dialpadstatusValue = dialpadstatus.getValue();
            }
        }
        java.lang.Boolean callHoldstatusValue = null;
        if ((dirtyFlags & 0x9800L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> callHoldstatus = null;
            if (viewmodel != null) {
                callHoldstatus = viewmodel.getCallHoldstatus();
            }
            updateLiveDataRegistration(11, callHoldstatus);
            if (callHoldstatus != null) {
                callHoldstatusValue = callHoldstatus.getValue();
            }
        }
        // Views are written only after all values have been read, each under the same mask that
        // guarded its read, so a value is never applied without having been refreshed in this
        // pass.
        if ((dirtyFlags & 0x9001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, remoteNameValue);
        }
        if ((dirtyFlags & 0x9002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.callDurationTV, callDurationValue);
        }
        if ((dirtyFlags & 0x9004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemoteType, remoteNumberTypeValue);
        }
        if ((dirtyFlags & 0x9010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserLine, lineNameValue);
        }
        // Visibility is applied only for a non-null Integer. A null value leaves the previous
        // visibility in place instead of unboxing null and throwing.
        if ((dirtyFlags & 0x9020L) != 0 && dialedDigitsContainerVisibilityValue != null) {
            this.edittextInputContainer.setVisibility(dialedDigitsContainerVisibilityValue);
        }
        if ((dirtyFlags & 0x9040L) != 0 && dialedDividerVisibilityValue != null) {
            this.dialerDivider.setVisibility(dialedDividerVisibilityValue);
        }
        if ((dirtyFlags & 0x9080L) != 0) {
            // A null Boolean counts as false, so before the status LiveData has a value,
            // onChangedStatus receives false.
            com.norlerel.digits.digits3x.ui.calling.CallActivityBindingKt.onChangedStatus(this.ibMic, micstatusValue != null && micstatusValue);
        }
        if ((dirtyFlags & 0x9100L) != 0) {
            com.norlerel.digits.digits3x.ui.calling.CallActivityBindingKt.onChangedStatus(this.ibSpeaker, speakerstatusValue != null && speakerstatusValue);
        }
        if ((dirtyFlags & 0x9200L) != 0) {
            com.norlerel.digits.digits3x.ui.calling.CallActivityBindingKt.onChangedStatus(this.ibBluetooth, btstatusValue != null && btstatusValue);
        }
        if ((dirtyFlags & 0x9400L) != 0) {
            com.norlerel.digits.digits3x.ui.calling.CallActivityBindingKt.onChangedStatus(this.ibDialpad, dialpadstatusValue != null && dialpadstatusValue);
        }
        if ((dirtyFlags & 0x9800L) != 0) {
            com.norlerel.digits.digits3x.ui.calling.CallActivityBindingKt.onChangedStatus(this.tvHold, callHoldstatusValue != null && callHoldstatusValue);
        }
        // The keypad receives the model only on a full pass or when the model changes, not on
        // LiveData changes, because those do not change which model it holds.
        if ((dirtyFlags & 0x9000L) != 0) {
            viewDialer.setViewModel(viewmodel);
        }
        // The shared listener is attached only on a full pass. It stays valid across model changes
        // because onButtonClick reads mViewmodel when the tap happens.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.tvEndCall.setOnClickListener(mClickListener);
            this.ibMic.setOnClickListener(mClickListener);
            this.ibSpeaker.setOnClickListener(mClickListener);
            this.ibDialpad.setOnClickListener(mClickListener);
            this.ibMore.setOnClickListener(mClickListener);
            this.tvHold.setOnClickListener(mClickListener);
            this.tvSwap.setOnClickListener(mClickListener);
            this.ibBluetooth.setOnClickListener(mClickListener);
        }
        // Runs the keypad's own pending bindings as part of this pass, after its view model has
        // been set above.
        executeBindingsOn(viewDialer);
    }

    // A tap with no view model set does nothing; the view model is read at tap time.
    private void onButtonClick(View view) {
        com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewmodel = mViewmodel;
        if (viewmodel == null) {
            return;
        }
        // Matching is by reference against the binding's own view fields, and the eight targets
        // are distinct views, so exactly one branch runs for each tap.
        if (view == this.tvEndCall) {
            viewmodel.onEndCallClicked();
        }
        else if (view == this.ibMic) {
            viewmodel.onMicButtonClicked();
        }
        else if (view == this.ibSpeaker) {
            viewmodel.onSpeakerButtonClicked();
        }
        else if (view == this.ibDialpad) {
            viewmodel.onDialPadButtonClicked();
        }
        else if (view == this.ibMore) {
            viewmodel.onMoreCallOptionsButtonClicked();
        }
        else if (view == this.tvHold) {
            viewmodel.onCallHoldButtonClicked();
        }
        else if (view == this.tvSwap) {
            viewmodel.onCallSwapButtonClicked();
        }
        else if (view == this.ibBluetooth) {
            viewmodel.onBtButtonClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
