/*
 * Binds migration_activity so that a long press on viewOpenEnvironment calls
 * openEnvironmentMenuClicked on the current view model. The listener object is built once in the
 * constructor and attached only when a full invalidation sets flag 0x2. When it fires, it reads
 * mViewmodel at that moment, so setting a new view model needs no new listener. There are no
 * observable fields, so onFieldChange never reports a change.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class MigrationActivityBindingImpl extends MigrationActivityBinding implements com.norlerel.digits.digits3x.generated.callback.Function0.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are mapped by id to fixed slots 2 to 5. Slots 0 and 1,
        // the container and viewOpenEnvironment, come from the layout's tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.welcome_title, 2);
        sViewsWithIds.put(R.id.logo, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.migration_loader_frame, 5);
    }
    // variables
    @Nullable
    private final kotlin.jvm.functions.Function0 mCallback124;

    public MigrationActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The six slots match the constructor's bindings[0] through bindings[5].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MigrationActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields: nothing here is watched for changes.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.norlerel.digits.digits3x.ui.customviews.HorizontalProgressBar) bindings[5]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.migrationContainer.setTag(null);
        this.viewOpenEnvironment.setTag(null);
        setRootTag(root);
        // listeners
        mCallback124 = new com.norlerel.digits.digits3x.generated.callback.Function0(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests. The view-model bit 0x1 still
                // schedules a pass, but that pass attaches nothing.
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
        // 112 is the same id setViewmodel passes to notifyPropertyChanged; any other id is
        // rejected with false.
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.migration.MigrationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.migration.MigrationViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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
        com.norlerel.digits.digits3x.migration.MigrationViewModel viewmodel = mViewmodel;
        // The listener is attached only on a full invalidation. setViewmodel alone never
        // re-attaches it, because the callback looks up the view model when pressed.
        if ((dirtyFlags & 0x2L) != 0) {

            com.norlerel.digits.digits3x.util.DataBindingAdapters.setOnLongClickListener(this.viewOpenEnvironment, (kotlin.jvm.functions.Function0)mCallback124);
        }
    }
    // callback impls
    public final kotlin.Unit _internalCallbackInvoke(int sourceId) {
        // viewmodel
        com.norlerel.digits.digits3x.migration.MigrationViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;

        // A press while no view model is set does nothing.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {




            viewmodel.openEnvironmentMenuClicked();
        }
        return null;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}
