/*
 * View binding for res/layout/activity_device_management_v2_list_item.xml, written by hand: this build runs no view-binding
 * generator. It looks up the views the code uses by their ids.
 */
package com.valsaro.dsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valsaro.dsdk.R;

/**
 * Binding for a device list row: an icon, a title and a delete icon, all found under a
 * LinearLayout root.
 */
public final class DeviceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceTitleView;

  /**
   * deviceIcon and this field are both ImageViews, and bind tells them apart only by id. Swapping
   * the two ids in the layout would silently swap the fields.
   */
  @NonNull
  public final ImageView deleteIcon;

  private DeviceListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceIcon, @NonNull TextView deviceTitleView, @NonNull ImageView deleteIcon) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceTitleView = deviceTitleView;
    this.deleteIcon = deleteIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. Because attaching is skipped, the null parent
    // is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent here only supplies layout params for the root's layout_* attributes. Adding the
    // view to the parent is done separately below.
    View root = inflater.inflate(R.layout.activity_device_management_v2_list_item, parent, false);
    // addView(View) appends the root as the parent's last child. A true flag with a null parent
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same root is wrapped whether or not it was attached, and getRoot returns it.
    return bind(root);
  }

  @NonNull
  public static DeviceListItemBinding bind(@NonNull View rootView) {
    // Arguments are positional and must follow the constructor order: icon, title, delete icon.
    return new DeviceListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.device_icon), rootView.findViewById(R.id.device_title_view), rootView.findViewById(R.id.delete_icon));
  }
}
