/*
 * Concrete binding for the log level picker that keeps four checkboxes in step with the view
 * model's shouldCheck0 to shouldCheck3 LiveData. It routes clicks on the checkboxes and on two
 * buttons to onItemClicked. Each LiveData is registered in its own local field slot, 0 to 3. A
 * value change arrives through onFieldChange and sets that slot's dirty bit (0x1, 0x2, 0x4, 0x8);
 * setViewModel sets 0x10 and invalidateAll sets 0x20. executeBindings re-reads only the LiveData
 * whose own bit, the view-model bit or the all bit is set, and attaches click listeners only on a
 * full invalidation.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;

import com.norlerel.digits.digits3x.engmenu.LogLevelViewModel;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;

public class LayoutLogLevelBindingImpl extends LayoutLogLevelBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final Button mboundView5;
    @NonNull
    private final Button mboundView6;
    /**
     * Click listeners are built once in the constructor; each carries its source id, 1 to 6, back
     * to _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;

    public LayoutLogLevelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 bound views: index 0 is the root LinearLayout, 1 to 4 are checkMark1 to checkMark4,
        // and 5 and 6 are the two buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutLogLevelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 reserves one observable slot per shouldCheck LiveData.
        super(bindingComponent, root, 4
            , (AppCompatCheckBox) bindings[1]
            , (AppCompatCheckBox) bindings[2]
            , (AppCompatCheckBox) bindings[3]
            , (AppCompatCheckBox) bindings[4]
            );
        this.checkMark1.setTag(null);
        this.checkMark2.setTag(null);
        this.checkMark3.setTag(null);
        this.checkMark4.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (Button) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // The listeners must exist before invalidateAll, because the first binding pass is what
        // attaches them.
        mCallback6 = new OnClickListener(this, 6);
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 5);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the all bit: it forces every checkbox to refresh and the listeners to be
                // attached.
                mDirtyFlags = 0x20L;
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
        // 111 is the generated id of the viewModel variable; any other id returns false.
        if (111 == variableId) {
            setViewModel((LogLevelViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LogLevelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 appears in every checkbox mask below, so a new view model makes all four
            // LiveData be read and registered again.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration, so slot n maps to
        // shouldCheck n and its dirty bit 1 << n.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShouldCheck0((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelShouldCheck1((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelShouldCheck2((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelShouldCheck3((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShouldCheck0(LiveData<Boolean> ViewModelShouldCheck0, int fieldId) {
        // Field id 0 is what a LiveData value change reports; returning true tells the base class
        // a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShouldCheck1(LiveData<Boolean> ViewModelShouldCheck1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShouldCheck2(LiveData<Boolean> ViewModelShouldCheck2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShouldCheck3(LiveData<Boolean> ViewModelShouldCheck3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing before binding means a change that arrives mid-pass sets fresh bits and
            // gets its own rebind instead of being lost.
            mDirtyFlags = 0;
        }
        LiveData<Boolean> viewModelShouldCheck0 = null;
        LogLevelViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelShouldCheck3 = null;
        Boolean viewModelShouldCheck0Boolean = null;
        LiveData<Boolean> viewModelShouldCheck1 = null;
        Boolean viewModelShouldCheck2Boolean = null;
        LiveData<Boolean> viewModelShouldCheck2 = null;
        Boolean viewModelShouldCheck1Boolean = null;
        Boolean viewModelShouldCheck3Boolean = null;

        // 0x31 = 0x1 (shouldCheck0 changed) | 0x10 (new view model) | 0x20 (all); the next three
        // masks swap in 0x2, 0x4 or 0x8 in the same way.
        if ((dirtyFlags & 0x31L) != 0) {
                // read viewModel.shouldCheck0
                viewModelShouldCheck0 = ((viewModel) != (null)) ? viewModel.getShouldCheck0() : (LiveData<Boolean>)null;
                // Replaces whatever slot 0 observed before; passing null when there is no view
                // model drops the old observation. LiveData is only observed once the binding has
                // a lifecycle owner.
                updateLiveDataRegistration(0, viewModelShouldCheck0);

                // read viewModel.shouldCheck0.getValue()
                viewModelShouldCheck0Boolean = ((viewModelShouldCheck0) != null) ? viewModelShouldCheck0.getValue() : (Boolean)null;
        }
        if ((dirtyFlags & 0x32L) != 0) {
                // read viewModel.shouldCheck1
                viewModelShouldCheck1 = ((viewModel) != (null)) ? viewModel.getShouldCheck1() : (LiveData<Boolean>)null;
                updateLiveDataRegistration(1, viewModelShouldCheck1);

                // read viewModel.shouldCheck1.getValue()
                viewModelShouldCheck1Boolean = ((viewModelShouldCheck1) != null) ? viewModelShouldCheck1.getValue() : (Boolean)null;
        }
        if ((dirtyFlags & 0x34L) != 0) {
                // read viewModel.shouldCheck2
                viewModelShouldCheck2 = ((viewModel) != (null)) ? viewModel.getShouldCheck2() : (LiveData<Boolean>)null;
                updateLiveDataRegistration(2, viewModelShouldCheck2);

                // read viewModel.shouldCheck2.getValue()
                viewModelShouldCheck2Boolean = ((viewModelShouldCheck2) != null) ? viewModelShouldCheck2.getValue() : (Boolean)null;
        }
        if ((dirtyFlags & 0x38L) != 0) {
                // read viewModel.shouldCheck3
                viewModelShouldCheck3 = ((viewModel) != (null)) ? viewModel.getShouldCheck3() : (LiveData<Boolean>)null;
                updateLiveDataRegistration(3, viewModelShouldCheck3);

                // read viewModel.shouldCheck3.getValue()
                viewModelShouldCheck3Boolean = ((viewModelShouldCheck3) != null) ? viewModelShouldCheck3.getValue() : (Boolean)null;
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // safeUnbox turns a null Boolean, from a missing view model or an unset LiveData, into
            // false, so the box is unticked. checkMark1 shows shouldCheck0, and so on up to
            // checkMark4, which shows shouldCheck3.
            CompoundButtonBindingAdapter.setChecked(this.checkMark1, ViewDataBinding.safeUnbox(viewModelShouldCheck0Boolean));
        }
        if ((dirtyFlags & 0x38L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkMark4, ViewDataBinding.safeUnbox(viewModelShouldCheck3Boolean));
        }
        if ((dirtyFlags & 0x32L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkMark2, ViewDataBinding.safeUnbox(viewModelShouldCheck1Boolean));
        }
        if ((dirtyFlags & 0x34L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkMark3, ViewDataBinding.safeUnbox(viewModelShouldCheck2Boolean));
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers,
        // because the listener objects never change afterwards.
        if ((dirtyFlags & 0x20L) != 0) {
            this.checkMark1.setOnClickListener(mCallback1);
            this.checkMark2.setOnClickListener(mCallback2);
            this.checkMark3.setOnClickListener(mCallback3);
            this.checkMark4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback6);
        }
    }

    /**
     * sourceId n comes from the listener built with n, and each case passes n - 1 as the index. So
     * checkMark1 to checkMark4 report 0 to 3 and the two buttons report 4 and 5. A click while no
     * view model is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                boolean viewModelJavaLangObjectNull = false;
                LogLevelViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onItemClicked(0);
                }
                break;
            }
            case 2: {
                boolean viewModelJavaLangObjectNull = false;
                LogLevelViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onItemClicked(1);
                }
                break;
            }
            case 3: {
                boolean viewModelJavaLangObjectNull = false;
                LogLevelViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onItemClicked(2);
                }
                break;
            }
            case 4: {
                boolean viewModelJavaLangObjectNull = false;
                LogLevelViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onItemClicked(3);
                }
                break;
            }
            case 5: {
                boolean viewModelJavaLangObjectNull = false;
                LogLevelViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onItemClicked(4);
                }
                break;
            }
            case 6: {
                boolean viewModelJavaLangObjectNull = false;
                LogLevelViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onItemClicked(5);
                }
                break;
            }
        }
    }

    /**
     * All ones until the constructor's invalidateAll replaces it with 0x20.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
