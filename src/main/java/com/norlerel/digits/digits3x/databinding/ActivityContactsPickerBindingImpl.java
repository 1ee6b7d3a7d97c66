/*
 * Implements the picker binding. View mapping fills a three-slot array (root, chip group, text
 * field). The constructor passes the two views up and attaches a text watcher, and the setters
 * store the two view models and notify listeners. Data flows one way: each edit of the text field
 * is written into the picker view model's phoneNumber, while executeBindings writes nothing back
 * to the views and only clears the dirty bit.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.R;

/**
 * Binds the activity_contacts_picker layout: its variables are stored and announced; the layout has no expressions.
 */
public class ActivityContactsPickerBindingImpl extends ActivityContactsPickerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The values are array indices: chip_group goes to slot 1 and text_input_edit_text to slot
        // 2, with the root at 0.
        sViewsWithIds.put(R.id.chip_group, 1);
        sViewsWithIds.put(R.id.text_input_edit_text, 2);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityContactsPickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, one for the root and one for each id in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityContactsPickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.chip.ChipGroup) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // android:text="@={viewModel.phoneNumber}": the typed text goes to the view model.
        this.textInputEditText.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(android.text.Editable s) {
                // mViewModel is read on each edit rather than captured, so text typed before
                // setViewModel is dropped, and edits made after a new model is set go to that
                // model. Every keystroke sets the full current string: typing 5, 5, 1 sets "5",
                // then "55", then "551".
                if (mViewModel != null) mViewModel.getPhoneNumber().setValue(s.toString());
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // An id that matches a variable returns true once the value is stored, so the caller knows
        // the layout accepted it.
        if (BR.viewModel == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel) variable);
            return true;
        }
        if (BR.contactsViewModel == variableId) {
            setContactsViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
            return true;
        }
        // Any other id is not a variable of this layout.
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel viewModel) {
        this.mViewModel = viewModel;
        // Only notifies listeners; no dirty bit is set and no rebind is requested, since no
        // expression reads the variable.
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    public void setContactsViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel contactsViewModel) {
        this.mContactsViewModel = contactsViewModel;
        notifyPropertyChanged(BR.contactsViewModel);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing can make the binding dirty this way.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
