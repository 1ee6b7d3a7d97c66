/*
 * Binds one voicemail message row: the item's message type picks start or end padding for the root
 * LinearLayout, and a click on the play button goes to the view model together with the current
 * audio player. Each tracked setter stores its value, sets a bit in mDirtyFlags under the object
 * lock and asks for a rebind. executeBindings later takes and clears those bits and updates only
 * the views the bits concern. The click listener is attached only on a full rebind, which the
 * constructor starts through invalidateAll.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class VoicemailLayoutFileBindingImpl extends VoicemailLayoutFileBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts. sViewsWithIds maps each view id to its slot in the bindings
     * array that mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 0 (root layout) and 1 (play button) have no entry here. Slots 2 to 12 are found by
        // id, so 13 slots are requested in the public constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parentLayout, 2);
        sViewsWithIds.put(R.id.more_option, 3);
        sViewsWithIds.put(R.id.message_item_audioFileDelete_button, 4);
        sViewsWithIds.put(R.id.message_item_audioFileProgressBar, 5);
        sViewsWithIds.put(R.id.vm_time, 6);
        sViewsWithIds.put(R.id.message_item_audioFileDelete, 7);
        sViewsWithIds.put(R.id.message_item_speaker, 8);
        sViewsWithIds.put(R.id.message_item_text_layout, 9);
        sViewsWithIds.put(R.id.progressContainer, 10);
        sViewsWithIds.put(R.id.progressBar, 11);
        sViewsWithIds.put(R.id.cancelButton, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * A single listener instance built with source id 1, which comes back as sourceId in
     * _internalCallbackOnClick.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback21;

    public VoicemailLayoutFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each bindings slot to the view type the base constructor expects. The argument order
     * must match the base class, or views end up in the wrong fields.
     */
    private VoicemailLayoutFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[6]
            );
        this.messageItemPlayButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Replaces the initial -1 flags with 0x10 alone, so the first executeBindings applies
        // padding and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone stands for everything: every mask
                // tested in executeBindings (0x17, 0x11, 0x10) includes it.
                mDirtyFlags = 0x10L;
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
        // These ids match the ids each setter passes to notifyPropertyChanged. Id 5 reaches
        // setAttachment, which notifies nothing. An unknown id changes no state and returns false.
        boolean variableSet = true;
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
        }
        else if (6 == variableId) {
            setAudioPlayer((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.AudioMediaPlayer) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else if (5 == variableId) {
            setAttachment((com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setAudioPlayer(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.AudioMediaPlayer AudioPlayer) {
        // Bit 0x2 is only part of the 0x17 gate. No view update reads audioPlayer; the click
        // handler reads the field at click time instead.
        this.mAudioPlayer = AudioPlayer;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity Attachment) {
        // Stores the value only, with no dirty bit, notification or rebind, so the layout does not
        // react to a new attachment.
        this.mAttachment = Attachment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a setter running during this pass
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer itemGetMessageType = null;
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity item = mItem;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.AudioMediaPlayer audioPlayer = mAudioPlayer;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        float paddingStart = 0;
        boolean itemMessageTypeEqualsConstantsMessagesMessageTypeVoice = false;
        float paddingEnd = 0;
        int itemMessageType = 0;

        if ((dirtyFlags & 0x17L) != 0) {


            if ((dirtyFlags & 0x11L) != 0) {
                    if (item != null) {
                        itemGetMessageType = item.getMessageType();
                    }
                    // safeUnbox turns a null type into 0, and so does a null item. Such rows take
                    // the non-1 branch: start padding layout_0 and end padding layout_110.
                    itemMessageType = androidx.databinding.ViewDataBinding.safeUnbox(itemGetMessageType);
                    itemMessageTypeEqualsConstantsMessagesMessageTypeVoice = itemMessageType==1;
                if ((dirtyFlags & 0x11L) != 0) {
                    if(itemMessageTypeEqualsConstantsMessagesMessageTypeVoice) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }

                // message type 1 is padded at the start, any other type at the end
                paddingStart = itemMessageTypeEqualsConstantsMessagesMessageTypeVoice ? mboundView0.getResources().getDimension(R.dimen.layout_140) : mboundView0.getResources().getDimension(R.dimen.layout_0);
                paddingEnd = itemMessageTypeEqualsConstantsMessagesMessageTypeVoice ? mboundView0.getResources().getDimension(R.dimen.layout_0) : mboundView0.getResources().getDimension(R.dimen.layout_110);
            }
        }
        // Padding is reapplied only when the item changed or on a full rebind. A change to
        // audioPlayer or viewModel alone skips it.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView0, paddingStart);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView0, paddingEnd);
        }
        // The listener is set once per full rebind. Because the handler reads the fields on each
        // click, later setter calls need no reattachment.
        if ((dirtyFlags & 0x10L) != 0) {

            this.messageItemPlayButton.setOnClickListener(mCallback21);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // audioPlayer
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.AudioMediaPlayer audioPlayer = mAudioPlayer;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;


        // sourceId is not checked because id 1 is the only callback. With no view model the click
        // does nothing, and a null audioPlayer is passed on as is.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.handlePlayButtonClicked(audioPlayer);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
