/*
 * Concrete binding for the unlock screen, which maps the views, wraps the included keyboard
 * passcode layout and keeps both in step. Setters and observed changes set bits in mDirtyFlags and
 * request a rebind. executeBindings later swaps the flags out under the lock and applies only the
 * parts whose bits are set. It forwards the keyboard view model and lifecycle owner to the
 * included binding. It also observes the unlock view model's do-not-match LiveData as local field
 * 1 and sets tvNotMatch's visibility from its integer value.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class UnlockActivityBindingImpl extends UnlockActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 root, 1 tvNotMatch, 2 the included keyboard binding, 3 to 5 the id'd views;
        // the include entry on index 0 places keyboard_passcode in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"keyboard_passcode"},
            new int[] {2},
            new int[] {R.layout.keyboard_passcode});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.digit_logo_img, 3);
        sViewsWithIds.put(R.id.tv_header, 4);
        sViewsWithIds.put(R.id.pin_field, 5);
    }

    public UnlockActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UnlockActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBinding) bindings[2]
            , (com.norlerel.digits.digits3x.util.PinEntryEditText) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.AppUnlockLinearLayout1.setTag(null);
        // Registers the included binding with this one; invalidateAll, hasPendingBindings,
        // setLifecycleOwner and executeBindings below also forward to it.
        setContainedBinding(this.keyboard);
        this.tvNotMatch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the full-invalidate bit and both masks in executeBindings (0x1a and
                // 0x14) include it, so the next pass rebinds everything; the keyboard is
                // invalidated as well.
                mDirtyFlags = 0x10L;
        }
        keyboard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (keyboard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 56 and 111 are the ids the two setters pass to notifyPropertyChanged; any other id
        // leaves variableSet false.
        if (56 == variableId) {
            setKeyBoardViewModel((com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setKeyBoardViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel KeyBoardViewModel) {
        this.mKeyBoardViewModel = KeyBoardViewModel;
        synchronized(this) {
            // Bit 0x4 marks the keyboard view model; only the 0x14 mask reads it, so this leads to
            // pushing the model into the keyboard binding.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 marks the unlock view model; it is in the 0x1a mask, so a new model
            // re-fetches and re-registers its do-not-match LiveData.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        keyboard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeKeyboard((com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBinding) object, fieldId);
            case 1 :
                // Local field 1 is the LiveData registered in executeBindings through
                // updateLiveDataRegistration(1, ...); a value change sets bit 0x2.
                return onChangeViewModelDoNotMatchTextVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeKeyboard(com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBinding Keyboard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDoNotMatchTextVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelDoNotMatchTextVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelDoNotMatchTextVisibilityGetValue = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel keyBoardViewModel = mKeyBoardViewModel;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelDoNotMatchTextVisibility = null;
        com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel viewModel = mViewModel;
        java.lang.Integer viewModelDoNotMatchTextVisibilityGet = null;

        // 0x1a means a full invalidate (0x10), a new view model (0x8) or a LiveData change (0x2);
        // registration is redone each time so field 1 follows whatever LiveData the current model
        // returns.
        if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModel != null) {
                viewModelDoNotMatchTextVisibility = viewModel.getDoNotMatchTextVisibility();
            }
            updateLiveDataRegistration(1, viewModelDoNotMatchTextVisibility);
            if (viewModelDoNotMatchTextVisibility != null) {
                viewModelDoNotMatchTextVisibilityGet = viewModelDoNotMatchTextVisibility.getValue();
            }
            // safeUnbox turns a null Integer into 0, so a missing model, a null LiveData or an
            // empty value all give visibility 0, which is View.VISIBLE.
            viewModelDoNotMatchTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDoNotMatchTextVisibilityGet);
        }

        if ((dirtyFlags & 0x14L) != 0) {
            this.keyboard.setViewModel(keyBoardViewModel);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.tvNotMatch.setVisibility(viewModelDoNotMatchTextVisibilityGetValue);
        }
        // Runs the keyboard's own pending bindings after its view model may have been set just
        // above.
        executeBindingsOn(keyboard);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
