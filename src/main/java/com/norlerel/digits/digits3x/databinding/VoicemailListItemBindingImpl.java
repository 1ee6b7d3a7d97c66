/*
 * Keeps one voicemail row in step with its DigitsVoicemail item and the VoicemailsViewModel.
 * Setters and observed changes set dirty bits and request a rebind. executeBindings then reads
 * both variables, derives display values and applies each adapter only when one of its bits is
 * set. The view model is observed in slot 1 and its displayActionMode LiveData in slot 0, so an
 * action mode change redraws only the avatar. The avatar name falls back from the contact name to
 * the cname to the return number.
 */
package com.norlerel.digits.digits3x.databinding;

import com.norlerel.digits.digits3x.R;
import com.valsaro.android.sdk.vvm.models.Flag;

/**
 * Binds one voicemail row for the default layout (same views and bindings as sw600dp). Dirty bits: 0x1 displayActionMode value, 0x2
 * view model, 0x4 item, 0x10 full rebind. Bits 0x20 to 0x400 are set only during a pass to record
 * which branch each fallback took.
 */
public class VoicemailListItemBindingImpl extends VoicemailListItemBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views reached only by id take slots 10 to 20, after the ten views that carry bound
        // values.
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
     * The -1 start value is replaced by 0x10 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public VoicemailListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 21 slots: 0 to 9 hold the views whose tags are cleared below, and 10 to 20 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private VoicemailListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Two observable slots: 0 for the displayActionMode LiveData and 1 for the view model.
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
        setRootTag(root);
        // Sets only 0x10, which every variable mask in executeBindings (0x17, 0x16, 0x14, 0x10)
        // includes, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (54 == variableId) {
            setItem((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail) variable);
        }
        else if (114 == variableId) {
            setVmviewmodel((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) variable);
        }
        else if (79 == variableId) {
            // The Integer is unboxed, so a null position passed here throws NullPointerException.
            setPosition((Integer) variable);
        }
        else {
            // Ids not matched above return false, telling the caller this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x4 is part of the 0x14, 0x16 and 0x17 masks, so a new item refreshes every
            // item-dependent view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setVmviewmodel(com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Vmviewmodel) {
        // Moves the observer in slot 1 to the new view model, so notifications from a previous one
        // no longer reach onFieldChange.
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
        // Stores the position only; it sets no dirty bit and requests no rebind.
        this.mPosition = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The slot numbers match the registrations in setVmviewmodel and executeBindings:
                // 0 is the LiveData, 1 the view model.
                return onChangeVmviewmodelDisplayActionMode((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmviewmodel((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmviewmodelDisplayActionMode(androidx.lifecycle.LiveData<java.lang.Integer> VmviewmodelDisplayActionMode, int fieldId) {
        // Only field id 0 sets 0x1. Returning true reports that the change needs a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmviewmodel(com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Vmviewmodel, int fieldId) {
        // Only a change reported with id 0 sets 0x2; other property ids of the view model are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared under the lock, so a change arriving mid-pass sets
            // fresh bits and gets its own pass.
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so the whole pass uses one item and one view
        // model even if a setter runs meanwhile.
        com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail item = mItem;
        com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel vmviewmodel = mVmviewmodel;
        java.lang.String itemVoicemailDate = null;
        java.util.List<com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail> vmviewmodelGetSelectedItemList = null;
        com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity itemParticipantEntity = null;
        java.lang.String recipientNumberLabel = null;
        java.lang.String itemParticipantEntityRecipientContactName = null;
        com.valsaro.android.sdk.vvm.data.Voicemail itemVoicemail = null;
        java.lang.String returnNumber = null;
        int itemVoicemailDuration = 0;
        java.lang.String cname = null;
        boolean vmviewmodelGetSelectedItemListContainsItem = false;
        java.lang.String itemVoicemailFlag = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmviewmodelDisplayActionMode = null;
        java.lang.Integer vmviewmodelDisplayActionModeGetValue = null;
        java.lang.String itemVoicemailDateRecentDisplayName = null;
        java.lang.String itemVoicemailVmDate = null;
        java.lang.String vmviewmodelGetRemoteNumberTypeItemParticipantEntityRecipientNumberLabel = null;
        java.lang.CharSequence timeSec = null;
        java.lang.String vmviewmodelQuery = null;
        java.lang.String recipientContactPhoto = null;
        java.lang.String textAvatar = null;
        java.lang.String photoModifiedTime = null;
        boolean itemVoicemailFlagIsRecent = false;
        boolean cnameNotEmpty = false;
        boolean recipientContactNameNotEmpty = false;
        boolean getActionModeNotNegativeOne = false;
        boolean selectedInActionMode = false;
        java.lang.String avatarDisplayName = null;

        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {

                if (item != null) {
                    // read item.voicemail
                    itemVoicemail = item.getVoicemail();
                }

                if (itemVoicemail != null) {
                    // read item.voicemail.date
                    itemVoicemailDate = itemVoicemail.getDate();
                    // read item.voicemail.flag
                    itemVoicemailFlag = itemVoicemail.getFlag();
                    // read item.voicemail.duration
                    itemVoicemailDuration = itemVoicemail.getDuration();
                }

                // Both calls run even with no voicemail; getVmDate then gets null and
                // formatTimeSec gets 0.
                itemVoicemailVmDate = com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.getVmDate(itemVoicemailDate);
                timeSec = com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.formatTimeSec(itemVoicemailDuration);
            }

            if (item != null) {
                itemParticipantEntity = item.getParticipantEntity();
            }

            if (vmviewmodel != null) {
                // read vmviewmodel.displayActionMode
                vmviewmodelDisplayActionMode = vmviewmodel.getDisplayActionMode();
            }
            // Re-points slot 0 at the current view model's displayActionMode. With no view model
            // the slot gets null, so an old LiveData stops setting 0x1.
            updateLiveDataRegistration(0, vmviewmodelDisplayActionMode);

            if (itemParticipantEntity != null) {
                // read item.participantEntity.recipientContactName
                itemParticipantEntityRecipientContactName = itemParticipantEntity.getRecipientContactName();
                recipientContactPhoto = itemParticipantEntity.getRecipientContactPhoto();
                textAvatar = itemParticipantEntity.getTextAvatar();
                photoModifiedTime = itemParticipantEntity.getPhotoModifiedTime();
            }

            if (vmviewmodelDisplayActionMode != null) {
                // read vmviewmodel.displayActionMode.getValue()
                vmviewmodelDisplayActionModeGetValue = vmviewmodelDisplayActionMode.getValue();
            }

            // read TextUtils.isEmpty(itemParticipantEntityRecipientContactName)
            recipientContactNameNotEmpty = !android.text.TextUtils.isEmpty(itemParticipantEntityRecipientContactName);
            // read safeUnbox(vmviewmodelDisplayActionModeGetValue)
            getActionModeNotNegativeOne = androidx.databinding.ViewDataBinding.safeUnbox(vmviewmodelDisplayActionModeGetValue) != -1;
            // Records which avatar name source applies: 0x400 uses the contact name, and 0x200
            // sends the pass through the cname fallback below.
            if ((dirtyFlags & 0x17L) != 0) {
                if (recipientContactNameNotEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x17L) != 0) {
                // safeUnbox turns a null value into 0, so a missing value counts as action mode on
                // (0 != -1) and sets 0x100. Only -1 sets 0x80.
                if (getActionModeNotNegativeOne) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // Skipped when only 0x1 is set, because the number label and query do not depend on
            // the action mode value.
            if ((dirtyFlags & 0x16L) != 0) {

                if (itemParticipantEntity != null) {
                    // read item.participantEntity.recipientNumberLabel
                    recipientNumberLabel = itemParticipantEntity.getRecipientNumberLabel();
                }
                if (vmviewmodel != null) {
                    // read vmviewmodel.getRemoteNumberType(item.participantEntity.recipientNumberLabel)
                    vmviewmodelGetRemoteNumberTypeItemParticipantEntityRecipientNumberLabel = vmviewmodel.getRemoteNumberType(recipientNumberLabel);
                    // read vmviewmodel.getQuery()
                    vmviewmodelQuery = vmviewmodel.getQuery();
                }
            }
        }
        // A voicemail counts as recent when its flag equals Flag.RECENT's display name, ignoring
        // case. A null flag is not recent.
        if ((dirtyFlags & 0x14L) != 0) {
            // read Flag.RECENT.getDisplayName()
            itemVoicemailDateRecentDisplayName = Flag.RECENT.getDisplayName();
            // read item.voicemail.flag.equalsIgnoreCase(Flag.RECENT.getDisplayName())
            itemVoicemailFlagIsRecent = itemVoicemailFlag != null ? itemVoicemailFlag.equalsIgnoreCase(itemVoicemailDateRecentDisplayName) : false;
        }
        // the contact name is empty, so fall back to the cname
        if ((dirtyFlags & 0x300L) != 0 && (dirtyFlags & 0x200L) != 0) {

                // Reached only on a pass that set 0x200, meaning the contact name was empty.
                if (item != null) {
                    // read item.participantEntity
                    itemParticipantEntity = item.getParticipantEntity();
                }

                if (itemParticipantEntity != null) {
                    // read item.participantEntity.cname
                    cname = itemParticipantEntity.getCname();
                }

                // read !TextUtils.isEmpty(item.participantEntity.cname)
                cnameNotEmpty = !android.text.TextUtils.isEmpty(cname);
                // 0x40 keeps the cname, and 0x20 sends the pass on to the return number fallback.
                if (cnameNotEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
        }
        if ((dirtyFlags & 0x100L) != 0) {

                // The selected list is read only while action mode is on. A null view model or
                // list leaves the row unselected.
                if (vmviewmodel != null) {
                    // read vmviewmodel.selectedItemList
                    vmviewmodelGetSelectedItemList = vmviewmodel.getSelectedItemList();
                }

                // read vmviewmodel.selectedItemList.contains(item)
                vmviewmodelGetSelectedItemListContainsItem = vmviewmodelGetSelectedItemList!=null?vmviewmodelGetSelectedItemList.contains(item):false;
        }
        if ((dirtyFlags & 0x17L) != 0) {

                // Example: value -1 gives 0x80 and false here whatever the list holds. Any other
                // value gives true only if the list contains this item.
                selectedInActionMode = (getActionModeNotNegativeOne) ? vmviewmodelGetSelectedItemListContainsItem : false;
        }
        // the cname is empty as well, so fall back to the return number
        if ((dirtyFlags & 0x20L) != 0) {

                // itemVoicemail is read above only when 0x14 was dirty, so on a pass started by
                // the view model or action mode alone it must be read again here.
                if (item != null) {
                    itemVoicemail = item.getVoicemail();
                }
                if (itemVoicemail != null) {
                    // read item.voicemail.returnNumber
                    returnNumber = itemVoicemail.getReturnNumber();
                }
        }
        if ((dirtyFlags & 0x200L) != 0) {
                // Worked case: empty name and cname with return number "123" leaves cname "123". A
                // non-empty cname is kept.
                if (!cnameNotEmpty) {
                    cname = returnNumber;
                }
        }
        else {
                // With a non-empty contact name the cname is not shown, so it is cleared.
                cname = null;
        }
        if ((dirtyFlags & 0x17L) != 0) {
                // Example: name "A" gives "A"; an empty name with cname "B" gives "B".
                avatarDisplayName = recipientContactNameNotEmpty ? itemParticipantEntityRecipientContactName : cname;
        }

        if ((dirtyFlags & 0x10L) != 0) {
            // These settings use constants only, so they are applied only on a full rebind (0x10).
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.alertImg, false, false);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.menu, (true), false);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.swipeEnabled(this.swipe, true);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvcall, tvcall.getResources().getString(R.string.call));
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, itemVoicemailVmDate);
            // The recent flag drives the bold style of three texts and the unread view.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.isBold(this.text1, itemVoicemailFlagIsRecent);
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.isBold(this.textPhoneNumber, itemVoicemailFlagIsRecent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, timeSec);
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.isBold(this.timeText, itemVoicemailFlagIsRecent);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.unread, itemVoicemailFlagIsRecent, false);
        }
        if ((dirtyFlags & 0x17L) != 0) {
            // Runs on 0x1 alone as well, so entering or leaving action mode redraws the avatar's
            // selected state. R.id.tvAvatar is passed as an id, not a view.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setAvatar(this.imageView, recipientContactPhoto, avatarDisplayName, selectedInActionMode, R.id.tvAvatar, photoModifiedTime, textAvatar);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // Skipped when only the action mode changed. The query and number type come from the
            // view model, so a null view model passes nulls.
            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setVmCustomText(this.text1, item, vmviewmodelQuery);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.displayText(this.textPhoneNumber, vmviewmodelGetRemoteNumberTypeItemParticipantEntityRecipientNumberLabel);
        }
    }

}
