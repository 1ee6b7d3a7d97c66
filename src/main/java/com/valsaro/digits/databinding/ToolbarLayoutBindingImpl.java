/*
 * Supplies the concrete view lookup for the toolbar layout. A static table maps each view id to a
 * slot number, mapBindings walks the inflated hierarchy and fills a 27-slot array, and the private
 * constructor casts each slot to the matching field of ToolbarLayoutBinding. The layout declares
 * no variables or expressions, so the only binding state is one dirty-flag word: invalidateAll
 * sets it, hasPendingBindings reads it and executeBindings just clears it. Every read and write of
 * mDirtyFlags happens under the instance lock.
 */
package com.valsaro.digits.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsaro.digits.R;

public class ToolbarLayoutBindingImpl extends ToolbarLayoutBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings creates no nested
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers 1 to 26 are indices into the bindings array. Slot 0 is not listed here; the
        // constructor reads the root toolbar from it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parent, 1);
        sViewsWithIds.put(R.id.relativeLayout4, 2);
        sViewsWithIds.put(R.id.drawer_handle, 3);
        sViewsWithIds.put(R.id.toolbar_profile_image_text_container, 4);
        sViewsWithIds.put(R.id.profile_image, 5);
        sViewsWithIds.put(R.id.toolbar_image_view_txt_container, 6);
        sViewsWithIds.put(R.id.toolbar_image_view_txt, 7);
        // Platform ids, matching the title and summary fields declared in ToolbarLayoutBinding.
        sViewsWithIds.put(android.R.id.title, 8);
        sViewsWithIds.put(android.R.id.summary, 9);
        sViewsWithIds.put(R.id.line_name, 10);
        sViewsWithIds.put(R.id.toolbar_lines_spinner, 11);
        sViewsWithIds.put(R.id.toolbar_dialer_lines_spinner, 12);
        sViewsWithIds.put(R.id.digits_image_view, 13);
        sViewsWithIds.put(R.id.voice_mail_image_view, 14);
        sViewsWithIds.put(R.id.toolbar_more_option, 15);
        sViewsWithIds.put(R.id.badge_count, 16);
        sViewsWithIds.put(R.id.number, 17);
        sViewsWithIds.put(R.id.layout_select, 18);
        sViewsWithIds.put(R.id.lv_select_all, 19);
        sViewsWithIds.put(R.id.img_all, 20);
        sViewsWithIds.put(R.id.txt_count, 21);
        sViewsWithIds.put(R.id.txt_delete, 22);
        sViewsWithIds.put(R.id.img_read, 23);
        sViewsWithIds.put(R.id.img_fwd, 24);
        sViewsWithIds.put(R.id.img_dwd, 25);
        sViewsWithIds.put(R.id.txt_cancel, 26);
    }

    public ToolbarLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is one more than the highest slot in sViewsWithIds, so indices 0 through 26 all fit.
        // Raising a slot number requires raising this count too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ToolbarLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are tracked. Each cast must match
        // the view class in the layout, or a ClassCastException is thrown here; for example slot
        // 16 is badge_count and becomes badgeCount.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[23]
            , (com.valsaro.digits.ui.customviews.CustomToolbar) bindings[0]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.valsaro.digits.ui.customviews.CornerRadiusImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (com.valsaro.digits.ui.customviews.LinesSpinner) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (com.valsaro.digits.ui.customviews.LinesSpinner) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[14]
            );
        // Clears the plain tag on the root view once the views are mapped, then setRootTag records
        // this binding on the root, and invalidateAll schedules the first executeBindings.
        this.internalToolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with 1. Any nonzero value counts as pending,
                // and this layout uses only one flag bit.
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
        // The layout has no variables, so any id is accepted, nothing is stored and the result is
        // true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is no change to react to and no rebind is
        // requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply to the views. Clearing the flags makes
            // hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
