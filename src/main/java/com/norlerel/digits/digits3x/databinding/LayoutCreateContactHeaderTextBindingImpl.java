/*
 * Drives the seven input-item rows of the contact header layout. It pushes one shared update flag
 * and a distinct integer code into each row, and forwards invalidation, pending-state checks, the
 * lifecycle owner and binding execution to every child. Dirty bits 0x1 through 0x40 record change
 * events from the individual rows, 0x80 records a new update value, and 0x200 marks a full
 * invalidation. executeBindings sends update down when 0x80 or 0x200 is set, sends the integer
 * codes only on a full invalidation, and then runs each child's bindings in a fixed order.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutCreateContactHeaderTextBindingImpl extends LayoutCreateContactHeaderTextBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: the root LinearLayout at 0 and seven includes at indices 1 to 7, all of the
        // same input-item layout, matched by tag under the root at index 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"layout_create_contact_input_item", "layout_create_contact_input_item", "layout_create_contact_input_item", "layout_create_contact_input_item", "layout_create_contact_input_item", "layout_create_contact_input_item", "layout_create_contact_input_item"},
            new int[] {1, 2, 3, 4, 5, 6, 7},
            new int[] {com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                    com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                    com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                    com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                    com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                    com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                    com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item});
        // No view is looked up by id alone; every slot comes from tags and includes.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutCreateContactHeaderTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight binding slots, matching the size given to IncludedLayouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutCreateContactHeaderTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local fields, one per child row, numbered 0 to 6 as in onFieldChange. The
        // arguments follow the superclass parameter order, so the slots are not sequential: first
        // name 1, last name 2, nick name 3, prefix 4, suffix 5, job title 6, organization 7.
        super(bindingComponent, root, 7
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[1]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[6]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[2]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[3]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[7]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[4]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[5]
            );
        // Each child is linked to this binding as its container, so a rebind requested by a child
        // is routed through this parent.
        setContainedBinding(this.layoutFirstName);
        setContainedBinding(this.layoutJobTitle);
        setContainedBinding(this.layoutLastName);
        setContainedBinding(this.layoutNickName);
        setContainedBinding(this.layoutOrganization);
        setContainedBinding(this.layoutPrefix);
        setContainedBinding(this.layoutSuffix);
        // The root view has no public field; it is kept here and its tag is cleared like the
        // others.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the full-invalidation bit; it falls inside both the 0x280 and 0x200
                // masks in executeBindings, so a first pass pushes update and all integer codes.
                mDirtyFlags = 0x200L;
        }
        // Children are invalidated as well; they hold their own dirty flags, and otherwise they
        // would not rebind their own views.
        layoutFirstName.invalidateAll();
        layoutLastName.invalidateAll();
        layoutNickName.invalidateAll();
        layoutPrefix.invalidateAll();
        layoutSuffix.invalidateAll();
        layoutJobTitle.invalidateAll();
        layoutOrganization.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent counts as pending while any child still has unexecuted bindings, checked in
        // the same order the children are invalidated.
        if (layoutFirstName.hasPendingBindings()) {
            return true;
        }
        if (layoutLastName.hasPendingBindings()) {
            return true;
        }
        if (layoutNickName.hasPendingBindings()) {
            return true;
        }
        if (layoutPrefix.hasPendingBindings()) {
            return true;
        }
        if (layoutSuffix.hasPendingBindings()) {
            return true;
        }
        if (layoutJobTitle.hasPendingBindings()) {
            return true;
        }
        if (layoutOrganization.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 109 is update and id 14 is contact. Casting a null variable to boolean for id 109
        // throws NullPointerException on unboxing.
        if (109 == variableId) {
            setUpdate((boolean) variable);
        }
        else if (14 == variableId) {
            setContact((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUpdate(boolean Update) {
        this.mUpdate = Update;
        synchronized(this) {
            // Bit 0x80 makes the next executeBindings copy the new value into every child row.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }
    @Override
    public void setContact(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Contact) {
        // Only stores the reference: no dirty bit, notification or rebind follows, and
        // executeBindings never reads the contact.
        this.mContact = Contact;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The same owner is handed to every child, so all rows follow the lifecycle of the host
        // screen.
        super.setLifecycleOwner(lifecycleOwner);
        layoutFirstName.setLifecycleOwner(lifecycleOwner);
        layoutLastName.setLifecycleOwner(lifecycleOwner);
        layoutNickName.setLifecycleOwner(lifecycleOwner);
        layoutPrefix.setLifecycleOwner(lifecycleOwner);
        layoutSuffix.setLifecycleOwner(lifecycleOwner);
        layoutJobTitle.setLifecycleOwner(lifecycleOwner);
        layoutOrganization.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps a local field id to the child row registered under it; an unknown id returns false
        // and no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutOrganization((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 1 :
                return onChangeLayoutPrefix((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 2 :
                return onChangeLayoutSuffix((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 3 :
                return onChangeLayoutNickName((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 4 :
                return onChangeLayoutJobTitle((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 5 :
                return onChangeLayoutFirstName((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 6 :
                return onChangeLayoutLastName((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutOrganization(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutOrganization, int fieldId) {
        switch (fieldId) {
            // Field id 0 from a child sets that row's bit and returns true to request a rebind.
            // executeBindings does not test bits 0x1 to 0x40, because it runs every child
            // unconditionally.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            default:
                return false;
        }
    }
    private boolean onChangeLayoutPrefix(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutPrefix, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            default:
                return false;
        }
    }
    private boolean onChangeLayoutSuffix(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutSuffix, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            default:
                return false;
        }
    }
    private boolean onChangeLayoutNickName(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutNickName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            default:
                return false;
        }
    }
    private boolean onChangeLayoutJobTitle(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutJobTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            default:
                return false;
        }
    }
    private boolean onChangeLayoutFirstName(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutFirstName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            default:
                return false;
        }
    }
    private boolean onChangeLayoutLastName(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutLastName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // The same snapshot-and-clear under the lock as in the other bindings, so changes arriving
        // during this pass are kept for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // update is read after the flags are cleared, so a later setUpdate leaves 0x80 set and is
        // picked up by the following pass.
        final boolean update = mUpdate;
        // The mask 0x280 is update (0x80) plus full invalidation (0x200); for example, after
        // setUpdate(true) the flags are 0x80, 0x80 & 0x280 ≠ 0, and all seven rows receive true.
        if ((dirtyFlags & 0x280L) != 0) {

            this.layoutFirstName.setUpdate(update);
            this.layoutJobTitle.setUpdate(update);
            this.layoutLastName.setUpdate(update);
            this.layoutNickName.setUpdate(update);
            this.layoutOrganization.setUpdate(update);
            this.layoutPrefix.setUpdate(update);
            this.layoutSuffix.setUpdate(update);
        }
        // The integer codes are constants, so they are sent only on a full invalidation; each row
        // gets a different value, which its own binding passes to the hint and input-type
        // adapters.
        if ((dirtyFlags & 0x200L) != 0) {

            this.layoutFirstName.setData(111);
            this.layoutJobTitle.setData(116);
            this.layoutLastName.setData(112);
            this.layoutNickName.setData(113);
            this.layoutOrganization.setData(117);
            this.layoutPrefix.setData(114);
            this.layoutSuffix.setData(115);
        }
        // The children run last, so they see the update and data values pushed in this same pass;
        // each executeBindingsOn call runs that child's pending bindings.
        executeBindingsOn(layoutFirstName);
        executeBindingsOn(layoutLastName);
        executeBindingsOn(layoutNickName);
        executeBindingsOn(layoutPrefix);
        executeBindingsOn(layoutSuffix);
        executeBindingsOn(layoutJobTitle);
        executeBindingsOn(layoutOrganization);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutOrganization
        flag 1 (0x2L): layoutPrefix
        flag 2 (0x4L): layoutSuffix
        flag 3 (0x8L): layoutNickName
        flag 4 (0x10L): layoutJobTitle
        flag 5 (0x20L): layoutFirstName
        flag 6 (0x40L): layoutLastName
        flag 7 (0x80L): update
        flag 9 (0x200L): null
    flag mapping end*/
}
