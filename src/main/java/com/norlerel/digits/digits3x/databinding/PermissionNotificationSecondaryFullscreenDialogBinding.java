/*
 * Typed binding for the permission_notification_secondary_fullscreen_dialog layout. It holds the
 * eight view references and two int properties, message and positiveButtonLabel, whose setters are
 * left to a subclass so it can mark them dirty and rebind. The static inflate and bind methods all
 * delegate to ViewDataBinding with this layout id and cast the result, falling back to the default
 * binding component when none is given.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class PermissionNotificationSecondaryFullscreenDialogBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton buttonPositive;

    @NonNull
    public final android.widget.ImageView ivMessageWithBadge;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final android.widget.TextView tvAlerts;

    @NonNull
    public final android.widget.TextView tvIconBadges;

    @NonNull
    public final android.widget.TextView tvRationaleMsg;

    @NonNull
    public final android.widget.TextView tvSounds;

    @NonNull
    public final android.widget.TextView tvSubtitle;

    /**
     * A plain int with no change tracking: only the subclass setter triggers a rebind, so writing
     * the field directly leaves the views stale.
     */
    @Bindable
    protected int mMessage;

    @Bindable
    protected int mPositiveButtonLabel;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will register;
     * the view arguments arrive already cast from the mapped view array.
     */
    protected PermissionNotificationSecondaryFullscreenDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton buttonPositive
        , android.widget.ImageView ivMessageWithBadge
        , androidx.constraintlayout.widget.ConstraintLayout rootView
        , android.widget.TextView tvAlerts
        , android.widget.TextView tvIconBadges
        , android.widget.TextView tvRationaleMsg
        , android.widget.TextView tvSounds
        , android.widget.TextView tvSubtitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonPositive = buttonPositive;
        this.ivMessageWithBadge = ivMessageWithBadge;
        this.rootView = rootView;
        this.tvAlerts = tvAlerts;
        this.tvIconBadges = tvIconBadges;
        this.tvRationaleMsg = tvRationaleMsg;
        this.tvSounds = tvSounds;
        this.tvSubtitle = tvSubtitle;
    }

    /**
     * Abstract so the implementation can record a dirty bit and notify listeners as well as store
     * the value.
     */
    public abstract void setMessage(int Message);

    public int getMessage() {
        return mMessage;
    }

    public abstract void setPositiveButtonLabel(int PositiveButtonLabel);

    public int getPositiveButtonLabel() {
        return mPositiveButtonLabel;
    }

    @NonNull
    public static PermissionNotificationSecondaryFullscreenDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PermissionNotificationSecondaryFullscreenDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        return (PermissionNotificationSecondaryFullscreenDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.permission_notification_secondary_fullscreen_dialog, root, attachToParent, component);
    }
    @NonNull
    public static PermissionNotificationSecondaryFullscreenDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PermissionNotificationSecondaryFullscreenDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attach, so the caller must add the returned root view to
        // a hierarchy itself.
        return (PermissionNotificationSecondaryFullscreenDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.permission_notification_secondary_fullscreen_dialog, null, false, component);
    }
    public static PermissionNotificationSecondaryFullscreenDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PermissionNotificationSecondaryFullscreenDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for this layout id on a view that is already inflated, then casts
        // it to this type.
        return (PermissionNotificationSecondaryFullscreenDialogBinding)bind(component, view, R.layout.permission_notification_secondary_fullscreen_dialog);
    }
}
