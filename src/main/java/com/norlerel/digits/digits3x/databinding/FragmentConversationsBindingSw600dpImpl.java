/*
 * Binds the wide-screen conversations layout: a list pane with pull-to-refresh, a floating action
 * button, an included search bar, and a detail pane that swaps with an empty placeholder. Three
 * view models arrive through setters, and six LiveData values taken from them are observed in
 * slots 0 to 5. Each setter call or LiveData change sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings takes and clears those bits, reads only the values the set bits touch,
 * pushes them into the views and the search-bar binding, then runs the search bar's own bindings.
 * FAB clicks reach the dashboard view model through one generated callback.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementing the generated Listener lets the click callback built in the constructor with id 1
 * call back into _internalCallbackOnClick.
 */
public class FragmentConversationsBindingSw600dpImpl extends FragmentConversationsBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten is the total number of binding slots and must match the count passed to mapBindings,
        // so the slot indices used below stay in the range 0 to 9.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The view in slot 1, which is the app bar, holds an include of the search_bar layout
        // whose own binding object is placed in slot 7.
        sIncludes.setIncludes(1, 
            new String[] {"search_bar"},
            new int[] {7},
            new int[] {com.norlerel.digits.digits3x.R.layout.search_bar});
        // These two views have ids but no expressions, so they only get slots 8 and 9, after the
        // include, and are handed to the base class as plain views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.tv_empty, 8);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.vertical_divider, 9);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Child binding for the included search bar; this class fills its variables during
     * executeBindings and then runs its bindings at the end of each pass.
     */
    private final SearchBarBinding mboundView1;
    // value field
    private FragmentConversationsBindingSw600dpImpl.Function1Impl mViewModelClearSearchKotlinJvmFunctionsFunction1;
    /**
     * Built once in the constructor and attached to the FAB only on a full rebind; its id 1 is the
     * sourceId seen in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback11;
    // one bit per observed live data and variable, bit 9 forces a full rebind
    private long mDirtyFlags = -1L;

    public FragmentConversationsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a ten-entry array by the slot layout set
        // up in the static block; the private constructor then casts each entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentConversationsBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six is the number of observable slots, one per LiveData handled in onFieldChange (ids 0
        // to 5), so each updateLiveDataRegistration index must stay below it.
        super(bindingComponent, root, 6
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (androidx.fragment.app.FragmentContainerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            );
        // Tags left on views by the layout are only needed to map bindings, so they are cleared
        // once the views are stored.
        this.appBar.setTag(null);
        this.conversationFloatingActionButton.setTag(null);
        this.detailContainer.setTag(null);
        this.loEmptyDetail.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.norlerel.digits.digits3x.databinding.SearchBarBinding) bindings[7];
        // Registering the search bar as a contained binding ties it to this binding so it can
        // follow the parent's bindings.
        setContainedBinding(this.mboundView1);
        this.recyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit before the first pass, so the first executeBindings runs every
        // branch, including the constant FAB and keyboard settings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because every mask tested in
                // executeBindings includes 0x200, so this one bit reaches every branch.
                mDirtyFlags = 0x200L;
        }
        // The search bar keeps its own dirty state, so it must be invalidated separately for its
        // views to be fully refreshed too.
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check reads mDirtyFlags under the same lock the setters and change handlers use
            // to write it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included search bar counts as pending here too, since its bindings
        // run from this binding's executeBindings.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 20, 111 and 91 are the same ids each setter passes to notifyPropertyChanged; any
        // other id returns false, so the caller can tell the variable is not part of this layout.
        boolean variableSet = true;
        if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel) variable);
        }
        else if (91 == variableId) {
            setSharedConversationViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        // Marks bit 0x40, but no branch in executeBindings tests that bit; the FAB callback reads
        // mDashboardViewModel when a click happens, so the new value applies at the next click.
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel ViewModel) {
        // Bit 0x80 sits in every view-model mask (0x281, 0x29c, 0x280, 0x2a0, 0x288), so a new
        // conversations view model re-reads all of its LiveData and callbacks.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setSharedConversationViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel SharedConversationViewModel) {
        // Bit 0x100 only triggers the 0x302 branches, which re-read the selected conversation and
        // toggle the detail pane and the placeholder.
        this.mSharedConversationViewModel = SharedConversationViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The lifecycle owner decides when LiveData observers are active, so it is passed on to
        // the search bar, which observes its own LiveData.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateLiveDataRegistration; a true result tells
        // the base class the change matters and a rebind should be scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsSearchVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeSharedConversationViewModelSelectedConversation((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelConversations((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>>) object, fieldId);
            case 3 :
                return onChangeViewModelSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelFilteredItems((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>>) object, fieldId);
            case 5 :
                return onChangeViewModelIsRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsSearchVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSearchVisible, int fieldId) {
        // LiveData changes are reported with BR._all, so any other field id is ignored and no bit
        // is set.
        if (fieldId != com.norlerel.digits.digits3x.BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeSharedConversationViewModelSelectedConversation(androidx.lifecycle.LiveData<java.lang.Integer> SharedConversationViewModelSelectedConversation, int fieldId) {
        if (fieldId != com.norlerel.digits.digits3x.BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    private boolean onChangeViewModelConversations(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>> ViewModelConversations, int fieldId) {
        if (fieldId != com.norlerel.digits.digits3x.BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }
    private boolean onChangeViewModelSearchText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSearchText, int fieldId) {
        if (fieldId != com.norlerel.digits.digits3x.BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    private boolean onChangeViewModelFilteredItems(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>> ViewModelFilteredItems, int fieldId) {
        if (fieldId != com.norlerel.digits.digits3x.BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }
    private boolean onChangeViewModelIsRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsRefreshing, int fieldId) {
        if (fieldId != com.norlerel.digits.digits3x.BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a change that arrives while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelIsRefreshingGetValueViewVISIBLEViewGONE = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsSearchVisible = null;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel viewModel = mViewModel;
        java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList> viewModelFilteredItems = null;
        java.lang.String viewModelSearchTextGetValue = null;
        boolean sharedConversationViewModelSelectedConversationGetValueViewsharedConversationViewModelSelectedConversationGetValueInt0VISIBLEViewGONE = false;
        kotlin.jvm.functions.Function1 viewModelOnSearchSubmit = null;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel sharedConversationViewModel = mSharedConversationViewModel;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationItemFactory viewModelItemFactory = null;
        java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList> viewModelConversations = null;
        boolean sharedConversationViewModelSelectedConversationGetValueInt0 = false;
        java.lang.Integer sharedConversationViewModelSelectedConversationGetValue = null;
        kotlin.jvm.functions.Function1<java.lang.Integer,kotlin.Unit> viewModelOnConversationLongClick = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSearchText = null;
        kotlin.jvm.functions.Function0 viewModelOnSearchClick = null;
        java.lang.Boolean viewModelIsSearchVisibleGetValue = null;
        kotlin.jvm.functions.Function2<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList,java.lang.Integer,kotlin.Unit> viewModelOnConversationSelected = null;
        FragmentConversationsBindingSw600dpImpl.Function1Impl viewModelClearSearchKotlinJvmFunctionsFunction1 = null;
        androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>> viewModelConversations1 = null;
        androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>> viewModelFilteredItems1 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsRefreshing = null;
        java.lang.Boolean viewModelIsRefreshingGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> sharedConversationViewModelSelectedConversation = null;

        // 0x2bd combines every bit that needs values from the conversations view model. Example: a
        // search text change gives 0x8, which enters this block and 0x29c, skips 0x281, 0x280 and
        // 0x2a0, and then runs the 0x288 and 0x29c view updates.
        if ((dirtyFlags & 0x2bdL) != 0) {


            if ((dirtyFlags & 0x281L) != 0) {

                    // With a null view model the local stays null, and registering null in slot 0
                    // removes any observer left from a previous view model.
                    if (viewModel != null) {
                        // read viewModel.isSearchVisible
                        viewModelIsSearchVisible = viewModel.isSearchVisible();
                    }
                    updateLiveDataRegistration(0, viewModelIsSearchVisible);


                if (viewModelIsSearchVisible != null) {
                    // read viewModel.isSearchVisible.getValue()
                    viewModelIsSearchVisibleGetValue = viewModelIsSearchVisible.getValue();
                }
            }
            // Conversations, search text, filtered items and both callbacks are all read together
            // because setConversationList below takes all of them, so a change to any one of 0x4,
            // 0x8 or 0x10 reloads the whole set.
            if ((dirtyFlags & 0x29cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.conversations
                        viewModelConversations1 = viewModel.getConversations();
                    }
                    updateLiveDataRegistration(2, viewModelConversations1);


                if (viewModelConversations1 != null) {
                    // read viewModel.conversations.getValue()
                    viewModelConversations = viewModelConversations1.getValue();
                }


                    if (viewModel != null) {
                        // read viewModel.searchText
                        viewModelSearchText = viewModel.getSearchText();
                    }
                    updateLiveDataRegistration(3, viewModelSearchText);


                if (viewModelSearchText != null) {
                    // read viewModel.searchText.getValue()
                    viewModelSearchTextGetValue = viewModelSearchText.getValue();
                }


                    if (viewModel != null) {
                        // read viewModel.onConversationSelected
                        viewModelOnConversationSelected = viewModel.getOnConversationSelected();
                    }


                    if (viewModel != null) {
                        // read viewModel.onConversationLongClick
                        viewModelOnConversationLongClick = viewModel.getOnConversationLongClick();
                    }



                    if (viewModel != null) {
                        // read viewModel.filteredItems
                        viewModelFilteredItems1 = viewModel.getFilteredItems();
                    }
                    updateLiveDataRegistration(4, viewModelFilteredItems1);


                if (viewModelFilteredItems1 != null) {
                    // read viewModel.filteredItems.getValue()
                    viewModelFilteredItems = viewModelFilteredItems1.getValue();
                }


                    if (viewModel != null) {
                        // read viewModel.itemFactory
                        viewModelItemFactory = viewModel.getItemFactory();
                    }
            }
            // These callbacks are plain getters, not LiveData, so only a new view model (0x80) or
            // a full rebind changes them.
            if ((dirtyFlags & 0x280L) != 0) {



                    if (viewModel != null) {
                        // read viewModel::clearSearch
                        viewModelClearSearchKotlinJvmFunctionsFunction1 = false
                            ? null : (((mViewModelClearSearchKotlinJvmFunctionsFunction1 == null) ? (mViewModelClearSearchKotlinJvmFunctionsFunction1 = new FragmentConversationsBindingSw600dpImpl.Function1Impl()) : mViewModelClearSearchKotlinJvmFunctionsFunction1).setValue(viewModel));
                    }
                    if (viewModel != null) {
                        // read viewModel.onSearchSubmit
                        viewModelOnSearchSubmit = viewModel.getOnSearchSubmit();
                    }
                    if (viewModel != null) {
                        // read viewModel.onSearchClick
                        viewModelOnSearchClick = viewModel.getOnSearchClick();
                    }
            }
            // safeUnbox turns a null Boolean, for example before isRefreshing has a value, into
            // false, so the refresh spinner is hidden rather than hitting a null unboxing.
            if ((dirtyFlags & 0x2a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRefreshing
                        viewModelIsRefreshing = viewModel.isRefreshing();
                    }
                    updateLiveDataRegistration(5, viewModelIsRefreshing);


                if (viewModelIsRefreshing != null) {
                    // read viewModel.isRefreshing.getValue()
                    viewModelIsRefreshingGetValue = viewModelIsRefreshing.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isRefreshing.getValue())
                viewModelIsRefreshingGetValueViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRefreshingGetValue);
            }
        }
        // 0x302 is the selected-conversation LiveData bit (0x2), the shared view model bit (0x100)
        // and the full-rebind bit.
        if ((dirtyFlags & 0x302L) != 0) {

                if (sharedConversationViewModel != null) {
                    // read sharedConversationViewModel.selectedConversation
                    sharedConversationViewModelSelectedConversation = sharedConversationViewModel.getSelectedConversation();
                }
                updateLiveDataRegistration(1, sharedConversationViewModelSelectedConversation);


            // Example: a selected value of 5 gives detail true and placeholder false; a null
            // value, including when the shared view model is null, gives the reverse.
            if (sharedConversationViewModelSelectedConversation != null) {
                // read sharedConversationViewModel.selectedConversation.getValue()
                sharedConversationViewModelSelectedConversationGetValue = sharedConversationViewModelSelectedConversation.getValue();
            }


                // the empty placeholder shows while nothing is selected
                sharedConversationViewModelSelectedConversationGetValueViewsharedConversationViewModelSelectedConversationGetValueInt0VISIBLEViewGONE = sharedConversationViewModelSelectedConversationGetValue == null;
                // the detail pane shows once a conversation is selected
                sharedConversationViewModelSelectedConversationGetValueInt0 = sharedConversationViewModelSelectedConversationGetValue != null;
        }
        // Values that never change are set only on a full rebind: the click callback, the tag
        // passed to onFABClicked, and the search bar's keyboard flag.
        if ((dirtyFlags & 0x200L) != 0) {

            this.conversationFloatingActionButton.setOnClickListener(mCallback11);
            this.conversationFloatingActionButton.setTag(com.norlerel.digits.digits3x.R.id.navigation_messages);
            this.mboundView1.setDisplayKeyboard(false);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.detailContainer, sharedConversationViewModelSelectedConversationGetValueInt0, true);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.loEmptyDetail, sharedConversationViewModelSelectedConversationGetValueViewsharedConversationViewModelSelectedConversationGetValueInt0VISIBLEViewGONE, true);
        }
        if ((dirtyFlags & 0x280L) != 0) {

            // The search bar receives the cached clearSearch adapter, which is null when viewModel
            // is null, because setValue returns null for a null target.
            this.mboundView1.setClearSearch(viewModelClearSearchKotlinJvmFunctionsFunction1);
            this.mboundView1.setOnSearchClick(viewModelOnSearchClick);
            this.mboundView1.setOnSearchSubmit(viewModelOnSearchSubmit);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            this.mboundView1.setIsSearchVisible(viewModelIsSearchVisible);
        }
        // 0x288 is the search text bit with the view-model and full bits; the search bar gets the
        // LiveData itself, while the list gets its current string value.
        if ((dirtyFlags & 0x288L) != 0) {

            this.mboundView1.setSearchText(viewModelSearchText);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.onSearchTextChanged(this.recyclerView, viewModelSearchTextGetValue);
        }
        if ((dirtyFlags & 0x29cL) != 0) {

            // The tv_empty id is passed so the adapter can find the empty-list text view from the
            // list.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setConversationList(this.recyclerView, viewModelConversations, viewModelFilteredItems, viewModelOnConversationSelected, viewModelOnConversationLongClick, viewModelItemFactory, viewModelSearchTextGetValue, com.norlerel.digits.digits3x.R.id.tv_empty);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {

            this.refreshLayout.setRefreshing(viewModelIsRefreshingGetValueViewVISIBLEViewGONE);
        }
        // Runs last so the search bar binds with the variables set on it earlier in this pass.
        executeBindingsOn(mboundView1);
    }
    /**
     * Only one callback exists, so sourceId is not checked; the dashboard view model is read into
     * a local once so the null check and the call use the same reference.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel viewModel = mDashboardViewModel;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull && callbackArg_0 != null) {



            callbackArg_0.getTag();
            // The tag is the navigation_messages id set on the FAB during the full rebind.
            viewModel.onFABClicked(callbackArg_0.getTag());
        }
    }
    // value source classes
    public static class Function1Impl implements kotlin.jvm.functions.Function1<java.lang.Boolean,kotlin.Unit>{
        private com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel value;
        public Function1Impl setValue(com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel value) {
            this.value = value;
            // Returning null for a null target lets the caller pass null to the search bar instead
            // of an adapter that would fail when invoked.
            return ((value == null) ? null : this);
        }
        @Override
        public kotlin.Unit invoke(java.lang.Boolean flag) {
            this.value.clearSearch(flag);
            // Kotlin functions returning Unit are satisfied here by a null result.
            return null;
        }
    }
}
