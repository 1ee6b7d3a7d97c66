/*
 * Binds the nnl_asm_native_fps_dialog_content layout, the fingerprint section of the dialog, to
 * typed fields for its label, description, icon and status views. bind checks each required child
 * by ID. It either returns a complete binding or throws with the first missing view's resource
 * name. The container binding calls it on its included section.
 */
package com.dorrotro.android.client.asm.authui.fps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valsaro.asdkfat.R;

/**
 * View binding for nnl_asm_native_fps_dialog_content
 */
public final class NnlAsmNativeFpsDialogContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fingerprint;

  /**
   * Refers to the root view rather than a separate child.
   */
  @NonNull
  public final LinearLayout fingerprintContainer;

  @NonNull
  public final TextView fingerprintDescription;

  @NonNull
  public final ImageView fingerprintIcon;

  @NonNull
  public final TextView fingerprintStatus;

  private NnlAsmNativeFpsDialogContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fingerprint, @NonNull LinearLayout fingerprintContainer,
      @NonNull TextView fingerprintDescription, @NonNull ImageView fingerprintIcon,
      @NonNull TextView fingerprintStatus) {
    this.rootView = rootView;
    this.fingerprint = fingerprint;
    this.fingerprintContainer = fingerprintContainer;
    this.fingerprintDescription = fingerprintDescription;
    this.fingerprintIcon = fingerprintIcon;
    this.fingerprintStatus = fingerprintStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlAsmNativeFpsDialogContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlAsmNativeFpsDialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate then hands off to bind, so a layout missing any of these children fails at inflation
    // time.
    View root = inflater.inflate(R.layout.nnl_asm_native_fps_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlAsmNativeFpsDialogContentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in the order fingerprint, description, icon, status, so when several are missing
    // only the first is reported.
    missingId: {
      id = R.id.fingerprint;
      TextView fingerprint = rootView.findViewById(id);
      if (fingerprint == null) {
        break missingId;
      }

      // The root doubles as the container, so no lookup is made and id is left unchanged; a root
      // that is not a LinearLayout fails here with ClassCastException instead of the missing-view
      // message.
      LinearLayout fingerprintContainer = (LinearLayout) rootView;

      id = R.id.fingerprint_description;
      TextView fingerprintDescription = rootView.findViewById(id);
      if (fingerprintDescription == null) {
        break missingId;
      }

      id = R.id.fingerprint_icon;
      ImageView fingerprintIcon = rootView.findViewById(id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.fingerprint_status;
      TextView fingerprintStatus = rootView.findViewById(id);
      if (fingerprintStatus == null) {
        break missingId;
      }

      return new NnlAsmNativeFpsDialogContentBinding((LinearLayout) rootView, fingerprint,
          fingerprintContainer, fingerprintDescription, fingerprintIcon, fingerprintStatus);
    }
    // Example: with fingerprint and fingerprint_description found but fingerprint_icon absent, id
    // is R.id.fingerprint_icon and the message ends with its qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
