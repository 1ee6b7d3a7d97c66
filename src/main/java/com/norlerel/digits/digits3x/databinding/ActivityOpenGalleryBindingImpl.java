/*
 * Binds the activity_open_gallery layout to an OpenGalleryViewModel by wiring two click listeners:
 * one on the back button and one on an id-less Button at binding index 3. setViewModel stores the
 * model, sets dirty bit 0x2 and requests a rebind, while invalidateAll sets bit 0x1.
 * executeBindings copies and clears the flags under the lock, then reattaches both listeners when
 * either bit was set.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.R;

/**
 * Binds the activity_open_gallery layout: the back button closes the picker and the send button returns the picks.
 */
public class ActivityOpenGalleryBindingImpl extends ActivityOpenGalleryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        // The id table fixes indices 1 and 2; index 0 is the root and index 3, the Button, has no
        // entry here.
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView3;

    public ActivityOpenGalleryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Count 4 covers the root, the two id views and the Button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityOpenGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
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
        if (BR.viewModel == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // ORs in rather than overwriting, so a pending full invalidate (0x1) survives.
            mDirtyFlags |= 0x2L;
        }
        // Tells property-change callbacks on this binding that the viewModel variable changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel viewModel = mViewModel;
        // Mask 0x3 covers both bits, so listeners are rebuilt after a new model or a full
        // invalidate. For example, setViewModel(vm) on a clean binding leaves flags 0x2, and 0x2 &
        // 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model sets null listeners, removing earlier ones. Each lambda captures the
            // local copy, so a later setViewModel takes effect only after the next rebind.
            this.backButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onBackPress());
            this.mboundView3.setOnClickListener(viewModel == null ? null : v -> viewModel.sendResult());
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
