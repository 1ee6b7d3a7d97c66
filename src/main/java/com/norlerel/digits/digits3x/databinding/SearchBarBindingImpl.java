/*
 * Implements the search bar binding. Each setter stores its variable, sets a dirty bit and
 * requests a rebind, and executeBindings later reads those bits so that it updates only the views
 * whose inputs changed. The two LiveData variables are also observed, so a new value from either
 * one marks its bit through onFieldChange without any setter call. Text typed into the search
 * field flows back into searchText through an inverse binding listener. Taps on the two images
 * reach _internalCallbackOnClick, which calls the current clear or click callback.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Implementing the click listener interface lets the two OnClickListener objects built in the
 * constructor forward each tap here, together with the id they were created with.
 */
public class SearchBarBindingImpl extends SearchBarBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * A null id table means mapBindings locates all four views from their tags rather than from
     * view ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * The clear image: its visibility follows the search text, and its click runs clearSearch.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * Listener id 1 is attached to mboundView2, and id 2, in the next field, goes on imageviewMic;
     * both are created once and reused across binds.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback235;
    @Nullable
    private final android.view.View.OnClickListener mCallback236;

    public SearchBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 4 slots: index 0 is the root searchLayout, 1 the EditText, 2 the clear
        // image and 3 the mic image, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SearchBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed local fields: slot 0 holds isSearchVisible and slot 1 holds searchText, the
        // same numbers passed to updateLiveDataRegistration and switched on in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.EditText) bindings[1]
            );
        this.imageviewMic.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.searchLayout.setTag(null);
        this.searchView.setTag(null);
        // Tags the root so that a later bind call on the same view finds this binding instead of
        // creating another.
        setRootTag(root);
        // listeners
        mCallback235 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback236 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Requests the first bind; without it the listeners and text watcher would not be attached
        // until some setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops other pending bits, and nothing is lost,
                // since every mask tested in executeBindings includes 0x40 and so every view is
                // recomputed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the callback bits that executeBindings
            // never tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id is the one the matching setter passes to notifyPropertyChanged. An unknown id
        // leaves state untouched and returns false, and a value of the wrong type fails its cast
        // with ClassCastException.
        if (12 == variableId) {
            setClearSearch((kotlin.jvm.functions.Function1<java.lang.Boolean, kotlin.Unit>) variable);
        }
        else if (75 == variableId) {
            setOnSearchSubmit((kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>) variable);
        }
        else if (48 == variableId) {
            setIsSearchVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) variable);
        }
        else if (24 == variableId) {
            setDisplayKeyboard((java.lang.Boolean) variable);
        }
        else if (74 == variableId) {
            setOnSearchClick((kotlin.jvm.functions.Function0<kotlin.Unit>) variable);
        }
        else if (86 == variableId) {
            setSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClearSearch(@Nullable kotlin.jvm.functions.Function1<java.lang.Boolean, kotlin.Unit> ClearSearch) {
        this.mClearSearch = ClearSearch;
        synchronized(this) {
            // No mask in executeBindings tests 0x4: the click handler reads mClearSearch at tap
            // time, so a new callback needs no view update.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setOnSearchSubmit(@Nullable kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> OnSearchSubmit) {
        this.mOnSearchSubmit = OnSearchSubmit;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setIsSearchVisible(@Nullable androidx.lifecycle.LiveData<java.lang.Boolean> IsSearchVisible) {
        // Replaces the observation of whatever LiveData was in slot 0 with the new one, so later
        // values arrive through onFieldChange without another setter call.
        updateLiveDataRegistration(0, IsSearchVisible);
        this.mIsSearchVisible = IsSearchVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Override
    public void setDisplayKeyboard(@Nullable java.lang.Boolean DisplayKeyboard) {
        this.mDisplayKeyboard = DisplayKeyboard;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setOnSearchClick(@Nullable kotlin.jvm.functions.Function0<kotlin.Unit> OnSearchClick) {
        this.mOnSearchClick = OnSearchClick;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setSearchText(@Nullable androidx.lifecycle.MutableLiveData<java.lang.String> SearchText) {
        // Slot 1 works like slot 0 above; it also sees the values that the inverse text listener
        // writes back.
        updateLiveDataRegistration(1, SearchText);
        this.mSearchText = SearchText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the slot registered by a setter; returning true tells the base class
        // that the change needs a rebind, and false ignores it.
        switch (localFieldId) {
            case 0 :
                return onChangeIsSearchVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsSearchVisible(androidx.lifecycle.LiveData<java.lang.Boolean> IsSearchVisible, int fieldId) {
        // Only fieldId 0 counts as a change of the value; other ids return false and trigger
        // nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSearchText(androidx.lifecycle.MutableLiveData<java.lang.String> SearchText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during this pass sets fresh
            // bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields to locals once gives every view in this pass the same values, even if
        // a setter changes a field meanwhile.
        kotlin.jvm.functions.Function1<java.lang.Boolean, kotlin.Unit> clearSearch = mClearSearch;
        kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> onSearchSubmit = mOnSearchSubmit;
        androidx.lifecycle.LiveData<java.lang.Boolean> isSearchVisible = mIsSearchVisible;
        java.lang.Boolean displayKeyboard = mDisplayKeyboard;
        kotlin.jvm.functions.Function0<kotlin.Unit> onSearchClick = mOnSearchClick;
        androidx.lifecycle.MutableLiveData<java.lang.String> searchText = mSearchText;

        java.lang.Boolean isSearchVisibleGetValue = null;
        boolean isSearchVisibleGetValueBoolean = false;
        java.lang.Boolean displayKeyboardBoxed = false;
        boolean displayKeyboardUnbox = false;
        boolean showKeyboardValue = false;
        boolean searchTextValueEmpty = false;
        boolean searchTextNotEmpty = false;
        boolean clearButtonVisible = false;
        java.lang.String searchTextValue = null;
        boolean searchTextValueNotNull = false;


        // 0x41 means isSearchVisible changed or this is the first bind; a null LiveData or a null
        // value unboxes to false.
        if ((dirtyFlags & 0x41L) != 0) {

                    if (isSearchVisible != null) {
                        // read isSearchVisible.getValue()
                        isSearchVisibleGetValue = isSearchVisible.getValue();
                    }
                    // read safeUnbox(isSearchVisible.getValue())
                    isSearchVisibleGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isSearchVisibleGetValue);
        }
        if ((dirtyFlags & 0x51L) != 0) {

                    // read displayKeyboard
                    displayKeyboardBoxed = displayKeyboard;
                    // read safeUnbox(displayKeyboard)
                    displayKeyboardUnbox = androidx.databinding.ViewDataBinding.safeUnbox(displayKeyboardBoxed);
            // The displayKeyboard result is recorded in the local copy only, as 0x100 for true or
            // 0x80 for false, and these bits choose the later branches of this pass.
            if((dirtyFlags & 0x51L) != 0) {
                if(displayKeyboardUnbox) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {

                    if (searchText != null) {
                        // read searchText.getValue()
                        searchTextValue = searchText.getValue();
                    }


                    // read (searchText.getValue()) != (null)
                    searchTextValueNotNull = (searchTextValue) != (null);
            // A non-null text adds 0x400 and null adds 0x200; only 0x400 leads to the isEmpty
            // check, so isEmpty is never called on null.
            if((dirtyFlags & 0x42L) != 0) {
                if(searchTextValueNotNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x400L) != 0) {

                if(searchTextValue != null){
                    // read searchText.getValue().isEmpty()
                    searchTextValueEmpty = searchTextValue.isEmpty();
                }


                // read !(searchText.getValue() != null ? searchText.getValue().isEmpty() : false)
                searchTextNotEmpty = !searchTextValueEmpty;
        }
        // When only displayKeyboard changed, 0x41 is clear and visibility was not read above, so
        // this branch reads it. Example: setting displayKeyboard to true while the LiveData holds
        // true gives flags 0x10, then 0x110, and showKeyboardValue becomes true.
        if ((dirtyFlags & 0x100L) != 0) {

                    // read safeUnbox(isSearchVisible.getValue()) again, falling back to the value read above
                    isSearchVisibleGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isSearchVisible != null ? isSearchVisible.getValue() : isSearchVisibleGetValue);
        }
        // A null displayKeyboard counts as false, so no keyboard is requested.
        if ((dirtyFlags & 0x51L) != 0) {
                // read safeUnbox(displayKeyboard) ? safeUnbox(isSearchVisible.getValue()) : false
                showKeyboardValue = ((displayKeyboardUnbox) ? (isSearchVisibleGetValueBoolean) : (false));
        }
        // Example: text "abc" sets 0x400 and isEmpty is false, so the image shows; "" makes
        // isEmpty true and hides it; null sets 0x200 and hides it.
        if ((dirtyFlags & 0x42L) != 0) {
                // the clear button shows only for a non-null, non-empty search text
                clearButtonVisible = ((searchTextValueNotNull) ? (searchTextNotEmpty) : (false));
        }

        // Listeners are attached only on the initial bind; they read the callback fields when an
        // event occurs, so they need no reattaching when those fields change.
        if ((dirtyFlags & 0x40L) != 0) {

            this.imageviewMic.setOnClickListener(mCallback236);
            this.mboundView2.setOnClickListener(mCallback235);
            // Only the after-change hook is set, with the inverse listener, so every edit in
            // searchView is written back into searchText.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.searchView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, searchViewandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.mboundView2, clearButtonVisible, true);
            // When the value came from typing, this is the same text the inverse listener just
            // wrote back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchView, searchTextValue);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.searchLayout, isSearchVisibleGetValueBoolean, true);
            // The field is disabled whenever the layout is hidden, because both use the same
            // boolean.
            this.searchView.setEnabled(isSearchVisibleGetValueBoolean);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerBindingsKt.showKeyboard(this.searchView, showKeyboardValue);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // Runs again only when onSearchSubmit changes or on the first bind.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerBindingsKt.onSearchEnterAction(this.searchView, onSearchSubmit, false);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onSearchClick
        kotlin.jvm.functions.Function0<kotlin.Unit> onSearchClick = mOnSearchClick;
        // clearSearch
        kotlin.jvm.functions.Function1<java.lang.Boolean, kotlin.Unit> clearSearch = mClearSearch;
        // onSearchClick != null
        boolean onSearchClickJavaLangObjectNull = false;
        // clearSearch != null
        boolean clearSearchJavaLangObjectNull = false;



        // sourceId is the id each listener received in the constructor: 2 for the mic image, 1 for
        // the clear image. A null callback makes the tap do nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // onSearchClick
                onSearchClick = mOnSearchClick;
                // onSearchClick != null
                onSearchClickJavaLangObjectNull = (onSearchClick) != (null);
                if (onSearchClickJavaLangObjectNull) {




                    onSearchClick.invoke();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // clearSearch
                clearSearch = mClearSearch;
                // clearSearch != null
                clearSearchJavaLangObjectNull = (clearSearch) != (null);
                if (clearSearchJavaLangObjectNull) {




                    clearSearch.invoke(false);
                }
                break;
            }
        }
    }

    // Writes the text typed into searchView back to searchText
    private androidx.databinding.InverseBindingListener searchViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each change to searchView's text; when searchText is null, the typed text
            // is not stored anywhere.
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(searchView);
            // localize variables for thread safety
            // searchText
            androidx.lifecycle.MutableLiveData<java.lang.String> searchText = mSearchText;



            if (searchText != null) {
                // searchText.setValue((java.lang.String) callbackArg_0)
                searchText.setValue(((java.lang.String) callbackArg0));
            }
        }
    };
    /**
     * All ones until the constructor's invalidateAll replaces it with 0x40; every method that
     * reads or writes it holds this object's lock.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: isSearchVisible
        0x2L: searchText
        0x4L: clearSearch
        0x8L: onSearchSubmit
        0x10L: displayKeyboard
        0x20L: onSearchClick
        0x40L: initial bind
        0x80L / 0x100L: displayKeyboard false / true
        0x200L / 0x400L: searchText.getValue() == null / != null
    flag mapping end*/
}
