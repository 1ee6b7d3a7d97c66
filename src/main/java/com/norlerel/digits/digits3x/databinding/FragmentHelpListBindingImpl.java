/*
 * Binds the help menu layout's eight text rows, unread badge and selection highlight to a
 * HelpListViewModel. Setters store a value, set a dirty bit and request a rebind. executeBindings
 * then reads the bits to choose which work to redo. The isTablet and selectedItem bits recompute
 * which row is highlighted. The viewModel and unread-count bits recompute the badge visibility.
 * The initial-binding bit redoes both and also attaches the click listeners. Each click reaches
 * _internalCallbackOnClick with a source id, which picks the matching view-model handler.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

/**
 * Acts as the Listener for every row's click wrapper, so every row click ends in
 * _internalCallbackOnClick.
 */
public class FragmentHelpListBindingImpl extends FragmentHelpListBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the title view is located through this id map, at slot 10; slots 1 to 9 are found
        // by the tags the layout puts on its views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback67;
    /**
     * Each listener wraps a source id, and the field suffix does not match that id: mCallback66
     * carries id 1, mCallback67 carries id 2, and so on up to mCallback73, which carries id 8.
     */
    private final android.view.View.OnClickListener mCallback70;
    private final android.view.View.OnClickListener mCallback68;
    private final android.view.View.OnClickListener mCallback71;
    private final android.view.View.OnClickListener mCallback69;
    private final android.view.View.OnClickListener mCallback72;
    private final android.view.View.OnClickListener mCallback66;
    private final android.view.View.OnClickListener mCallback73;

    public FragmentHelpListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 11 slots: slot 0 is the root LinearLayout, slots 1 to 9 are the tagged views
        // and slot 10 is the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentHelpListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one observed local field, which is the unread-count LiveData. The views are
        // passed in the parent's parameter order, which is not slot order; for example, the
        // feedback row comes from bindings[8] and the privacy row from bindings[4].
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags used to locate these views once mapBindings has resolved them.
        this.mboundView0.setTag(null);
        this.textViewAboutDigits.setTag(null);
        this.textViewFAQ.setTag(null);
        this.textViewFeedBack.setTag(null);
        this.textViewPrivacy.setTag(null);
        this.textViewPrivacyCenter.setTag(null);
        this.textViewSupport.setTag(null);
        this.textViewTermsConditions.setTag(null);
        this.textViewdoNotSellPersonalInformation.setTag(null);
        this.txtUnreadIndicator.setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
        // listeners
        mCallback67 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback70 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback68 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback71 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        mCallback69 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback72 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 7);
        mCallback66 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback73 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 8);
        // Schedules the first binding pass with only the initial-binding bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x10. No change is lost, because both masks in
                // executeBindings (0x16 and 0x19) include 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set, including during the window between a setter and
            // the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones passed to notifyPropertyChanged in the setters. An unknown id
        // is reported as not handled, and nothing is stored.
        if (51 == variableId) {
            setIsTablet((java.lang.Boolean) variable);
        }
        else if (89 == variableId) {
            setSelectedItem((com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsTablet(@Nullable java.lang.Boolean IsTablet) {
        this.mIsTablet = IsTablet;
        synchronized(this) {
            // Bit 0x2 is in the 0x16 mask, so a new isTablet value recomputes the highlight of all
            // eight rows.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setSelectedItem(@Nullable com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent SelectedItem) {
        this.mSelectedItem = SelectedItem;
        synchronized(this) {
            // Bit 0x4 is also in the 0x16 mask, so changing the selection repaints all eight rows,
            // not just the old and new ones.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is only in the 0x19 mask. A new view model re-registers the unread-count
            // observer and the badge, but it does not recompute the highlights or rebind the click
            // listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the unread-count LiveData that executeBindings registers. Any other id
        // is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUnreadApptentiveCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUnreadApptentiveCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelUnreadApptentiveCount, int fieldId) {
        // Marks bit 0x1 and returns true, which makes the base class request a rebind. The badge
        // is then re-evaluated from the LiveData's current value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots the bits and clears them under the lock. A setter that runs during binding
            // then sets fresh bits and triggers another pass, instead of being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isTablet = mIsTablet;
        boolean javaLangBooleanIsTablet = false;
        com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent selectedItem = mSelectedItem;
        com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
        boolean aboutSelect = false;
        boolean viewModelUnreadApptentiveCountGreaterThanZero = false;
        java.lang.Integer viewModelUnreadApptentiveCountGetValue = null;
        boolean feedbackSelect = false;
        boolean privacySelect = false;
        boolean privacyCenterSelect = false;
        boolean isTur = false;
        boolean faqSelect = false;
        boolean doNotSellSelect = false;
        boolean supportSelect = false;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelUnreadApptentiveCount = null;

        // Nonzero when isTablet, selectedItem or the initial-binding bit is dirty.
        long continueImpl = dirtyFlags & 0x16L;
        if (continueImpl != 0) {

            // A null isTablet stays false, so the device is treated as a phone.
            if (isTablet != null) {
                // read safeUnbox(isTablet)
                javaLangBooleanIsTablet = ViewDataBinding.safeUnbox(isTablet);
            }
            if (continueImpl != 0) {
                // A tablet sets the eight bits 0x40 to 0x100000, and a phone sets the eight bits
                // 0x20 to 0x80000. Only the tablet bits enable the selection comparisons below.
                if(javaLangBooleanIsTablet) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        // Nonzero when the unread count, viewModel or the initial-binding bit is dirty.
        long continueProb = dirtyFlags & 0x19L;
        if (continueProb != 0) {

            if (viewModel != null) {
                // read viewModel.getUnreadApptentiveCount()
                viewModelUnreadApptentiveCount = viewModel.getUnreadApptentiveCount();
            }
            // Moves the observer for local field 0 onto the current LiveData. With a null view
            // model, this passes null.
            updateLiveDataRegistration(0, viewModelUnreadApptentiveCount);


            if (viewModelUnreadApptentiveCount != null) {
                // read viewModel.getUnreadApptentiveCount().getValue()
                viewModelUnreadApptentiveCountGetValue = viewModelUnreadApptentiveCount.getValue();
            }


            // read ViewModel.getUnreadApptentiveCount().getValue() > 0
            viewModelUnreadApptentiveCountGreaterThanZero = ViewDataBinding.safeUnbox(viewModelUnreadApptentiveCountGetValue) > 0;
        }
        // 0x155540 is the OR of the eight tablet bits, so this block runs only on the tablet
        // branch.
        if ((dirtyFlags & 0x155540L) != 0) {


            // read (SelectedItem == (SelectedEvent.FEEDBACK))
            feedbackSelect = (dirtyFlags & 0x4000L) != 0 && (selectedItem == (com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.FEEDBACK));
            // read (SelectedItem == (SelectedEvent.TERM_CONDITION))
            isTur = (dirtyFlags & 0x10000L) != 0 && (selectedItem == (com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.TERM_CONDITION));
            // read (SelectedItem == (SelectedEvent.PRIVACY_CENTER))
            privacyCenterSelect = (dirtyFlags & 0x100000L) != 0 && (selectedItem == (com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.PRIVACY_CENTER));
            // read SelectedEvent.ABOUT.equals(SelectedItem)
            aboutSelect = (dirtyFlags & 0x100L) != 0 && com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.ABOUT.equals(selectedItem);
            // read (SelectedItem == (SelectedEvent.FAQ))
            faqSelect = (dirtyFlags & 0x40000L) != 0 && (selectedItem == (com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.FAQ));
            // read (SelectedItem == (SelectedEvent.DO_NOT_SELL))
            doNotSellSelect = (dirtyFlags & 0x40L) != 0 && (selectedItem == (com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.DO_NOT_SELL));
            // read (SelectedItem == (SelectedEvent.SUPPORT))
            supportSelect = (dirtyFlags & 0x400L) != 0 && (selectedItem == (com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.SUPPORT));
            // read (SelectedItem == (SelectedEvent.PRIVACY))
            privacySelect = (dirtyFlags & 0x1000L) != 0 && (selectedItem == (com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel.SelectedEvent.PRIVACY));
        }
        if ((continueImpl) != 0) {


            // On a phone all eight flags end up false, so no row is shown as selected.
            if(!javaLangBooleanIsTablet) {

                    // read false
                    aboutSelect = false;
                    // read false
                    faqSelect = false;
                    // read false
                    feedbackSelect = false;
                    // read false
                    supportSelect = false;
                    // read false
                    privacySelect = false;
                    // read false
                    privacyCenterSelect = false;
                    // read false
                    isTur = false;
                    // read false
                    doNotSellSelect = false;
            }
        }
        // Example: on a tablet with selectedItem FAQ, the FAQ row gets true and the other seven
        // rows get false in the calls below.
        if ((continueImpl) != 0) {

            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewAboutDigits, aboutSelect);
            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewFAQ, faqSelect);
            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewFeedBack, feedbackSelect);
            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewPrivacy, privacySelect);
            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewPrivacyCenter, privacyCenterSelect);
            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewSupport, supportSelect);
            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewTermsConditions, isTur);
            com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment.setSelected(this.textViewdoNotSellPersonalInformation, doNotSellSelect);
        }
        // The listeners never change, so they are attached only on the initial binding.
        if ((dirtyFlags & 0x10L) != 0) {

            this.textViewAboutDigits.setOnClickListener(mCallback66);
            this.textViewFAQ.setOnClickListener(mCallback67);
            this.textViewFeedBack.setOnClickListener(mCallback73);
            this.textViewPrivacy.setOnClickListener(mCallback69);
            this.textViewPrivacyCenter.setOnClickListener(mCallback70);
            this.textViewSupport.setOnClickListener(mCallback68);
            this.textViewTermsConditions.setOnClickListener(mCallback72);
            this.textViewdoNotSellPersonalInformation.setOnClickListener(mCallback71);
        }
        // Runs only when the unread count, view model or initial-binding bit changed, with the
        // boolean computed above; for example, a count of 3 passes true.
        if ((continueProb) != 0) {

            LineActivationBindingAdapterKt.setVisibility(this.txtUnreadIndicator, viewModelUnreadApptentiveCountGreaterThanZero, true);
        }
    }


    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Ids 1 to 8 map to about, FAQ, support, privacy, privacy center, do-not-sell, terms and
        // feedback. Each case reads mViewModel once into a local and does nothing while it is
        // null.
        switch(sourceId) {
            case 1: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onAboutClick();
                    }
                    break;
            }
            case 2: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onFaqClick();
                    }
                    break;
            }
            case 3: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onSupportClick();
                    }
                    break;
            }
            case 4: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onPrivacyClick();
                    }
                    break;
            }
            case 5: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onPrivacyCenterClick();
                    }
                    break;
            }
            case 6: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onDoNotSellPersonalInfoClick();
                    }
                    break;
            }
            case 7: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onTermsAndConditionClick();
                    }
                    break;
            }
            case 8: {
                    // localize variables for thread safety
                    // viewModel
                    com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel viewModel = mViewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onFeedbackClick();
                    }
                    break;
            }
        }
    }
    // dirty flag: 0x1 unreadApptentiveCount, 0x2 isTablet, 0x4 selectedItem, 0x8 viewModel, 0x10 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
