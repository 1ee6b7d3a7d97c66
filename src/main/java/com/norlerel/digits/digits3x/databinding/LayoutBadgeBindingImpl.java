/*
 * Renders a notification badge on one TextView from a count and an error flag. A positive count
 * with no error shows the number on a red circle, an error shows an alert icon with no text and no
 * circle, and the badge is hidden when neither applies. The two setters record a dirty bit and
 * request a rebind. executeBindings takes the bits, derives the background, start drawable, text
 * and visibility, and applies only the parts whose inputs changed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

public class LayoutBadgeBindingImpl extends LayoutBadgeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public LayoutBadgeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutBadgeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.notificationsBadge.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-rebind bit; 0x1 marks the count and 0x2 the error flag.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 19 sets the count and id 39 the error flag. Both casts accept null.
        if (19 == variableId) {
            setCount((java.lang.Integer) variable);
        }
        else if (39 == variableId) {
            setIsError((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCount(java.lang.Integer Count) {
        this.mCount = Count;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setIsError(java.lang.Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(39);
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
        java.lang.Integer count = mCount;
        java.lang.Boolean isError = mIsError;
        boolean showCount = false;
        int countValue;
        boolean isErrorValue;
        boolean hasCount;
        Drawable background;
        Drawable drawableStart;

        // A change to the count, the error flag or a full rebind (0x7) recomputes the derived
        // values. safeUnbox reads a null count as 0 and a null error flag as false.
        if ((dirtyFlags & 0x7L) != 0) {
            countValue = ViewDataBinding.safeUnbox(count);
            isErrorValue = ViewDataBinding.safeUnbox(isError);
            // Bits from 0x8 upward are set only on the local copy to record which branch was
            // taken. They never reach mDirtyFlags.
            if((dirtyFlags & 0x6L) != 0) {
                if(isErrorValue) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                }
            }

                if((dirtyFlags & 0x7L) != 0) {
                        if(isErrorValue) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                }
            // Any count of 0 or below counts as none, so -1 hides the number just as 0 does.
            hasCount = countValue > 0;
            if((dirtyFlags & 0x7L) != 0) {
                    if(hasCount) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
            }
            // Drawables are looked up only when the error flag or a full rebind is pending (0x6).
            if ((dirtyFlags & 0x6L) != 0) {
                // in error state the alert icon replaces the red circle background
                background = isErrorValue ? null : AppCompatResources.getDrawable(this.notificationsBadge.getContext(), R.drawable.circle_red);
                drawableStart = isErrorValue ? AppCompatResources.getDrawable(this.notificationsBadge.getContext(), R.drawable.ic_alert_error_badge) : null;
            }
            else {
                background = null;
                drawableStart = null;
            }
        }
        else {
            countValue = 0;
            isErrorValue = false;
            hasCount = false;
            background = null;
            drawableStart = null;
        }
        long badgeDirty = dirtyFlags & 0x7L;
        // the badge is visible for an error or a positive count
        boolean badgeVisible = badgeDirty != 0 ? (isErrorValue ? true : hasCount) : false;
        // notError is read only when hasCount has set bit 0x100. With count 3 and no error it is
        // true, so showCount becomes true and bit 0x1000 is set.
        boolean notError = (dirtyFlags & 0x100L) != 0 ? !isErrorValue : false;
        if (badgeDirty != 0) {
            if (hasCount) {
                showCount = notError;
            }
            if (badgeDirty != 0) {
                if (showCount) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
        }
        // the count text is shown only for a positive count outside of error state
        java.lang.String countText = (dirtyFlags & 0x1000L) != 0 ? String.valueOf(countValue) : null;
        long textDirty = dirtyFlags & 0x7L;
        // Continuing the example, count 3 with no error gives the text "3". Count 5 with an error
        // leaves showCount false and the text null, so the alert icon shows alone.
        java.lang.String badgeText = textDirty != 0 ? (showCount ? countText : null) : null;
        // On a count-only change (bit 0x1) this block is skipped, so the background and icon stay
        // as they were.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.setBackground(this.notificationsBadge, background);
            TextViewBindingAdapter.setDrawableStart(this.notificationsBadge, drawableStart);
        }
        if (textDirty != 0) {
            TextViewBindingAdapter.setText(this.notificationsBadge, badgeText);
            LineActivationBindingAdapterKt.setVisibility(this.notificationsBadge, badgeVisible, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
