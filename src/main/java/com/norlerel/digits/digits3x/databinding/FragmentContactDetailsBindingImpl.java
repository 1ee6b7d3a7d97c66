/*
 * Connects the contact-details layout to nine bindable values: the contact, four Boolean flags,
 * photo URI and modified time, the view model, and the digits-contact flag. The constructor maps
 * the view tree into 21 slots and attaches the eleven included child bindings. Each setter stores
 * its value, ORs one bit into mDirtyFlags and requests a rebind, and onFieldChange does the same
 * when an observed child or the view model reports field 0. executeBindings takes and clears the
 * flags under the lock, updates only the views whose mask bits are set, then runs each child's own
 * pass. invalidateAll sets bit 0x40000, which every mask in executeBindings contains, so the next
 * pass updates everything.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentContactDetailsBindingImpl extends FragmentContactDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        // The eleven included layouts sit under the view in slot 3 and fill slots 7 to 17 in
        // order. Seven of them reuse the bottom action item layout, so each copy gets its own slot
        // and its own binding object.
        sIncludes.setIncludes(3,
                new String[] {"layout_contact_header_info", "layout_gray_header", "layout_address_header", "layout_contact_additional_info", "layout_contact_bottom_action_item", "layout_contact_bottom_action_item", "layout_contact_bottom_action_item", "layout_contact_bottom_action_item", "layout_contact_bottom_action_item", "layout_contact_bottom_action_item", "layout_contact_bottom_action_item"},
                new int[] {7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17},
                new int[] {com.norlerel.digits.digits3x.R.layout.layout_contact_header_info, com.norlerel.digits.digits3x.R.layout.layout_gray_header, com.norlerel.digits.digits3x.R.layout.layout_address_header, com.norlerel.digits.digits3x.R.layout.layout_contact_additional_info, com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item, com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item, com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item, com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item, com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item, com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item, com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item});
        // These three views are found by id instead of by tag and take the last three of the 21
        // slots (18, 19, 20).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.app_bar, 18);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.toolbar, 19);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.rv_phones, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Held privately because the superclass has no field for the includes in slots 10 and 9. Both
     * are still attached, invalidated and executed like the exposed includes.
     */
    @Nullable
    private final com.norlerel.digits.digits3x.databinding.LayoutContactAdditionalInfoBinding mboundView32;
    @Nullable
    private final com.norlerel.digits.digits3x.databinding.LayoutAddressHeaderBinding mboundView31;
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    // state
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks the root and fills a 21-element array, matching the size given to
     * IncludedLayouts, before the private constructor reads it by index.
     */
    public FragmentContactDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentContactDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observed slots, 0 to 9, that onFieldChange handles: eight
        // action-item and header bindings, the recent-calls header and the view model. Each cast
        // must match the layout type placed in that slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 10
                , (com.google.android.material.appbar.AppBarLayout) bindings[18]
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.ImageButton) bindings[2]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) bindings[13]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) bindings[12]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) bindings[17]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) bindings[11]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) bindings[14]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) bindings[15]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) bindings[16]
                , (com.norlerel.digits.digits3x.databinding.LayoutContactHeaderInfoBinding) bindings[7]
                , (com.norlerel.digits.digits3x.databinding.LayoutGrayHeaderBinding) bindings[8]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[20]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.appcompat.widget.Toolbar) bindings[19]
                );
        // The tags on these views were only needed to find them during mapping, so they are
        // cleared once the views are captured.
        this.home.setTag(null);
        this.ibEditContact.setTag(null);
        // Each include is registered with this binding as its container, so a rebind requested by
        // the child is routed through this binding.
        setContainedBinding(this.layoutActionAddressbook);
        setContainedBinding(this.layoutActionFav);
        setContainedBinding(this.layoutActionHideContact);
        setContainedBinding(this.layoutActionImport);
        setContainedBinding(this.layoutActionShareContact);
        setContainedBinding(this.layoutActionShareLocation);
        setContainedBinding(this.layoutActionSplitContact);
        setContainedBinding(this.layoutHeader);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.norlerel.digits.digits3x.databinding.LayoutAddressHeaderBinding) bindings[9];
        setContainedBinding(this.mboundView31);
        this.mboundView32 = (com.norlerel.digits.digits3x.databinding.LayoutContactAdditionalInfoBinding) bindings[10];
        setContainedBinding(this.mboundView32);
        setContainedBinding(this.recentCallsHeader);
        this.rvAddress.setTag(null);
        this.rvLinks.setTag(null);
        this.rvRecentCalls.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Runs last, after every field and child is assigned, because invalidateAll calls into all
        // eleven children.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which setters, onFieldChange and executeBindings all read
        // and write. The assignment replaces every earlier bit, including the initial -1, with the
        // single full-refresh bit.
        synchronized(this) {
                mDirtyFlags = 0x40000L;
        }
        // Each child is invalidated as well, so its own views are refreshed fully in the same
        // pass.
        layoutHeader.invalidateAll();
        recentCallsHeader.invalidateAll();
        mboundView31.invalidateAll();
        mboundView32.invalidateAll();
        layoutActionImport.invalidateAll();
        layoutActionFav.invalidateAll();
        layoutActionAddressbook.invalidateAll();
        layoutActionShareContact.invalidateAll();
        layoutActionShareLocation.invalidateAll();
        layoutActionSplitContact.invalidateAll();
        layoutActionHideContact.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's flags first, then each child in turn, and returns true at the
        // first one with pending work. The result is false only when this binding and all eleven
        // children are idle.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutHeader.hasPendingBindings()) {
            return true;
        }
        if (recentCallsHeader.hasPendingBindings()) {
            return true;
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        if (mboundView32.hasPendingBindings()) {
            return true;
        }
        if (layoutActionImport.hasPendingBindings()) {
            return true;
        }
        if (layoutActionFav.hasPendingBindings()) {
            return true;
        }
        if (layoutActionAddressbook.hasPendingBindings()) {
            return true;
        }
        if (layoutActionShareContact.hasPendingBindings()) {
            return true;
        }
        if (layoutActionShareLocation.hasPendingBindings()) {
            return true;
        }
        if (layoutActionSplitContact.hasPendingBindings()) {
            return true;
        }
        if (layoutActionHideContact.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (36 == variableId) {
            setIsDigitsContact((Boolean) variable);
        }
        else if (14 == variableId) {
            setContact((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        }
        else if (51 == variableId) {
            setIsTablet((Boolean) variable);
        }
        else if (15 == variableId) {
            setContactPhotoModifiedTime((String) variable);
        }
        else if (16 == variableId) {
            setContactPhotoUri((android.net.Uri) variable);
        }
        else if (29 == variableId) {
            setHasLinks((Boolean) variable);
        }
        else if (30 == variableId) {
            setHasRecentCalls((Boolean) variable);
        }
        else if (28 == variableId) {
            setHasAddress((Boolean) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsDigitsContact(@Nullable Boolean IsDigitsContact) {
        this.mIsDigitsContact = IsDigitsContact;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setContact(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Contact) {
        this.mContact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setIsTablet(@Nullable Boolean IsTablet) {
        this.mIsTablet = IsTablet;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setContactPhotoModifiedTime(@Nullable String ContactPhotoModifiedTime) {
        this.mContactPhotoModifiedTime = ContactPhotoModifiedTime;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setContactPhotoUri(@Nullable android.net.Uri ContactPhotoUri) {
        this.mContactPhotoUri = ContactPhotoUri;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setHasLinks(@Nullable Boolean HasLinks) {
        this.mHasLinks = HasLinks;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setHasRecentCalls(@Nullable Boolean HasRecentCalls) {
        this.mHasRecentCalls = HasRecentCalls;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setHasAddress(@Nullable Boolean HasAddress) {
        this.mHasAddress = HasAddress;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        updateRegistration(8, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutHeader.setLifecycleOwner(lifecycleOwner);
        recentCallsHeader.setLifecycleOwner(lifecycleOwner);
        mboundView31.setLifecycleOwner(lifecycleOwner);
        mboundView32.setLifecycleOwner(lifecycleOwner);
        layoutActionImport.setLifecycleOwner(lifecycleOwner);
        layoutActionFav.setLifecycleOwner(lifecycleOwner);
        layoutActionAddressbook.setLifecycleOwner(lifecycleOwner);
        layoutActionShareContact.setLifecycleOwner(lifecycleOwner);
        layoutActionShareLocation.setLifecycleOwner(lifecycleOwner);
        layoutActionSplitContact.setLifecycleOwner(lifecycleOwner);
        layoutActionHideContact.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutActionShareLocation((com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) object, fieldId);
            case 1 :
                return onChangeLayoutHeader((com.norlerel.digits.digits3x.databinding.LayoutContactHeaderInfoBinding) object, fieldId);
            case 2 :
                return onChangeLayoutActionShareContact((com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) object, fieldId);
            case 3 :
                return onChangeLayoutActionFav((com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) object, fieldId);
            case 4 :
                return onChangeRecentCallsHeader((com.norlerel.digits.digits3x.databinding.LayoutGrayHeaderBinding) object, fieldId);
            case 5 :
                return onChangeLayoutActionSplitContact((com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) object, fieldId);
            case 6 :
                return onChangeLayoutActionImport((com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) object, fieldId);
            case 7 :
                return onChangeLayoutActionAddressbook((com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) object, fieldId);
            case 8 :
                return onChangeViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
            case 9 :
                return onChangeLayoutActionHideContact((com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each of the ten handlers below follows the same rule. Only fieldId 0 marks the object's bit
     * (0x1 here, up to 0x200 for the hide-contact item) and returns true. Any other fieldId
     * returns false and leaves the flags unchanged.
     */
    private boolean onChangeLayoutActionShareLocation(com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutHeader(com.norlerel.digits.digits3x.databinding.LayoutContactHeaderInfoBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutActionShareContact(com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutActionFav(com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecentCallsHeader(com.norlerel.digits.digits3x.databinding.LayoutGrayHeaderBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutActionSplitContact(com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutActionImport(com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutActionAddressbook(com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel object, int fieldId) {
        // Sets 0x100, the bit that setViewModel uses, so an observed change reaches the header
        // through mask 0x40100.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutActionHideContact(com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A setter that runs during the pass
        // then sets a bit for the next pass instead of having it erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every view updated in this pass sees the same
        // value even if a setter runs partway through.
        java.lang.Boolean isDigitsContact = mIsDigitsContact;
        boolean isDigitsContactUnboxed = false;
        boolean notIsDigitsContact = false;
        com.valsaro.android.sdk.contacts.data.models.DigitsContact contact = mContact;
        java.lang.Boolean isTablet = mIsTablet;
        boolean notIsTablet = false;
        java.lang.String contactPhotoModifiedTime = mContactPhotoModifiedTime;
        android.net.Uri contactPhotoUri = mContactPhotoUri;
        java.lang.Boolean hasLinks = mHasLinks;
        boolean notHasLinks = false;
        java.lang.Boolean hasRecentCalls = mHasRecentCalls;
        boolean notHasRecentCalls = false;
        java.lang.Boolean hasAddresss = mHasAddress;
        boolean notHasAddress = false;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;

        // safeUnbox turns a null Boolean into false. A null isDigitsContact therefore gives
        // isDigitsContactUnboxed false and notIsDigitsContact true.
        if ((dirtyFlags & 0x40400L) != 0) {
            // read isDigitsContact
            isDigitsContactUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isDigitsContact);
            // read !isDigitsContact
            notIsDigitsContact = !isDigitsContactUnboxed;
        }
        // A null or false isTablet gives notIsTablet true.
        if ((dirtyFlags & 0x41000L) != 0) {
            // read !isTablet
            notIsTablet = !androidx.databinding.ViewDataBinding.safeUnbox(isTablet);
        }
        if ((dirtyFlags & 0x48000L) != 0) {
            // read !hasLinks
            notHasLinks = !androidx.databinding.ViewDataBinding.safeUnbox(hasLinks);
        }
        if ((dirtyFlags & 0x50000L) != 0) {
            // read !hasRecentCalls
            notHasRecentCalls = !androidx.databinding.ViewDataBinding.safeUnbox(hasRecentCalls);
        }
        if ((dirtyFlags & 0x60000L) != 0) {
            // read !hasAddress
            notHasAddress = !androidx.databinding.ViewDataBinding.safeUnbox(hasAddresss);
        }

        // The home button gets the negated tablet flag, so isTablet true passes false.
        if ((dirtyFlags & 0x41000L) != 0) {
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.home, notIsTablet, false);
        }
        if ((dirtyFlags & 0x40400L) != 0) {
            // The edit button gets the unboxed flag, but the three items below get the boxed
            // Boolean, which may be null. The import item gets the negation, so isDigitsContact
            // true shows true on address book, favourite and hide, and false on import.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.ibEditContact, isDigitsContactUnboxed, false);
            this.layoutActionAddressbook.setIsVisible(isDigitsContact);
            this.layoutActionFav.setIsVisible(isDigitsContact);
            this.layoutActionHideContact.setIsVisible(isDigitsContact);
            this.layoutActionImport.setIsVisible(notIsDigitsContact);
        }
        // No setter sets a bit in this mask's range, so these two items are set to true only on a
        // full invalidation. The split-contact item receives no visibility value in this pass.
        if ((dirtyFlags & 0x40000L) != 0) {
            this.layoutActionShareContact.setIsVisible(true);
            this.layoutActionShareLocation.setIsVisible(true);
        }
        if ((dirtyFlags & 0x40800L) != 0) {
            this.layoutHeader.setContact(contact);
            this.mboundView32.setContact(contact);
        }
        if ((dirtyFlags & 0x40100L) != 0) {
            this.layoutHeader.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x44000L) != 0) {
            this.layoutHeader.setContactPhotoUri(contactPhotoUri);
        }
        if ((dirtyFlags & 0x42000L) != 0) {
            this.layoutHeader.setContactPhotoModifiedTime(contactPhotoModifiedTime);
        }
        // The address header gets the raw Boolean while rvAddress gets its negation. For example,
        // hasAddress false passes notHasAddress true to setVisibilityGone.
        if ((dirtyFlags & 0x60000L) != 0) {
            this.mboundView31.setHasAddress(hasAddresss);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.rvAddress, notHasAddress);
        }
        // Likewise, the recent-calls header gets the raw flag and the list gets the negated one.
        if ((dirtyFlags & 0x50000L) != 0) {
            this.recentCallsHeader.setIsVisible(hasRecentCalls);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.rvRecentCalls, notHasRecentCalls);
        }
        if ((dirtyFlags & 0x48000L) != 0) {
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.rvLinks, notHasLinks);
        }
        // The children run after their inputs have been pushed above, so they render the new
        // values in this same pass. They run whether or not any of this binding's bits were set.
        executeBindingsOn(layoutHeader);
        executeBindingsOn(recentCallsHeader);
        executeBindingsOn(mboundView31);
        executeBindingsOn(mboundView32);
        executeBindingsOn(layoutActionImport);
        executeBindingsOn(layoutActionFav);
        executeBindingsOn(layoutActionAddressbook);
        executeBindingsOn(layoutActionShareContact);
        executeBindingsOn(layoutActionShareLocation);
        executeBindingsOn(layoutActionSplitContact);
        executeBindingsOn(layoutActionHideContact);
    }
}
