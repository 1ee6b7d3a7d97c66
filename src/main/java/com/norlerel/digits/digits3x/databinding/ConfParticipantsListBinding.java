/*
 * Holds the seven views of one conf_participants_list row together with a bindable
 * ConferenceParticipant that feeds them. A subclass implements setParticipant, storing the value
 * and scheduling a rebind. getParticipant returns whatever was stored last. The static factories
 * inflate the layout or wrap an existing view, and each overload without a component delegates
 * with DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.ConferenceParticipant;

public abstract class ConfParticipantsListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView participantImage;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final TextView participantNumber;

  @NonNull
  public final ImageView removeParticipant;

  @NonNull
  public final TextView tvCallTime;

  @NonNull
  public final TextView tvPlaceHolder;

  @NonNull
  public final View view;

  @Bindable
  protected ConferenceParticipant mParticipant;

  /**
   * Stores the references exactly in parameter order; the two ImageViews and four TextViews share
   * types, so a caller that swaps arguments compiles but wires the wrong views.
   */
  protected ConfParticipantsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView participantImage, TextView participantName, TextView participantNumber,
      ImageView removeParticipant, TextView tvCallTime, TextView tvPlaceHolder, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.participantImage = participantImage;
    this.participantName = participantName;
    this.participantNumber = participantNumber;
    this.removeParticipant = removeParticipant;
    this.tvCallTime = tvCallTime;
    this.tvPlaceHolder = tvPlaceHolder;
    this.view = view;
  }

  /**
   * Implementations must store the value in mParticipant and request a rebind for the views to
   * change.
   */
  public abstract void setParticipant(@Nullable ConferenceParticipant participant);

  @Nullable
  public ConferenceParticipant getParticipant() {
    return mParticipant;
  }

  @NonNull
  public static ConfParticipantsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ConfParticipantsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root gives layout parameters and, if attachToRoot is true, also becomes the parent of the
    // row.
    return (ConfParticipantsListBinding)ViewDataBinding.<ConfParticipantsListBinding>inflateInternal(inflater, R.layout.conf_participants_list, root, attachToRoot, component);
  }

  @NonNull
  public static ConfParticipantsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ConfParticipantsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row gets no parent layout parameters.
    return (ConfParticipantsListBinding)ViewDataBinding.<ConfParticipantsListBinding>inflateInternal(inflater, R.layout.conf_participants_list, null, false, component);
  }

  public static ConfParticipantsListBinding bind(@NonNull View view) {
    // Wraps a row view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ConfParticipantsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the bind helper which binding to create for the view.
    return (ConfParticipantsListBinding)bind(component, view, R.layout.conf_participants_list);
  }
}
