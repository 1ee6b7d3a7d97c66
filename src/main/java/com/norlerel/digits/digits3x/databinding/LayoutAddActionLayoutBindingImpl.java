/*
 * Binds a row made of an image and a text label to four inputs: a string value, an integer type, a
 * ContactsViewModel and a fallback string. Each setter stores its input, sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * object lock and updates only the views whose inputs changed. The label shows value when
 * ContactExtKt.valid accepts it and the fallback string otherwise, and the image is loaded from
 * value and type. A click on the image passes the image's tag text and the current type to the
 * view model.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutAddActionLayoutBindingImpl extends LayoutAddActionLayoutBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback119;

    public LayoutAddActionLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three binding slots: the root LinearLayout at 0, the image at 1 and the label at 2. Both
        // static tables are null, so there are no included layouts and no views found by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutAddActionLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot (index 0); setViewModel fills it with the view model.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.image.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback119 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Starts with every branch of executeBindings due, so the first pass attaches the listener
        // and fills both views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask tested in executeBindings, so a full invalidation
                // re-runs all branches, including the one that attaches the click listener.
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
        // Each id matched here is the same id the matching setter passes to notifyPropertyChanged.
        // An unknown id changes nothing and returns false, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (110 == variableId) {
            setValue((java.lang.String) variable);
        }
        else if (108 == variableId) {
            setType((java.lang.Integer) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else if (22 == variableId) {
            setDefaultValue((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setValue(@Nullable java.lang.String Value) {
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable java.lang.Integer Type) {
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(108);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registers the view model in observable slot 0, so its change notifications arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setDefaultValue(@Nullable java.lang.String DefaultValue) {
        this.mDefaultValue = DefaultValue;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the view model dirty; any other field id returns false and
        // triggers no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed together under the lock, so a setter that runs during
        // this pass sets its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String value = mValue;
        java.lang.Integer type = mType;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        java.lang.String defaultValue = mDefaultValue;
        // Mask 0x1e covers value (0x2), type (0x4), fallback (0x8) and full invalidation (0x10).
        if ((dirtyFlags & 0x1eL) != 0) {

                    // read isValue
                    boolean isValue = false;
                // Mask 0x1a covers only the inputs of the label. For example, if only type
                // changed, the flags are 0x4, 0x1a & 0x4 is 0, so valid is not called and the
                // label is left alone, while 0x16 & 0x4 is non-zero and the image is reloaded.
                if ((dirtyFlags & 0x1aL) != 0) {

                    // read ContactExtKt.valid(value)
                    isValue = com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactExtKt.valid(value);
                    if((dirtyFlags & 0x1aL) != 0) {
                        if(isValue) {
                                // Bits 0x40 and 0x20 record which branch of the choice was taken;
                                // this method does not read them again.
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    // read isValue ? value : defaultValue
                    defaultValue = (isValue) ? value : defaultValue;
                }
        }
        // The listener is attached only on a full invalidation, which the constructor always
        // performs.
        if ((dirtyFlags & 0x10L) != 0) {

            this.image.setOnClickListener(mCallback119);
        }
        // Mask 0x16 covers value, type and full invalidation. A view-model change alone (0x1)
        // matches none of these masks; it matters only to the click callback, which reads
        // mViewModel when the click happens.
        if ((dirtyFlags & 0x16L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.loadSrc(this.image, value, type);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.displayText(this.label, defaultValue);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackView) {

        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        // type
        java.lang.Integer type = mType;



        // is viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The click is dropped without any action if the view model, the clicked view or its tag
        // is null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull && callbackView != null && callbackView.getTag() != null) {


            // viewModel::onActionImageClick
            viewModel.onActionImageClick(callbackView.getTag().toString(),type);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
