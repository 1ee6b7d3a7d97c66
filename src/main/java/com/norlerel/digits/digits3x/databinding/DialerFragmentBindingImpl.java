/*
 * Connects the dialer_fragment views to a DialerViewModel and forwards that model into the
 * included keypad binding. The constructor maps 12 slots, registers the keypad as a contained
 * binding, and calls invalidateAll, which sets the full-rebind bit 0x4 and also invalidates the
 * keypad. executeBindings is driven by three dirty bits: 0x1 when the keypad reports a change, 0x2
 * when the view model is replaced, and 0x4 for a full rebind. Each pass ends by running the
 * keypad's own pending bindings. Taps and long presses on ibDelete come back through the two
 * callback methods and reach deleteClicked or deleteLongClicked.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;

public class DialerFragmentBindingImpl extends DialerFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.Function0.Listener, com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 2 (DialerNumberLayout) includes the dialer_keypad layout, whose binding is placed
        // in slot 3. The constructor casts that slot to DialerKeypadBinding rather than to a View.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(2, 
            new String[] {"dialer_keypad"},
            new int[] {3},
            new int[] {com.norlerel.digits.digits3x.R.layout.dialer_keypad});
        // Views that are only referenced, never bound, are found by id and fill slots 4 to 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.edittext_input_container, 4);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.container_txt, 5);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.layout_linear, 6);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.etInput, 7);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.containerContacts, 8);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.contact_recycler_view, 9);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_add_contact, 10);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.dialer_divider, 11);
    }
    // listeners
    private final kotlin.jvm.functions.Function0 mCallback225;
    /**
     * Both callbacks serve ibDelete: the click listener has source id 1 and the Function0 has
     * source id 2.
     */
    private final android.view.View.OnClickListener mCallback224;

    public DialerFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DialerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: field 0 is the keypad binding, which onFieldChange matches.
        super(bindingComponent, root, 1
            , (android.widget.TableLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[11]
            , (com.norlerel.digits.digits3x.databinding.DialerKeypadBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad) bindings[7]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[10]
            );
        this.DialerNumberLayout.setTag(null);
        this.dialer.setTag(null);
        // Registers dialerKeyPad as a child, so its changes come back to onFieldChange as local
        // field 0.
        setContainedBinding(this.dialerKeyPad);
        this.ibDelete.setTag(null);
        setRootTag(root);
        // listeners
        mCallback225 = new com.norlerel.digits.digits3x.generated.callback.Function0(this, 2);
        mCallback224 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Also invalidates the keypad, so a full rebind here re-attaches the keypad's own
                // listeners too.
                mDirtyFlags = 0x4L;
        }
        dialerKeyPad.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true when only the keypad has pending work, even if this binding's own flags are
        // clear.
        if (dialerKeyPad.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dialer.DialerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dialer.DialerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets only 0x2, which executeBindings uses to push the model into the keypad without
            // rewiring ibDelete.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner, so the keypad binding runs under the same lifecycle owner as this
        // layout.
        dialerKeyPad.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDialerKeyPad((com.norlerel.digits.digits3x.databinding.DialerKeypadBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialerKeyPad(com.norlerel.digits.digits3x.databinding.DialerKeypadBinding DialerKeyPad, int fieldId) {
        // Field id 0 means any property of the keypad changed. It sets 0x1 and returns true to
        // mark the change as needing a rebind, while any other field id is ignored.
        switch (fieldId) {
            // 0 stands for a change of any property
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
        // Examples: after construction the flags are 0x4, so both blocks run. After setViewModel
        // alone the flags are 0x2, and 0x2 & 0x6 is nonzero, so the keypad gets the model, but 0x2
        // & 0x4 is 0, so ibDelete is left alone. A keypad change alone gives 0x1, which runs
        // neither block.
        if ((dirtyFlags & 0x6L) != 0) {

            this.dialerKeyPad.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.ibDelete.setOnClickListener(mCallback224);
            com.norlerel.digits.digits3x.util.DataBindingAdapters.setOnLongClickListener(this.ibDelete, mCallback225);
        }
        // Runs the keypad's pending bindings in this same pass, after its view model has been
        // updated above.
        executeBindingsOn(dialerKeyPad);
    }
    // callback impls
    public final Unit _internalCallbackInvoke(int sourceId ) {
        // localize variables for thread safety
        // viewModel
        com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNonNull = false;



        // sourceId is not checked because mCallback225, with id 2, is the only Function0. A null
        // model makes the long press a no-op, and the method returns null either way.
        viewModelJavaLangObjectNonNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNonNull) {


            viewModel.deleteLongClicked();
        }
        return null;
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNonNull = false;



        // Only one OnClickListener exists (id 1), so every click here comes from ibDelete.
        viewModelJavaLangObjectNonNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNonNull) {


            viewModel.deleteClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialerKeyPad
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
