/*
 * Binds a ChooserModel into a chooser row. setModel stores the model, sets bit 0x1 and requests a
 * rebind. executeBindings later reads the model's label and icon, then sets the image, the title
 * text and a formatted content description on the row. Because the model is the only variable,
 * each pass updates all of these views or none of them.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.ChooserModel;

public class ItemChooserLayoutBindingImpl extends ItemChooserLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are looked up by id; all four are found through their binding tags.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemChooserLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the outer root at 0, the chooser row at 1, the image at 2 and the title at
        // 3, as the casts below show.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemChooserLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.chooserImage.setTag(null);
        this.chooserTitle.setTag(null);
        this.layoutChooser.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; it falls inside the 0x3 mask, so the next pass
                // rebinds every view.
                mDirtyFlags = 0x2L;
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
        // Only id 67 is recognised and routed to setModel; any other id returns false.
        if (67 == variableId) {
            setModel((ChooserModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable ChooserModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields in this layout, so no field change is handled.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock means a setModel call made during this
            // pass leaves its bit for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable modelLoadIcon = null;
        java.lang.CharSequence modelLoadLabel = null;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.ChooserModel model = mModel;
        java.lang.String resourcesGetStringLayoutChooserGetResourcesDescriptionSelectFromModelLoadLabel = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model, both label and icon stay null, so the image adapter receives
                // null and the title is given null text.
                if (model != null) {
                    // read model.loadLabel
                    modelLoadLabel = model.getLoadLabel();
                    // read model.loadIcon
                    modelLoadIcon = model.getLoadIcon();
                }


                    // read layoutChooser.getResources().getString(R.string.description_select_from, model.getLoadLabel())
                    resourcesGetStringLayoutChooserGetResourcesDescriptionSelectFromModelLoadLabel = layoutChooser.getResources().getString(R.string.description_select_from, modelLoadLabel);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.loadImageDrawable(this.chooserImage, modelLoadIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chooserTitle, modelLoadLabel);
            // The description is applied only when the build SDK value is at least 4; otherwise
            // the formatted string goes unused.
            if(getBuildSdkInt() >= 4) {
                this.layoutChooser.setContentDescription(resourcesGetStringLayoutChooserGetResourcesDescriptionSelectFromModelLoadLabel);
            }
        }
    }
    /**
     * Every bit is set until the constructor's invalidateAll narrows the value to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): (invalidate all)
    flag mapping end*/
}
