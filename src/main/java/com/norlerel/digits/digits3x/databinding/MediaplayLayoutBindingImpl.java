/*
 * Concrete binding for mediaplay_layout. A static table maps fourteen view ids to slots 1 through
 * 14, and mapBindings fills a fifteen-slot array with the root linear layout in slot 0. The
 * constructor hands those views to the superclass. The only variable, the media player, is
 * accepted through setVariable or setMediaPlayer and stored. No view reads it, so each bind pass
 * just clears the dirty flags.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class MediaplayLayoutBindingImpl extends MediaplayLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding. IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.more_option, 1);
        sViewsWithIds.put(R.id.message_item_audioFileDelete_button, 2);
        sViewsWithIds.put(R.id.message_item_audioFileProgressBar, 3);
        sViewsWithIds.put(R.id.message_item_play_button, 4);
        sViewsWithIds.put(R.id.play_status, 5);
        sViewsWithIds.put(R.id.message_item_player_time, 6);
        sViewsWithIds.put(R.id.message_item_mute_button, 7);
        sViewsWithIds.put(R.id.message_item_player_total_time, 8);
        sViewsWithIds.put(R.id.message_item_audioFileDelete, 9);
        sViewsWithIds.put(R.id.message_item_speaker, 10);
        sViewsWithIds.put(R.id.message_item_text_layout, 11);
        sViewsWithIds.put(R.id.progressContainer, 12);
        sViewsWithIds.put(R.id.progressBar, 13);
        sViewsWithIds.put(R.id.cancelButton, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MediaplayLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots: the fourteen ids above plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private MediaplayLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the slot order. For example, slot
        // 14 goes first as cancelButton, and slot 1 is the eleventh argument, moreOption.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.FrameLayout) bindings[12]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's tag after mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-invalidation flag in this binding.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 65 is the only one handled; any other id returns false.
        if (65 == variableId) {
            setMediaPlayer((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMediaPlayer(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView MediaPlayer) {
        // Only stores the player; no dirty bit is set and no rebind is requested.
        this.mMediaPlayer = MediaPlayer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views, so clearing the flags completes the pass.
            mDirtyFlags = 0;
        }
    }
}
