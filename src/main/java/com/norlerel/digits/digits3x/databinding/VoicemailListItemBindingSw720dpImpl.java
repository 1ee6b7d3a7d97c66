/*
 * Binds one voicemail row to its views for this layout variant. The item, the voicemails view
 * model and the view model's action-mode LiveData each set bits in a dirty-flag word. Setters and
 * change callbacks only set bits and request a rebind, and executeBindings later turns those bits
 * into text, bold state, visibility, the avatar and selection. Bits 0x1 (action-mode value), 0x2
 * (view model), 0x4 (item) and 0x10 (full refresh) are stored between passes. Higher bits are set
 * only on the local copy during one pass, to record which name and action-mode branches were
 * taken.
 */
package com.norlerel.digits.digits3x.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;
import com.norlerel.digits.digits3x.util.DateUtils;
import com.valsaro.android.sdk.vvm.data.Voicemail;
import com.valsaro.android.sdk.vvm.models.Flag;

import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class VoicemailListItemBindingSw720dpImpl extends VoicemailListItemBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Gives views that are only found by id, and not bound to expressions, binding slots 10 to
        // 20, after the bound views in slots 0 to 9.
        sViewsWithIds.put(R.id.parent, 10);
        sViewsWithIds.put(R.id.conversation_content, 11);
        sViewsWithIds.put(R.id.guideline_horizontal, 12);
        sViewsWithIds.put(R.id.tvAvatar, 13);
        sViewsWithIds.put(R.id.layout_voicemail, 14);
        sViewsWithIds.put(R.id.media_player, 15);
        sViewsWithIds.put(R.id.img_info, 16);
        sViewsWithIds.put(R.id.bottom_wraper, 17);
        sViewsWithIds.put(R.id.tvMessage, 18);
        sViewsWithIds.put(R.id.tvUndo, 19);
        sViewsWithIds.put(R.id.bottom_call, 20);
    }
    /**
     * All bits start set so the binding counts as pending until the constructor's invalidateAll
     * replaces them with the full-refresh bit.
     */
    private long mDirtyFlags = -1L;

    public VoicemailListItemBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the 21 views into one array indexed by slot. The private constructor then casts
        // each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private VoicemailListItemBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: field 0 is the action-mode LiveData and
        // field 1 is the view model. The view arguments must stay in the order of the parent
        // constructor's parameters.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (ru.rambler.libs.swipe_layout.SwipeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the tags that layout processing put on the bound views, so the views' own tags
        // are free once mapping is done.
        this.alertImg.setTag(null);
        this.dateText.setTag(null);
        this.imageView.setTag(null);
        this.menu.setTag(null);
        this.swipe.setTag(null);
        this.text1.setTag(null);
        this.textPhoneNumber.setTag(null);
        this.timeText.setTag(null);
        this.tvcall.setTag(null);
        this.unread.setTag(null);
        // Links the root view to this binding so it can be looked up from the view later.
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because the full-refresh bit alone makes every block in
                // executeBindings run. Any finer bits it replaces are covered.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any stored bit, including one set by a setter before the scheduled pass runs, counts
            // as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes each known variable id to its typed setter. An unknown id returns false and
        // changes nothing.
        if (54 == variableId) {
            setItem((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail) variable);
        }
        else if (114 == variableId) {
            setVmviewmodel((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) variable);
        }
        else if (79 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setVmviewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Vmviewmodel) {
        // Registers the view model as observed local field 1, so its notifications reach
        // onFieldChange case 1. Passing another view model replaces the earlier registration.
        updateRegistration(1, Vmviewmodel);
        this.mVmviewmodel = Vmviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(114);
        super.requestRebind();
    }
    @Override
    public void setPosition(int Position) {
        this.mPosition = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids match the registrations in setVmviewmodel and executeBindings. Any
        // other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeVmviewmodelDisplayActionMode((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmviewmodel((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmviewmodelDisplayActionMode(androidx.lifecycle.LiveData<java.lang.Integer> VmviewmodelDisplayActionMode, int fieldId) {
        // Only a whole-object notification (field id 0) marks the binding dirty. A change to a
        // single property returns false and causes no rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeVmviewmodel(com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Vmviewmodel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags inside one lock means a change that arrives during this
        // pass sets new bits and is handled by a later pass, not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DigitsVoicemail Item = mItem;
        VoicemailsViewModel Vmviewmodel = mVmviewmodel;
        Voicemail itemVoicemail = null;
        String itemVoicemailFlag = null;
        String timeDate = null;
        CharSequence timeDuration = null;
        ParticipantsEntity itemParticipantEntity = null;
        String recipientContactName = null;
        boolean hasRecipientContactName = false;
        boolean actionModeActive = false;
        String callerNumber = null;
        String vmviewmodelQuery = null;
        String recipientContactPhoto = null;
        String textAvatar = null;
        String photoModifiedTime = null;

        // Work that depends on the item, the view model or the action-mode value runs only when at
        // least one of them changed or a full refresh is pending.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                if (Item != null) {
                    itemVoicemail = Item.getVoicemail();
                }
                String itemVoicemailDate = null;
                int itemVoicemailDuration = 0;
                if (itemVoicemail != null) {
                    itemVoicemailDate = itemVoicemail.getDate();
                    itemVoicemailFlag = itemVoicemail.getFlag();
                    itemVoicemailDuration = itemVoicemail.getDuration();
                }
                // Both formatters run even when the item or voicemail is null, receiving a null
                // date and a zero duration.
                timeDate = DateUtils.INSTANCE.getVmDate(itemVoicemailDate);
                timeDuration = DateUtils.INSTANCE.formatTimeSec(itemVoicemailDuration);
            }

            if (Item != null) {
                itemParticipantEntity = Item.getParticipantEntity();
            }

            LiveData<Integer> VmviewmodelDisplayActionMode = null;
            if (Vmviewmodel != null) {
                VmviewmodelDisplayActionMode = Vmviewmodel.getDisplayActionMode();
            }
            // Re-observes the current view model's LiveData each pass, so switching view models
            // moves the observer to the new LiveData. A null view model passes null here.
            updateLiveDataRegistration(0, VmviewmodelDisplayActionMode);

            if (itemParticipantEntity != null) {
                recipientContactName = itemParticipantEntity.getRecipientContactName();
                recipientContactPhoto = itemParticipantEntity.getRecipientContactPhoto();
                textAvatar = itemParticipantEntity.getTextAvatar();
                photoModifiedTime = itemParticipantEntity.getPhotoModifiedTime();
            }

            Integer displayActionModeValue = VmviewmodelDisplayActionMode != null ? VmviewmodelDisplayActionMode.getValue() : null;
            hasRecipientContactName = !TextUtils.isEmpty(recipientContactName);
            // action mode is active unless the value is -1
            actionModeActive = ViewDataBinding.safeUnbox(displayActionModeValue) != -1;

            // These branch bits exist only in the local copy. They let later steps in this pass
            // know whether the contact name or the fallback name applies.
            if (hasRecipientContactName) {
                dirtyFlags |= 0x400L;
            }
            else {
                dirtyFlags |= 0x200L;
            }
            // Because safeUnbox turns a null value into 0, a missing view model or an unset
            // LiveData counts as active: 0 is not -1.
            if (actionModeActive) {
                dirtyFlags |= 0x100L;
            }
            else {
                dirtyFlags |= 0x80L;
            }

            if ((dirtyFlags & 0x16L) != 0) {
                // The number label and the query are read only when the item or view model
                // changed. A change in action mode alone leaves the text views untouched.
                String recipientNumberLabel = itemParticipantEntity != null ? itemParticipantEntity.getRecipientNumberLabel() : null;
                if (Vmviewmodel != null) {
                    callerNumber = Vmviewmodel.getRemoteNumberType(recipientNumberLabel);
                    vmviewmodelQuery = Vmviewmodel.getQuery();
                }
            }
        }

        boolean isRecent = false;
        if ((dirtyFlags & 0x14L) != 0) {
            String recentDisplayName = Flag.RECENT.getDisplayName();
            // A null flag leaves isRecent false. Otherwise the flag matches the RECENT display
            // name without regard to case.
            if (itemVoicemailFlag != null) {
                isRecent = itemVoicemailFlag.equalsIgnoreCase(recentDisplayName);
            }
        }

        String cname = null;
        boolean hasCname = false;
        if ((dirtyFlags & 0x200L) != 0) {
            if (Item != null) {
                // The fallback name is looked up only when the contact name was empty.
                itemParticipantEntity = Item.getParticipantEntity();
            }
            if (itemParticipantEntity != null) {
                cname = itemParticipantEntity.getCname();
            }
            hasCname = !TextUtils.isEmpty(cname);
            if (hasCname) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
        }

        boolean isSelected = false;
        // Selection is checked only in action mode. It relies on the selected list's contains, and
        // so on how DigitsVoicemail defines equality.
        if ((dirtyFlags & 0x100L) != 0) {
            List<DigitsVoicemail> vmviewmodelSelectedItemList = null;
            if (Vmviewmodel != null) {
                vmviewmodelSelectedItemList = Vmviewmodel.getSelectedItemList();
            }
            if (vmviewmodelSelectedItemList != null) {
                isSelected = vmviewmodelSelectedItemList.contains(Item);
            }
        }
        boolean avatarChanged = (dirtyFlags & 0x17L) != 0;
        // The selected state shown on the avatar is forced off whenever action mode is inactive.
        if (!avatarChanged || !actionModeActive) {
            isSelected = false;
        }

        String returnNumber = null;
        if ((dirtyFlags & 0x20L) != 0) {
            if (Item != null) {
                // The voicemail is fetched again because a pass caused only by the view model or
                // the action mode skips the earlier fetch and leaves it null.
                itemVoicemail = Item.getVoicemail();
            }
            if (itemVoicemail != null) {
                returnNumber = itemVoicemail.getReturnNumber();
            }
        }
        // Fallback order for the avatar name: contact name, then cname, then the voicemail's
        // return number. For example, an empty contact name with an empty cname gives the return
        // number. If the contact name is non-empty, cname becomes null and the contact name is
        // used.
        if ((dirtyFlags & 0x200L) != 0) {
            if (!hasCname) {
                cname = returnNumber;
            }
        }
        else {
            cname = null;
        }
        String avatarName = avatarChanged ? (hasRecipientContactName ? recipientContactName : cname) : null;

        // These fixed values are applied only on a full refresh, because no variable feeds them.
        if ((dirtyFlags & 0x10L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.alertImg, false, false);
            LineActivationBindingAdapterKt.setVisibility(this.menu, true, false);
            LineActivationBindingAdapterKt.swipeEnabled(this.swipe, true);
            TextViewBindingAdapter.setText(this.tvcall, this.tvcall.getResources().getString(R.string.call));
        }
        // The date, duration, bold state and unread marker depend only on the item, so a change in
        // the view model or action mode leaves them as they are.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, timeDate);
            ConversationBindingsKt.isBold(this.text1, isRecent);
            ConversationBindingsKt.isBold(this.textPhoneNumber, isRecent);
            TextViewBindingAdapter.setText(this.timeText, timeDuration);
            ConversationBindingsKt.isBold(this.timeText, isRecent);
            LineActivationBindingAdapterKt.setVisibility(this.unread, isRecent, false);
        }
        if (avatarChanged) {
            // The avatar is redrawn on any relevant change, since its selected state depends on
            // the action mode and the view model's selected list as well as on the item.
            CallLogBindingKt.setAvatar(this.imageView, recipientContactPhoto, avatarName, isSelected, R.id.tvAvatar, photoModifiedTime, textAvatar);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // The row text receives the view model's query along with the item. The number line
            // shows whatever text the view model returned for the recipient's number label.
            VoicemailBindingAdapterKt.setVmCustomText(this.text1, Item, vmviewmodelQuery);
            ContactsBindingKt.displayText(this.textPhoneNumber, callerNumber);
        }
    }
}
