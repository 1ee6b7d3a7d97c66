/*
 * Binds four integer resource ids onto a permission dialog layout of five views: a title, a
 * message and two button labels. Each setter stores its id, sets one bit in mDirtyFlags and calls
 * requestRebind. executeBindings later takes and clears the bits under the same lock and updates
 * only the views whose bits are set. A full invalidation sets bit 0x10, which every view mask
 * includes, so all views refresh together. The title view shows text only for a nonzero id and is
 * hidden otherwise.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PermissionSettingsDialogBindingImpl extends PermissionSettingsDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public PermissionSettingsDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns five views. Index 0 is the root ConstraintLayout and index 3 the
        // AppCompatButton; the others are TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PermissionSettingsDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears each bound view's tag once the views are mapped. setRootTag then ties this
        // binding to the root view.
        this.buttonNegative.setTag(null);
        this.buttonPositive.setTag(null);
        this.rootView.setTag(null);
        this.tvRatinationaleTitle.setTag(null);
        this.tvRationaleMsg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones start value. 0x10 lies inside
                // each of the masks 0x11, 0x12, 0x14 and 0x18, so the next pass updates every
                // view.
                mDirtyFlags = 0x10L;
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
        // Unmatched ids return false, so the caller knows this layout has no such variable. A
        // matched id needs a non-null Integer, because the value is unboxed into the int setter
        // and null throws NullPointerException.
        if (69 == variableId) {
            setNegativeButtonLabel((Integer) variable);
        }
        else if (66 == variableId) {
            setMessage((Integer) variable);
        }
        else if (106 == variableId) {
            setTitle((Integer) variable);
        }
        else if (80 == variableId) {
            setPositiveButtonLabel((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNegativeButtonLabel(int NegativeButtonLabel) {
        this.mNegativeButtonLabel = NegativeButtonLabel;
        synchronized(this) {
            // Bit 0x1 is tested by the mask 0x11 for the negative button. The other setters follow
            // the same pattern: message uses 0x2, title 0x4 and the positive label 0x8.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }
    @Override
    public void setMessage(int Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setTitle(int Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(106);
        super.requestRebind();
    }
    @Override
    public void setPositiveButtonLabel(int PositiveButtonLabel) {
        this.mPositiveButtonLabel = PositiveButtonLabel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter called during this pass sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int negativeButtonLabel = mNegativeButtonLabel;
        int message = mMessage;
        int title = mTitle;
        int positiveButtonLabel = mPositiveButtonLabel;
        int titleViewVISIBLEGONE = 0;
        boolean tvRatinationaleTitleIntTitleInt0 = false;
        java.lang.String contentDescriptionCancel = null;
        android.content.Context context = null;
        java.lang.String contentDescriptionOkay = null;
        java.lang.String contentDescriptionMessage = null;
        java.lang.String contentDescriptionRationaleTitle = null;

        if ((dirtyFlags & 0x11L) != 0) {

            context = getRoot().getContext();
            // A label id is turned into a string through the root's Context only when its bit or
            // the full-invalidate bit is set. That string becomes the content description, while
            // the visible text is set from the id directly.
            contentDescriptionCancel = context.getString(negativeButtonLabel);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            context = getRoot().getContext();
            contentDescriptionMessage = context.getString(message);
        }
        if ((dirtyFlags & 0x14L) != 0) {

                // read title != 0
                tvRatinationaleTitleIntTitleInt0 = (title) != (0);
            // Example: a title of 0 sets 0x20 and 0x80 and leaves 0x40 clear. getString is then
            // skipped and the view is GONE. Any nonzero title sets 0x40, so the string is loaded
            // and the view is VISIBLE.
            if((dirtyFlags & 0x14L) != 0) {
                if(tvRatinationaleTitleIntTitleInt0) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

            titleViewVISIBLEGONE = ((tvRatinationaleTitleIntTitleInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            context = getRoot().getContext();
            contentDescriptionOkay = context.getString(positiveButtonLabel);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            context = getRoot().getContext();
            contentDescriptionRationaleTitle = context.getString(title);
        }
        // Runs after the 0x40 lookup, so a zero title replaces any string with null. 0x40 is set
        // only inside the 0x14 block, so both tests agree within one pass.
        if ((dirtyFlags & 0x14L) != 0) {

                // title text only when title != 0
                contentDescriptionRationaleTitle = ((tvRatinationaleTitleIntTitleInt0) ? (contentDescriptionRationaleTitle) : (null));
        }

        if ((dirtyFlags & 0x11L) != 0) {

            this.buttonNegative.setText(negativeButtonLabel);
            // Content descriptions are applied only when the build SDK level is at least 4. The
            // visible text is set at every level.
            if(getBuildSdkInt() >= 4) {
                this.buttonNegative.setContentDescription(contentDescriptionCancel);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.buttonPositive.setText(positiveButtonLabel);
            if(getBuildSdkInt() >= 4) {
                this.buttonPositive.setContentDescription(contentDescriptionOkay);
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // The text and the content description share one nullable string, so a zero title
            // clears both and also hides the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRatinationaleTitle, contentDescriptionRationaleTitle);
            this.tvRatinationaleTitle.setVisibility(titleViewVISIBLEGONE);
            if(getBuildSdkInt() >= 4) {
                this.tvRatinationaleTitle.setContentDescription(contentDescriptionRationaleTitle);
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.tvRationaleMsg.setText(message);
            if(getBuildSdkInt() >= 4) {
                this.tvRationaleMsg.setContentDescription(contentDescriptionMessage);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): negativeButtonLabel
        flag 1 (0x2L): message
        flag 2 (0x4L): title
        flag 3 (0x8L): positiveButtonLabel
        flag 4 (0x10L): null
    flag mapping end*/
}
