/*
 * Declares the voicemail_fragment binding type, with a list, a swipe-refresh container and an
 * empty-state text, plus four bindable variables whose setters a subclass implements. Every static
 * inflate and bind overload ends in inflateInternal or bind with R.layout.voicemail_fragment,
 * using DataBindingUtil's default component when none is passed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel;

public abstract class VoicemailFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final TextView tvEmpty;
    /**
     * These protected fields are written by the subclass setters; the getters return them as
     * stored.
     */
    @Bindable
    protected SearchViewModel mSearchviewmodel;
    @Bindable
    protected BaseLineViewModel mLinesViewModel;
    @Bindable
    protected VoicemailsViewModel mViewmodel;
    @Bindable
    protected Boolean mIsEmpty;

    /**
     * _localFieldCount is the number of observable slots that the concrete subclass watches.
     */
    protected VoicemailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, TextView tvEmpty) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.tvEmpty = tvEmpty;
    }

    /**
     * Abstract, so whether setting this variable triggers a rebind is decided by the subclass.
     */
    public abstract void setSearchviewmodel(@Nullable SearchViewModel searchviewmodel);

    @Nullable
    public SearchViewModel getSearchviewmodel() {
        return mSearchviewmodel;
    }

    public abstract void setLinesViewModel(@Nullable BaseLineViewModel linesViewModel);

    @Nullable
    public BaseLineViewModel getLinesViewModel() {
        return mLinesViewModel;
    }

    public abstract void setViewmodel(@Nullable VoicemailsViewModel viewmodel);

    @Nullable
    public VoicemailsViewModel getViewmodel() {
        return mViewmodel;
    }

    public abstract void setIsEmpty(@Nullable Boolean isEmpty);

    @Nullable
    public Boolean getIsEmpty() {
        return mIsEmpty;
    }

    @NonNull
    public static VoicemailFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the component overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root.
        return ViewDataBinding.<VoicemailFragmentBinding>inflateInternal(inflater, R.layout.voicemail_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static VoicemailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passing a null parent and false leaves the view detached and without parent layout
        // params.
        return ViewDataBinding.<VoicemailFragmentBinding>inflateInternal(inflater, R.layout.voicemail_fragment, null, false, component);
    }
    @NonNull
    public static VoicemailFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a voicemail_fragment layout for the cast to this type to
        // hold.
        return (VoicemailFragmentBinding)bind(component, view, R.layout.voicemail_fragment);
    }
}
