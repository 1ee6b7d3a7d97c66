/*
 * Fills a conference participant row with name, number, avatar image and a text-avatar placeholder
 * from one ConferenceParticipant. setParticipant stores the participant, sets dirty bit 0x1 and
 * requests a rebind, and invalidateAll sets bit 0x2. executeBindings copies and clears the flags
 * under the lock, then reads the participant and decides whether the default avatar is shown. Bits
 * 0x4 to 0x20 are set only on the local copy, to record which side of each condition is needed, so
 * the text avatar and the name are read only when they can change the result.
 */
package com.norlerel.digits.digits3x.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.ConferenceParticipant;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;

public class ConfParticipantsListBindingImpl extends ConfParticipantsListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with an id but no expression take slots 5 to 7; slots 1 to 4 are the bound image,
        // placeholder, name and number, and slot 0 is the root, which gives eight slots.
        sViewsWithIds.put(R.id.remove_participant, 5);
        sViewsWithIds.put(R.id.tv_call_time, 6);
        sViewsWithIds.put(R.id.view, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ConfParticipantsListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ConfParticipantsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (View) bindings[7]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared only on views that receive values; the remove button, call time and
        // divider keep theirs.
        this.participantImage.setTag(null);
        this.participantName.setTag(null);
        this.participantNumber.setTag(null);
        this.tvPlaceHolder.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 means invalidate all; 0x1 belongs to the participant, and executeBindings
                // tests both together with the mask 0x3.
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
        // This id is the same one setParticipant passes to notifyPropertyChanged; any other id is
        // rejected with false.
        if (76 == variableId) {
            setParticipant((ConferenceParticipant) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setParticipant(@Nullable ConferenceParticipant Participant) {
        this.mParticipant = Participant;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers hear about the new participant before the rebind runs; the rebind itself is
        // deferred.
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setParticipant call that arrives
        // during this pass sets a new bit and causes another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String participantName3 = null;
        String participantComponent2 = null;
        String participantImageUrl3 = null;
        boolean participantImageIsDefault0Participant_imageTextAvatar = false;
        ParticipantsEntity Participant_imageParticipantEntity2 = null;
        boolean participantParticipant_imageIsNull1 = false;
        ConferenceParticipant participant = mParticipant;
        String participantMName0 = null;
        boolean participantImageIsDefault4 = false;

        if ((dirtyFlags & 0x3L) != 0) {

                if (participant != null) {
                    // component2 feeds the number view and component1 feeds the name view (see the
                    // setText calls at the end).
                    participantComponent2 = participant.component2();
                    Participant_imageParticipantEntity2 = participant.getParticipantEntity();
                    participantImageUrl3 = participant.getMImageUrl();
                    participantName3 = participant.component1();
                }

                // Records the needed branch: 0x8 when the entity is null, 0x4 when it is present,
                // so the text avatar is read only in the 0x4 case.
                participantParticipant_imageIsNull1 = Participant_imageParticipantEntity2 == null;
                if((dirtyFlags & 0x3L) != 0) {
                    if(participantParticipant_imageIsNull1) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
        }

        // text avatar emptiness is only needed when the participant entity is present
        if ((dirtyFlags & 0x4L) != 0) {
                // isEmpty treats null and "" the same, so a missing text avatar counts as empty.
                participantImageIsDefault0Participant_imageTextAvatar = TextUtils.isEmpty(
                        Participant_imageParticipantEntity2 != null ? Participant_imageParticipantEntity2.getTextAvatar() : null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
                if (participantParticipant_imageIsNull1) {
                        // A null entity forces the flag to true without reading any text avatar.
                        participantImageIsDefault0Participant_imageTextAvatar = true;
                }
                if((dirtyFlags & 0x3L) != 0) {
                    // 0x20 means the default-avatar result is already true; 0x10 means the name
                    // must still be compared.
                    if(participantImageIsDefault0Participant_imageTextAvatar) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
        }
        else {
                participantImageIsDefault0Participant_imageTextAvatar = false;
        }

        // the name is only compared when a text avatar is available
        if ((dirtyFlags & 0x10L) != 0) {

                if (participant != null) {
                    // The name is compared case-insensitively with the callee_default_name string,
                    // read from participantImage's resources; a null name leaves the result false.
                    participantMName0 = participant.getMName();
                }

                if (participantMName0 != null) {
                    participantImageIsDefault4 = participantMName0.equalsIgnoreCase(participantImage.getResources().getString(R.string.callee_default_name));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                if (participantImageIsDefault0Participant_imageTextAvatar) {
                        // Default avatar is shown when the entity is missing, its text avatar is
                        // empty, or the name matches the default; for example, entity present with
                        // a non-empty text avatar and name equal to the default string gives 0x10,
                        // the name check passes, and the result is true.
                        participantImageIsDefault4 = true;
                }
        }
        else {
                participantImageIsDefault4 = false;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The views are updated only when bit 0x1 or 0x2 was set; the placeholder receives the
            // entity itself, which may be null.
            ContactsBindingKt.setContactAvatar(this.participantImage, participantImageUrl3, false, participantImageIsDefault4, null);
            TextViewBindingAdapter.setText(this.participantName, participantName3);
            TextViewBindingAdapter.setText(this.participantNumber, participantComponent2);
            ContactsBindingKt.setTextAvatar(this.tvPlaceHolder, Participant_imageParticipantEntity2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
