/*
 * Declares the typed views and bindable view models for the full-message screen: a toolbar with
 * its image and title, a date text and a WebView for the message body. The abstract setters for
 * the conversation view model and the view-more model are supplied by a subclass, and the getters
 * return the fields it assigns. Every inflate and bind overload resolves to
 * R.layout.viewfullmessage, using DataBindingUtil's default component when no component is passed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewMoreEventViewModel;

public abstract class ViewfullmessageBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImage;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Holds the message body; despite the txt prefix its type is WebView, not TextView.
   */
  @NonNull
  public final WebView txtMessage;

  /**
   * Bindable inputs assigned by the subclass setters; each is null until its setter runs.
   */
  @Bindable
  protected ConversationViewModel mViewModel;

  @Bindable
  protected ViewMoreEventViewModel mViewmoremodel;

  /**
   * Receives views the subclass has already found; _localFieldCount is how many observable fields
   * that subclass tracks.
   */
  protected ViewfullmessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, Toolbar toolbar, ImageView toolbarImage, TextView toolbarTitle,
      WebView txtMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
    this.toolbarTitle = toolbarTitle;
    this.txtMessage = txtMessage;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewmoremodel(@Nullable ViewMoreEventViewModel viewmoremodel);

  @Nullable
  public ViewMoreEventViewModel getViewmoremodel() {
    return mViewmoremodel;
  }

  @NonNull
  public static ViewfullmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewfullmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads do the inflation; the other overloads only add the default
    // component.
    return ViewDataBinding.<ViewfullmessageBinding>inflateInternal(inflater, R.layout.viewfullmessage, root, attachToRoot, component);
  }

  @NonNull
  public static ViewfullmessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewfullmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, returning an unattached root.
    return ViewDataBinding.<ViewfullmessageBinding>inflateInternal(inflater, R.layout.viewfullmessage, null, false, component);
  }

  public static ViewfullmessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewfullmessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from viewfullmessage.
    return (ViewfullmessageBinding)bind(component, view, R.layout.viewfullmessage);
  }
}
