/*
 * Binds the base activity layout to a BaseLineViewModel and three plain variables (ToHide,
 * listener, IsContacts), and keeps the toolbar, line spinner, call banner, no-network banner and
 * an included contact title in step with them. Each setter and each LiveData change sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * object lock, recomputes only the values whose bits are set, and pushes them to the views,
 * finishing with the included binding. Clicks and selections come back through three callback
 * wrappers into the _internalCallback methods, which forward to the current view model or listener
 * when it is non-null.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements the three callback Listener interfaces so the wrapper objects built in the
 * constructor can route spinner selection, banner click and toolbar menu click events back into
 * this instance.
 */
public class ActivityBaseBindingImpl extends ActivityBaseBinding implements com.norlerel.digits.digits3x.generated.callback.OnItemSelected.Listener, com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener, com.norlerel.digits.digits3x.generated.callback.Function1.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots; the included layout_contact_title binding goes into slot 7 and sits
        // inside the view at slot 4, which the super constructor receives as the Toolbar.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(4, 
            new String[] {"layout_contact_title"},
            new int[] {7},
            new int[] {com.norlerel.digits.digits3x.R.layout.layout_contact_title});
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with id content has no binding expression of its own but is still mapped, to
        // slot 8, so it reaches the base class as the FrameLayout field.
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.content, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    // listeners
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mLineSelectedCallback;
    /**
     * The callback wrappers are built once in the constructor and are attached to views only when
     * the full-invalidate bit 0x2000 is set in executeBindings.
     */
    private final android.view.View.OnClickListener mCallBannerClickCallback;
    private final kotlin.jvm.functions.Function1 mToolbarMenuClickCallback;

    public ActivityBaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 9-element array indexed by the slot
        // numbers that the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityBaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed here is the local field count, matching local field ids 0 through 8 handled
        // in onFieldChange.
        super(bindingComponent, root, 9
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.norlerel.digits.digits3x.databinding.LayoutContactTitleBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.norlerel.digits.digits3x.ui.customviews.Chronometer) bindings[3]
            );
        // Tags on the bound views are cleared after mapping, and setRootTag then ties this binding
        // to the root view.
        this.bannerlayout.setTag(null);
        // Marks the included contact title binding as contained in this one; later calls here
        // forward invalidation, lifecycle owner and execution to it.
        setContainedBinding(this.contacts);
        this.lineSpinner.setTag(null);
        // Slot 0 is the root ConstraintLayout; it is kept as a private field here rather than
        // passed to the super constructor.
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.noNetworkBanner.setTag(null);
        this.toolbar.setTag(null);
        this.tvCallerName.setTag(null);
        this.tvCalltime.setTag(null);
        setRootTag(root);
        // listeners
        mLineSelectedCallback = new com.norlerel.digits.digits3x.generated.callback.OnItemSelected(this, 3);
        // The integer is the source id handed back as sourceId to the _internalCallback methods: 1
        // for the banner click, 2 for the toolbar menu, 3 for the spinner selection.
        mCallBannerClickCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mToolbarMenuClickCallback = new com.norlerel.digits.digits3x.generated.callback.Function1(this, 2);
        // Starts with all bindings pending, so the first executeBindings fills every view and
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        contacts.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contacts.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (107 == variableId) {
            setToHide((java.lang.Boolean) variable);
        }
        else if (63 == variableId) {
            setListener((com.norlerel.digits.digits3x.ui.base.IToolbarMenuClick) variable);
        }
        else if (35 == variableId) {
            setIsContacts((java.lang.Boolean) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.base.BaseLineViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToHide(@Nullable java.lang.Boolean ToHide) {
        this.mToHide = ToHide;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.norlerel.digits.digits3x.ui.base.IToolbarMenuClick Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setIsContacts(@Nullable java.lang.Boolean IsContacts) {
        this.mIsContacts = IsContacts;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.base.BaseLineViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        contacts.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNoNetworkBannerTextResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedPosition((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeContacts((com.norlerel.digits.digits3x.databinding.LayoutContactTitleBinding) object, fieldId);
            case 3 :
                return onChangeViewModelCallBannerCalldurationTextResId((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelNoNetworkBannerVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelCallBannerVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelCallBannerCallerNameTextResId((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelToolBarVisibility((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelActiveLines((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity>>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with field id 0 marks the bit; any other field id returns false and
     * schedules nothing. The handlers below follow the same pattern, each with its own bit.
     */
    private boolean onChangeViewModelNoNetworkBannerTextResId(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelNoNetworkBannerTextResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedPosition(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSelectedPosition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContacts(com.norlerel.digits.digits3x.databinding.LayoutContactTitleBinding Contacts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCallBannerCalldurationTextResId(androidx.lifecycle.LiveData<java.lang.String> ViewModelCallBannerCalldurationTextResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoNetworkBannerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelNoNetworkBannerVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCallBannerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCallBannerVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCallBannerCallerNameTextResId(androidx.lifecycle.LiveData<java.lang.String> ViewModelCallBannerCallerNameTextResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelToolBarVisibility(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelToolBarVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveLines(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity>> ViewModelActiveLines, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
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
            mDirtyFlags = 0;
        }
        java.lang.Boolean toHide = mToHide;
        com.norlerel.digits.digits3x.ui.base.IToolbarMenuClick listener = mListener;
        java.lang.Boolean isContacts = mIsContacts;
        com.norlerel.digits.digits3x.ui.base.BaseLineViewModel viewModel = mViewModel;

        // These defaults are only placeholders; a view is written only under the same mask that
        // computed its value.
        int toHideViewGONEViewVISIBLE = 0;
        int isContactsViewVISIBLEViewGONE = 0;
        int noNetworkBannerTextResIdValue = 0;
        java.lang.Integer selectedPositionValue = null;
        boolean lineSpinnerEnabled = false;
        java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity> activeLinesValue = null;
        android.graphics.drawable.Drawable lineSpinnerBackground = null;
        int noNetworkBannerVisibilityValue = 0;
        int callBannerVisibilityValue = 0;
        int lineSpinnerImportantForAccessibility = 0;
        java.lang.String callDurationValue = null;
        java.lang.String callerNameValue = null;
        int toolBarVisibilityViewVISIBLEViewGONE = 0;

        // 0x2200 is the ToHide bit 0x200 plus the full-invalidate bit 0x2000. safeUnbox turns null
        // into false, so a null ToHide leaves the spinner VISIBLE, and true gives GONE.
        if ((dirtyFlags & 0x2200L) != 0) {
            // read safeUnbox(ToHide)
            boolean toHideUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(toHide);
            if ((dirtyFlags & 0x2200L) != 0) {
                if (toHideUnboxed) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            // read safeUnbox(ToHide) ? View.GONE : View.VISIBLE
            toHideViewGONEViewVISIBLE = ((toHideUnboxed) ? (View.GONE) : (View.VISIBLE));
        }
        // IsContacts works the other way round: null or false gives GONE for the included contact
        // title, and true gives VISIBLE.
        if ((dirtyFlags & 0x2800L) != 0) {
            // read safeUnbox(IsContacts)
            boolean isContactsUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isContacts);
            if ((dirtyFlags & 0x2800L) != 0) {
                if (isContactsUnboxed) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            // read safeUnbox(IsContacts) ? View.VISIBLE : View.GONE
            isContactsViewVISIBLEViewGONE = ((isContactsUnboxed) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x31fb covers every view-model LiveData bit (0x1, 0x2, 0x8, 0x10, 0x20, 0x40, 0x80,
        // 0x100) plus 0x1000 and 0x2000, so these reads are skipped when only ToHide, IsContacts,
        // the listener or the contact binding changed.
        if ((dirtyFlags & 0x31fbL) != 0) {

                if ((dirtyFlags & 0x3001L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelNoNetworkBannerTextResId = null;
                        // read ViewModel.NoNetworkBannerTextResId()
                        if (viewModel != null) {
                                viewModelNoNetworkBannerTextResId = viewModel.getNoNetworkBannerTextResId();
                        }
                        // Registering under local id 0 makes later changes of this LiveData arrive
                        // in onFieldChange as case 0. With no view model the LiveData is null and
                        // the resource id unboxes to 0.
                        updateLiveDataRegistration(0, viewModelNoNetworkBannerTextResId);

                        // read safeUnbox(ViewModel.NoNetworkBannerTextResId().getValue())
                        noNetworkBannerTextResIdValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoNetworkBannerTextResId != null ? viewModelNoNetworkBannerTextResId.getValue() : null);
                }
                // Selected position and active lines are read together because
                // setLineSpinnerProperties needs both, so a change to either one (0x2 or 0x100)
                // refreshes both values.
                if ((dirtyFlags & 0x3102L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> selectedPosition = null;
                        androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity>> viewModelActiveLines = null;
                        // read ViewModel.SelectedPosition() and ViewModel.ActiveLines()
                        if (viewModel != null) {
                                selectedPosition = viewModel.getSelectedPosition();
                                viewModelActiveLines = viewModel.getActiveLines();
                        }
                        updateLiveDataRegistration(1, selectedPosition);
                        updateLiveDataRegistration(8, viewModelActiveLines);

                        if (selectedPosition != null) {
                            selectedPositionValue = selectedPosition.getValue();
                        }
                        if (viewModelActiveLines != null) {
                            activeLinesValue = viewModelActiveLines.getValue();
                        }
                        // The enabled state depends only on the list, so it is skipped when only
                        // the selected position changed: 0x3100 lacks bit 0x2.
                        if ((dirtyFlags & 0x3100L) != 0) {
                            // read ViewModel.ActiveLines().getValue().size() > 1
                            lineSpinnerEnabled = (((activeLinesValue != null ? activeLinesValue.size() : 0) > 1));
                            if ((dirtyFlags & 0x3100L) != 0) {
                                if (lineSpinnerEnabled) {
                                        dirtyFlags |= 0x8000L;
                                            dirtyFlags |= 0x200000L;
                                }
                                else {
                                        dirtyFlags |= 0x4000L;
                                            dirtyFlags |= 0x100000L;
                                }
                            }
                            // Worked case: a list of 2 lines gives enabled true, the
                            // line_spinner_background drawable and accessibility 1. A null list
                            // counts as size 0, so 0 or 1 lines give disabled, no background and
                            // accessibility 2.
                            lineSpinnerBackground = ((lineSpinnerEnabled) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(lineSpinner.getContext(), com.norlerel.digits.digits3x.R.drawable.line_spinner_background)) : (null));
                            // 1 = IMPORTANT_FOR_ACCESSIBILITY_YES, 2 = IMPORTANT_FOR_ACCESSIBILITY_NO
                            lineSpinnerImportantForAccessibility = ((lineSpinnerEnabled) ? (1) : (2));
                        }
                }
                // The duration string is passed through as-is, so a missing LiveData or value
                // leaves callDurationValue null for the text adapter.
                if ((dirtyFlags & 0x3008L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.String> viewModelCallBannerCalldurationTextResId = null;
                        // read ViewModel.CallBannerCalldurationTextResId()
                        if (viewModel != null) {
                                viewModelCallBannerCalldurationTextResId = viewModel.getCallBannerCalldurationTextResId();
                        }
                        updateLiveDataRegistration(3, viewModelCallBannerCalldurationTextResId);

                        if (viewModelCallBannerCalldurationTextResId != null) {
                            callDurationValue = viewModelCallBannerCalldurationTextResId.getValue();
                        }
                }
                if ((dirtyFlags & 0x3010L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelNoNetworkBannerVisibility = null;
                        // read ViewModel.NoNetworkBannerVisibility()
                        if (viewModel != null) {
                                viewModelNoNetworkBannerVisibility = viewModel.getNoNetworkBannerVisibility();
                        }
                        updateLiveDataRegistration(4, viewModelNoNetworkBannerVisibility);

                        // A missing LiveData or value unboxes to 0, which equals View.VISIBLE, so
                        // the banner shows unless the view model supplies another visibility.
                        noNetworkBannerVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoNetworkBannerVisibility != null ? viewModelNoNetworkBannerVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3020L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCallBannerVisibility = null;
                        // read ViewModel.CallBannerVisibility()
                        if (viewModel != null) {
                                viewModelCallBannerVisibility = viewModel.getCallBannerVisibility();
                        }
                        updateLiveDataRegistration(5, viewModelCallBannerVisibility);

                        // As with the no-network banner, a missing value gives 0, that is
                        // View.VISIBLE, for both the banner layout and the caller name.
                        callBannerVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCallBannerVisibility != null ? viewModelCallBannerVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3040L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.String> viewModelCallBannerCallerNameTextResId = null;
                        // read ViewModel.CallBannerCallerNameTextResId()
                        if (viewModel != null) {
                                viewModelCallBannerCallerNameTextResId = viewModel.getCallBannerCallerNameTextResId();
                        }
                        updateLiveDataRegistration(6, viewModelCallBannerCallerNameTextResId);

                        if (viewModelCallBannerCallerNameTextResId != null) {
                            callerNameValue = viewModelCallBannerCallerNameTextResId.getValue();
                        }
                }
                if ((dirtyFlags & 0x3080L) != 0) {
                        androidx.lifecycle.LiveData<java.lang.Boolean> toolBarVisibility = null;
                        // read ViewModel.ToolBarVisibility()
                        if (viewModel != null) {
                                toolBarVisibility = viewModel.getToolBarVisibility();
                        }
                        updateLiveDataRegistration(7, toolBarVisibility);

                        // Unlike the banners, toolbar visibility is a Boolean: null or false hides
                        // the toolbar with GONE, and true shows it.
                        boolean toolBarVisibilityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(toolBarVisibility != null ? toolBarVisibility.getValue() : null);
                        if ((dirtyFlags & 0x3080L) != 0) {
                            if (toolBarVisibilityUnboxed) {
                                    dirtyFlags |= 0x800000L;
                            }
                            else {
                                    dirtyFlags |= 0x400000L;
                            }
                        }
                        toolBarVisibilityViewVISIBLEViewGONE = ((toolBarVisibilityUnboxed) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // Listeners are attached only when the full-invalidate bit is set, as after the
        // constructor's invalidateAll, and not on ordinary data changes.
        if ((dirtyFlags & 0x2000L) != 0) {
                this.bannerlayout.setOnClickListener(mCallBannerClickCallback);
                // Only item selection is wired; the nothing-selected and inverse-binding listeners
                // are passed as null.
                androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.lineSpinner, mLineSelectedCallback, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
                com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.onMenuClick(this.toolbar, mToolbarMenuClickCallback);
        }
        // The caller name text view takes the same visibility value as the banner layout.
        if ((dirtyFlags & 0x3020L) != 0) {
                this.bannerlayout.setVisibility(callBannerVisibilityValue);
                this.tvCallerName.setVisibility(callBannerVisibilityValue);
        }
        if ((dirtyFlags & 0x2800L) != 0) {
            contacts.getRoot().setVisibility(isContactsViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            // api 16
            if (getBuildSdkInt() >= 16) {
                this.lineSpinner.setImportantForAccessibility(lineSpinnerImportantForAccessibility);
            }
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.lineSpinner, lineSpinnerBackground);
            this.lineSpinner.setEnabled(lineSpinnerEnabled);
        }
        if ((dirtyFlags & 0x2200L) != 0) {
                this.lineSpinner.setVisibility(toHideViewGONEViewVISIBLE);
        }
        // Runs on a change to the list, the selected position, the view model or a full
        // invalidate. Either value handed to setLineSpinnerProperties may be null.
        if ((dirtyFlags & 0x3102L) != 0) {
                com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setLineSpinnerProperties(this.lineSpinner,
                    activeLinesValue,
                    selectedPositionValue);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            // setText with an int treats the value as a string resource id.
            this.noNetworkBanner.setText(noNetworkBannerTextResIdValue);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            this.noNetworkBanner.setVisibility(noNetworkBannerVisibilityValue);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            this.toolbar.setVisibility(toolBarVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCallerName, callerNameValue);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCalltime, callDurationValue);
        }
        // The included contact binding runs its own pending bindings last, after this layout's
        // views are updated.
        executeBindingsOn(contacts);
    }
    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // localize variables for thread safety
        // viewModel
        com.norlerel.digits.digits3x.ui.base.BaseLineViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onlineSelected(callbackArg_2);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.norlerel.digits.digits3x.ui.base.BaseLineViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onCallBannerClicked();
        }
    }
    @Override
    public final java.lang.Object _internalCallbackInvoke1(int sourceId , java.lang.Object callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.norlerel.digits.digits3x.ui.base.IToolbarMenuClick listener = mListener;
        return ((listener) != (null) ? listener.onItemMenuClick(callbackArg_0) : false);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): viewModel.NoNetworkBannerTextResId()
        flag 1 (0x2L): viewModel.SelectedPosition()
        flag 2 (0x4L): Contacts
        flag 3 (0x8L): viewModel.CallBannerCalldurationTextResId()
        flag 4 (0x10L): viewModel.NoNetworkBannerVisibility()
        flag 5 (0x20L): viewModel.CallBannerVisibility()
        flag 6 (0x40L): viewModel.CallBannerCallerNameTextResId()
        flag 7 (0x80L): viewModel.ToolBarVisibility()
        flag 8 (0x100L): viewModel.ActiveLines()
        flag 9 (0x200L): ToHide
        flag 10 (0x400L): listener
        flag 11 (0x800L): IsContacts
        flag 12 (0x1000L): viewModel
        flag 13 (0x2000L): null
        flag 14 (0x4000L): viewModel.ActiveLines().getValue().size() > 1 is false
        flag 15 (0x8000L): viewModel.ActiveLines().getValue().size() > 1 is true
        flag 16 (0x10000L): safeUnbox(IsContacts) is false
        flag 17 (0x20000L): safeUnbox(IsContacts) is true
        flag 18 (0x40000L): safeUnbox(ToHide) is false
        flag 19 (0x80000L): safeUnbox(ToHide) is true
        flag 20 (0x100000L): viewModel.ActiveLines().getValue().size() > 1 is false
        flag 21 (0x200000L): viewModel.ActiveLines().getValue().size() > 1 is true
        flag 22 (0x400000L): safeUnbox(viewModel.ToolBarVisibility().getValue()) is false
        flag 23 (0x800000L): safeUnbox(viewModel.ToolBarVisibility().getValue()) is true
    flag mapping end*/
}
