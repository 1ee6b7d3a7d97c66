/*
 * Keeps the enter_sim_dialog views in step with a CustomDialogViewModel's header text, body text
 * and two visibility values, and sends the two button clicks back to that view model. Every change
 * is recorded as a bit in mDirtyFlags: setViewModel sets one bit, each observed LiveData sets its
 * own bit through onFieldChange, and invalidateAll sets the bit that also installs the click
 * listeners. executeBindings takes the flags and clears them under the lock, then redraws. Until a
 * view model is set, the views show only the default values.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel;

/**
 * Binds enter_sim_dialog: header and body follow the view model's dialogHeader and dialogBody, the
 * dialog part and the progress bar follow shouldShowDialog and shouldShowProgressBar, and the two
 * buttons call onPositiveButtonClicked / onNegativeButtonClicked.
 */
public class EnterSimDialogBindingImpl extends EnterSimDialogBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the pin field is located by id, and it goes into slot 3.
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.pin_field, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.ProgressBar mboundView7;

    public EnterSimDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 header, 2 body, 3 pin field (by id), 4 positive, 5 negative,
        // 6 dialog part, 7 progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EnterSimDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed fields, which matches the LiveData slots 0 to 3 that
        // onFieldChange and executeBindings use.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.norlerel.digits.digits3x.util.PinEntryEditText) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.dialogHeader.setTag(null);
        this.dialogBody.setTag(null);
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ProgressBar) bindings[7];
        this.mboundView7.setTag(null);
        // Links the root view to this binding so that a lookup from the root returns it.
        setRootTag(root);
        // listeners
        mCallbackPositive = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // The ids 1 and 2 come back as sourceId in _internalCallbackOnClick and decide which view
        // model method runs.
        mCallbackNegative = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with bit 5 alone. Because 0x20 also falls inside the
                // 0x3f mask, the next pass rereads every value and reattaches the click listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the setters use, so a bit that was just set is not missed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id leaves the binding unchanged and returns false. A value of the wrong type
        // fails on the cast.
        if (com.norlerel.digits.digits3x.BR.viewModel == variableId) {
            setViewModel((CustomDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CustomDialogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 4 alone is enough to rerun the value block. That block rereads all four LiveData
            // from the new model, or clears the views if the model is null.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.norlerel.digits.digits3x.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Fields 0 to 3 are the four LiveData read from the view model; each sets its own bit.
        if (fieldId == com.norlerel.digits.digits3x.BR._all && localFieldId >= 0 && localFieldId < 4) {
            synchronized(this) {
                // Only a whole-object change (BR._all) on slots 0 to 3 is counted. For example,
                // slot 2 (shouldShowDialog) sets 1L << 2 = 0x4.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are copied and zeroed under the lock, a change that arrives while
            // the views are being updated sets a fresh bit and causes another pass rather than
            // being lost.
            mDirtyFlags = 0;
        }
        CustomDialogViewModel viewModel = mViewModel;
        LiveData<String> header = null;
        LiveData<String> body = null;
        LiveData<Integer> showDialog = null;
        LiveData<Integer> showProgress = null;

        // 0x3f covers bits 0 to 5, so a change to any one of the four values refreshes all of them
        // together.
        if ((dirtyFlags & 0x3fL) != 0) {
            if (viewModel != null) {
                header = viewModel.getDialogHeader();
                body = viewModel.getDialogBody();
                showDialog = viewModel.getShouldShowDialog();
                showProgress = viewModel.getShouldShowProgressBar();
            }
            // Registering null releases whatever LiveData the slot held before, so replacing or
            // clearing the view model stops observing the old values.
            updateLiveDataRegistration(0, header);
            updateLiveDataRegistration(1, body);
            updateLiveDataRegistration(2, showDialog);
            updateLiveDataRegistration(3, showProgress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogHeader, header != null ? header.getValue() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogBody, body != null ? body.getValue() : null);
            Integer dialogVisibility = showDialog != null ? showDialog.getValue() : null;
            Integer progressVisibility = showProgress != null ? showProgress.getValue() : null;
            // When a value is missing, the dialog part stays visible and the progress bar stays
            // gone. For example, if shouldShowDialog holds View.GONE, the dialog part is hidden.
            this.mboundView6.setVisibility(dialogVisibility != null ? dialogVisibility : View.VISIBLE);
            this.mboundView7.setVisibility(progressVisibility != null ? progressVisibility : View.GONE);
        }
        // Only invalidateAll sets bit 5, so setting a new view model does not reattach the
        // listeners. The listeners read mViewModel when the click happens.
        if ((dirtyFlags & 0x20L) != 0) {
            this.positiveButton.setOnClickListener(mCallbackPositive);
            this.negativeButton.setOnClickListener(mCallbackNegative);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        CustomDialogViewModel viewModel = mViewModel;
        // A click made before a view model is set does nothing.
        if (viewModel == null) {
            return;
        }
        // Any source id other than 1 goes to the negative handler.
        if (sourceId == 1) {
            viewModel.onPositiveButtonClicked();
        } else {
            viewModel.onNegativeButtonClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.dialogHeader
        flag 1 (0x2L): viewModel.dialogBody
        flag 2 (0x4L): viewModel.shouldShowDialog
        flag 3 (0x8L): viewModel.shouldShowProgressBar
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
    // callback functions
    private final android.view.View.OnClickListener mCallbackPositive;
    private final android.view.View.OnClickListener mCallbackNegative;
}
