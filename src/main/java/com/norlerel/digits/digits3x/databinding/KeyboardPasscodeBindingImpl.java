/*
 * Implements the passcode keyboard binding by turning key clicks into calls on the current model's
 * addToInput. The constructor maps the 13 views into fields and creates one click callback per
 * key, each holding a numeric source id. It then marks everything dirty. The first executeBindings
 * attaches those callbacks to the keys, and each click comes back through _internalCallbackOnClick
 * with its id. The handler reads mViewModel at click time, so changing the model needs no listener
 * rewiring. mDirtyFlags is guarded by synchronizing on this object.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class KeyboardPasscodeBindingImpl extends KeyboardPasscodeBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only key_clear is located by its id, into slot 12; the other twelve slots are filled
        // from views found through mapBindings' own view lookup.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.key_clear, 12);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback49;
    @Nullable
    private final android.view.View.OnClickListener mCallback47;
    @Nullable
    private final android.view.View.OnClickListener mCallback45;
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;
    @Nullable
    private final android.view.View.OnClickListener mCallback48;
    @Nullable
    private final android.view.View.OnClickListener mCallback46;
    @Nullable
    private final android.view.View.OnClickListener mCallback44;
    @Nullable
    private final android.view.View.OnClickListener mCallback41;

    public KeyboardPasscodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 13 slots: slot 0 is the table, slots 1 to 9 are keys 1 to 9, slot 10 is key0,
        // slot 11 is backspace and slot 12 is clear.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private KeyboardPasscodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TableLayout) bindings[0]
            );
        // The located views' tags are reset to null once they are mapped; keyClear is left out of
        // this step.
        this.key0.setTag(null);
        this.key1.setTag(null);
        this.key2.setTag(null);
        this.key3.setTag(null);
        this.key4.setTag(null);
        this.key5.setTag(null);
        this.key6.setTag(null);
        this.key7.setTag(null);
        this.key8.setTag(null);
        this.key9.setTag(null);
        this.keyBackspace.setTag(null);
        this.keyboard.setTag(null);
        // Tags the root so that a later bind call on this root can find this binding instead of
        // mapping the views again.
        setRootTag(root);
        // listeners
        mCallback49 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 10);
        mCallback47 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 8);
        mCallback45 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        mCallback43 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback42 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback50 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 11);
        mCallback40 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback48 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 9);
        mCallback46 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 7);
        mCallback44 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback41 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Must run last, after the callbacks exist, because the first executeBindings attaches
        // them to the keys.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits with 0x2, the bit that
                // triggers listener wiring in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set and is cleared only by executeBindings, so any
            // pending bit reports true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 111, the viewModel variable, is accepted; any other id returns false and changes
        // nothing.
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is recorded, but executeBindings only acts on 0x2. A new model takes effect
            // because the click handler reads mViewModel at the moment of each click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding observes no fields, since it was constructed with zero local fields, so
        // there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter that runs during binding marks a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;
        // Bit 0x2 is set only by invalidateAll, so listeners are attached on the first pass and
        // after each full invalidation, not after a model change alone.
        if ((dirtyFlags & 0x2L) != 0) {

            this.key0.setOnClickListener(mCallback49);
            this.key1.setOnClickListener(mCallback40);
            this.key2.setOnClickListener(mCallback41);
            this.key3.setOnClickListener(mCallback42);
            this.key4.setOnClickListener(mCallback43);
            this.key5.setOnClickListener(mCallback44);
            this.key6.setOnClickListener(mCallback45);
            this.key7.setOnClickListener(mCallback46);
            this.key8.setOnClickListener(mCallback47);
            this.key9.setOnClickListener(mCallback48);
            this.keyBackspace.setOnClickListener(mCallback50);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the callback's source id, for example id 10 from key0 adds '0'. An id with
        // no case does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                // If no model is bound, the key press is dropped silently.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('1');
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('0');
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('5');
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('6');
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Backspace, source id 11, is passed to the model as the character 'x' rather
                    // than through a separate method.
                    viewModel.addToInput('x');
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('3');
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('8');
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('2');
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('9');
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('4');
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.addToInput('7');
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
