/*
 * Declares the fragment_contacts_3x binding for the contacts list screen. It holds public handles
 * to the screen's views and three bindable variables, searchVisible, dashboardViewModel and
 * viewmodel, with getters here and setters left abstract for a subclass. Static inflate and bind
 * factories create the binding from this layout. Callers inflate or bind first and then set the
 * variables; the subclass decides whether each setter schedules a rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBar;
import com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBarCoordinatorLayout;
import com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBarRecyclerView;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

public abstract class FragmentContacts3xBinding extends ViewDataBinding {
  @NonNull
  public final AlphabetIndexBar alphaScrollBar;

  @NonNull
  public final AlphabetIndexBarCoordinatorLayout alphaScrollBarLayout;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView defaultView;

  @NonNull
  public final FragmentContainerView detailContainer;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final CoordinatorLayout parent;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AlphabetIndexBarRecyclerView rvContacts;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final RelativeLayout searchViewRl;

  @NonNull
  public final View verticalDivider;

  /**
   * Backing fields for the getters below. Only subclass setters write them, so the getters return
   * false or null until a setter has run.
   */
  @Bindable
  protected boolean mSearchVisible;

  @Bindable
  protected DashboardViewModel mDashboardViewModel;

  @Bindable
  protected ContactsViewModel mViewmodel;

  /**
   * Every handle is stored exactly as passed, and a subclass may pass null for views it does not
   * map, so a handle can be null despite its annotation.
   */
  protected FragmentContacts3xBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlphabetIndexBar alphaScrollBar, AlphabetIndexBarCoordinatorLayout alphaScrollBarLayout,
      AppBarLayout appBar, TextView defaultView, FragmentContainerView detailContainer,
      ImageView ivClearSearch, CoordinatorLayout parent, SwipeRefreshLayout refreshLayout,
      AlphabetIndexBarRecyclerView rvContacts, EditText searchView, RelativeLayout searchViewRl,
      View verticalDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphaScrollBar = alphaScrollBar;
    this.alphaScrollBarLayout = alphaScrollBarLayout;
    this.appBar = appBar;
    this.defaultView = defaultView;
    this.detailContainer = detailContainer;
    this.ivClearSearch = ivClearSearch;
    this.parent = parent;
    this.refreshLayout = refreshLayout;
    this.rvContacts = rvContacts;
    this.searchView = searchView;
    this.searchViewRl = searchViewRl;
    this.verticalDivider = verticalDivider;
  }

  /**
   * Left to the subclass, which decides whether a change marks bindings dirty and requests a
   * rebind.
   */
  public abstract void setSearchVisible(boolean searchVisible);

  /**
   * Returns the last stored value without triggering any binding.
   */
  public boolean getSearchVisible() {
    return mSearchVisible;
  }

  public abstract void setDashboardViewModel(DashboardViewModel dashboardViewModel);

  public DashboardViewModel getDashboardViewModel() {
    return mDashboardViewModel;
  }

  public abstract void setViewmodel(ContactsViewModel viewmodel);

  public ContactsViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentContacts3xBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the inflated view is attached to root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContacts3xBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Looks the binding up by the fragment_contacts_3x layout id, so the subclass chosen for that
    // layout is what gets returned.
    return ViewDataBinding.<FragmentContacts3xBinding>inflateInternal(inflater, R.layout.fragment_contacts_3x, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContacts3xBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the caller must add the returned root view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContacts3xBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentContacts3xBinding>inflateInternal(inflater, R.layout.fragment_contacts_3x, null, false, component);
  }

  public static FragmentContacts3xBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContacts3xBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view came from fragment_contacts_3x.
    return (FragmentContacts3xBinding)bind(component, view, R.layout.fragment_contacts_3x);
  }
}
