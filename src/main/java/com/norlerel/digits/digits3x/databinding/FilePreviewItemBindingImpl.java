/*
 * Binds file_preview_item by holding its root frame and its attachment holder and accepting two
 * variables. Each setter stores its value and calls notifyPropertyChanged, but neither sets a
 * dirty bit or requests a rebind. executeBindings only clears the flags, so changing either
 * variable leaves every view as it was.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.R;

/**
 * Binds the file_preview_item layout: its variables are stored and announced; the layout has no expressions.
 */
public class FilePreviewItemBindingImpl extends FilePreviewItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The attachment holder goes into slot 1 and the root takes slot 0, which gives the 2
        // slots passed to mapBindings.
        sViewsWithIds.put(R.id.attach_holder, 1);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FilePreviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FilePreviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so no change callbacks are ever registered.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 only marks that a first pass is due. executeBindings does nothing with it
                // except clear it.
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
        // A matching id returns true at once. An unknown id returns false, and a value of the
        // wrong type fails on the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
            return true;
        }
        if (BR.attachment == variableId) {
            setAttachment((com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel) {
        this.mViewModel = viewModel;
        // The change reaches only listeners of this binding and triggers no rebind.
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    public void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment) {
        this.mAttachment = attachment;
        notifyPropertyChanged(BR.attachment);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every pending bit, so hasPendingBindings returns false after each pass.
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
