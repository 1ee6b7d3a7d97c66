/*
 * Implements the contact add-info binding. It wires seven included section bindings and a delete
 * view, tracks changed inputs in a 64-bit dirty mask, and pushes values into the sections when a
 * rebind runs. Setters and change callbacks only set bits and request a rebind. executeBindings
 * then snapshots and clears the mask, reads the fields into locals, updates only the sections
 * whose bits are set, and finally executes each section's own bindings. Bit 0x2000 is the
 * full-refresh bit from invalidateAll, and every test in executeBindings includes it.
 * invalidateAll, hasPendingBindings and setLifecycleOwner all fan out to the seven sections.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class LayoutContactAddInfoBindingImpl extends LayoutContactAddInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) includes seven layouts whose bindings land in slots 1 to 7. The name,
        // slot and layout-id arrays are parallel and must stay aligned: e.g. slot 4 is
        // layout_add_action_layout and becomes the birthday section.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"layout_action_list", "layout_action_list", "layout_action_list", "layout_add_action_layout", "layout_add_action_layout", "layout_action_list", "layout_add_action_layout"},
            new int[] {1, 2, 3, 4, 5, 6, 7},
            new int[] {com.norlerel.digits.digits3x.R.layout.layout_action_list, com.norlerel.digits.digits3x.R.layout.layout_action_list,
                com.norlerel.digits.digits3x.R.layout.layout_action_list, com.norlerel.digits.digits3x.R.layout.layout_add_action_layout,
                com.norlerel.digits.digits3x.R.layout.layout_add_action_layout, com.norlerel.digits.digits3x.R.layout.layout_action_list,
                com.norlerel.digits.digits3x.R.layout.layout_add_action_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // The delete view takes slot 8, the last of the nine slots.
        sViewsWithIds.put(R.id.delete, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutContactAddInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are needed: the highest slot used (8) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutContactAddInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 8 covers ids 0 to 7 handled in onFieldChange. The slots follow
        // sIncludes rather than the parameter order: slot 1 is the number section, 2 email, 3
        // social URL, 4 birthday, 5 relationship, 6 address, 7 notes.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[8]
            , (com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) bindings[6]
            , (com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding) bindings[4]
            , (com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) bindings[2]
            , (com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) bindings[1]
            , (com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding) bindings[5]
            , (com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) bindings[3]
            , (com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding) bindings[7]
            );
        // Marks each section as contained by this binding, so a rebind a section requests is
        // routed to this binding and runs from executeBindingsOn below.
        setContainedBinding(this.layoutAddAddress);
        setContainedBinding(this.layoutAddBirthday);
        setContainedBinding(this.layoutAddEmail);
        setContainedBinding(this.layoutAddNumber);
        setContainedBinding(this.layoutAddRelationship);
        setContainedBinding(this.layoutAddSocialUrl);
        setContainedBinding(this.layoutNotes);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a full refresh, so the sections receive their labels, types and values on
        // the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with just the full-refresh bit, which every
                // test in executeBindings accepts.
                mDirtyFlags = 0x2000L;
        }
        // Sections are invalidated too, so their own views refresh when executeBindingsOn runs
        // them.
        layoutAddNumber.invalidateAll();
        layoutAddEmail.invalidateAll();
        layoutAddSocialUrl.invalidateAll();
        layoutAddBirthday.invalidateAll();
        layoutAddRelationship.invalidateAll();
        layoutAddAddress.invalidateAll();
        layoutNotes.invalidateAll();
        // The rebind is requested only after all sections are marked, so the scheduled pass finds
        // every one dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's mask first, then each section in turn, returning at the first one
        // with work pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutAddNumber.hasPendingBindings()) {
            return true;
        }
        if (layoutAddEmail.hasPendingBindings()) {
            return true;
        }
        if (layoutAddSocialUrl.hasPendingBindings()) {
            return true;
        }
        if (layoutAddBirthday.hasPendingBindings()) {
            return true;
        }
        if (layoutAddRelationship.hasPendingBindings()) {
            return true;
        }
        if (layoutAddAddress.hasPendingBindings()) {
            return true;
        }
        if (layoutNotes.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id is routed to the setter that later notifies the same number, e.g. 14 reaches
        // setContact, which calls notifyPropertyChanged(14). An unmatched id returns false without
        // using the value. A value of the wrong type fails its cast with ClassCastException.
        if (14 == variableId) {
            setContact((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        }
        else if (96 == variableId) {
            setShowAddUrl((java.lang.Boolean) variable);
        }
        else if (97 == variableId) {
            setShowAddress((java.lang.Boolean) variable);
        }
        else if (95 == variableId) {
            setShowAddNumber((java.lang.Boolean) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else if (94 == variableId) {
            setShowAddEmail((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContact(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Contact) {
        // The field is written before its bit is set, so a rebind that sees bit 0x100 also reads
        // the new contact.
        this.mContact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies listeners of property 14, then schedules the rebind; the views change only when
        // executeBindings runs.
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setShowAddUrl(@Nullable java.lang.Boolean ShowAddUrl) {
        // Bit 0x200; executeBindings uses it only to pass the value to the social URL section.
        this.mShowAddUrl = ShowAddUrl;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }
    @Override
    public void setShowAddress(@Nullable java.lang.Boolean ShowAddress) {
        // Bit 0x400 drives only the address section's show flag.
        this.mShowAddress = ShowAddress;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }
    @Override
    public void setShowAddNumber(@Nullable java.lang.Boolean ShowAddNumber) {
        // Bit 0x800 drives only the number section's show flag.
        this.mShowAddNumber = ShowAddNumber;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registers the new view model as local field 5, replacing any earlier registration.
        // Changes it reports then come back through onFieldChange case 5 and set the same 0x20
        // bit.
        updateRegistration(5, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setShowAddEmail(@Nullable java.lang.Boolean ShowAddEmail) {
        // Bit 0x1000 drives only the email section; its test in executeBindings is 0x3000, this
        // bit plus the full-refresh bit.
        this.mShowAddEmail = ShowAddEmail;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Every section gets the same owner, so values observed inside them follow this binding's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        layoutAddNumber.setLifecycleOwner(lifecycleOwner);
        layoutAddEmail.setLifecycleOwner(lifecycleOwner);
        layoutAddSocialUrl.setLifecycleOwner(lifecycleOwner);
        layoutAddBirthday.setLifecycleOwner(lifecycleOwner);
        layoutAddRelationship.setLifecycleOwner(lifecycleOwner);
        layoutAddAddress.setLifecycleOwner(lifecycleOwner);
        layoutNotes.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by local field id. Ids without a case, and any fieldId other than 0 in the
        // handlers, return false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutAddNumber((com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) object, fieldId);
            case 1 :
                return onChangeLayoutAddSocialUrl((com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) object, fieldId);
            case 2 :
                return onChangeLayoutAddRelationship((com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding) object, fieldId);
            case 3 :
                return onChangeLayoutNotes((com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding) object, fieldId);
            case 4 :
                return onChangeLayoutAddEmail((com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) object, fieldId);
            case 5 :
                return onChangeViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
            case 6 :
                return onChangeLayoutAddBirthday((com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding) object, fieldId);
            case 7 :
                return onChangeLayoutAddAddress((com.norlerel.digits.digits3x.databinding.LayoutActionListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutAddNumber(com.norlerel.digits.digits3x.databinding.LayoutActionListBinding LayoutAddNumber, int fieldId) {
        // Only fieldId 0 sets the section's bit. No value test in executeBindings reads bits 0x1
        // to 0x80 except 0x20. Such a bit makes the mask non-zero, so the next pass runs and
        // re-executes every section.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddSocialUrl(com.norlerel.digits.digits3x.databinding.LayoutActionListBinding LayoutAddSocialUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddRelationship(com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding LayoutAddRelationship, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutNotes(com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding LayoutNotes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddEmail(com.norlerel.digits.digits3x.databinding.LayoutActionListBinding LayoutAddEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel, int fieldId) {
        // Shares bit 0x20 with setViewModel, so either a new view model or a change it reports
        // sends the view model again to the three single-entry sections.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddBirthday(com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBinding LayoutAddBirthday, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddAddress(com.norlerel.digits.digits3x.databinding.LayoutActionListBinding LayoutAddAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the mask under the lock, so a setter running during this pass sets
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals, so every section in this pass sees one consistent set
        // of inputs.
        java.lang.Boolean showAddUrl = mShowAddUrl;
        com.valsaro.android.sdk.contacts.data.models.DigitsContact contact = mContact;
        java.lang.Boolean showAddress = mShowAddress;
        java.lang.Boolean showAddNumber = mShowAddNumber;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        java.lang.Boolean showAddEmail = mShowAddEmail;
        java.lang.String relationshipValue = null;
        boolean relationshipBoolean = false;
        boolean notesBoolean = false;
        boolean birthdayBoolean = false;
        java.lang.String notesValue = null;
        java.lang.String birthday = null;
        java.lang.String birthdayValue = null;
        java.lang.String notes = null;
        java.lang.String relationship = null;

        // 0x2100 is the contact bit or the full-refresh bit. E.g. after only setContact the mask
        // is 0x100. It passes here and at the value step below, but fails the 0x2000 test, so
        // labels and types are not sent again.
        if ((dirtyFlags & 0x2100L) != 0) {

                // read contact != null
                boolean contactJavaLangObjectNull = false;

                contactJavaLangObjectNull = (contact) != (null);
                // A null contact leaves all three strings null, and valid is then called with
                // null.
                if (contactJavaLangObjectNull) {
                    // read contact.getRelationship()
                    relationship = contact.getRelationship();
                    // read contact.getNotes()
                    notes = contact.getNotes();
                    // read contact.getDob()
                    birthday = contact.getDob();
                }

            // valid decides, field by field, whether the text is wrapped in its formatted resource
            // string.
            relationshipBoolean = com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactExtKt.valid(relationship);
            notesBoolean = com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactExtKt.valid(notes);
            birthdayBoolean = com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactExtKt.valid(birthday);
            if((dirtyFlags & 0x2100L) != 0) {
                if(relationshipBoolean) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x2100L) != 0) {
                if(notesBoolean) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0x2100L) != 0) {
                if(birthdayBoolean) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // valid values are shown through their formatted label, others as they are
                if (relationshipBoolean) {
                    // A valid relationship becomes the format argument of relationship_info; an
                    // invalid one, null included, is passed on as it is. Notes and birthday follow
                    // the same rule with their own strings.
                    relationshipValue = getRoot().getResources().getString(R.string.relationship_info, relationship);
                }
                else {
                    relationshipValue = relationship;
                }
                if (notesBoolean) {
                    notesValue = getRoot().getResources().getString(R.string.note_info, notes);
                }
                else {
                    notesValue = notes;
                }
                if (birthdayBoolean) {
                    birthdayValue = getRoot().getResources().getString(R.string.birthday_info, birthday);
                }
                else {
                    birthdayValue = birthday;
                }
        }
        // Each Boolean, null included, goes to its section only when its own bit or the
        // full-refresh bit is set: 0x200 here for the URL section, 0x400 for address, 0x1000 for
        // email and 0x800 for number.
        if ((dirtyFlags & 0x2200L) != 0) {

            this.layoutAddSocialUrl.setShow(showAddUrl);
        }
        if ((dirtyFlags & 0x2400L) != 0) {

            this.layoutAddAddress.setShow(showAddress);
        }
        if ((dirtyFlags & 0x2000L) != 0) {

            // Labels and type codes do not depend on any input, so they are sent only on a full
            // refresh. The type numbers are passed through as given.
            this.layoutAddBirthday.setDefaultValue(getRoot().getResources().getString(R.string.add_birthday));
            this.layoutAddBirthday.setType(1267);
            this.layoutAddRelationship.setDefaultValue(getRoot().getResources().getString(R.string.add_relationship));
            this.layoutAddRelationship.setType(1268);
            this.layoutNotes.setDefaultValue(getRoot().getResources().getString(R.string.notes));
            this.layoutNotes.setType(1269);
        }
        // Uses the same condition as the value computation above, so the locals hold fresh values.
        // In any other pass they would still be null and would blank the sections.
        if ((dirtyFlags & 0x2100L) != 0) {

            this.layoutAddBirthday.setValue(birthdayValue);
            this.layoutAddRelationship.setValue(relationshipValue);
            this.layoutNotes.setValue(notesValue);
        }
        if ((dirtyFlags & 0x2020L) != 0) {

            // Only the birthday, relationship and notes sections receive the view model.
            this.layoutAddBirthday.setViewModel(viewModel);
            this.layoutAddRelationship.setViewModel(viewModel);
            this.layoutNotes.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x3000L) != 0) {

            this.layoutAddEmail.setShow(showAddEmail);
        }
        if ((dirtyFlags & 0x2800L) != 0) {

            this.layoutAddNumber.setShow(showAddNumber);
        }
        // Runs each section's own bindings right after its inputs were set above, so their views
        // update in this same pass.
        executeBindingsOn(layoutAddNumber);
        executeBindingsOn(layoutAddEmail);
        executeBindingsOn(layoutAddSocialUrl);
        executeBindingsOn(layoutAddBirthday);
        executeBindingsOn(layoutAddRelationship);
        executeBindingsOn(layoutAddAddress);
        executeBindingsOn(layoutNotes);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutAddNumber
        flag 1 (0x2L): layoutAddSocialUrl
        flag 2 (0x4L): layoutAddRelationship
        flag 3 (0x8L): layoutNotes
        flag 4 (0x10L): layoutAddEmail
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): layoutAddBirthday
        flag 7 (0x80L): layoutAddAddress
        flag 8 (0x100L): contact
        flag 9 (0x200L): showAddUrl
        flag 10 (0x400L): showAddress
        flag 11 (0x800L): showAddNumber
        flag 12 (0x1000L): showAddEmail
        flag 13 (0x2000L): null
        flag 14 (0x4000L): valid(contact.dob) ? @string/birthday_info : contact.dob
        flag 15 (0x8000L): valid(contact.dob) ? @string/birthday_info : contact.dob
        flag 16 (0x10000L): valid(contact.relationship) ? @string/relationship_info : contact.relationship
        flag 17 (0x20000L): valid(contact.relationship) ? @string/relationship_info : contact.relationship
        flag 18 (0x40000L): valid(contact.notes) ? @string/note_info : contact.notes
        flag 19 (0x80000L): valid(contact.notes) ? @string/note_info : contact.notes
    flag mapping end*/
}
