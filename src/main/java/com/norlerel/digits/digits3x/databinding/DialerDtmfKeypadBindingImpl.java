/*
 * Binds a DTMF keypad layout to a ConnectedCallViewModel. The layout has twelve key containers, a
 * key table, two image buttons and a bottom row, and each clickable view is wired to a callback
 * object that carries a fixed numeric source id. The constructor maps the inflated views into a
 * 16-slot array, creates one callback per source id, and calls invalidateAll. That sets the
 * full-rebind bit 0x2, so the next executeBindings attaches every listener. On a tap, the callback
 * comes back through _internalCallbackOnClick or _internalCallbackInvoke with its id, and a switch
 * turns the id into a view-model call using whatever mViewModel holds at that moment.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

import kotlin.Unit;

/**
 * Implements both listener interfaces. OnClickListener.Listener receives the fourteen click
 * sources, and Function0.Listener receives the single long-press source created in the
 * constructor.
 */
public class DialerDtmfKeypadBindingImpl extends DialerDtmfKeypadBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener, com.norlerel.digits.digits3x.generated.callback.Function0.Listener {

    /**
     * Null because this layout includes no nested binding layouts, so mapBindings gets no include
     * table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only viewBottomBar is located by its id. It lands in slot 15 of the bindings array,
        // which the private constructor casts to TableRow.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewBottomBar, 15);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback217;
    /**
     * Each callback is built once in the constructor with a fixed source id and never replaced,
     * and executeBindings only attaches them. Field numbers do not match source ids: mCallback209
     * carries id 1 and mCallback219 carries id 11.
     */
    private final android.view.View.OnClickListener mCallback215;
    private final android.view.View.OnClickListener mCallback223;
    private final android.view.View.OnClickListener mCallback213;
    private final android.view.View.OnClickListener mCallback221;
    private final android.view.View.OnClickListener mCallback211;
    private final android.view.View.OnClickListener mCallback209;
    private final android.view.View.OnClickListener mCallback219;
    private final android.view.View.OnClickListener mCallback216;
    private final android.view.View.OnClickListener mCallback214;
    private final android.view.View.OnClickListener mCallback212;
    private final android.view.View.OnClickListener mCallback210;
    private final android.view.View.OnClickListener mCallback222;
    /**
     * The only Function0 callback, with source id 12. executeBindings passes it to
     * DataBindingAdapters.setOnLongClickListener for button0.
     */
    private final kotlin.jvm.functions.Function0 mCallback220;
    private final android.view.View.OnClickListener mCallback218;

    public DialerDtmfKeypadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 16 views (slots 0 to 15) under root, using sViewsWithIds for the
        // one looked up by id. The private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialerDtmfKeypadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because this binding observes no fields. That is why
        // onFieldChange returns false for every input.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TableLayout) bindings[0]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.TableRow) bindings[15]
            );
        // Clears the tag each mapped view carried in the inflated layout. viewBottomBar is not in
        // this list, since it was found by id.
        this.button0.setTag(null);
        this.button1.setTag(null);
        this.button2.setTag(null);
        this.button3.setTag(null);
        this.button4.setTag(null);
        this.button5.setTag(null);
        this.button6.setTag(null);
        this.button7.setTag(null);
        this.button8.setTag(null);
        this.button9.setTag(null);
        this.buttonHash.setTag(null);
        this.buttonStar.setTag(null);
        this.dialerKeyContainer.setTag(null);
        this.ibCallAudio.setTag(null);
        this.ibVoiceMail.setTag(null);
        // Associates this binding with the root view, so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback217 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 9);
        // Source ids pair with views in executeBindings as follows: 1 to 9 go to button1 through
        // button9, 10 to buttonStar, 11 to button0, 13 to buttonHash, 14 to ibVoiceMail and 15 to
        // ibCallAudio. Id 12 is the Function0 below.
        mCallback215 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 7);
        mCallback223 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 15);
        mCallback213 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback221 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 13);
        mCallback211 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback209 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback219 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 11);
        mCallback216 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 8);
        mCallback214 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        mCallback212 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback210 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback222 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 14);
        mCallback220 = new com.norlerel.digits.digits3x.generated.callback.Function0(this, 12);
        mCallback218 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 10);
        // Runs after every callback field is assigned, so the rebind it requests finds all
        // listeners ready to attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags rather than OR-ing them, which drops any pending 0x1. Bit 0x2 alone
        // already makes executeBindings rewire every listener.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work whenever any bit is set. For example, after setViewModel sets 0x1
        // this returns true until executeBindings zeroes the flags, even though 0x1 changes no
        // view here.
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
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel ViewModel) {
        // Callbacks read mViewModel at tap time, so a new model takes effect on the next tap
        // without re-attaching anything. Setting null makes every tap a no-op.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies the same id 111 that setVariable maps to this setter. The 0x1 bit set above is
        // never tested by executeBindings in this class.
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a bit set while views are being updated
        // survives for the next pass instead of being wiped at the end.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel = mViewModel;
        // After construction the flags are 0x2 and every listener is attached. After a later
        // setViewModel the flags are 0x1, and 0x1 & 0x2 is 0, so nothing is re-attached.
        if ((dirtyFlags & 0x2L) != 0) {

            // button0 gets two handlers. A click reaches source id 11 and adds '0', and a long
            // press reaches id 12 and calls button0LongClick.
            this.button0.setOnClickListener(mCallback219);
            com.norlerel.digits.digits3x.util.DataBindingAdapters.setOnLongClickListener(this.button0, mCallback220);
            this.button1.setOnClickListener(mCallback209);
            this.button2.setOnClickListener(mCallback210);
            this.button3.setOnClickListener(mCallback211);
            this.button4.setOnClickListener(mCallback212);
            this.button5.setOnClickListener(mCallback213);
            this.button6.setOnClickListener(mCallback214);
            this.button7.setOnClickListener(mCallback215);
            this.button8.setOnClickListener(mCallback216);
            this.button9.setOnClickListener(mCallback217);
            this.buttonHash.setOnClickListener(mCallback221);
            this.buttonStar.setOnClickListener(mCallback218);
            this.ibCallAudio.setOnClickListener(mCallback223);
            this.ibVoiceMail.setOnClickListener(mCallback222);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every case copies mViewModel into a local once, then null-checks it, so a missing model
        // turns the tap into a no-op. An id with no case does nothing. Example: tapping buttonStar
        // sends id 10, which calls addToInput('*').
        switch(sourceId) {
            case 9: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('9');
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('7');
                }
                break;
            }
            case 15: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    // Source id 15 belongs to ibCallAudio, the only click here that is not a
                    // keypad character.
                    viewModel_.audioCallClicked();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('5');
                }
                break;
            }
            case 13: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('#');
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('3');
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('1');
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    // Id 11 belongs to button0, so it adds '0' rather than a character matching
                    // its id.
                    viewModel_.addToInput('0');
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('8');
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('6');
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('4');
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('2');
                }
                break;
            }
            case 14: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    // Id 14 belongs to ibVoiceMail.
                    viewModel_.voiceMailClicked();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNonNull_ = false;
                // viewModel
                com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel_ = mViewModel;



                viewModelJavaLangObjectNonNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNonNull_) {


                    viewModel_.addToInput('*');
                }
                break;
            }
        }
    }
    /**
     * sourceId is not checked because mCallback220, with id 12, is the only Function0 in this
     * binding. Both branches return null.
     */
    public final Unit _internalCallbackInvoke(int sourceId ) {
        // localize variables for thread safety
        // viewModel
        com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNonNull = false;



        viewModelJavaLangObjectNonNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNonNull) {


            viewModel.button0LongClick();
        }
        return null;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
