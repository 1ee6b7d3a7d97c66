/*
 * Declares the view references and bindable variables for the voicemail_list_item layout, plus
 * factory methods that inflate or bind it. The constructor receives 21 views already looked up and
 * keeps them in public final fields. The three variables item, position and vmviewmodel are read
 * here, while their setters are left to a subclass, which also decides how they update the views.
 * Each inflate and bind overload without a component passes DataBindingUtil's default component to
 * the deprecated overload that takes one.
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

/**
 * A subclass must supply the three setters and the binding logic. Callers reach views directly
 * through the public final fields.
 */
public abstract class VoicemailListItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView alertImg;

    @NonNull
    public final android.widget.LinearLayout bottomCall;

    @NonNull
    public final android.widget.LinearLayout bottomWraper;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout conversationContent;

    @NonNull
    public final android.widget.TextView dateText;

    @NonNull
    public final androidx.constraintlayout.widget.Guideline guidelineHorizontal;

    @NonNull
    public final android.widget.ImageView imageView;

    @NonNull
    public final android.widget.ImageView imgInfo;

    @NonNull
    public final android.widget.LinearLayout layoutVoicemail;

    @NonNull
    public final com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView mediaPlayer;

    @NonNull
    public final android.widget.ImageView menu;

    @NonNull
    public final android.widget.LinearLayout parent;

    @NonNull
    public final ru.rambler.libs.swipe_layout.SwipeLayout swipe;

    @NonNull
    public final android.widget.TextView text1;

    @NonNull
    public final android.widget.TextView textPhoneNumber;

    @NonNull
    public final android.widget.TextView timeText;

    @NonNull
    public final android.widget.TextView tvAvatar;

    @NonNull
    public final android.widget.TextView tvMessage;

    @NonNull
    public final android.widget.TextView tvUndo;

    @NonNull
    public final android.widget.TextView tvcall;

    @NonNull
    public final android.widget.ImageView unread;

    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail mItem;
    /**
     * This is a primitive int, so getPosition returns 0 until setPosition is called.
     */
    @Bindable
    protected int mPosition;
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel mVmviewmodel;

    /**
     * The parameter order is the contract with the subclass, which casts its bindings slots in
     * this same order. _localFieldCount tells the base class how many observable fields to track.
     */
    protected VoicemailListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageView alertImg,
        android.widget.LinearLayout bottomCall,
        android.widget.LinearLayout bottomWraper,
        androidx.constraintlayout.widget.ConstraintLayout conversationContent,
        android.widget.TextView dateText,
        androidx.constraintlayout.widget.Guideline guidelineHorizontal,
        android.widget.ImageView imageView,
        android.widget.ImageView imgInfo,
        android.widget.LinearLayout layoutVoicemail,
        com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView mediaPlayer,
        android.widget.ImageView menu,
        android.widget.LinearLayout parent,
        ru.rambler.libs.swipe_layout.SwipeLayout swipe,
        android.widget.TextView text1,
        android.widget.TextView textPhoneNumber,
        android.widget.TextView timeText,
        android.widget.TextView tvAvatar,
        android.widget.TextView tvMessage,
        android.widget.TextView tvUndo,
        android.widget.TextView tvcall,
        android.widget.ImageView unread
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alertImg = alertImg;
        this.bottomCall = bottomCall;
        this.bottomWraper = bottomWraper;
        this.conversationContent = conversationContent;
        this.dateText = dateText;
        this.guidelineHorizontal = guidelineHorizontal;
        this.imageView = imageView;
        this.imgInfo = imgInfo;
        this.layoutVoicemail = layoutVoicemail;
        this.mediaPlayer = mediaPlayer;
        this.menu = menu;
        this.parent = parent;
        this.swipe = swipe;
        this.text1 = text1;
        this.textPhoneNumber = textPhoneNumber;
        this.timeText = timeText;
        this.tvAvatar = tvAvatar;
        this.tvMessage = tvMessage;
        this.tvUndo = tvUndo;
        this.tvcall = tvcall;
        this.unread = unread;
    }

    public abstract void setItem(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail Item);
    public int getPosition() {
        return mPosition;
    }
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail getItem() {
        return mItem;
    }

    public abstract void setVmviewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Vmviewmodel);
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel getVmviewmodel() {
        return mVmviewmodel;
    }

    public abstract void setPosition(int position);

    /**
     * When attachToRoot is true the new row is added to root; when false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static VoicemailListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id decides which layout is inflated and which binding is returned for it.
        return ViewDataBinding.inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.voicemail_list_item, root, attachToRoot, component);
    }
    @NonNull
    public static VoicemailListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the returned row is unattached and gets
        // no layout parameters from a parent.
        return ViewDataBinding.<VoicemailListItemBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.voicemail_list_item, null, false, component);
    }
    /**
     * Expects the root view of a voicemail_list_item layout, because the lookup below is keyed on
     * that layout id.
     */
    public static VoicemailListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static VoicemailListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the lookup returns this binding type for that layout id.
        return (VoicemailListItemBinding)bind(component, view, com.norlerel.digits.digits3x.R.layout.voicemail_list_item);
    }
}
