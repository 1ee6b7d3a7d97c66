/*
 * Gives typed access to the views of the keyboard_passcode layout and holds the
 * PassCodeKeyBoardViewModel they act on. There are ten digit TextViews, a backspace ImageView, a
 * clear TextView and the enclosing TableLayout. Callers obtain an instance through the static
 * inflate or bind methods, which hand the layout id to ViewDataBinding and return the concrete
 * subclass it builds. Storing a new model and scheduling the rebind are left to that subclass's
 * setViewModel. The overloads without a component argument pass DataBindingUtil's default
 * component to the overloads that take one.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel;

public abstract class KeyboardPasscodeBinding extends ViewDataBinding {
  /**
   * Read back by getViewModel exactly as last stored; it stays null until setViewModel runs, so
   * readers must handle null.
   */
  @Bindable
  protected PassCodeKeyBoardViewModel mViewModel;

  public final TextView key0;

  public final TextView key1;

  public final TextView key2;

  public final TextView key3;

  public final TextView key4;

  public final TextView key5;

  public final TextView key6;

  public final TextView key7;

  public final TextView key8;

  public final TextView key9;

  public final ImageView keyBackspace;

  public final TextView keyClear;

  public final TableLayout keyboard;

  /**
   * The subclass locates each view in the inflated hierarchy and passes it in; this constructor
   * only stores them. A view passed in the wrong position would be exposed under the wrong key
   * name.
   */
  protected KeyboardPasscodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView key0, TextView key1, TextView key2, TextView key3, TextView key4, TextView key5,
      TextView key6, TextView key7, TextView key8, TextView key9, ImageView keyBackspace,
      TextView keyClear, TableLayout keyboard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyBackspace = keyBackspace;
    this.keyClear = keyClear;
    this.keyboard = keyboard;
  }

  /**
   * Implementations must store the model in mViewModel, because getViewModel and click handling
   * read that field.
   */
  public abstract void setViewModel(@Nullable PassCodeKeyBoardViewModel viewModel);

  @Nullable
  public PassCodeKeyBoardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static KeyboardPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KeyboardPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned hierarchy is
    // not added to it.
    return ViewDataBinding.<KeyboardPasscodeBinding>inflateInternal(inflater, R.layout.keyboard_passcode, root, attachToRoot, component);
  }

  @NonNull
  public static KeyboardPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KeyboardPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no parent layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<KeyboardPasscodeBinding>inflateInternal(inflater, R.layout.keyboard_passcode, null, false, component);
  }

  @NonNull
  public static KeyboardPasscodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KeyboardPasscodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a keyboard_passcode hierarchy; the cast relies on
    // ViewDataBinding returning this binding type for that layout id.
    return (KeyboardPasscodeBinding)bind(component, view, R.layout.keyboard_passcode);
  }
}
