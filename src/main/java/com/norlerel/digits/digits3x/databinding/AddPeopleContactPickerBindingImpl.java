/*
 * Keeps the contact picker screen in step with a ContactPickerViewModel: it adds chips to the chip
 * group, fills the RecyclerView with the item list and binds the phone number both ways between
 * the EditText and the phoneNumber LiveData. Setters and change callbacks set bits in mDirtyFlags
 * and request a rebind. executeBindings snapshots and clears those bits, rereads only the
 * properties whose bits are set, re-registers the LiveData observers in slots 0, 2 and 3, and then
 * pushes the values into the views. The contacts view model is only passed on to addChip, and
 * clicks on ibCall reach onCallBtClicked through mCallback33.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactHolder;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerBindingsKt;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddPeopleContactPickerBindingImpl extends AddPeopleContactPickerBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only view1 needs an id lookup, and it lands in slot 5; slots 0 to 4 are mapped without
        // this table.
        sViewsWithIds.put(R.id.view1, 5);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * A single listener, created in the constructor and attached to ibCall; its source id 1 comes
     * back to _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback33;
    // Inverse Binding Event Handlers
    private InverseBindingListener textInputEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // This is the two-way half of the phone number binding. executeBindings installs it behind
        // the EditText's text watcher, and it copies the current text into viewModel.phoneNumber;
        // with a null view model or a null LiveData the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumber.getValue()
            //         is viewModel.phoneNumber.setValue((java.lang.String) text)
            String text = TextViewBindingAdapter.getTextString(textInputEditText);
            // viewModel.phoneNumber != null
            boolean viewModelPhoneNumberJavaLangObjectNull = false;
            // viewModel
            ContactPickerViewModel viewModel = mViewModel;
            // viewModel.phoneNumber
            MutableLiveData<String> viewModelPhoneNumber = null;



            viewModelPhoneNumberJavaLangObjectNull = (viewModel) != (null);
            if (viewModelPhoneNumberJavaLangObjectNull) {




                viewModelPhoneNumber = viewModel.getPhoneNumber();

                viewModelPhoneNumberJavaLangObjectNull = (viewModelPhoneNumber) != (null);
                if (viewModelPhoneNumberJavaLangObjectNull) {




                    // Setting the LiveData fires its observer and sets bit 0x4, so the next pass
                    // writes the same text back; TextViewBindingAdapter.setText skips unchanged
                    // text, which keeps this from looping.
                    viewModelPhoneNumber.setValue(((String) (text)));
                }
            }
        }
    };
    /**
     * All ones until invalidateAll narrows it, so the binding counts as pending from construction
     * on.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AddPeopleContactPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root ConstraintLayout in 0, the four bound views in 1 to 4 and view1 in
        // 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AddPeopleContactPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 observed slots are 0 newChip, 1 contactsViewModel, 2 phoneNumber and 3 items,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 4
            , (ChipGroup) bindings[1]
            , (ImageButton) bindings[3]
            , (RecyclerView) bindings[4]
            , (EditText) bindings[2]
            , (LinearLayout) bindings[5]
            );
        this.chipGroup.setTag(null);
        this.ibCall.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        this.textInputEditText.setTag(null);
        setRootTag(root);
        // It is attached to ibCall only in passes where bit 0x20 is set.
        mCallback33 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask executeBindings tests (0x3f, 0x33, 0x30, 0x34, 0x38,
                // 0x20), so a full pass rereads everything and reinstalls the listeners.
                mDirtyFlags = 0x20L;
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
        // 18 and 111 are the ids the two setters report through notifyPropertyChanged; any other
        // id returns false, so the caller knows the value was not applied.
        if (18 == variableId) {
            setContactsViewModel((ContactsViewModel) variable);
        }
        else if (111 == variableId) {
            setViewModel((ContactPickerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContactsViewModel(@Nullable ContactsViewModel ContactsViewModel) {
        // Moves observed slot 1 to the new model so its change notifications set bit 0x2; passing
        // null just drops the old listener.
        updateRegistration(1, ContactsViewModel);
        this.mContactsViewModel = ContactsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ContactPickerViewModel ViewModel) {
        // The picker model itself is not observed; only its LiveData fields are, once
        // executeBindings registers them.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 falls in all four view-model masks (0x33, 0x30, 0x34, 0x38), so every property
            // is reread.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the registration calls; returning true makes the base class schedule
        // a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNewChip((LiveData<DigitsContact>) object, fieldId);
            case 1 :
                return onChangeContactsViewModel((ContactsViewModel) object, fieldId);
            case 2 :
                return onChangeViewModelPhoneNumber((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelItems((LiveData<List<ContactHolder>>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0x1; any other id returns false and causes no rebind.
     */
    private boolean onChangeViewModelNewChip(LiveData<DigitsContact> ViewModelNewChip, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A notification carrying a specific property id is ignored; only fieldId 0 sets bit 0x2,
     * which reruns addChip.
     */
    private boolean onChangeContactsViewModel(ContactsViewModel ContactsViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 falls only in the 0x34 mask, so just the phone number text is refreshed.
     */
    private boolean onChangeViewModelPhoneNumber(MutableLiveData<String> ViewModelPhoneNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 falls only in the items mask 0x38, so just the RecyclerView is refreshed.
     */
    private boolean onChangeViewModelItems(LiveData<List<ContactHolder>> ViewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a change that arrives mid-pass sets a
        // fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContactsViewModel contactsViewModel = mContactsViewModel;
        ContactPickerViewModel viewModel = mViewModel;
        LiveData<DigitsContact> viewModelNewChip = null;
        DigitsContact viewModelNewChipValue = null;
        Function1<DigitsContact, Unit> viewModelNewChipViewModelOnRemoveChip = null;
        MutableLiveData<String> viewModelPhoneNumber = null;
        Function1 viewModelOnSearchSubmit = null;
        String viewModelPhoneNumberValue = null;
        LiveData<List<ContactHolder>> viewModelItems = null;
        List<ContactHolder> viewModelItemsValue = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x33 is newChip 0x1 | contactsViewModel 0x2 | viewModel 0x10 | all 0x20. So a
            // contacts-model change alone (0x2) still rereads newChip and reruns addChip with its
            // current value.
            if ((dirtyFlags & 0x33L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.newChip
                        viewModelNewChip = viewModel.getNewChip();
                        // read viewModel.onRemoveChip
                        viewModelNewChipViewModelOnRemoveChip = viewModel.getOnRemoveChip();
                    }
                    // Runs even with a null LiveData, so an observer left on a previous view
                    // model's newChip is removed.
                    updateLiveDataRegistration(0, viewModelNewChip);


                    if (viewModelNewChip != null) {
                        // read viewModel.newChip.value
                        viewModelNewChipValue = viewModelNewChip.getValue();
                    }
            }
            // 0x30: onSearchSubmit is a plain property, so only a new view model or a full pass
            // rereads it.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onSearchSubmit
                        viewModelOnSearchSubmit = viewModel.getOnSearchSubmit();
                    }
            }
            // 0x34 is phoneNumber 0x4 | viewModel | all.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumber
                        viewModelPhoneNumber = viewModel.getPhoneNumber();
                    }
                    updateLiveDataRegistration(2, viewModelPhoneNumber);


                    if (viewModelPhoneNumber != null) {
                        // read viewModel.phoneNumber.value
                        viewModelPhoneNumberValue = viewModelPhoneNumber.getValue();
                    }
            }
            // 0x38 is items 0x8 | viewModel | all.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.items
                        viewModelItems = viewModel.getItems();
                    }
                    updateLiveDataRegistration(3, viewModelItems);


                    if (viewModelItems != null) {
                        // read viewModel.items.value
                        viewModelItemsValue = viewModelItems.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x33L) != 0) {

            ContactPickerBindingsKt.addChip(this.chipGroup, viewModelNewChipValue, viewModelNewChipViewModelOnRemoveChip, contactsViewModel);
        }
        // 0x20 comes only from the initial all-ones value and invalidateAll. So the click
        // listener, the 15-character limit and the text watcher are installed once per full pass,
        // not on every property change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.ibCall.setOnClickListener(mCallback33);
            TextViewBindingAdapter.setMaxLength(this.textInputEditText, 15);
            // The final argument receives each text change and runs
            // textInputEditTextandroidTextAttrChanged, which closes the two-way loop.
            TextViewBindingAdapter.setTextWatcher(this.textInputEditText, null, null, null, textInputEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // viewModelItemsValue is null when the view model, items or its value is null.
            ContactPickerBindingsKt.setContacts(this.recyclerView, viewModelItemsValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.textInputEditText, viewModelPhoneNumberValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            ContactPickerBindingsKt.onSearchEnterAction(this.textInputEditText, viewModelOnSearchSubmit, false);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View view) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ContactPickerViewModel viewModel = mViewModel;



        // sourceId is not checked, since mCallback33 is the only callback; with a null view model
        // the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onCallBtClicked();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.newChip
        flag 1 (0x2L): contactsViewModel
        flag 2 (0x4L): viewModel.phoneNumber
        flag 3 (0x8L): viewModel.items
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
