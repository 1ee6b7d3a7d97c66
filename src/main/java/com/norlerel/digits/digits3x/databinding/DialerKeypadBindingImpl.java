/*
 * Binds the dialer keypad views to a DialerViewModel. The twelve key views, the voicemail button
 * and the audio-call button forward taps to the view model, and long presses on 0, star and hash
 * call separate view model methods. The constructor resolves the views from a 16-slot array, gives
 * each listener a source id and marks everything dirty; executeBindings then attaches listeners
 * according to the dirty bits set. Each tap or long press on 0 comes back through
 * _internalCallbackOnClick or _internalCallbackInvoke, which switch on that source id and read
 * mViewModel at that moment, so replacing the view model only needs the star/hash long-press
 * adapter refreshed, since it holds the view model itself.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.util.DataBindingAdapters;

public class DialerKeypadBindingImpl extends DialerKeypadBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener, com.norlerel.digits.digits3x.generated.callback.Function0.Listener {

    /**
     * No included layouts exist in this layout, so null is handed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The bottom bar is the only view found by id rather than by layout tag; it lands in slot
        // 15, the last of the 16 slots passed to mapBindings.
        sViewsWithIds.put(R.id.viewBottomBar, 15);
    }
    /**
     * Long-press adapter shared by star and hash. It is created on the first bind that has a
     * non-null view model, then reused, with its target replaced through setValue.
     */
    private Function0Impl mViewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0;
    // dirty flag
    private  long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback106;
    /**
     * Each listener carries the source id given in the constructor. Which view gets which listener
     * is fixed in executeBindings, and what each id does is fixed in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback118;
    private final android.view.View.OnClickListener mCallback104;
    private final android.view.View.OnClickListener mCallback116;
    private final android.view.View.OnClickListener mCallback114;
    private final android.view.View.OnClickListener mCallback112;
    private final android.view.View.OnClickListener mCallback110;
    private final android.view.View.OnClickListener mCallback108;
    private final android.view.View.OnClickListener mCallback117;
    private final android.view.View.OnClickListener mCallback107;
    /**
     * The only Function0 listener, source id 12, serves the long press on button 0 and is
     * dispatched through _internalCallbackInvoke instead of the click switch.
     */
    private final kotlin.jvm.functions.Function0 mCallback115;
    private final android.view.View.OnClickListener mCallback105;
    private final android.view.View.OnClickListener mCallback113;
    private final android.view.View.OnClickListener mCallback111;
    private final android.view.View.OnClickListener mCallback109;

    /**
     * mapBindings walks the root view and fills a 16-entry array, which the private constructor
     * casts into the typed view fields.
     */
    public DialerKeypadBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialerKeypadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here means no observable fields are registered, which is why onFieldChange
        // simply returns false.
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
        // The layout tags that mapBindings used to locate these views are cleared once the views
        // are captured.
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
        // setRootTag links the root view back to this binding so it can later be found from the
        // view.
        setRootTag(root);
        // listeners
        mCallback106 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        // Source ids match the switch cases below: ids 1 to 9 add those digits, 10 adds star, 11
        // adds zero, 13 adds hash, 14 is voicemail and 15 is audio call. Id 12 goes to the
        // Function0 created a few lines down.
        mCallback118 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 15);
        mCallback104 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback116 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 13);
        mCallback114 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 11);
        mCallback112 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 9);
        mCallback110 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 7);
        mCallback108 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback117 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 14);
        mCallback107 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback115 = new com.norlerel.digits.digits3x.generated.callback.Function0(this, 12);
        mCallback105 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback113 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 10);
        mCallback111 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 8);
        mCallback109 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        // Runs after all listeners exist, so the first executeBindings can attach every one of
        // them; it sets the full-rebind bit 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the setters and executeBindings use, so a bit set on another
        // thread is seen here.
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
        // Variable id 111 is the view model; any other id is ignored and reported with false.
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dialer.DialerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dialer.DialerViewModel ViewModel) {
        // Stored before the dirty bit is set, so the rebind that bit triggers reads the new value.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's property; the listener changes themselves happen
        // later, when executeBindings runs.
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
        // Bits are copied and cleared in one locked step, so a setter running during the bind
        // marks a new pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
        com.norlerel.digits.digits3x.databinding.DialerKeypadBindingImpl.Function0Impl viewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0 = null;
        // Mask 0x3 is true when the view model changed or everything is being rebound.
        if ((dirtyFlags & 0x3L) != 0) {



            // With a null view model the local stays null, so star and hash get a null long-press
            // adapter below. Otherwise setValue returns the cached adapter itself, now pointing at
            // the new view model.
            if (viewModel != null) {
                // read viewModel::handleStarHashLongClick
                viewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0 = ((mViewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0 == null) ? (mViewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0 = new Function0Impl()) : mViewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0).setValue(viewModel);
            }
        }
        // Click listeners and the button 0 long press are attached only on a full rebind, because
        // they look up mViewModel when fired and need no refresh when only the view model changes.
        // For example, button0 gets mCallback114, id 11, which adds '0'.
        if ((dirtyFlags & 0x2L) != 0) {

            this.button0.setOnClickListener(mCallback114);
            DataBindingAdapters.setOnLongClickListener(this.button0, mCallback115);
            this.button1.setOnClickListener(mCallback104);
            this.button2.setOnClickListener(mCallback105);
            this.button3.setOnClickListener(mCallback106);
            this.button4.setOnClickListener(mCallback107);
            this.button5.setOnClickListener(mCallback108);
            this.button6.setOnClickListener(mCallback109);
            this.button7.setOnClickListener(mCallback110);
            this.button8.setOnClickListener(mCallback111);
            this.button9.setOnClickListener(mCallback112);
            this.buttonHash.setOnClickListener(mCallback116);
            this.buttonStar.setOnClickListener(mCallback113);
            this.ibCallAudio.setOnClickListener(mCallback118);
            this.ibVoiceMail.setOnClickListener(mCallback117);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both keys share one adapter, so a long press on either calls handleStarHashLongClick
            // on the same view model.
            DataBindingAdapters.setOnLongClickListener(this.buttonHash, viewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0);
            DataBindingAdapters.setOnLongClickListener(this.buttonStar, viewModelHandleStarHashLongClickKotlinJvmFunctionsFunction0);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Example: a tap on the star key fires mCallback113 with source id 10, reaches case 10 and
        // calls addToInput('*'). A tap while no view model is set does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('1');
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('2');
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('3');
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('4');
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('5');
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('6');
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('7');
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('8');
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('9');
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 10 is star and id 11 is zero, so past 9 the ids do not follow the order
                    // of the keys on the pad.
                    viewModel.addToInput('*');
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('0');
                }
                break;
            }
            case 13: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addToInput('#');
                }
                break;
            }
            case 14: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Voicemail here and audio call in case 15 add no character; each calls its
                    // own view model action.
                    viewModel.voiceMailClicked();
                }
                break;
            }
            case 15: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.audioCallClicked();
                }
                break;
            }
        }
    }
    /**
     * sourceId is not examined: whatever the id, an invoke calls button0LongClick when a view
     * model is set, and only id 12 is wired to this path.
     */
    public final kotlin.Unit _internalCallbackInvoke(int sourceId ) {
        // localize variables for thread safety
        com.norlerel.digits.digits3x.ui.dialer.DialerViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.button0LongClick();
        }
        return null;
    }
    // Listener Stub Implementations
    public static class Function0Impl implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * View model the adapter forwards to; it is replaced on each bind through setValue.
         */
        private com.norlerel.digits.digits3x.ui.dialer.DialerViewModel value;
        /**
         * Returning null for a null view model lets executeBindings pass null on, instead of an
         * adapter whose invoke would dereference a null target.
         */
        public Function0Impl setValue(com.norlerel.digits.digits3x.ui.dialer.DialerViewModel value) {
            this.value = value;
            return ((value) == null) ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
        // No null check here, because executeBindings only hands out this adapter after setValue
        // has been given a non-null view model.
        this.value.handleStarHashLongClick(); 
            return null;
        }
    }
    // dirty flag

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
        flag mapping end*/
}
