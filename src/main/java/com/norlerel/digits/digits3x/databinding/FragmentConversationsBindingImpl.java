/*
 * Binds the conversations screen layout to a ConversationsViewModel and a DashboardViewModel, and
 * drives the included search bar binding. Setters and LiveData change callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits, re-reads
 * only the view-model values behind the set bits, re-registers the five observed LiveData slots
 * and pushes the values into the app bar search bar, the list, the swipe-refresh spinner and the
 * empty-state text. The floating action button's clicks go through an OnClickListener with id 1
 * back into _internalCallbackOnClick, which forwards the button's tag to the dashboard view model.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationItemFactory;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class FragmentConversationsBindingImpl extends FragmentConversationsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven binding slots, indices 0 to 6; the search_bar layout is included inside the view
        // at index 1 (the app bar) and its binding is stored in slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"search_bar"},
            new int[] {6},
            new int[] {com.norlerel.digits.digits3x.R.layout.search_bar});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final com.norlerel.digits.digits3x.databinding.SearchBarBinding mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback148;
    @Nullable
    private Function1Impl mViewModelClearSearchKotlinJvmFunctionsFunction1;
    // dirty flag bits: 0x1..0x10 live data fields, 0x20..0x80 variables, 0x100 full rebind
    private long mDirtyFlags = -1L;

    public FragmentConversationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentConversationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed LiveData slots, matching local field ids 0 to 4 in
        // onFieldChange; view indices 1 to 5 map to appBar, the button, recyclerView,
        // refreshLayout and tvEmpty in that order.
        super(bindingComponent, root, 5
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , null
            , null
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , null
            );
        // Clears the tags the layout views carried once they have been mapped to fields.
        this.appBar.setTag(null);
        this.conversationFloatingActionButton.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.norlerel.digits.digits3x.databinding.SearchBarBinding) bindings[6];
        // Registers the search bar binding as a child, so its rebinds and lifecycle follow this
        // one.
        setContainedBinding(this.mboundView1);
        this.recyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        this.tvEmpty.setTag(null);
        setRootTag(root);
        // listeners
        mCallback148 = new OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because bit 0x100 makes every block in
                // executeBindings run, so the other bits add nothing.
                mDirtyFlags = 0x100L;
        }
        // The included search bar keeps its own dirty flags and must be invalidated separately.
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the same lock the setters use, so a bit set on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 20, 111 and 91 are the binding ids of the three layout variables; any other id
        // returns false so the caller knows this layout has no such variable.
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
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            // Bit 0x20 is not tested by any mask in executeBindings; the click handler reads
            // mDashboardViewModel when each click happens, so a new value takes effect without a
            // rebind.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is part of every mask from 0x140 to 0x15f, so a new view model re-reads and
            // re-registers all five LiveData fields.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setSharedConversationViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel SharedConversationViewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested.
        this.mSharedConversationViewModel = SharedConversationViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the search bar observes its LiveData with the same lifecycle.
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; each slot sets its own
        // bit, 0x1 for slot 0 up to 0x10 for slot 4.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsSearchVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelConversations((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>>) object, fieldId);
            case 2 :
                return onChangeViewModelSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelFilteredItems((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>>) object, fieldId);
            case 4 :
                return onChangeViewModelIsRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsSearchVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSearchVisible, int fieldId) {
        // fieldId 0 means the LiveData value itself changed; any other id is ignored and false
        // tells the caller no rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConversations(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>> ViewModelConversations, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSearchText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSearchText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFilteredItems(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList>> ViewModelFilteredItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsRefreshing, int fieldId) {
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
            // Flags are taken and cleared under the lock, so a change that arrives during binding
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DashboardViewModel dashboardViewModel = mDashboardViewModel;
        ConversationsViewModel viewModel = mViewModel;
        // The defaults stay in place when viewModel is null, so the views receive null lists, null
        // callbacks and false.
        boolean boolean1 = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsRefreshingGetValue = false;
        LiveData<Boolean> ViewModelIsSearchVisible = null;
        MutableLiveData<String> ViewModelSearchText = null;
        String viewModelSearchTextGetValue = null;
        List<ConversationWithParticipantList> viewModelConversationsGetValue = null;
        List<ConversationWithParticipantList> viewModelFilteredItemsGetValue = null;
        Function2<ConversationWithParticipantList, Integer, Unit> viewModelOnConversationSelected = null;
        Function1<Integer, Unit> viewModelOnConversationLongClick = null;
        ConversationItemFactory viewModelItemFactory = null;
        Function1<String, Unit> viewModelOnSearchSubmit = null;
        Function0<Unit> viewModelOnSearchClick = null;
        Function1Impl viewModelClearSearch = null;
        // 0x15f is full rebind, new view model, or any of the five LiveData bits; when only 0x20
        // is set, nothing is re-read.
        if ((dirtyFlags & 0x15fL) != 0) {
            if ((dirtyFlags & 0x140L) != 0 && viewModel != null) {
                // the clear-search callback object is reused across rebinds
                viewModelClearSearch = ((mViewModelClearSearchKotlinJvmFunctionsFunction1 == null) ? (mViewModelClearSearchKotlinJvmFunctionsFunction1 = new Function1Impl()) : mViewModelClearSearchKotlinJvmFunctionsFunction1).setValue(viewModel);
                viewModelOnSearchSubmit = viewModel.getOnSearchSubmit();
                viewModelOnSearchClick = viewModel.getOnSearchClick();
            }
            if ((dirtyFlags & 0x141L) != 0) {
                if (viewModel != null) {
                    ViewModelIsSearchVisible = viewModel.isSearchVisible();
                }
                // Swaps the observer in slot 0 to the current LiveData; passing null drops the old
                // observer.
                updateLiveDataRegistration(0, ViewModelIsSearchVisible);
                if (ViewModelIsSearchVisible != null) {
                    ViewModelIsSearchVisible.getValue();
                }
            }
            // Conversations, search text and filtered items are read together because
            // setConversationList needs all three. Example: when the conversations LiveData emits,
            // bit 0x2 is set, this block and the 0x142 check run, but the 0x144 block below does
            // not, so the search text is not pushed to the search bar again.
            if ((dirtyFlags & 0x14eL) != 0) {
                LiveData<List<ConversationWithParticipantList>> viewModelConversations = null;
                LiveData<List<ConversationWithParticipantList>> viewModelFilteredItems = null;
                if (viewModel != null) {
                    viewModelConversations = viewModel.getConversations();
                    ViewModelSearchText = viewModel.getSearchText();
                    viewModelOnConversationSelected = viewModel.getOnConversationSelected();
                    viewModelOnConversationLongClick = viewModel.getOnConversationLongClick();
                    viewModelFilteredItems = viewModel.getFilteredItems();
                    viewModelItemFactory = viewModel.getItemFactory();
                }
                updateLiveDataRegistration(1, viewModelConversations);
                updateLiveDataRegistration(2, ViewModelSearchText);
                updateLiveDataRegistration(3, viewModelFilteredItems);
                if (viewModelConversations != null) {
                    viewModelConversationsGetValue = viewModelConversations.getValue();
                }
                if (ViewModelSearchText != null) {
                    viewModelSearchTextGetValue = ViewModelSearchText.getValue();
                }
                if (viewModelFilteredItems != null) {
                    viewModelFilteredItemsGetValue = viewModelFilteredItems.getValue();
                }
                // A null list leaves boolean1 false, so a missing list is handled like a non-empty
                // one for the empty-state text.
                if ((dirtyFlags & 0x142L) != 0 && viewModelConversationsGetValue != null) {
                    boolean1 = viewModelConversationsGetValue.isEmpty();
                }
            }
            if ((dirtyFlags & 0x150L) != 0) {
                LiveData<Boolean> ViewModelIsRefreshing = null;
                if (viewModel != null) {
                    ViewModelIsRefreshing = viewModel.isRefreshing();
                }
                updateLiveDataRegistration(4, ViewModelIsRefreshing);
                // safeUnbox turns a null LiveData or a null value into false, so the spinner stops
                // rather than throwing.
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsRefreshingGetValue = ViewDataBinding.safeUnbox(ViewModelIsRefreshing != null ? ViewModelIsRefreshing.getValue() : null);
            }
        }
        if ((dirtyFlags & 0x100L) != 0) {
            this.conversationFloatingActionButton.setOnClickListener(mCallback148);
            // The click handler hands this tag to onFABClicked, so the tag decides what the
            // dashboard view model receives.
            this.conversationFloatingActionButton.setTag(com.norlerel.digits.digits3x.R.id.navigation_messages);
            // Set only on a full rebind, not when view model values change.
            this.mboundView1.setDisplayKeyboard(false);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            this.mboundView1.setClearSearch(viewModelClearSearch);
            this.mboundView1.setOnSearchClick(viewModelOnSearchClick);
            this.mboundView1.setOnSearchSubmit(viewModelOnSearchSubmit);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            this.mboundView1.setIsSearchVisible(ViewModelIsSearchVisible);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            this.mboundView1.setSearchText(ViewModelSearchText);
            // The search text also goes straight to the list through the adapter function, in
            // addition to the search bar.
            LineActivationBindingAdapterKt.onSearchTextChanged(this.recyclerView, viewModelSearchTextGetValue);
        }
        if ((dirtyFlags & 0x14eL) != 0) {
            // The empty-state view is passed by id, along with both lists, the click callbacks,
            // the item factory and the current search text.
            LineActivationBindingAdapterKt.setConversationList(this.recyclerView, viewModelConversationsGetValue, viewModelFilteredItemsGetValue, viewModelOnConversationSelected, viewModelOnConversationLongClick, viewModelItemFactory, viewModelSearchTextGetValue, com.norlerel.digits.digits3x.R.id.tv_empty);
        }
        if ((dirtyFlags & 0x150L) != 0) {
            this.refreshLayout.setRefreshing(androidxDatabindingViewDataBindingSafeUnboxViewModelIsRefreshingGetValue);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            // tvEmpty visibility follows only the unfiltered list: boolean1 is true only for a
            // non-null, empty conversations list.
            LineActivationBindingAdapterKt.setVisibility(this.tvEmpty, boolean1, false);
        }
        // Runs after all the search bar variables above are set, so its pending bindings use the
        // new values in the same pass.
        executeBindingsOn(mboundView1);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        DashboardViewModel dashboardViewModel = mDashboardViewModel;
        // The field is read once into a local so that a concurrent setter cannot null it between
        // the check and the call; a null view model or null view means the click is ignored.
        boolean dashboardViewModelJavaLangObjectNull = (dashboardViewModel) != (null);
        if (dashboardViewModelJavaLangObjectNull && view != null) {
            view.getTag();
            dashboardViewModel.onFABClicked(view.getTag());
        }
    }
    /**
     * Adapts ConversationsViewModel.clearSearch to a Kotlin one-argument function for the search
     * bar, holding the view model set by setValue.
     */
    public static class Function1Impl implements kotlin.jvm.functions.Function1<java.lang.Boolean,kotlin.Unit> { 
        private com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel value;
        public Function1Impl setValue(com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel value) {
            this.value = value;
            // Returns null for a null view model, so the search bar gets no callback rather than
            // one that would dereference null.
            return ((value == null) ? (null) : (this));
        }
        @Override
        public kotlin.Unit invoke(java.lang.Boolean input) { 
            // Forwards the Boolean unchanged and returns null in place of Unit.
            value.clearSearch(input); return null;
        }
    }
}
