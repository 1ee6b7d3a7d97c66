/*
 * Binds a layout made of a root FrameLayout, a WebView and a ProgressBar to typed fields, with no
 * variables to feed into the views. mapBindings fills a three-slot array from the root view,
 * finding the web view and progress bar through sViewsWithIds. The private constructor casts the
 * slots and hands them to the superclass. The dirty-flag methods keep the usual rebind cycle
 * working, but executeBindings only clears the flag because nothing is bound.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class FragmentNineOneOneWebViewBindingImpl extends FragmentNineOneOneWebViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must match the casts in the private constructor: index 1 becomes the
        // WebView and 2 the ProgressBar, while index 0 holds the root frame.
        sViewsWithIds.put(R.id.webView, 1);
        sViewsWithIds.put(R.id.webViewProgressBar, 2);
    }

    public FragmentNineOneOneWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: the root plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentNineOneOneWebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.webkit.WebView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        // Clears the view tag on the root frame before setRootTag ties this binding to root.
        this.rootView911Fragment.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough here because executeBindings never checks which bit is
                // set.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, so hasPendingBindings reports true even before invalidateAll
     * narrows the value in the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
