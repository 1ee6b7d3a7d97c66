/*
 * Holds typed references to the views of the incoming_call_fragment layout and to three bindable
 * view models that the layout's expressions can read. Callers get an instance through the static
 * inflate or bind methods, which pass the layout id to ViewDataBinding and receive a concrete
 * subclass. That subclass implements the three abstract setters, and the getters read back the
 * protected fields. The view fields are final and assigned once in the constructor, so they point
 * at the same views for the binding's lifetime.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.calling.model.IncomingCallViewModel;
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

/**
 * Abstract, so instances come only from the factory methods below, which return the concrete
 * subclass that the data binding library picks for this layout.
 */
public abstract class IncomingCallFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Guideline guidelineCenter;

    @NonNull
    public final AppCompatImageButton ibAccept;

    @NonNull
    public final AppCompatImageButton ibReject;

    @NonNull
    public final ImageView ivPic;

    @NonNull
    public final TextView tvCallStatusHeader;

    @NonNull
    public final TextView tvCallVerfication;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPlaceHolder;

    @NonNull
    public final TextView tvRemoteLine;

    @NonNull
    public final TextView tvRemoteType;

    @NonNull
    public final TextView tvUserLine;

    @NonNull
    public final View viewTop;

    /**
     * Nothing in this class writes this field, so getViewmodel returns null until a subclass
     * stores a model here.
     */
    @Bindable
    protected IncomingCallViewModel mViewmodel;

    @Bindable
    protected SharedCallViewModel mSharedcallviewmodel;

    @Bindable
    protected ContactsViewModel mContactsViewModel;

    /**
     * The _localFieldCount value goes straight to ViewDataBinding, and each view argument is
     * stored unchanged in the final field of the same name.
     */
    protected IncomingCallFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Guideline guidelineCenter, AppCompatImageButton ibAccept, AppCompatImageButton ibReject,
            ImageView ivPic, TextView tvCallStatusHeader, TextView tvCallVerfication, TextView tvName,
            TextView tvPlaceHolder, TextView tvRemoteLine, TextView tvRemoteType, TextView tvUserLine,
            View viewTop) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guidelineCenter = guidelineCenter;
        this.ibAccept = ibAccept;
        this.ibReject = ibReject;
        this.ivPic = ivPic;
        this.tvCallStatusHeader = tvCallStatusHeader;
        this.tvCallVerfication = tvCallVerfication;
        this.tvName = tvName;
        this.tvPlaceHolder = tvPlaceHolder;
        this.tvRemoteLine = tvRemoteLine;
        this.tvRemoteType = tvRemoteType;
        this.tvUserLine = tvUserLine;
        this.viewTop = viewTop;
    }

    public abstract void setViewmodel(@Nullable IncomingCallViewModel viewmodel);

    @Nullable
    public IncomingCallViewModel getViewmodel() {
        return mViewmodel;
    }

    public abstract void setSharedcallviewmodel(
            @Nullable SharedCallViewModel sharedcallviewmodel);

    @Nullable
    public SharedCallViewModel getSharedcallviewmodel() {
        return mSharedcallviewmodel;
    }

    public abstract void setContactsViewModel(@Nullable ContactsViewModel ContactsViewModel);

    @Nullable
    public ContactsViewModel getContactsViewModel() {
        return mContactsViewModel;
    }

    @NonNull
    public static IncomingCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component from DataBindingUtil, which stays null
        // unless setDefaultComponent was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IncomingCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false and root is not null, root only supplies layout parameters
        // and the inflated view is not added to it.
        return ViewDataBinding.<IncomingCallFragmentBinding>inflateInternal(inflater, R.layout.incoming_call_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static IncomingCallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IncomingCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the inflated root view gets no parent layout
        // parameters and stays detached until the caller adds it somewhere.
        return ViewDataBinding.<IncomingCallFragmentBinding>inflateInternal(inflater, R.layout.incoming_call_fragment, null, false, component);
    }

    @NonNull
    public static IncomingCallFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IncomingCallFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up a binding for a view that was already inflated from incoming_call_fragment, and
        // the cast narrows the general ViewDataBinding result to this type.
        return (IncomingCallFragmentBinding)bind(component, view, R.layout.incoming_call_fragment);
    }
}
