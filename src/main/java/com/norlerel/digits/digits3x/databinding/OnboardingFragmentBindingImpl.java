/*
 * Binds the onboarding screen's views to an OnboardingViewModel. The checkbox mirrors the model's
 * termsAccepted value in both directions, and that value sets the continue button's enabled state,
 * text colour and background. Three clicks and one long press are forwarded to model methods.
 * Setters and observed model changes only set bits in mDirtyFlags and request a rebind;
 * executeBindings later copies and clears those bits and updates only the views whose bits are
 * set. Every listener calls back into this object and is told apart by the source id it was built
 * with. The model is observed under local field id 0, so its property notifications arrive through
 * onFieldChange.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.generated.callback.Function0;

public class OnboardingFragmentBindingImpl extends OnboardingFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener, Function0.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 6 to 10 of the bindings array; these views have no binding
     * expressions, so mapBindings finds them by id, while slots 0 to 5 are the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.digit_logo_img, 6);
        sViewsWithIds.put(R.id.terms_layout, 7);
        sViewsWithIds.put(R.id.app_intro_holder, 8);
        sViewsWithIds.put(R.id.flow, 9);
        sViewsWithIds.put(R.id.textView, 10);
    }
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback136;
    @Nullable
    private final android.view.View.OnClickListener mCallback134;
    @Nullable
    private final kotlin.jvm.functions.Function0 mCallback137;
    @Nullable
    private final android.view.View.OnClickListener mCallback135;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener checkMarkandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the checkbox's checked state changes; the listener is registered in
        // executeBindings. It writes the new state back into the model, the reverse of the one-way
        // setChecked, and does nothing while no model is set.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getTermsAccepted()
            //         is viewmodel.setTermsAccepted((boolean) callbackArg_0)
            boolean callbackArg_0 = checkMark.isChecked();
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodel.setTermsAccepted(((boolean) (callbackArg_0)));
            }
        }
    };

    /**
     * mapBindings walks the inflated root and returns 11 slots, one per bound or id-listed view,
     * which the private constructor casts into the base-class fields.
     */
    public OnboardingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super reserves one observed local field, the slot that updateRegistration(0,
     * ...) uses for the model; each bindings index must match its place in sViewsWithIds or among
     * the bound views 0 to 5.
     */
    private OnboardingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            );
        // Clears the tags on the bound views once they have been found; setRootTag then stores
        // this binding on the root view so it can be found from there.
        this.checkMark.setTag(null);
        this.onboarding.setTag(null);
        this.registrationText.setTag(null);
        this.textViewPrivacy.setTag(null);
        this.viewOpenEnvironment.setTag(null);
        this.walkthroughInfoContinueBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback136 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        // Each callback calls back into this object with its source id: 1 for the privacy text, 2
        // for the registration text and 3 for the continue button, all through
        // _internalCallbackOnClick, and 4 for the long press on viewOpenEnvironment, through
        // _internalCallbackInvoke.
        mCallback134 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback137 = new com.norlerel.digits.digits3x.generated.callback.Function0(this, 4);
        mCallback135 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Must come last: it runs after the mDirtyFlags initializer and after the callbacks exist.
        // It replaces the all-ones start value with 0x4, so the first executeBindings sets every
        // value and attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It falls inside the 0x7 mask for the model-driven
                // values, and it alone selects the listener block.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter, a model change or invalidateAll, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 112 is accepted; any other id returns false, telling the caller this layout has
        // no such variable.
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel Viewmodel) {
        // Runs before the field is stored. It moves observation under local field 0 to the new
        // model, so that model's change events reach onFieldChange.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x1 marks a model swap; because it lies inside the 0x7 mask, it recomputes
            // termsAccepted and every view that depends on it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one registered, by setViewmodel; any other local id returns
        // false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel Viewmodel, int fieldId) {
        switch (fieldId) {
            // Property id 0 is handled like a model swap (bit 0x1); id 105 sets the termsAccepted
            // bit 0x2. Any other property id returns false, so no rebind follows.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }

            case 105: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so changes made while binding set
            // fresh bits and cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewmodelTermsAccepted = false;
        com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel viewmodel = mViewmodel;
        int viewmodelTermsAcceptedTrueWalkthroughInfoContinueBtnGetTintColorContextGetColorCommonColorDefaultWhiteViewmodelTermsAcceptedFalseWalkthroughInfoContinueBtnGetTintColorContextGetColorCommonColorDisableGray = 0;
        android.graphics.drawable.Drawable walkthroughInfoContinueBtnContextGetDrawableViewmodelTermsAcceptedTrueWalkthroughInfoContinueBtnContextGetDrawableCommonDrawableButtonMagentaBorderWalkthroughInfoContinueBtnContextGetDrawableCommonDrawableButtonStateColour = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // With no model set, termsAccepted stays false, so the checkbox is unticked and the
            // button shows its disabled look.
            if (viewmodel != null) {
                viewmodelTermsAccepted = viewmodel.getTermsAccepted();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewmodelTermsAccepted) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }
                    // Example: termsAccepted true gives button_magenta_border and default_white;
                    // false gives button_state_colour and disable_gray. Both resources are
                    // resolved against the button's own context.
                    walkthroughInfoContinueBtnContextGetDrawableViewmodelTermsAcceptedTrueWalkthroughInfoContinueBtnContextGetDrawableCommonDrawableButtonMagentaBorderWalkthroughInfoContinueBtnContextGetDrawableCommonDrawableButtonStateColour = AppCompatResources.getDrawable(walkthroughInfoContinueBtn.getContext(), viewmodelTermsAccepted ? R.drawable.button_magenta_border : R.drawable.button_state_colour);
                    viewmodelTermsAcceptedTrueWalkthroughInfoContinueBtnGetTintColorContextGetColorCommonColorDefaultWhiteViewmodelTermsAcceptedFalseWalkthroughInfoContinueBtnGetTintColorContextGetColorCommonColorDisableGray = getColorFromResource(walkthroughInfoContinueBtn, viewmodelTermsAccepted ? R.color.default_white : R.color.disable_gray);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The same boolean ticks the box and enables the button, so unticking the box disables
            // continue on the next pass.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkMark, viewmodelTermsAccepted);
            this.walkthroughInfoContinueBtn.setEnabled(viewmodelTermsAccepted);
            this.walkthroughInfoContinueBtn.setTextColor(viewmodelTermsAcceptedTrueWalkthroughInfoContinueBtnGetTintColorContextGetColorCommonColorDefaultWhiteViewmodelTermsAcceptedFalseWalkthroughInfoContinueBtnGetTintColorContextGetColorCommonColorDisableGray);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.walkthroughInfoContinueBtn, walkthroughInfoContinueBtnContextGetDrawableViewmodelTermsAcceptedTrueWalkthroughInfoContinueBtnContextGetDrawableCommonDrawableButtonMagentaBorderWalkthroughInfoContinueBtnContextGetDrawableCommonDrawableButtonStateColour);
        }
        // Only bit 0x4 reaches here, so listeners are attached on the pass after invalidateAll and
        // not on every model change.
        if ((dirtyFlags & 0x4L) != 0) {

            // No plain checked-change listener is passed; checkMarkandroidCheckedAttrChanged
            // receives each checked change and writes it back to the model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkMark, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkMarkandroidCheckedAttrChanged);
            this.registrationText.setOnClickListener(mCallback135);
            this.textViewPrivacy.setOnClickListener(mCallback134);
            // Attaches the Function0 callback to viewOpenEnvironment as its long-press handler,
            // through the project's binding adapter.
            com.norlerel.digits.digits3x.util.DataBindingAdapters.setOnLongClickListener(this.viewOpenEnvironment, mCallback137);
            this.walkthroughInfoContinueBtn.setOnClickListener(mCallback136);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // sourceId is the number each click callback was built with in the constructor; an id with
        // no case here does nothing.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.continueClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.privacyPolicyClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.termsOfServiceClicked();
                }
                break;
            }
        }
    }
    /**
     * Only the Function0 callback with id 4 calls this method, so sourceId is not checked; the
     * method always returns null.
     */
    @Override
    public final kotlin.Unit _internalCallbackInvoke(int sourceId ) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel viewmodel = mViewmodel;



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
        flag 1 (0x2L): viewmodel.termsAccepted
        flag 2 (0x4L): null
        flag 3 (0x8L): viewmodel.termsAccepted false branch
        flag 4 (0x10L): viewmodel.termsAccepted true branch
        flag 5 (0x20L): viewmodel.termsAccepted false branch
        flag 6 (0x40L): viewmodel.termsAccepted true branch
    flag mapping end*/
}
