/*
 * Keeps a connected-call screen's views in step with a ConnectedCallViewModel through Android data
 * binding. Setters and LiveData callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes those bits, reads each LiveData whose bit is set, re-registers its
 * observer and writes the value to its view. An included keypad binding is invalidated, given the
 * lifecycle owner and executed alongside this one. Button taps go through one shared listener that
 * dispatches on view identity. mDirtyFlags is the shared state, and every read or write of it is
 * inside synchronized(this).
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.BR;

/**
 * Migration copy of ConnectedCallFragmentBindingImpl (same view model and bindings; the layout has a
 * Chronometer and a KeypadlessKeypad input and no barrier or call-state text). Binds the connected-call screen to ConnectedCallViewModel: the remote name, number type, line,
 * call duration and dialled digits follow its LiveData, the dialled-digits row and divider follow
 * its visibility values, and the call buttons call its click handlers. The DTMF keypad is included
 * in DialerNumberLayout and gets the same view model.
 */
public class MigrationConnectedCallFragmentBindingImpl extends MigrationConnectedCallFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 28 is the slot count for the whole layout: 0 is the root ConstraintLayout, 1 is
        // DialerNumberLayout, 2 is the included keypad binding, and 3 to 27 are the id-only views
        // below. It must equal the 28 passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(28);
        // The included dialer_dtmf_keypad layout sits inside the view in slot 1, and its binding
        // goes to slot 2, which the constructor casts to DialerDtmfKeypadBinding.
        sIncludes.setIncludes(1,
            new String[] {"dialer_dtmf_keypad"},
            new int[] {2},
            new int[] {com.norlerel.digits.digits3x.R.layout.dialer_dtmf_keypad});
        // Maps each view id to its slot in the bindings array. These views are found by id rather
        // than by binding tag, unlike slots 0 and 1, whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.btdevices_recycler_view, 3);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.callDurationTV, 4);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.conference_participants, 5);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.dialer_divider, 6);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.edittext_input_container, 7);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.etInput, 8);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.group_call_header, 9);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.guideline_center, 10);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_bluetooth, 11);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_dialpad, 12);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_mic, 13);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_more, 14);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.ib_speaker, 15);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.iv_pic, 16);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_call_duration, 17);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tvCallStatusHeader, 18);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_end_call, 19);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_hold, 20);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_name, 21);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_place_holder, 22);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_remote_line, 23);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_remote_type, 24);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_swap, 25);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_user_line, 26);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.view1, 27);
    }
    // listeners
    private final View.OnClickListener mClickListener = this::onButtonClick;

    public MigrationConnectedCallFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree once and returns the 28-slot array that the
        // protected constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    protected MigrationConnectedCallFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observed local fields, the LiveData ids 0 to 6 used by
        // updateLiveDataRegistration and onFieldChange. Each cast below must match the type of the
        // view in that slot.
        super(bindingComponent, root, 7
            , (android.widget.TableLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (com.norlerel.digits.digits3x.ui.customviews.Chronometer) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[27]
            , (com.norlerel.digits.digits3x.databinding.DialerDtmfKeypadBinding) bindings[2]
            );
        // Clears the binding tags that mapBindings used to find these two tagged views.
        this.DialerNumberLayout.setTag(null);
        this.constraintLayout.setTag(null);
        // Registers the keypad binding as contained in this one, so its rebind requests go through
        // this binding.
        setContainedBinding(this.viewDialer);
        setRootTag(root);
        // Schedules the first full bind. Until it runs, the views show only their layout values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit map: 0x1-0x40 the view model's LiveData, 0x80 viewmodel, 0x100
                // sharedcallviewmodel, 0x200 contactsViewModel, 0x400 everything.
                mDirtyFlags = 0x400L;
        }
        // The keypad keeps its own dirty state, so it is invalidated separately. executeBindings
        // then runs it through executeBindingsOn.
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
        // Pending work can sit in either this binding or the keypad, and either one makes the
        // result true.
        return viewDialer.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            // An unknown id leaves every field untouched and returns false, telling the caller the
            // variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel Viewmodel) {
        // The view model itself is not observed; only its LiveData getters are, during
        // executeBindings. Bit 0x80 is in every LiveData mask and in the keypad's 0x480 mask, so a
        // new view model rereads all seven values and moves all seven observers.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding that the viewmodel property changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }
    @Override
    public void setSharedcallviewmodel(@Nullable com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel Sharedcallviewmodel) {
        this.mSharedcallviewmodel = Sharedcallviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.sharedcallviewmodel);
        super.requestRebind();
    }
    @Override
    public void setContactsViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ContactsViewModel) {
        this.mContactsViewModel = ContactsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.contactsViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The keypad binding observes its own values, so it is given the same lifecycle owner as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        viewDialer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration in executeBindings: 0
        // remote name, 1 call duration, 2 number type, 3 dialled digit, 4 line name, 5 container
        // visibility, 6 divider visibility. Any other id returns false, meaning no rebind.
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
        }
        return false;
    }
    private boolean onChangeRemoteName(androidx.lifecycle.LiveData<java.lang.String> remoteName, int fieldId) {
        // A LiveData value change arrives with BR._all. Setting 0x1 and returning true makes the
        // framework schedule a rebind that refreshes only tvName; other field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCallDuration(androidx.lifecycle.LiveData<java.lang.String> callDuration, int fieldId) {
        // Same pattern with bit 0x2, which selects only callDurationTV in executeBindings.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteNumberType(androidx.lifecycle.LiveData<java.lang.String> remoteNumberType, int fieldId) {
        // Bit 0x4 selects only tvRemoteType.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialedDigit(androidx.lifecycle.LiveData<java.lang.String> dialedDigit, int fieldId) {
        // Bit 0x8 selects only etInput, the dialled-digits field.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLineName(androidx.lifecycle.LiveData<java.lang.String> lineName, int fieldId) {
        // Bit 0x10 selects only tvUserLine.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialedDigitsContainerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> dialedDigitsContainerVisibility, int fieldId) {
        // Bit 0x20 selects only the dialled-digits container's visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialedDividerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> dialedDividerVisibility, int fieldId) {
        // Bit 0x40 selects only the divider's visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits together under the lock means a change during this pass
            // sets new bits and causes another pass rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One read of mViewmodel serves the whole pass, so every block sees the same view model
        // even if setViewmodel runs meanwhile.
        com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewmodel = mViewmodel;
        java.lang.String remoteNameValue = null;
        // Each mask is 0x400 (full rebind) | 0x80 (view model replaced) | the field's own bit.
        // Example: only remoteName changed, so dirtyFlags is 0x1. Then 0x1 & 0x481 is nonzero,
        // while the masks 0x482 to 0x4c0 all give 0, so only tvName is rewritten.
        if ((dirtyFlags & 0x481L) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> remoteName = null;
            if (viewmodel != null) {
                remoteName = viewmodel.getRemoteName();
            }
            // Registering again moves the observer to whatever LiveData the current view model
            // returns. With no view model it passes null, which drops the observer;
            // remoteNameValue then stays null and tvName's text is set to null.
            updateLiveDataRegistration(0, remoteName);
            if (remoteName != null) {
                remoteNameValue = remoteName.getValue();
            }
        }
        java.lang.String callDurationValue = null;
        if ((dirtyFlags & 0x482L) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> callDuration = null;
            if (viewmodel != null) {
                callDuration = viewmodel.getCallDuration();
            }
            // Index 1 here must match case 1 in onFieldChange; the same pairing holds for indices
            // 2 to 6 below.
            updateLiveDataRegistration(1, callDuration);
            if (callDuration != null) {
                callDurationValue = callDuration.getValue();
            }
        }
        java.lang.String remoteNumberTypeValue = null;
        if ((dirtyFlags & 0x484L) != 0) {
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
        if ((dirtyFlags & 0x488L) != 0) {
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
        if ((dirtyFlags & 0x490L) != 0) {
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
        if ((dirtyFlags & 0x4a0L) != 0) {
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
        if ((dirtyFlags & 0x4c0L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Integer> dialedDividerVisibility = null;
            if (viewmodel != null) {
                dialedDividerVisibility = viewmodel.getDialedDividerVisibility();
            }
            updateLiveDataRegistration(6, dialedDividerVisibility);
            if (dialedDividerVisibility != null) {
                dialedDividerVisibilityValue = dialedDividerVisibility.getValue();
            }
        }
        if ((dirtyFlags & 0x481L) != 0) {
            // Writes run only after all values are read, and each uses the same mask as its read
            // block, so a view is touched only when its value was refreshed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, remoteNameValue);
        }
        if ((dirtyFlags & 0x482L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.callDurationTV, callDurationValue);
        }
        if ((dirtyFlags & 0x484L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemoteType, remoteNumberTypeValue);
        }
        if ((dirtyFlags & 0x488L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etInput, dialedDigitValue);
        }
        if ((dirtyFlags & 0x490L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserLine, lineNameValue);
        }
        // A null visibility value leaves the view's current visibility as it is. A non-null
        // Integer is unboxed into setVisibility.
        if ((dirtyFlags & 0x4a0L) != 0 && dialedDigitsContainerVisibilityValue != null) {
            this.edittextInputContainer.setVisibility(dialedDigitsContainerVisibilityValue);
        }
        if ((dirtyFlags & 0x4c0L) != 0 && dialedDividerVisibilityValue != null) {
            this.dialerDivider.setVisibility(dialedDividerVisibilityValue);
        }
        // The keypad receives the view model only on a full rebind or when the view model is
        // replaced, not on LiveData changes.
        if ((dirtyFlags & 0x480L) != 0) {
            viewDialer.setViewModel(viewmodel);
        }
        // Listeners are attached only on a full rebind. Because onButtonClick reads mViewmodel at
        // tap time, replacing the view model needs no new listener.
        if ((dirtyFlags & 0x400L) != 0) {
            this.tvEndCall.setOnClickListener(mClickListener);
            this.ibMic.setOnClickListener(mClickListener);
            this.ibSpeaker.setOnClickListener(mClickListener);
            this.ibDialpad.setOnClickListener(mClickListener);
            this.ibMore.setOnClickListener(mClickListener);
            this.tvHold.setOnClickListener(mClickListener);
            this.tvSwap.setOnClickListener(mClickListener);
            this.ibBluetooth.setOnClickListener(mClickListener);
        }
        // Runs the keypad's pending bindings in this same pass, after this layout's own views are
        // written.
        executeBindingsOn(viewDialer);
    }

    // A tap with no view model set does nothing; the view model is read at tap time.
    private void onButtonClick(View view) {
        com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewmodel = mViewmodel;
        if (viewmodel == null) {
            return;
        }
        // Dispatch compares the tapped view by identity against the bound fields. A view not
        // listed here does nothing.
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
