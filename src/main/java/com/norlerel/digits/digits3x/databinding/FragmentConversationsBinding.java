/*
 * Declares the abstract binding for the conversations layout. It holds eight view references set
 * once at construction, three bindable view-model variables with getters, and static factories.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_conversations, and every bind overload ends in ViewDataBinding.bind with that
 * layout. The overloads without a component pass DataBindingUtil's default component. Setting the
 * variables is left to subclasses through the abstract setters.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel;

/**
 * Subclasses must implement the three setters and the binding logic; the view fields are final and
 * declared non-null.
 */
public abstract class FragmentConversationsBinding extends ViewDataBinding {

  @NonNull
  public final AppBarLayout appBar;
  @NonNull
  public final FloatingActionButton conversationFloatingActionButton;
  @NonNull
  public final FragmentContainerView detailContainer;
  @NonNull
  public final TextView loEmptyDetail;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final SwipeRefreshLayout refreshLayout;
  @NonNull
  public final TextView tvEmpty;
  @NonNull
  public final View verticalDivider;
  @Bindable
  protected DashboardViewModel mDashboardViewModel;
  @Bindable
  protected ConversationsViewModel mViewModel;
  @Bindable
  protected SharedConversationViewModel mSharedConversationViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observable slots the binding can
   * register; the view arguments are stored as given.
   */
  protected FragmentConversationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, FloatingActionButton conversationFloatingActionButton,
      FragmentContainerView detailContainer, TextView loEmptyDetail, RecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout, TextView tvEmpty, View verticalDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.conversationFloatingActionButton = conversationFloatingActionButton;
    this.detailContainer = detailContainer;
    this.loEmptyDetail = loEmptyDetail;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvEmpty = tvEmpty;
    this.verticalDivider = verticalDivider;
  }

  public abstract void setDashboardViewModel(@Nullable DashboardViewModel dashboardViewModel);

  @Nullable
  public DashboardViewModel getDashboardViewModel() {
    return mDashboardViewModel;
  }

  public abstract void setViewModel(@Nullable ConversationsViewModel viewModel);

  @Nullable
  public ConversationsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setSharedConversationViewModel(
      @Nullable SharedConversationViewModel sharedConversationViewModel);

  @Nullable
  public SharedConversationViewModel getSharedConversationViewModel() {
    return mSharedConversationViewModel;
  }

  @NonNull
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root or root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding created for it, typed as this class.
    return ViewDataBinding.<FragmentConversationsBinding>inflateInternal(inflater, R.layout.fragment_conversations, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is inflated with no parent layout params and is
    // not attached anywhere.
    return ViewDataBinding.<FragmentConversationsBinding>inflateInternal(inflater, R.layout.fragment_conversations, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from this layout, using the default component.
   */
  public static FragmentConversationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static FragmentConversationsBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, so the view must come from
    // fragment_conversations.
    return (FragmentConversationsBinding)bind(component, view, R.layout.fragment_conversations);
  }
}
