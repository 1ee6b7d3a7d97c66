/*
 * Exposes each identified view of the toolbar_layout resource as a final field, so callers reach
 * the toolbar's labels, spinners, icons and selection-mode controls without findViewById. The
 * static inflate and bind methods hand the layout id to the data binding library. The library
 * builds the concrete subclass, finds the views and passes them to the protected constructor.
 * Overloads without a component argument forward to the deprecated overloads with
 * DataBindingUtil's default component, so every path ends in inflateInternal or
 * ViewDataBinding.bind with the same layout id.
 */
package com.valsaro.digits.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.CornerRadiusImageView;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.ui.customviews.LinesSpinner;

public abstract class ToolbarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView badgeCount;

  @NonNull
  public final ImageView digitsImageView;

  @NonNull
  public final ImageView drawerHandle;

  @NonNull
  public final ImageView imgAll;

  @NonNull
  public final ImageView imgDwd;

  @NonNull
  public final ImageView imgFwd;

  @NonNull
  public final ImageView imgRead;

  /**
   * Filled from slot 0 of the bound-view array, the slot that holds the layout's root view, so
   * this toolbar is the same view that getRoot() returns.
   */
  @NonNull
  public final CustomToolbar internalToolbar;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final TextView lineName;

  @NonNull
  public final LinearLayout lvSelectAll;

  @NonNull
  public final TextView number;

  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final CornerRadiusImageView profileImage;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final TextView summary;

  /**
   * title and summary are bound from the platform ids android.R.id.title and android.R.id.summary
   * rather than app ids, so any lookup by id must use those platform ids.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final LinesSpinner toolbarDialerLinesSpinner;

  @NonNull
  public final TextView toolbarImageViewTxt;

  @NonNull
  public final LinearLayout toolbarImageViewTxtContainer;

  @NonNull
  public final LinesSpinner toolbarLinesSpinner;

  @NonNull
  public final ImageView toolbarMoreOption;

  @NonNull
  public final LinearLayout toolbarProfileImageTextContainer;

  @NonNull
  public final ImageView txtCancel;

  @NonNull
  public final TextView txtCount;

  @NonNull
  public final TextView txtDelete;

  @NonNull
  public final ImageView voiceMailImageView;

  /**
   * Stores each view reference exactly as given. The subclass passes them by position, so adding,
   * removing or reordering a parameter must be mirrored in ToolbarLayoutBindingImpl's argument
   * list, or views land in the wrong fields or fail their casts.
   */
  protected ToolbarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView badgeCount, ImageView digitsImageView, ImageView drawerHandle, ImageView imgAll,
      ImageView imgDwd, ImageView imgFwd, ImageView imgRead, CustomToolbar internalToolbar,
      LinearLayout layoutSelect, TextView lineName, LinearLayout lvSelectAll, TextView number,
      RelativeLayout parent, CornerRadiusImageView profileImage, RelativeLayout relativeLayout4,
      TextView summary, TextView title, LinesSpinner toolbarDialerLinesSpinner,
      TextView toolbarImageViewTxt, LinearLayout toolbarImageViewTxtContainer,
      LinesSpinner toolbarLinesSpinner, ImageView toolbarMoreOption,
      LinearLayout toolbarProfileImageTextContainer, ImageView txtCancel, TextView txtCount,
      TextView txtDelete, ImageView voiceMailImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeCount = badgeCount;
    this.digitsImageView = digitsImageView;
    this.drawerHandle = drawerHandle;
    this.imgAll = imgAll;
    this.imgDwd = imgDwd;
    this.imgFwd = imgFwd;
    this.imgRead = imgRead;
    this.internalToolbar = internalToolbar;
    this.layoutSelect = layoutSelect;
    this.lineName = lineName;
    this.lvSelectAll = lvSelectAll;
    this.number = number;
    this.parent = parent;
    this.profileImage = profileImage;
    this.relativeLayout4 = relativeLayout4;
    this.summary = summary;
    this.title = title;
    this.toolbarDialerLinesSpinner = toolbarDialerLinesSpinner;
    this.toolbarImageViewTxt = toolbarImageViewTxt;
    this.toolbarImageViewTxtContainer = toolbarImageViewTxtContainer;
    this.toolbarLinesSpinner = toolbarLinesSpinner;
    this.toolbarMoreOption = toolbarMoreOption;
    this.toolbarProfileImageTextContainer = toolbarProfileImageTextContainer;
    this.txtCancel = txtCancel;
    this.txtCount = txtCount;
    this.txtDelete = txtDelete;
    this.voiceMailImageView = voiceMailImageView;
  }

  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so binding adapters registered on that
    // component apply without the caller passing one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.toolbar_layout, attaching it to root only when
    // attachToRoot is true and otherwise using root just for layout params, then binds the result
    // and returns it as this type.
    return ViewDataBinding.<ToolbarLayoutBinding>inflateInternal(inflater, R.layout.toolbar_layout, root, attachToRoot, component);
  }

  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated toolbar gets no parent layout params,
    // so the caller must add it to a parent itself.
    return ViewDataBinding.<ToolbarLayoutBinding>inflateInternal(inflater, R.layout.toolbar_layout, null, false, component);
  }

  public static ToolbarLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the views inside an already inflated toolbar_layout root and casts the library's
    // result to this type.
    return (ToolbarLayoutBinding)bind(component, view, R.layout.toolbar_layout);
  }
}
