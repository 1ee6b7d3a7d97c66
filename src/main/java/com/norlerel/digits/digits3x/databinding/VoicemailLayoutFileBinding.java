/*
 * Declares the voicemail_layout_file binding type. It holds twelve view references fixed at
 * construction and four bindable variables (attachment, message item, audio player and
 * conversation model) whose setters a subclass implements. Every static inflate and bind overload
 * ends in inflateInternal or bind with R.layout.voicemail_layout_file, using the default component
 * when none is passed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.AudioMediaPlayer;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;

public abstract class VoicemailLayoutFileBinding extends ViewDataBinding {
    /**
     * Each view field is final and non-null, assigned once by the constructor from the views that
     * the subclass maps.
     */
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final TextView messageItemAudioFileDelete;
    @NonNull
    public final ImageView messageItemAudioFileDeleteButton;
    @NonNull
    public final AppCompatSeekBar messageItemAudioFileProgressBar;
    @NonNull
    public final ImageView messageItemPlayButton;
    @NonNull
    public final TextView messageItemSpeaker;
    @NonNull
    public final TextView messageItemTextLayout;
    @NonNull
    public final ImageView moreOption;
    @NonNull
    public final RelativeLayout parentLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout progressContainer;
    @NonNull
    public final TextView vmTime;
    /**
     * The bindable variables are stored by the subclass setters and returned unchanged by the
     * getters.
     */
    @Bindable
    protected AttachmentEntity mAttachment;
    @Bindable
    protected MessagesEntity mItem;
    @Bindable
    protected AudioMediaPlayer mAudioPlayer;
    @Bindable
    protected ConversationViewModel mViewModel;

    /**
     * The subclass must pass the views in this parameter order, since each argument is assigned to
     * the field of the same name.
     */
    protected VoicemailLayoutFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView cancelButton, TextView messageItemAudioFileDelete,
        ImageView messageItemAudioFileDeleteButton,
        AppCompatSeekBar messageItemAudioFileProgressBar, ImageView messageItemPlayButton,
        TextView messageItemSpeaker, TextView messageItemTextLayout, ImageView moreOption,
        RelativeLayout parentLayout, ProgressBar progressBar, FrameLayout progressContainer, TextView vmTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.messageItemAudioFileDelete = messageItemAudioFileDelete;
        this.messageItemAudioFileDeleteButton = messageItemAudioFileDeleteButton;
        this.messageItemAudioFileProgressBar = messageItemAudioFileProgressBar;
        this.messageItemPlayButton = messageItemPlayButton;
        this.messageItemSpeaker = messageItemSpeaker;
        this.messageItemTextLayout = messageItemTextLayout;
        this.moreOption = moreOption;
        this.parentLayout = parentLayout;
        this.progressBar = progressBar;
        this.progressContainer = progressContainer;
        this.vmTime = vmTime;
    }

    /**
     * Abstract, so the subclass decides whether a new attachment sets dirty bits and requests a
     * rebind.
     */
    public abstract void setAttachment(@Nullable AttachmentEntity attachment);

    @Nullable
    public AttachmentEntity getAttachment() {
        return mAttachment;
    }

    public abstract void setItem(@Nullable MessagesEntity item);

    @Nullable
    public MessagesEntity getItem() {
        return mItem;
    }

    public abstract void setAudioPlayer(@Nullable AudioMediaPlayer audioPlayer);

    @Nullable
    public AudioMediaPlayer getAudioPlayer() {
        return mAudioPlayer;
    }

    public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

    @Nullable
    public ConversationViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static VoicemailLayoutFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailLayoutFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id fixed here is the one that inflateInternal inflates and binds.
        return ViewDataBinding.<VoicemailLayoutFileBinding>inflateInternal(inflater, R.layout.voicemail_layout_file, root, attachToRoot, component);
    }
    @NonNull
    public static VoicemailLayoutFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailLayoutFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the returned view is not attached anywhere.
        return ViewDataBinding.<VoicemailLayoutFileBinding>inflateInternal(inflater, R.layout.voicemail_layout_file, null, false, component);
    }
    @NonNull
    public static VoicemailLayoutFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VoicemailLayoutFileBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from voicemail_layout_file for the cast to this type to hold.
        return (VoicemailLayoutFileBinding)bind(component, view, R.layout.voicemail_layout_file);
    }
}
