/*
 * Declares the binding type for the fragment_conversation_detail layout: it exposes four views and
 * holds three bindable variables, a contacts view model, an item click listener for the
 * conversation detail adapter and a conversation detail view model. Subclasses implement the three
 * setters, while the getters here return whatever those setters last stored. The static inflate
 * and bind methods create or attach the binding for that layout, with the overloads without a
 * component using DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentConversationDetailBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * All three variables are protected and start as null. Each getter returns null until its
     * setter has run.
     */
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel mContactsViewModel;
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter.ConvDetailItemClickListener mItemCLickListener;
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel mViewmodel;
    /**
     * The view arguments are stored as final fields, so they are fixed for the binding's lifetime.
     * _localFieldCount is handed on to the base class for the subclass's observed objects.
     */
    protected FragmentConversationDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar, com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton
        , androidx.recyclerview.widget.RecyclerView recyclerView, androidx.appcompat.widget.Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.floatingActionButton = floatingActionButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
    /**
     * Abstract so a subclass can decide whether setting the value marks views dirty and requests a
     * rebind, as the contacts bindings above do for their own setters.
     */
    public abstract void setContactsViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ContactsViewModel);
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel getContactsViewModel() {
        return mContactsViewModel;
    }
    public abstract void setItemCLickListener(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter.ConvDetailItemClickListener ItemCLickListener);
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter.ConvDetailItemClickListener getItemCLickListener() {
        return mItemCLickListener;
    }
    public abstract void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel Viewmodel);
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel getViewmodel() {
        return mViewmodel;
    }
    @NonNull
    public static FragmentConversationDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the library's default component, so callers
        // that need no custom component use this one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConversationDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates R.layout.fragment_conversation_detail and returns the binding the library
        // builds for it, optionally attached to root.
        return ViewDataBinding.<FragmentConversationDetailBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_conversation_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentConversationDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConversationDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and attachToRoot false, so the returned root view has no parent
        // until the caller adds it.
        return ViewDataBinding.<FragmentConversationDetailBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_conversation_detail, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentConversationDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConversationDetailBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Looks up or creates the binding for an already inflated view. The cast assumes the view
        // came from fragment_conversation_detail.
        return (FragmentConversationDetailBinding)bind(bindingComponent, view, com.norlerel.digits.digits3x.R.layout.fragment_conversation_detail);
    }
}
