/*
 * Fills five included item rows under one LinearLayout from a single contact: birthday,
 * relationship, work info, notes and nick name. A bitmask of dirty flags records what changed.
 * Setting the contact sets bit 0x1, a full invalidation sets bit 0x2, and executeBindings consumes
 * the mask to decide what to push into each row. Row headings come from string resources and are
 * written only on a full invalidation. Row values and visibility are recomputed whenever either
 * bit is set. Each row's own pending bindings run at the end of every pass, so the rows show this
 * pass's values at once.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactExtKt;
import com.norlerel.digits.digits3x.util.Utils;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public class LayoutContactAdditionalInfoBindingImpl extends LayoutContactAdditionalInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: slot 0 is the root, and slots 1 to 5 each receive a copy of the same item
        // layout included under it.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"contact_additional_info_item", "contact_additional_info_item", "contact_additional_info_item", "contact_additional_info_item", "contact_additional_info_item"},
            new int[] {1, 2, 3, 4, 5},
            new int[] {R.layout.contact_additional_info_item, R.layout.contact_additional_info_item,
                R.layout.contact_additional_info_item, R.layout.contact_additional_info_item,
                R.layout.contact_additional_info_item});
        // No other views are looked up by id, so the slots above are the only ones mapBindings
        // fills.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Item rows in slot order: 1 birthday, 2 relationship, 3 work info, 4 notes, 5 nick name,
     * matching the headings set in executeBindings.
     */
    @NonNull
    private final ContactAdditionalInfoItemBinding mboundView01;
    @NonNull
    private final ContactAdditionalInfoItemBinding mboundView02;
    @NonNull
    private final ContactAdditionalInfoItemBinding mboundView03;
    @NonNull
    private final ContactAdditionalInfoItemBinding mboundView04;
    @NonNull
    private final ContactAdditionalInfoItemBinding mboundView05;

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x2, so the
     * first pass writes headings and values.
     */
    private long mDirtyFlags = -1L;

    public LayoutContactAdditionalInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and returns an array sized six, laid out as described by
        // sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutContactAdditionalInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is registered, which is why onFieldChange never
        // reports a change.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (ContactAdditionalInfoItemBinding) bindings[1];
        // Makes each item binding a child of this one, so its rebinds are driven through this
        // binding's pass.
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (ContactAdditionalInfoItemBinding) bindings[2];
        setContainedBinding(this.mboundView02);
        this.mboundView03 = (ContactAdditionalInfoItemBinding) bindings[3];
        setContainedBinding(this.mboundView03);
        this.mboundView04 = (ContactAdditionalInfoItemBinding) bindings[4];
        setContainedBinding(this.mboundView04);
        this.mboundView05 = (ContactAdditionalInfoItemBinding) bindings[5];
        setContainedBinding(this.mboundView05);
        // Stores this binding on the root view, which is how bind(view) finds an existing binding
        // instead of building a second one.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because the full-invalidation bit already causes
                // every part of executeBindings to run.
                mDirtyFlags = 0x2L;
        }
        // Children are invalidated too, so their own bindings are redone even if their variables
        // end up unchanged.
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        mboundView03.invalidateAll();
        mboundView04.invalidateAll();
        mboundView05.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first. After that, any child with pending work also counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        if (mboundView03.hasPendingBindings()) {
            return true;
        }
        if (mboundView04.hasPendingBindings()) {
            return true;
        }
        if (mboundView05.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the id noted for contact is accepted. Any other id returns false so the caller
        // knows it was not handled.
        boolean variableSet = true;
        // 14: contact
        if (14 == variableId) {
            setContact((DigitsContact) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContact(@Nullable DigitsContact Contact) {
        this.mContact = Contact;
        synchronized(this) {
            // OR keeps any bits that are already pending. For example, 0x2 from invalidateAll plus
            // this 0x1 gives 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the contact property changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each included row gets the same owner, so any lifecycle-aware data inside the rows
        // follows this screen's lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
        mboundView03.setLifecycleOwner(lifecycleOwner);
        mboundView04.setLifecycleOwner(lifecycleOwner);
        mboundView05.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the lock. A setter called during this pass then
            // marks fresh work for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DigitsContact contact = mContact;
        String contactNickName = null;
        String contactRelationship = null;
        String contactNotes = null;
        String contactDob = null;
        String contactWorkInfo = null;

        boolean workInfoVisible = false;
        boolean relationshipVisible = false;
        boolean notesVisible = false;
        boolean nickNameVisible = false;
        boolean dobVisible = false;

        // True for 0x1, 0x2 or 0x3. A null contact leaves the four direct fields null, while
        // getWorkInfo still receives the null contact. Each row's visibility comes from
        // ContactExtKt.valid on its own string.
        if ((dirtyFlags & 0x3L) != 0) {

                if (contact != null) {
                    // read contact.nickName
                    contactNickName = contact.getNickName();
                    // read contact.relationship
                    contactRelationship = contact.getRelationship();
                    // read contact.notes
                    contactNotes = contact.getNotes();
                    // read contact.dob
                    contactDob = contact.getDob();
                }

                // read Utils.INSTANCE.getWorkInfo(contact)
                contactWorkInfo = Utils.INSTANCE.getWorkInfo(contact);
                // read ContactExtKt.valid(Utils.INSTANCE.getWorkInfo(contact))
                workInfoVisible = ContactExtKt.valid(contactWorkInfo);
                // read ContactExtKt.valid(contact.relationship)
                relationshipVisible = ContactExtKt.valid(contactRelationship);
                // read ContactExtKt.valid(contact.notes)
                notesVisible = ContactExtKt.valid(contactNotes);
                // read ContactExtKt.valid(contact.nickName)
                nickNameVisible = ContactExtKt.valid(contactNickName);
                // read ContactExtKt.valid(contact.dob)
                dobVisible = ContactExtKt.valid(contactDob);
        }
        // Headings depend only on resources, so a plain contact change (mask 0x1) skips this
        // block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView01.setHeading(getRoot().getResources().getString(R.string.birthday));
            this.mboundView02.setHeading(getRoot().getResources().getString(R.string.relationship));
            this.mboundView03.setHeading(getRoot().getResources().getString(R.string.work_info));
            this.mboundView04.setHeading(getRoot().getResources().getString(R.string.notes));
            this.mboundView05.setHeading(getRoot().getResources().getString(R.string.nick_name));
        }
        // Same mask as the read block above, so values are pushed only when they were recomputed
        // in this pass.
        if ((dirtyFlags & 0x3L) != 0) {

                this.mboundView01.setIsVisible(dobVisible);
                this.mboundView01.setValue(contactDob);
                this.mboundView02.setIsVisible(relationshipVisible);
                this.mboundView02.setValue(contactRelationship);
                this.mboundView03.setIsVisible(workInfoVisible);
                this.mboundView03.setValue(contactWorkInfo);
                this.mboundView04.setIsVisible(notesVisible);
                this.mboundView04.setValue(contactNotes);
                this.mboundView05.setIsVisible(nickNameVisible);
                this.mboundView05.setValue(contactNickName);
        }
        // Runs after the setters above, so each row applies its new heading, value and visibility
        // in this same pass.
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView02);
        executeBindingsOn(mboundView03);
        executeBindingsOn(mboundView04);
        executeBindingsOn(mboundView05);
    }
}
