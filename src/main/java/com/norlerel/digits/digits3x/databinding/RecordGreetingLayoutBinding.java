/*
 * Base binding for the greeting recording screen: it exposes twelve views of
 * record_greeting_layout as public final fields and one bindable media player value. Subclasses
 * supply setMediaPlayer, and getMediaPlayer returns whatever the last call stored. Static inflate
 * and bind overloads create the binding or attach it to an existing view. The forms without a
 * component pass DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView;

public abstract class RecordGreetingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView greetingHeader;

  @NonNull
  public final TextView greetingType;

  @NonNull
  public final LinearLayout layoutTimer;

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
  public final TextView playStatus;

  @NonNull
  public final ImageView recordGreeting;

  @NonNull
  public final ImageView recordPause;

  @NonNull
  public final ImageButton saveGreeting;

  @Bindable
  protected MediaPlayerView mMediaPlayer;

  /**
   * Receives the views already located by the subclass and stores them. Callers must pass them in
   * this parameter order, which need not match the order of slots in the bindings array.
   */
  protected RecordGreetingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView greetingHeader, TextView greetingType, LinearLayout layoutTimer,
      ImageView messageItemAudioFileDeleteButton, SeekBar messageItemAudioFileProgressBar,
      ImageButton messageItemMuteButton, ImageView messageItemPlayButton,
      TextView messageItemPlayerTime, TextView playStatus, ImageView recordGreeting,
      ImageView recordPause, ImageButton saveGreeting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.greetingHeader = greetingHeader;
    this.greetingType = greetingType;
    this.layoutTimer = layoutTimer;
    this.messageItemAudioFileDeleteButton = messageItemAudioFileDeleteButton;
    this.messageItemAudioFileProgressBar = messageItemAudioFileProgressBar;
    this.messageItemMuteButton = messageItemMuteButton;
    this.messageItemPlayButton = messageItemPlayButton;
    this.messageItemPlayerTime = messageItemPlayerTime;
    this.playStatus = playStatus;
    this.recordGreeting = recordGreeting;
    this.recordPause = recordPause;
    this.saveGreeting = saveGreeting;
  }

  /**
   * Implementations decide whether setting the player also updates views or triggers a rebind.
   */
  public abstract void setMediaPlayer(@Nullable MediaPlayerView mediaPlayer);

  @Nullable
  public MediaPlayerView getMediaPlayer() {
    return mMediaPlayer;
  }

  @NonNull
  public static RecordGreetingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecordGreetingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecordGreetingLayoutBinding>inflateInternal(inflater, R.layout.record_greeting_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RecordGreetingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecordGreetingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return ViewDataBinding.<RecordGreetingLayoutBinding>inflateInternal(inflater, R.layout.record_greeting_layout, null, false, component);
  }

  public static RecordGreetingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecordGreetingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from record_greeting_layout.
    return (RecordGreetingLayoutBinding)bind(component, view, R.layout.record_greeting_layout);
  }
}
