/*
 * Connects the voicemail PIN screen to a VoicemailsViewModel and a Boolean flag. The Boolean is
 * the only value drawn into the views: its setter sets a dirty bit and requests a rebind, and
 * executeBindings turns it into the visibility of the empty view and of the form. The view model
 * is only stored. The text watchers and the Save listener, installed once in the constructor, read
 * it when an event happens and do nothing while it is null.
 */
package com.norlerel.digits.digits3x.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel;

/**
 * Binds fragment_voicemail_pin: showEmptyViewForVMPin swaps the PIN form for the empty view, the
 * new-PIN fields report their text changes to the view model and Save reports its click.
 */
public class FragmentVoicemailPinBindingImpl extends FragmentVoicemailPinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 14 are found by these ids. Slot 0 is the root, slot 1 the form (parent) and
        // slot 2 the empty view, which makes 15 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.btn_secure_pass_tip, 4);
        sViewsWithIds.put(R.id.header, 5);
        sViewsWithIds.put(R.id.header_divider, 6);
        sViewsWithIds.put(R.id.input_layout_confirm_pin, 7);
        sViewsWithIds.put(R.id.input_layout_new_pin, 8);
        sViewsWithIds.put(R.id.input_layout_password, 9);
        sViewsWithIds.put(R.id.new_pin, 10);
        sViewsWithIds.put(R.id.new_pin_confirm, 11);
        sViewsWithIds.put(R.id.old_pin, 12);
        sViewsWithIds.put(R.id.old_pin_parent, 13);
        sViewsWithIds.put(R.id.save, 14);
    }

    public FragmentVoicemailPinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentVoicemailPinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's order, not slot order: emptyView is
        // bindings[2] and parent is bindings[1].
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[14]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Only the root, the empty view and the form have their tags cleared. The views found by
        // id are left as they are.
        this.emptyView.setTag(null);
        this.parent.setTag(null);
        setRootTag(root);
        // The listeners read mViewmodel when they fire, so they are set once here.
        this.newPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                VoicemailsViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.onNewPinBeforeTextChanged();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                VoicemailsViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.onNewPinAfterTextChanged();
                }
            }
        });
        // The confirm field reports during and after each edit, but not before it. The old PIN
        // field has no watcher at all.
        this.newPinConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                VoicemailsViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.onNewPinConfirmTextChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                VoicemailsViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.onNewPinConfirmAfterTextChanged();
                }
            }
        });
        // A tap while no view model is set does nothing.
        this.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoicemailsViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.onSaveClick();
                }
            }
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 falls inside the 0x6 mask, so the first pass applies the flag even if it
                // was never set, which shows the form.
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
        // The two ids are checked in turn. Any other id returns false, and a value of the wrong
        // type fails on the cast.
        if (com.norlerel.digits.digits3x.BR.viewmodel == variableId) {
            setViewmodel((VoicemailsViewModel) variable);
        }
        else if (com.norlerel.digits.digits3x.BR.showEmptyViewForVMPin == variableId) {
            setShowEmptyViewForVMPin((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable VoicemailsViewModel Viewmodel) {
        // Sets no dirty bit and requests no rebind, because executeBindings never reads the view
        // model. The listeners pick up the new value at their next event.
        this.mViewmodel = Viewmodel;
    }
    public void setShowEmptyViewForVMPin(@Nullable java.lang.Boolean ShowEmptyViewForVMPin) {
        this.mShowEmptyViewForVMPin = ShowEmptyViewForVMPin;
        synchronized(this) {
            // Bit 1 lies in the 0x6 mask, so the next pass reapplies both visibilities.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.norlerel.digits.digits3x.BR.showEmptyViewForVMPin);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showEmptyViewForVMPin = mShowEmptyViewForVMPin;
        // Bit 0 (the view model) lies outside 0x6, so only the flag or a full invalidate redraws
        // the views.
        if ((dirtyFlags & 0x6L) != 0) {
            // null counts as false: the form shows and the empty view is gone.
            boolean show = androidx.databinding.ViewDataBinding.safeUnbox(showEmptyViewForVMPin);
            // For example, true shows emptyView and hides parent, and false does the reverse, so
            // exactly one of the two is visible.
            this.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            this.parent.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): showEmptyViewForVMPin
        flag 2 (0x4L): null
    flag mapping end*/
}
