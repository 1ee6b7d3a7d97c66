/*
 * Fills one conversation detail row from a ParticipantsEntity, using a bit mask of dirty flags.
 * setParticipant or invalidateAll set a bit and request a rebind. Later, executeBindings takes and
 * clears the mask under the instance lock, derives the row's values from the participant, and
 * pushes them into the views. The derived values are the name or number text, its content
 * description, the call button's visibility, the photo avatar and the text avatar. The view model
 * variable is stored but plays no part in binding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel;
import com.norlerel.digits.digits3x.util.ConversationUtils;

public class ConversationDetailListItemBindingImpl extends ConversationDetailListItemBinding  {

    /**
     * Views that have ids but no binding expressions, each mapped to its slot in the bindings
     * array. Slots 0 to 4 are filled from the tagged views instead.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message, 5);
        sViewsWithIds.put(R.id.barrier2, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }

    public ConversationDetailListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, four tagged views and the three id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ConversationDetailListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot index must match both the cast type and the parent constructor's order. Slot 0
        // is the root ConstraintLayout.
        super(bindingComponent, root, 0
            , (Barrier) bindings[6]
            , (ImageView) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (View) bindings[7]
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.call.setTag(null);
        this.conversationDetailParentLayout.setTag(null);
        this.imageView.setTag(null);
        this.text1.setTag(null);
        this.tvAvatar.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings fills every view even before a
        // participant is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit. executeBindings tests it together with the
                // participant bit 0x1 through the 0x5 mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any dirty bit counts, including the invalidate-all bit set at construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids must match the one used with notifyPropertyChanged below. Any other id returns
        // false, meaning the variable was not taken.
        if (76 == variableId) {
            setParticipant((ParticipantsEntity) variable);
        }
        else if (111 == variableId) {
            setViewModel((ConversationDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setParticipant(@Nullable ParticipantsEntity Participant) {
        this.mParticipant = Participant;
        // Set under the lock because executeBindings reads and clears the same flags under that
        // lock.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(76);
        // Only schedules the work. The views change later, when executeBindings runs.
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ConversationDetailViewModel ViewModel) {
        // Only stores the value: no dirty bit is set and executeBindings never reads it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no field change
        // ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and clearing in one locked step means a setter that runs during
        // binding marks a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int callVisibility = 0;
        java.lang.String participantERecipientContactPhoto = null;
        java.lang.String participantEPhotoModifiedTime = null;
        java.lang.String participantETextAvatar = null;
        boolean booleanIsEmail = false;
        ParticipantsEntity participant = mParticipant;
        java.lang.String javaLangStringTextResourcesGetStringConversationSenderParticipantENameOrNumber = null;
        java.lang.String cname = null;
        boolean javaLangStringIsEmpty = false;
        boolean hasTextAvatar = false;
        boolean hasCname = false;
        boolean hasAvatarText = false;
        boolean showContactAvatar = false;
        java.lang.String conversationUtilsGetNameOrNumberParticipant = null;
        java.lang.Boolean valueOfConversationUtilsIsParticipantEmailParticipant = null;

        // Entered when the participant changed or everything was invalidated. Every value derived
        // from the participant is recomputed either way.
        if ((dirtyFlags & 0x5L) != 0) {

                    // With a null participant the photo, time and text avatar stay null, but both
                    // ConversationUtils calls still receive the null participant.
                    if (participant != null) {
                        // read participant.recipientContactPhoto
                        participantERecipientContactPhoto = participant.getRecipientContactPhoto();
                        // read participant.photoModifiedTime
                        participantEPhotoModifiedTime = participant.getPhotoModifiedTime();
                        // read participant.textAvatar
                        participantETextAvatar = participant.getTextAvatar();
                    }

                    // read ConversationUtils.getNameOrNumber(participant)
                    conversationUtilsGetNameOrNumberParticipant = ConversationUtils.INSTANCE.getNameOrNumber(participant);
                    // read ConversationUtils.isParticipantEmail(participant)
                    valueOfConversationUtilsIsParticipantEmailParticipant = ConversationUtils.INSTANCE.isParticipantEmail(participant);

                    // read TextUtils.isEmpty(participant.textAvatar)
                    javaLangStringIsEmpty = TextUtils.isEmpty(participantETextAvatar);
                // read text1.getResources().getString(R.string.conversation_sender, ConversationUtils.getNameOrNumber(participant))
                javaLangStringTextResourcesGetStringConversationSenderParticipantENameOrNumber = text1.getResources().getString(R.string.conversation_sender, conversationUtilsGetNameOrNumberParticipant);
                // read safeUnbox(ConversationUtils.isParticipantEmail(participant))
                booleanIsEmail = ViewDataBinding.safeUnbox(valueOfConversationUtilsIsParticipantEmailParticipant);
            // Branch bits: 0x10 for an email participant, 0x8 otherwise. Only the matching one is
            // recorded.
            if((dirtyFlags & 0x5L) != 0) {
                if(booleanIsEmail) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read !TextUtils.isEmpty(participant.textAvatar)
                hasTextAvatar = !javaLangStringIsEmpty;
                // read safeUnbox(ConversationUtils.isParticipantEmail(participant)) ? View.INVISIBLE : View.VISIBLE
                callVisibility = booleanIsEmail ? View.INVISIBLE : View.VISIBLE;
            // 0x40 when a text avatar exists, 0x20 when it does not. The cname block below runs
            // only when 0x20 is set.
            if((dirtyFlags & 0x5L) != 0) {
                if(hasTextAvatar) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }

        // the contact name is only consulted when there is no text avatar
        if ((dirtyFlags & 0x20L) != 0) {

                // Example: an empty textAvatar sets 0x20. A cname of "abc" then makes hasCname
                // true, so hasAvatarText becomes true and showContactAvatar false.
                if (participant != null) {
                    // read participant.cname
                    cname = participant.getCname();
                }

                // read !TextUtils.isEmpty(participant.cname)
                hasCname = !TextUtils.isEmpty(cname);
        }

        // If a text avatar exists, hasCname was never computed and stays false, so it is not
        // consulted.
        if ((dirtyFlags & 0x5L) != 0) {

                // read !TextUtils.isEmpty(participant.textAvatar) ? true : !TextUtils.isEmpty(participant.cname)
                hasAvatarText = hasTextAvatar ? true : hasCname;
            if((dirtyFlags & 0x5L) != 0) {
                if(hasAvatarText) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // The photo avatar is requested only when there is neither a text avatar nor a
                // non-empty contact name.
                showContactAvatar = !hasAvatarText;
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // Email participants have their call button hidden with INVISIBLE, so it still takes
            // up its layout space.
            this.call.setVisibility(callVisibility);
            ContactsBindingKt.setContactAvatar(this.imageView, participantERecipientContactPhoto, false, showContactAvatar, participantEPhotoModifiedTime);
            TextViewBindingAdapter.setText(this.text1, conversationUtilsGetNameOrNumberParticipant);
            ContactsBindingKt.setTextAvatar(this.tvAvatar, participant);
            // setContentDescription exists only from API level 4, hence this guard.
            if (getBuildSdkInt() >= 4) {
                this.text1.setContentDescription(javaLangStringTextResourcesGetStringConversationSenderParticipantENameOrNumber);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
