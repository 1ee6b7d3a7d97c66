/*
 * Holds the views of the conversation screen and two bound variables: a ConversationViewModel and
 * an endless scroll listener. A subclass passes in the views and supplies the setters. The attach
 * menu and the search bar arrive as nested bindings of included layouts, not as plain views, so
 * their own views are reached through those bindings. Every static inflate or bind call ends in
 * ViewDataBinding with R.layout.conversation_fragment and casts the result to this type.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * The subclass supplies how the two variables are set and rebound. This class keeps the references
 * and returns the stored variables.
 */
public abstract class ConversationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton attach;

  /**
   * A nested binding for an included layout. Its views are reached through this object, not
   * through fields here.
   */
  @NonNull
  public final AttachMenuBinding attachMenu;

  @NonNull
  public final RecyclerView attachments;

  @NonNull
  public final LinearLayout audioRecordingPhParent;

  /**
   * A MultiImageView from the app's custom views package, used where the layout places it.
   */
  @NonNull
  public final MultiImageView avatar;

  @NonNull
  public final Button btnAudioRecord;

  @NonNull
  public final LinearLayout composer;

  @NonNull
  public final LinearLayout container;

  /**
   * A ConnectionEditText from the app's custom views package.
   */
  @NonNull
  public final ConnectionEditText editText;

  @NonNull
  public final ImageButton emojiButton;

  @NonNull
  public final TextView isTypingText;

  @NonNull
  public final Chronometer recordTimer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout recyclerViewContainer;

  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Like attachMenu, this is a nested binding of an included layout rather than a single view.
   */
  @NonNull
  public final SearchBarBinding searchLayout;

  @NonNull
  public final ImageButton send;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Read by getViewModel and assigned only by the subclass's setViewModel, so it is null until
   * that runs.
   */
  @Bindable
  protected ConversationViewModel mViewModel;

  /**
   * A listener type from FlexibleAdapter. It is assigned only by the subclass's
   * setEndlessScrollListener and may be null.
   */
  @Bindable
  protected FlexibleAdapter.EndlessScrollListener mEndlessScrollListener;

  /**
   * Twenty views and nested bindings follow, in the same order as the fields. The subclass must
   * pass them in exactly that order, and _localFieldCount goes straight to ViewDataBinding.
   */
  protected ConversationFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, ImageButton attach, AttachMenuBinding attachMenu,
      RecyclerView attachments, LinearLayout audioRecordingPhParent, MultiImageView avatar,
      Button btnAudioRecord, LinearLayout composer, LinearLayout container,
      ConnectionEditText editText, ImageButton emojiButton, TextView isTypingText,
      Chronometer recordTimer, RecyclerView recyclerView, FrameLayout recyclerViewContainer,
      CoordinatorLayout rootView, SearchBarBinding searchLayout, ImageButton send, TextView title,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.attach = attach;
    this.attachMenu = attachMenu;
    this.attachments = attachments;
    this.audioRecordingPhParent = audioRecordingPhParent;
    this.avatar = avatar;
    this.btnAudioRecord = btnAudioRecord;
    this.composer = composer;
    this.container = container;
    this.editText = editText;
    this.emojiButton = emojiButton;
    this.isTypingText = isTypingText;
    this.recordTimer = recordTimer;
    this.recyclerView = recyclerView;
    this.recyclerViewContainer = recyclerViewContainer;
    this.rootView = rootView;
    this.searchLayout = searchLayout;
    this.send = send;
    this.title = title;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  @Nullable
  public ConversationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setEndlessScrollListener(@Nullable FlexibleAdapter.EndlessScrollListener endlessScrollListener);

  @Nullable
  public FlexibleAdapter.EndlessScrollListener getEndlessScrollListener() {
    return mEndlessScrollListener;
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The screen is attached to root only when attachToRoot is true. Otherwise root only supplies
    // layout parameters.
    return (ConversationFragmentBinding)ViewDataBinding.<ConversationFragmentBinding>inflateInternal(inflater, R.layout.conversation_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent: no layout parameters from a root and no attachment.
    return (ConversationFragmentBinding)ViewDataBinding.<ConversationFragmentBinding>inflateInternal(inflater, R.layout.conversation_fragment, null, false, component);
  }

  public static ConversationFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated conversation_fragment layout, or the cast to this
    // type fails.
    return (ConversationFragmentBinding)bind(component, view, R.layout.conversation_fragment);
  }
}
