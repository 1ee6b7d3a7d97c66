/*
 * Declares the view references and two bindable variables of the call detail layout, plus static
 * entry points that create a binding for it. Each view field is public, final and set once by the
 * constructor from the arguments it is given. Subclasses implement the setters that write the
 * protected variables, which the getters here return. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_calls_detail; the overloads
 * without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.norlerel.digits.digits3x.R;

public abstract class FragmentCallsDetailBinding extends androidx.databinding.ViewDataBinding {

  // variables
    @Bindable
    protected androidx.lifecycle.LiveData<java.lang.Boolean> mIsCallLogSelected;
    /**
     * Like mIsCallLogSelected above, this is only written through the abstract setters and read
     * back through the getters, and it is null until set.
     */
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel mViewModel;
    // views
    public final com.google.android.material.appbar.AppBarLayout appBar;
    /**
     * Being final, each view reference keeps the object passed at construction for the life of the
     * binding.
     */
    public final androidx.recyclerview.widget.RecyclerView callDetailsInternalRecyclerView;
    public final android.widget.TextView callLogAddContactLabel;
    public final android.widget.TextView createContactLabel;
    public final androidx.constraintlayout.widget.Guideline guidelineCenter;
    public final android.widget.ImageView image;
    public final android.widget.TextView name;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout parent;
    public final android.widget.LinearLayout playerLayout;
    public final com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView playerView;
    public final android.widget.ScrollView scrollView;
    public final android.widget.TextView shareLocationLabel;
    public final android.widget.TextView time;
    public final android.widget.TextView transcript;
    public final android.widget.TextView transcriptLabel;
    public final android.widget.TextView tvAvatar;
    public final android.widget.TextView tvCall;
    public final android.widget.TextView tvMessage;
    public final android.widget.TextView tvNumber;
    public final android.widget.TextView tvVideo;
    public final android.view.View verticalDivider;
    public final android.widget.ImageButton videoCallButton;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Many parameters share the type TextView, so
   * swapping two arguments still compiles but binds the wrong views.
   */
  protected FragmentCallsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.google.android.material.appbar.AppBarLayout appBar
      , androidx.recyclerview.widget.RecyclerView callDetailsInternalRecyclerView
      , android.widget.TextView callLogAddContactLabel
      , android.widget.TextView createContactLabel
      , androidx.constraintlayout.widget.Guideline guidelineCenter
      , android.widget.ImageView image
      , android.widget.TextView name
      , androidx.constraintlayout.widget.ConstraintLayout parent
      , android.widget.LinearLayout playerLayout
      , com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView playerView
      , android.widget.ScrollView scrollView
      , android.widget.TextView shareLocationLabel
      , android.widget.TextView time
      , android.widget.TextView transcript
      , android.widget.TextView transcriptLabel
      , android.widget.TextView tvAvatar
      , android.widget.TextView tvCall
      , android.widget.TextView tvMessage
      , android.widget.TextView tvNumber
      , android.widget.TextView tvVideo
      , android.view.View verticalDivider
      , android.widget.ImageButton videoCallButton
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.callDetailsInternalRecyclerView = callDetailsInternalRecyclerView;
    this.callLogAddContactLabel = callLogAddContactLabel;
    this.createContactLabel = createContactLabel;
    this.guidelineCenter = guidelineCenter;
    this.image = image;
    this.name = name;
    this.parent = parent;
    this.playerLayout = playerLayout;
    this.playerView = playerView;
    this.scrollView = scrollView;
    this.shareLocationLabel = shareLocationLabel;
    this.time = time;
    this.transcript = transcript;
    this.transcriptLabel = transcriptLabel;
    this.tvAvatar = tvAvatar;
    this.tvCall = tvCall;
    this.tvMessage = tvMessage;
    this.tvNumber = tvNumber;
    this.tvVideo = tvVideo;
    this.verticalDivider = verticalDivider;
    this.videoCallButton = videoCallButton;
  }
  //getters and abstract setters
    public abstract void setIsCallLogSelected(@Nullable androidx.lifecycle.LiveData<java.lang.Boolean> IsCallLogSelected);
    @Nullable
    public androidx.lifecycle.LiveData<java.lang.Boolean> getIsCallLogSelected() {
        // Returns the last value a subclass setter stored, or null if none has.
        return mIsCallLogSelected;
    }
    public abstract void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel ViewModel);
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel getViewModel() {
        return mViewModel;
    }

  //inflate

  @NonNull
  public static FragmentCallsDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with DataBindingUtil's default component, which may be null.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static FragmentCallsDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. The cast assumes inflating this
    // layout yields a FragmentCallsDetailBinding subtype.
    return (FragmentCallsDetailBinding)androidx.databinding.ViewDataBinding.<FragmentCallsDetailBinding>inflateInternal(inflater, R.layout.fragment_calls_detail, root, attachToRoot, component);
  }
  @NonNull
  public static FragmentCallsDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static FragmentCallsDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, the root view is returned unattached.
    return (FragmentCallsDetailBinding)androidx.databinding.ViewDataBinding.<FragmentCallsDetailBinding>inflateInternal(inflater, R.layout.fragment_calls_detail, null, false, component);
  }
  @NonNull
  public static FragmentCallsDetailBinding bind(@NonNull android.view.View view) {
    // The view must come from fragment_calls_detail, because the lookup below is keyed on that
    // layout id.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static FragmentCallsDetailBinding bind(@NonNull android.view.View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from this layout.
    return (FragmentCallsDetailBinding)bind(component, view, R.layout.fragment_calls_detail);
  }
}
