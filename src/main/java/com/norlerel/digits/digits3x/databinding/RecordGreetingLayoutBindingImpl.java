/*
 * Concrete binding for record_greeting_layout. A static table maps the twelve child view ids to
 * array slots, and the constructor hands those slots to the base class. The media player variable
 * is stored without any view work, and a bind pass only clears the dirty flag, so binding changes
 * none of the twelve views.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class RecordGreetingLayoutBindingImpl extends RecordGreetingLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow this table, not the base class's parameter list. Slot 0 is the root,
        // so thirteen slots are mapped below.
        sViewsWithIds.put(R.id.greeting_header, 1);
        sViewsWithIds.put(R.id.greeting_type, 2);
        sViewsWithIds.put(R.id.message_item_audioFileDelete_button, 3);
        sViewsWithIds.put(R.id.message_item_audioFileProgressBar, 4);
        sViewsWithIds.put(R.id.record_greeting, 5);
        sViewsWithIds.put(R.id.record_pause, 6);
        sViewsWithIds.put(R.id.message_item_play_button, 7);
        sViewsWithIds.put(R.id.layout_timer, 8);
        sViewsWithIds.put(R.id.play_status, 9);
        sViewsWithIds.put(R.id.message_item_player_time, 10);
        sViewsWithIds.put(R.id.save_greeting, 11);
        sViewsWithIds.put(R.id.message_item_mute_button, 12);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public RecordGreetingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private RecordGreetingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameters are filled from the slots in the base class's order. For example, layoutTimer
        // is the third parameter but slot 8, and the mute button is the sixth parameter but slot
        // 12.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.SeekBar) bindings[4]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageButton) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag is cleared once the root reference is held.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; setMediaPlayer sets no bit at all.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 65 is accepted and routed to setMediaPlayer. A value of another type fails at
        // the cast, and any other id returns false.
        if (65 == variableId) {
            setMediaPlayer((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMediaPlayer(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView MediaPlayer) {
        // Stores the player only: no dirty bit, property notice or rebind follows, so observers of
        // the property and the views see no change.
        this.mMediaPlayer = MediaPlayer;
    }

    @Override
    protected void executeBindings() {
        // No view depends on the player, so the pass only resets the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
