/*
 * Declares the view fields, the media player variable and the factory methods for the
 * mediaplay_layout binding. The layout exposes fourteen views: image views, an image button, a
 * seek bar, a progress bar inside its own frame container, and six text views. The player sits in
 * a bindable protected field. The subclass supplies the setter, and getMediaPlayer returns
 * whatever was last stored, or null before any set. The inflate overloads lead to inflateInternal
 * with R.layout.mediaplay_layout, while bind wraps an existing view.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView;

public abstract class MediaplayLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView messageItemAudioFileDelete;

  @NonNull
  public final ImageView messageItemAudioFileDeleteButton;

  @NonNull
  public final SeekBar messageItemAudioFileProgressBar;

  @NonNull
  public final ImageButton messageItemMuteButton;

  @NonNull
  public final ImageView messageItemPlayButton;

  @NonNull
  public final TextView messageItemPlayerTime;

  @NonNull
  public final TextView messageItemPlayerTotalTime;

  @NonNull
  public final TextView messageItemSpeaker;

  @NonNull
  public final TextView messageItemTextLayout;

  @NonNull
  public final ImageView moreOption;

  @NonNull
  public final TextView playStatus;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressContainer;

  /**
   * Written only through the subclass's setMediaPlayer and read back by getMediaPlayer.
   */
  @Bindable
  protected MediaPlayerView mMediaPlayer;

  /**
   * The parameter order decides which located view lands in which field. A subclass must pass
   * views in exactly this order, which differs from the slot numbers in its id table.
   */
  protected MediaplayLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cancelButton, TextView messageItemAudioFileDelete,
      ImageView messageItemAudioFileDeleteButton, SeekBar messageItemAudioFileProgressBar,
      ImageButton messageItemMuteButton, ImageView messageItemPlayButton,
      TextView messageItemPlayerTime, TextView messageItemPlayerTotalTime,
      TextView messageItemSpeaker, TextView messageItemTextLayout, ImageView moreOption,
      TextView playStatus, ProgressBar progressBar, FrameLayout progressContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.messageItemAudioFileDelete = messageItemAudioFileDelete;
    this.messageItemAudioFileDeleteButton = messageItemAudioFileDeleteButton;
    this.messageItemAudioFileProgressBar = messageItemAudioFileProgressBar;
    this.messageItemMuteButton = messageItemMuteButton;
    this.messageItemPlayButton = messageItemPlayButton;
    this.messageItemPlayerTime = messageItemPlayerTime;
    this.messageItemPlayerTotalTime = messageItemPlayerTotalTime;
    this.messageItemSpeaker = messageItemSpeaker;
    this.messageItemTextLayout = messageItemTextLayout;
    this.moreOption = moreOption;
    this.playStatus = playStatus;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
  }

  /**
   * Implementations store the player in mMediaPlayer, the field the getter below returns.
   */
  public abstract void setMediaPlayer(@Nullable MediaPlayerView mediaPlayer);

  @Nullable
  public MediaPlayerView getMediaPlayer() {
    return mMediaPlayer;
  }

  @NonNull
  public static MediaplayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaplayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates mediaplay_layout and attaches it to root only when attachToRoot is true.
    return ViewDataBinding.<MediaplayLayoutBinding>inflateInternal(inflater, R.layout.mediaplay_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MediaplayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaplayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root view is detached.
    return ViewDataBinding.<MediaplayLayoutBinding>inflateInternal(inflater, R.layout.mediaplay_layout, null, false, component);
  }

  public static MediaplayLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaplayLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from mediaplay_layout.
    return (MediaplayLayoutBinding)bind(component, view, R.layout.mediaplay_layout);
  }
}
