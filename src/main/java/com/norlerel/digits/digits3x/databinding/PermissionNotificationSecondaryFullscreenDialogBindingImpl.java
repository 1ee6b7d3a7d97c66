/*
 * Implements the secondary notification dialog binding. The message and positiveButtonLabel ints
 * are used as string resource ids: they are set as the text of the subtitle and the positive
 * button, and resolved through the root context for their content descriptions. No LiveData is
 * observed, so changes arrive only through setMessage, setPositiveButtonLabel or setVariable, each
 * of which sets a dirty bit and requests a rebind. Bit 0 is message, bit 1 is the button label,
 * and bit 2 is the full refresh from invalidateAll.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class PermissionNotificationSecondaryFullscreenDialogBindingImpl extends PermissionNotificationSecondaryFullscreenDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression go to indices 3 to 7 of the mapped
        // array. Indices 0 to 2 hold the root, the subtitle and the button, matching the casts in
        // the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_message_with_badge, 3);
        sViewsWithIds.put(R.id.tv_rationale_msg, 4);
        sViewsWithIds.put(R.id.tv_sounds, 5);
        sViewsWithIds.put(R.id.tv_alerts, 6);
        sViewsWithIds.put(R.id.tv_icon_badges, 7);
    }

    public PermissionNotificationSecondaryFullscreenDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover the three bound views plus the five listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PermissionNotificationSecondaryFullscreenDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observer slots, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.buttonPositive.setTag(null);
        this.rootView.setTag(null);
        this.tvSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks 0x5 and 0x6, so the first pass writes both the subtitle
                // and the button.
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
        if (66 == variableId) {
            // The variable must be a non-null Integer, because the cast unboxes it; any other
            // value throws.
            setMessage((int) variable);
        }
        else if (80 == variableId) {
            setPositiveButtonLabel((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(int Message) {
        this.mMessage = Message;
        synchronized(this) {
            // 0x1 falls only within 0x5, so a new message rewrites just the subtitle.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setPositiveButtonLabel(int PositiveButtonLabel) {
        this.mPositiveButtonLabel = PositiveButtonLabel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(80);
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
        // Both ints are read on every pass, but getString runs only for those whose bits are set,
        // so an unchanged resource id is not resolved again.
        int message = mMessage;
        java.lang.String rootContextGetStringMessage = null;
        int positiveButtonLabel = mPositiveButtonLabel;
        java.lang.String rootContextGetStringPositiveButtonLabel = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // read getRoot().getContext().getString(message)
            rootContextGetStringMessage = getRoot().getContext().getString(message);
        }
        // For example, after only setPositiveButtonLabel, dirtyFlags is 0x2; 0x2 & 0x6 is nonzero
        // while 0x2 & 0x5 is zero, so only the button is updated.
        if ((dirtyFlags & 0x6L) != 0) {
            // read getRoot().getContext().getString(positiveButtonLabel)
            rootContextGetStringPositiveButtonLabel = getRoot().getContext().getString(positiveButtonLabel);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // setText with an int treats it as a string resource id; the same id was resolved
            // above for the content description.
            this.buttonPositive.setText(positiveButtonLabel);
            if(getBuildSdkInt() >= 4) {
                this.buttonPositive.setContentDescription(rootContextGetStringPositiveButtonLabel);
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.tvSubtitle.setText(message);
            if(getBuildSdkInt() >= 4) {
                this.tvSubtitle.setContentDescription(rootContextGetStringMessage);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): positiveButtonLabel
        flag 2 (0x4L): null
    flag mapping end*/
}
