/*
 * Concrete binding for fragment_greetings. It locates the views, watches five LiveData values on a
 * GreetingsViewModel and writes them into switch states, chevron icons, visibility and background
 * colours. Changes arrive through setViewmodel or onFieldChange. These only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears the bits and redoes
 * only the groups of view updates whose bits are set. Five click wrappers built in the constructor
 * are attached on the first pass and route taps back through _internalCallbackOnClick to whatever
 * viewmodel is current at that moment. Every access to mDirtyFlags in the methods runs inside
 * synchronized(this).
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

/**
 * Implements the Listener interface so each click wrapper, built with this binding and a source
 * id, can call back into _internalCallbackOnClick.
 */
public class FragmentGreetingsBindingImpl extends FragmentGreetingsBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to expand.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are found by id and placed at the given
        // indexes, 12 to 18, of the bindings array. Views that do have expressions take indexes 0
        // to 11 and are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 12);
        sViewsWithIds.put(R.id.tv_greetingtype, 13);
        sViewsWithIds.put(R.id.tv_recorded, 14);
        sViewsWithIds.put(R.id.player_recorded, 15);
        sViewsWithIds.put(R.id.parent_personal_greeting, 16);
        sViewsWithIds.put(R.id.tv_saved_greetings, 17);
        sViewsWithIds.put(R.id.player_personal, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The number in each callback field name is not its source id: mCallback172 carries 2,
     * mCallback173 carries 3, mCallback174 carries 4, mCallback175 carries 5 and mCallback171
     * carries 1.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback172;
    @NonNull
    private final android.view.View.OnClickListener mCallback173;
    @NonNull
    private final android.view.View.OnClickListener mCallback174;
    @NonNull
    private final android.view.View.OnClickListener mCallback175;
    @NonNull
    private final android.view.View.OnClickListener mCallback171;

    public FragmentGreetingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the length of the bindings array, one slot for each view index 0 to 18 used in the
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentGreetingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData slots this binding observes, matching localFieldId 0 to 4 in
        // onFieldChange. Each array index must match the layout's tags or sViewsWithIds. For
        // example, appBar comes from index 12, which sViewsWithIds assigned to R.id.app_bar.
        super(bindingComponent, root, 5
            , (com.google.android.material.appbar.AppBarLayout) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[3]
            , (com.norlerel.digits.digits3x.ui.settings.model.RecordGreeting) bindings[18]
            , (com.norlerel.digits.digits3x.ui.settings.model.RecordGreeting) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            );
        // Clears the binding tags that mapBindings used to find these views. Views found by id
        // (indexes 12 to 18) had no such tag and are not touched.
        this.chevron.setTag(null);
        this.defaultSwitch.setTag(null);
        this.imgIndicator.setTag(null);
        this.layoutPersonal.setTag(null);
        this.layoutRecorded.setTag(null);
        this.layoutRecordedName.setTag(null);
        this.layoutSavedRecording.setTag(null);
        this.layoutSysRecording.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.parentRecordedName.setTag(null);
        this.recordedSwitch.setTag(null);
        this.savedSwitch.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback172 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback173 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback174 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback175 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        // Source ids 1 to 5 belong to layoutSysRecording, layoutRecordedName, recordedSwitch,
        // layoutSavedRecording and savedSwitch, as wired at the end of executeBindings.
        mCallback171 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass, which computes every view value and attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x40 rather than OR-ing it in. That bit is part of every group mask in
                // executeBindings, so the next pass refreshes all views and re-attaches the
                // listeners whatever bits were set before.
                mDirtyFlags = 0x40L;
        }
        // requestRebind schedules executeBindings rather than running it here, so several
        // invalidations before the pass collapse into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a change has not yet reached the views; executeBindings resets
            // the field to 0 when it takes the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 112 is the same id that setViewmodel reports through notifyPropertyChanged. Any other id
        // returns false, so the caller knows this layout has no such variable. The cast throws
        // ClassCastException if variable is not a GreetingsViewModel.
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel Viewmodel) {
        // Null is accepted. The next pass then treats every flag as false and the selection as 0,
        // and taps reach no viewmodel.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x20 is in every group mask from 0x61 to 0x70, so a new viewmodel makes the next
            // pass re-read and re-register all five LiveData sources.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings.
        // Returning true tells the base class the views are stale and need a rebind. An unknown
        // slot returns false and leaves the flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelGetRecordedClick((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelGetRecordedGreetingPresent((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodelGetSelectedGreeting((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewmodelGetPersonalClick((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewmodelGetPersonalGreetingPresent((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 so that only the recordedClick group of reads and writes runs on the next pass.
     * The four handlers below follow the same pattern with bits 0x2, 0x4, 0x8 and 0x10.
     */
    private boolean onChangeViewmodelGetRecordedClick(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelGetRecordedClick, int fieldId) {
        // fieldId 0 stands for a change of the whole LiveData value; any other field id is ignored
        // and reported as no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelGetRecordedGreetingPresent(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelGetRecordedGreetingPresent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelGetSelectedGreeting(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelGetSelectedGreeting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelGetPersonalClick(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelGetPersonalClick, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelGetPersonalGreetingPresent(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelGetPersonalGreetingPresent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the pending bits in one locked step. A change that lands while this
            // pass runs sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works with one viewmodel even if setViewmodel runs
        // meanwhile.
        com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel Viewmodel = mViewmodel;
        // These defaults stay in force when the viewmodel, a LiveData or its value is null: every
        // flag false, both colours 0, and selection 0.
        int parentRecordedNameBackgroundColor = 0;
        boolean viewmodelGetRecordedClickValue = false;
        boolean viewmodelGetRecordedGreetingPresentValue = false;
        boolean viewmodelGetRecordedGreetingPresentBooleanFalse = false;
        boolean selectedGreetingIsDefault = false;
        boolean selectedGreetingIsRecorded = false;
        boolean selectedGreetingIsSaved = false;
        boolean viewmodelGetPersonalClickValue = false;
        int layoutSavedRecordingBackgroundColor = 0;
        boolean viewmodelGetPersonalGreetingPresentValue = false;
        boolean viewmodelGetPersonalGreetingPresentBooleanFalse = false;

        // 0x7f covers bits 0x1 through 0x40, so any pending change enters this block. Each inner
        // block runs only if its own LiveData bit, the viewmodel bit 0x20 or the first-pass bit
        // 0x40 is set; for example, 0x61 = 0x40 | 0x20 | 0x1.
        if ((dirtyFlags & 0x7fL) != 0) {

            // The background colour is resolved through the parentRecordedName view. A true
            // recordedClick picks preference_expand_item_back_bg, and false or null picks white.
            if ((dirtyFlags & 0x61L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelGetRecordedClick = null;
                if (Viewmodel != null) {
                    // read viewmodel.getRecordedClick()
                    viewmodelGetRecordedClick = Viewmodel.getRecordedClick();
                }
                // Observes the current LiveData in slot 0 in place of whatever was observed there
                // before, so later value changes come back through onFieldChange with localFieldId
                // 0. With no viewmodel, null is passed.
                updateLiveDataRegistration(0, viewmodelGetRecordedClick);
                // safeUnbox turns a null Boolean into false, so a LiveData with no value yet reads
                // as false.
                viewmodelGetRecordedClickValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelGetRecordedClick != null ? viewmodelGetRecordedClick.getValue() : null);
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewmodelGetRecordedClickValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read viewmodel.getRecordedClick().getValue() ? @color/preference_expand_item_back_bg : @color/white
                parentRecordedNameBackgroundColor = ((viewmodelGetRecordedClickValue) ? (getColorFromResource(parentRecordedName, R.color.preference_expand_item_back_bg)) : (getColorFromResource(parentRecordedName, R.color.white)));
            }
            // The negated value goes to the chevron and the plain value to recordedSwitch, so
            // those two views always receive opposite flags.
            if ((dirtyFlags & 0x62L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelGetRecordedGreetingPresent = null;
                if (Viewmodel != null) {
                    // read viewmodel.getRecordedGreetingPresent()
                    viewmodelGetRecordedGreetingPresent = Viewmodel.getRecordedGreetingPresent();
                }
                updateLiveDataRegistration(1, viewmodelGetRecordedGreetingPresent);
                viewmodelGetRecordedGreetingPresentValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelGetRecordedGreetingPresent != null ? viewmodelGetRecordedGreetingPresent.getValue() : null);
                // read !viewmodel.getRecordedGreetingPresent().getValue()
                viewmodelGetRecordedGreetingPresentBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!viewmodelGetRecordedGreetingPresentValue));
            }
            if ((dirtyFlags & 0x64L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewmodelGetSelectedGreeting = null;
                if (Viewmodel != null) {
                    // read viewmodel.getSelectedGreeting()
                    viewmodelGetSelectedGreeting = Viewmodel.getSelectedGreeting();
                }
                updateLiveDataRegistration(2, viewmodelGetSelectedGreeting);
                // A null Integer unboxes to 0, so a missing selection checks the default switch.
                // For example, a value of 2 makes only selectedGreetingIsSaved true, and a value
                // outside 0 to 2 leaves all three switches unchecked.
                int viewmodelGetSelectedGreetingValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelGetSelectedGreeting != null ? viewmodelGetSelectedGreeting.getValue() : null);
                // 0 = default, 1 = recorded, 2 = saved greeting
                selectedGreetingIsRecorded = viewmodelGetSelectedGreetingValue == 1;
                selectedGreetingIsDefault = viewmodelGetSelectedGreetingValue == 0;
                selectedGreetingIsSaved = viewmodelGetSelectedGreetingValue == 2;
            }
            // Same steps as the recordedClick block, for the personal section: slot 3, and the
            // colour is resolved through layoutSavedRecording.
            if ((dirtyFlags & 0x68L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelGetPersonalClick = null;
                if (Viewmodel != null) {
                    // read viewmodel.getPersonalClick()
                    viewmodelGetPersonalClick = Viewmodel.getPersonalClick();
                }
                updateLiveDataRegistration(3, viewmodelGetPersonalClick);
                viewmodelGetPersonalClickValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelGetPersonalClick != null ? viewmodelGetPersonalClick.getValue() : null);
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewmodelGetPersonalClickValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read viewmodel.getPersonalClick().getValue() ? @color/preference_expand_item_back_bg : @color/white
                layoutSavedRecordingBackgroundColor = ((viewmodelGetPersonalClickValue) ? (getColorFromResource(layoutSavedRecording, R.color.preference_expand_item_back_bg)) : (getColorFromResource(layoutSavedRecording, R.color.white)));
            }
            // Slot 4. The negated value goes to imgIndicator and the plain value to savedSwitch,
            // again giving opposite flags.
            if ((dirtyFlags & 0x70L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelGetPersonalGreetingPresent = null;
                if (Viewmodel != null) {
                    // read viewmodel.getPersonalGreetingPresent()
                    viewmodelGetPersonalGreetingPresent = Viewmodel.getPersonalGreetingPresent();
                }
                updateLiveDataRegistration(4, viewmodelGetPersonalGreetingPresent);
                viewmodelGetPersonalGreetingPresentValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelGetPersonalGreetingPresent != null ? viewmodelGetPersonalGreetingPresent.getValue() : null);
                // read !viewmodel.getPersonalGreetingPresent().getValue()
                viewmodelGetPersonalGreetingPresentBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!viewmodelGetPersonalGreetingPresentValue));
            }
        }
            // View writes are grouped by the same masks as the reads above, so a change to one
            // LiveData touches only its own views. For example, a personalClick change sets only
            // 0x8, which passes the 0x68 test but not 0x61, 0x62, 0x64 or 0x70.
            if((dirtyFlags & 0x61L) != 0) {

                    com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.greetingExpandView(this.chevron, viewmodelGetRecordedClickValue);
                    com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.layoutRecorded, viewmodelGetRecordedClickValue, true);
                    // The colour int is wrapped as a drawable because setBackground takes a
                    // Drawable.
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.parentRecordedName, androidx.databinding.adapters.Converters.convertColorToDrawable(parentRecordedNameBackgroundColor));
            }
            if((dirtyFlags & 0x62L) != 0) {

                    com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.chevron, viewmodelGetRecordedGreetingPresentBooleanFalse, true);
                    com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.recordedSwitch, viewmodelGetRecordedGreetingPresentValue, true);
            }
            if((dirtyFlags & 0x64L) != 0) {

                    // All three switches are written every time, so the previously selected one is
                    // unchecked when a new selection arrives.
                    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.defaultSwitch, selectedGreetingIsDefault);
                    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.recordedSwitch, selectedGreetingIsRecorded);
                    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.savedSwitch, selectedGreetingIsSaved);
            }
            if((dirtyFlags & 0x68L) != 0) {

                    com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.greetingExpandView(this.imgIndicator, viewmodelGetPersonalClickValue);
                    // The personal section uses the same adapters as the recorded one, applied to
                    // imgIndicator, layoutPersonal and layoutSavedRecording.
                    com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.layoutPersonal, viewmodelGetPersonalClickValue, true);
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.layoutSavedRecording, androidx.databinding.adapters.Converters.convertColorToDrawable(layoutSavedRecordingBackgroundColor));
            }
            if((dirtyFlags & 0x70L) != 0) {

                    com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.imgIndicator, viewmodelGetPersonalGreetingPresentBooleanFalse, true);
                    com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.savedSwitch, viewmodelGetPersonalGreetingPresentValue, true);
            }
        // Listeners are attached only when 0x40 is set, that is after invalidateAll. They read
        // mViewmodel when tapped, so a later setViewmodel needs no re-attachment.
        if((dirtyFlags & 0x40L) != 0) {

                this.layoutRecordedName.setOnClickListener(mCallback172);
                this.layoutSavedRecording.setOnClickListener(mCallback174);
                this.layoutSysRecording.setOnClickListener(mCallback171);
                this.recordedSwitch.setOnClickListener(mCallback173);
                this.savedSwitch.setOnClickListener(mCallback175);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id its wrapper was built with. Ids other than 1 to 5 match no case and
        // the tap does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel viewmodel = mViewmodel;



                // A tap that arrives while no viewmodel is set is ignored rather than raising a
                // NullPointerException; every case below uses the same guard.
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    // Source 1 is layoutSysRecording.
                    viewmodel.systemLayoutClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    // Source 2 is layoutRecordedName.
                    viewmodel.recordLayoutClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    // Source 3 is recordedSwitch. The checked state it shows is written from
                    // selectedGreeting in executeBindings.
                    viewmodel.switchRecordedGreeting();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    // Source 4 is layoutSavedRecording.
                    viewmodel.personalLayoutClicked();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel
                com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel viewmodel = mViewmodel;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    // Source 5 is savedSwitch, whose checked state is likewise written from
                    // selectedGreeting.
                    viewmodel.switchPersonalGreeting();
                }
                break;
            }
        }
    }
    // dirty flag
    // 0x1: recordedClick, 0x2: recordedGreetingPresent, 0x4: selectedGreeting,
    // 0x8: personalClick, 0x10: personalGreetingPresent, 0x20: viewmodel, 0x40: initial bind
    private long mDirtyFlags = -1L;
}
