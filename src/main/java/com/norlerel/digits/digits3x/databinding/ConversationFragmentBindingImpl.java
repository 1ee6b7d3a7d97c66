/*
 * Binds a conversation screen's views to a ConversationViewModel and an endless-scroll listener,
 * including three nested bindings for the search bar, attach menu and message indicator. Each
 * observed LiveData is registered under a local slot from 0 to 13. When one changes, onFieldChange
 * sets that slot's bit in mDirtyFlags and a rebind is requested. executeBindings then snapshots
 * and clears the flags, reads only the values whose masks touch the dirty bits, pushes them into
 * views through binding adapters, and last runs the nested bindings. User actions travel the other
 * way: clicks and menu selections arrive through numbered callbacks and go to the view model, and
 * edits to the message field are written back into its inputText LiveData.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity;
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageViewParticipant;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;
import com.norlerel.digits.digits3x.util.ConversationUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One instance receives every toolbar menu event and every click, because it implements both
 * callback listener interfaces; the numeric source id given to each callback object tells the
 * events apart.
 */
public class ConversationFragmentBindingImpl extends ConversationFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.Function1.Listener, com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Layout structure shared by all instances: 23 binding slots, with the include tags inside
     * slots 1, 5 and 6 resolved into nested bindings stored at slots 15, 17 and 16.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, 
            new String[] {"search_bar"},
            new int[] {15},
            new int[] {com.norlerel.digits.digits3x.R.layout.search_bar});
        sIncludes.setIncludes(5, 
            new String[] {"attach_menu"},
            new int[] {17},
            new int[] {com.norlerel.digits.digits3x.R.layout.attach_menu});
        sIncludes.setIncludes(6, 
            new String[] {"message_indicator"},
            new int[] {16},
            new int[] {com.norlerel.digits.digits3x.R.layout.message_indicator});
        // Views that carry an id but no binding expression are placed at slots 18 to 22, so they
        // can still be handed to the superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.app_bar, 18);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.audio_recording_ph_parent, 19);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.record_timer, 20);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.btn_audio_record, 21);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.composer, 22);
    }
    /**
     * Created on the first pass that sees a view-model change and reused after that; setValue only
     * swaps the view model it forwards to.
     */
    private Function1Impl viewModelClearSearch;
    // pushes the edit text content back into viewModel.inputText
    private InverseBindingListener editTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current content; if there is no view model, or it gives no
            // inputText LiveData, the edit is not recorded.
            String textString = TextViewBindingAdapter.getTextString(ConversationFragmentBindingImpl.this.editText);
            ConversationViewModel viewModel = ConversationFragmentBindingImpl.this.mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> inputText = viewModel.getInputText();
                if (inputText != null) {
                    // Setting the value triggers the inputText observer, which marks bit 0x200 and
                    // re-runs the text and send-button bindings. TextViewBindingAdapter.setText
                    // leaves the field alone when the text is unchanged, which keeps this round
                    // trip from looping.
                    inputText.setValue(textString);
                }
            }
        }
    };
    /**
     * Bits 0x1 to 0x2000 match local slots 0 to 13, 0x4000 is the endless scroll listener, 0x8000
     * the view model and 0x10000 a full invalidation. The starting -1 marks everything dirty until
     * the constructor's invalidateAll replaces it with 0x10000.
     */
    private long mDirtyFlags = -1L;
    /**
     * Title area that is shown only while the search bar is hidden.
     */
    private final android.widget.LinearLayout titleContainer;
    /**
     * Nested binding for the message indicator include; it gets the same view model and lifecycle
     * owner and is executed after this binding's own views.
     */
    private final MessageIndicatorBinding messageIndicatorBinding;
    private final TextView emptyText;
    /**
     * Callback objects are built once in the constructor with source ids 1 to 4, and are attached
     * to views only when the full-invalidation bit is set.
     */
    private final kotlin.jvm.functions.Function1 menuClickCallback;
    private final View.OnClickListener attachClickCallback;
    private final View.OnClickListener emojiClickCallback;
    private final View.OnClickListener sendClickCallback;

    /**
     * mapBindings first collects the inflated views into a 23-slot array using the include and id
     * tables, then hands it to the private constructor.
     */
    public ConversationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ConversationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of local observable slots and matches cases 0 to 13 in onFieldChange;
        // the casts below fix which view or nested binding each array slot holds.
        super(bindingComponent, root, 14
            , (com.google.android.material.appbar.AppBarLayout) bindings[18]
            , (android.widget.ImageButton) bindings[11]
            , (com.norlerel.digits.digits3x.databinding.AttachMenuBinding) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[19]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[3]
            , (android.widget.Button) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[5]
            , (com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText) bindings[12]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Chronometer) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.norlerel.digits.digits3x.databinding.SearchBarBinding) bindings[15]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clearing tags removes the binding markers from the views. Nested bindings are linked
        // with setContainedBinding so they report to this binding as their parent.
        this.attach.setTag(null);
        setContainedBinding(this.attachMenu);
        this.attachments.setTag(null);
        this.avatar.setTag(null);
        this.container.setTag(null);
        this.editText.setTag(null);
        this.emojiButton.setTag(null);
        this.isTypingText.setTag(null);
        this.titleContainer = (android.widget.LinearLayout) bindings[2];
        this.titleContainer.setTag(null);
        this.messageIndicatorBinding = (com.norlerel.digits.digits3x.databinding.MessageIndicatorBinding) bindings[16];
        setContainedBinding(this.messageIndicatorBinding);
        this.emptyText = (android.widget.TextView) bindings[7];
        this.emptyText.setTag(null);
        this.recyclerView.setTag(null);
        this.recyclerViewContainer.setTag(null);
        this.rootView.setTag(null);
        setContainedBinding(this.searchLayout);
        this.send.setTag(null);
        this.title.setTag(null);
        this.toolbar.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Source id 1 is the toolbar menu callback and ids 2 to 4 are click callbacks; the ids
        // come back in _internalCallbackInvoke1 and _internalCallbackOnClick.
        menuClickCallback = new com.norlerel.digits.digits3x.generated.callback.Function1(this, 1);
        attachClickCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        emojiClickCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        sendClickCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        // Runs last so the first executeBindings sees the all bit, attaches the listeners and
        // binds every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags instead of ORing into them: 0x10000 is part of every mask in
        // executeBindings, so this one bit is enough to redo all bindings.
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        // Nested bindings are invalidated too, because they keep their own dirty state.
        searchLayout.invalidateAll();
        messageIndicatorBinding.invalidateAll();
        attachMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks the flags under the same lock every writer uses. Nested bindings count as pending
        // too, so the screen is not reported up to date while a child still has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (searchLayout.hasPendingBindings()) {
            return true;
        }
        if (messageIndicatorBinding.hasPendingBindings()) {
            return true;
        }
        if (attachMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Variable ids come from BR: 26 selects the endless scroll listener and 111 the view
        // model. Any other id returns false so the caller knows this layout has no such variable.
        boolean variableSet = true;
        if (26 == variableId) {
            setEndlessScrollListener((eu.davidea.flexibleadapter.FlexibleAdapter.EndlessScrollListener) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEndlessScrollListener(eu.davidea.flexibleadapter.FlexibleAdapter.EndlessScrollListener EndlessScrollListener) {
        // Bit 0x4000 appears only in mask 0x1e040, so a new listener re-runs only setMessagesData.
        this.mEndlessScrollListener = EndlessScrollListener;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(com.norlerel.digits.digits3x.BR.endlessScrollListener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        // Bit 0x8000 is in every value mask, so a new view model causes all of its LiveData to be
        // read and registered again.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(com.norlerel.digits.digits3x.BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each nested binding gets the same owner, so their LiveData observers follow the same
        // lifecycle as this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        searchLayout.setLifecycleOwner(lifecycleOwner);
        messageIndicatorBinding.setLifecycleOwner(lifecycleOwner);
        attachMenu.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Like each onChange handler below, this marks its bit only for a whole-object notification
     * (BR._all); any other property id returns false and leaves the flags as they are. Bit 0x1 is
     * outside every value mask, so it only makes the binding pending and leads to the attach
     * menu's own executeBindingsOn.
     */
    private boolean onChangeAttachMenu(com.norlerel.digits.digits3x.databinding.AttachMenuBinding AttachMenu, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    /**
     * Bit 0x2. Participants feed both the avatar photos and the title, so they share mask 0x18102
     * with the conversation.
     */
    private boolean onChangeViewModelParticipants(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>> ViewModelParticipants, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    /**
     * Bit 0x4 drives the title container's visibility and the search bar's keyboard and visibility
     * inputs.
     */
    private boolean onChangeViewModelIsSearchVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSearchVisible, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }
    /**
     * Bit 0x8 re-runs only the scrollDown adapter on the recycler view.
     */
    private boolean onChangeViewModelIsScrollDown(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsScrollDown, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    /**
     * Bit 0x10 refreshes the recycler's search filter and the search bar's text LiveData.
     */
    private boolean onChangeViewModelSearchText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSearchText, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }
    /**
     * Bit 0x20 sits in two masks: 0x18020 refreshes the attachment list, and 0x18220 recomputes
     * whether send is enabled.
     */
    private boolean onChangeViewModelAttachments(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity>> ViewModelAttachments, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }
    /**
     * Bit 0x40 joins live items in mask 0x1e040, since setMessagesData takes both lists at once.
     */
    private boolean onChangeViewModelFilteredItems(androidx.lifecycle.LiveData ViewModelFilteredItems, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
    }
    /**
     * Bit 0x80 updates only the attach button's visibility.
     */
    private boolean onChangeViewModelIsEmergencyMessageVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsEmergencyMessageVisible, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        return true;
    }
    /**
     * Bit 0x100 refreshes the avatar and the title together with participants.
     */
    private boolean onChangeViewModelConversation(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity> ViewModelConversation, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        return true;
    }
    /**
     * Bit 0x200 rewrites the edit text and recomputes the send button state.
     */
    private boolean onChangeViewModelInputText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelInputText, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        return true;
    }
    /**
     * Bit 0x400 updates the typing text and its visibility.
     */
    private boolean onChangeViewModelOtherIsTyping(androidx.lifecycle.LiveData<java.lang.String> ViewModelOtherIsTyping, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        return true;
    }
    /**
     * Bit 0x800 re-runs the onLoadMore adapter with the new page and its finish callback.
     */
    private boolean onChangeViewModelLoadMore(androidx.lifecycle.LiveData ViewModelLoadMore, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        return true;
    }
    /**
     * Bit 0x1000, like 0x1, is outside the value masks and only leads to the nested search bar
     * being executed.
     */
    private boolean onChangeSearchLayout(com.norlerel.digits.digits3x.databinding.SearchBarBinding SearchLayout, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        return true;
    }
    /**
     * Bit 0x2000 is in both the message-data mask 0x1e040 and the empty-text mask 0x1a000.
     */
    private boolean onChangeViewModelLiveItems(androidx.lifecycle.LiveData ViewModelLiveItems, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot the observable was registered under. For example, a new
        // attachments list arrives in slot 5 and sets bit 0x20, so the next executeBindings reads
        // attachments again (mask 0x18020) and re-evaluates the send button (mask 0x18220). A slot
        // outside 0 to 13 returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeAttachMenu((com.norlerel.digits.digits3x.databinding.AttachMenuBinding) object, fieldId);
            case 1 :
                return onChangeViewModelParticipants((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity>>) object, fieldId);
            case 2 :
                return onChangeViewModelIsSearchVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsScrollDown((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelAttachments((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity>>) object, fieldId);
            case 6 :
                return onChangeViewModelFilteredItems((androidx.lifecycle.LiveData) object, fieldId);
            case 7 :
                return onChangeViewModelIsEmergencyMessageVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelConversation((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity>) object, fieldId);
            case 9 :
                return onChangeViewModelInputText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelOtherIsTyping((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelLoadMore((androidx.lifecycle.LiveData) object, fieldId);
            case 12 :
                return onChangeSearchLayout((com.norlerel.digits.digits3x.databinding.SearchBarBinding) object, fieldId);
            case 13 :
                return onChangeViewModelLiveItems((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step, so a change that arrives during binding
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Values are read into locals. Where the view model or a LiveData is missing, they stay
        // null or false and are applied like any other value, which blanks or hides the matching
        // views.
        eu.davidea.flexibleadapter.FlexibleAdapter.EndlessScrollListener endlessScrollListener = mEndlessScrollListener;
        ConversationViewModel viewModel = mViewModel;
        String viewModelConversationGetValueConversationTitle = null;
        LiveData<List<AttachmentEntity>> viewModelAttachments = null;
        List viewModelFilteredItemsGetValue = null;
        kotlin.jvm.functions.Function1<Boolean, Unit> viewModelOnScrollChanged = null;
        List viewModelLiveItemsGetValue = null;
        String viewModelConversationGetValueConversationIcon = null;
        kotlin.jvm.functions.Function1<String, Unit> viewModelOnSearchSubmit = null;
        Function0<Unit> viewModelOnSearchClick = null;
        boolean safeUnboxViewModelIsScrollDown = false;
        MutableLiveData<String> viewModelSearchText = null;
        kotlin.jvm.functions.Function1<Boolean, Unit> viewModelOnLoadFinished = null;
        boolean safeUnboxViewModelIsEmergencyMessageVisible = false;
        LiveData<Boolean> viewModelIsSearchVisible = null;
        boolean viewModelOtherIsTypingGetValueIsNotNull = false;
        Function1Impl viewModelClearSearchImpl = null;
        boolean viewModelIsSearchVisibleInv = false;
        boolean viewModelInputTextGetValueIsNotNull = false;
        boolean viewModelLiveItemsGetValueIsEmpty = false;
        List<MultiImageViewParticipant> participantPhotos = null;
        kotlin.jvm.functions.Function1<Boolean, Unit> viewModelIsTyping = null;
        List viewModelLoadMoreGetValue = null;
        Boolean viewModelIsSearchVisibleGetValue = null;
        String viewModelSearchTextGetValue = null;
        String viewModelOtherIsTypingGetValue = null;
        List viewModelAttachmentsGetValue = null;
        String viewModelInputTextGetValue = null;
        List viewModelParticipantsGetValue = null;

        // 0x1effe leaves out bits 0x1 and 0x1000, the two nested bindings, whose changes need no
        // value from the view model.
        if ((dirtyFlags & 0x1effeL) != 0) {
            if ((dirtyFlags & 0x18102L) != 0) {
                LiveData<List<ParticipantsEntity>> viewModelParticipants = null;
                LiveData<ConversationEntity> viewModelConversation = null;
                ConversationEntity viewModelConversationGetValue = null;
                if (viewModel != null) {
                    viewModelParticipants = viewModel.getParticipants();
                    viewModelConversation = viewModel.getConversation();
                }
                // Registration happens even with null. That drops any observer on a previous view
                // model's LiveData, so a replaced view model stops triggering rebinds.
                updateLiveDataRegistration(1, viewModelParticipants);
                updateLiveDataRegistration(8, viewModelConversation);
                if (viewModelParticipants != null) {
                    viewModelParticipantsGetValue = viewModelParticipants.getValue();
                }
                if (viewModelConversation != null) {
                    viewModelConversationGetValue = viewModelConversation.getValue();
                }
                // Photos are rebuilt from the participant list as read, null included, each time
                // participants or the conversation change.
                participantPhotos = ConversationUtils.INSTANCE.getParticipantPhotos(viewModelParticipantsGetValue);
                if (viewModelConversationGetValue != null) {
                    viewModelConversationGetValueConversationIcon = viewModelConversationGetValue.getConversationIcon();
                    viewModelConversationGetValueConversationTitle = viewModelConversationGetValue.getConversationTitle();
                }
            }
            // These are plain callbacks, not LiveData, so they are read again only when the view
            // model itself changes or everything is invalidated.
            if ((dirtyFlags & 0x18000L) != 0 && viewModel != null) {
                viewModelOnSearchSubmit = viewModel.getOnSearchSubmit();
                viewModelOnSearchClick = viewModel.getOnSearchClick();
                if (this.viewModelClearSearch == null) {
                    this.viewModelClearSearch = new Function1Impl();
                }
                // setValue returns null when the view model is null, so in that case the search
                // bar gets no clear callback at all.
                viewModelClearSearchImpl = this.viewModelClearSearch.setValue(viewModel);
                viewModelIsTyping = viewModel.isTyping();
            }
            if ((dirtyFlags & 0x18004L) != 0) {
                if (viewModel != null) {
                    viewModelIsSearchVisible = viewModel.isSearchVisible();
                }
                updateLiveDataRegistration(2, viewModelIsSearchVisible);
                if (viewModelIsSearchVisible != null) {
                    viewModelIsSearchVisibleGetValue = viewModelIsSearchVisible.getValue();
                }
                // A missing value unboxes to false, so the title shows by default; for example,
                // isSearchVisible true gives false here and hides the title container.
                viewModelIsSearchVisibleInv = ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(viewModelIsSearchVisibleGetValue)));
            }
            if ((dirtyFlags & 0x1e040L) != 0) {
                LiveData viewModelFilteredItems = null;
                LiveData viewModelLiveItems = null;
                if (viewModel != null) {
                    viewModelOnScrollChanged = viewModel.getOnScrollChanged();
                    viewModelFilteredItems = viewModel.getFilteredItems();
                    viewModelLiveItems = viewModel.getLiveItems();
                }
                updateLiveDataRegistration(6, viewModelFilteredItems);
                updateLiveDataRegistration(13, viewModelLiveItems);
                if (viewModelFilteredItems != null) {
                    viewModelFilteredItemsGetValue = (List) viewModelFilteredItems.getValue();
                }
                if (viewModelLiveItems != null) {
                    viewModelLiveItemsGetValue = (List) viewModelLiveItems.getValue();
                }
                // Emptiness is checked only when live items, the view model or everything changed;
                // a null list leaves it false, which hides the empty-list text.
                if ((dirtyFlags & 0x1a000L) != 0 && viewModelLiveItemsGetValue != null) {
                    viewModelLiveItemsGetValueIsEmpty = viewModelLiveItemsGetValue.isEmpty();
                }
            }
            if ((dirtyFlags & 0x18008L) != 0) {
                LiveData<Boolean> viewModelIsScrollDown = null;
                if (viewModel != null) {
                    viewModelIsScrollDown = viewModel.isScrollDown();
                }
                updateLiveDataRegistration(3, viewModelIsScrollDown);
                // A null LiveData or a null value unboxes to false.
                safeUnboxViewModelIsScrollDown = ViewDataBinding.safeUnbox(viewModelIsScrollDown != null ? viewModelIsScrollDown.getValue() : null);
            }
            if ((dirtyFlags & 0x18010L) != 0) {
                if (viewModel != null) {
                    viewModelSearchText = viewModel.getSearchText();
                }
                updateLiveDataRegistration(4, viewModelSearchText);
                if (viewModelSearchText != null) {
                    viewModelSearchTextGetValue = viewModelSearchText.getValue();
                }
            }
            if ((dirtyFlags & 0x18020L) != 0) {
                if (viewModel != null) {
                    viewModelAttachments = viewModel.getAttachments();
                }
                updateLiveDataRegistration(5, viewModelAttachments);
                if (viewModelAttachments != null) {
                    viewModelAttachmentsGetValue = viewModelAttachments.getValue();
                }
            }
            if ((dirtyFlags & 0x18800L) != 0) {
                LiveData viewModelLoadMore = null;
                if (viewModel != null) {
                    viewModelOnLoadFinished = viewModel.getOnLoadFinished();
                    viewModelLoadMore = viewModel.getLoadMore();
                }
                updateLiveDataRegistration(11, viewModelLoadMore);
                if (viewModelLoadMore != null) {
                    viewModelLoadMoreGetValue = (List) viewModelLoadMore.getValue();
                }
            }
            if ((dirtyFlags & 0x18080L) != 0) {
                LiveData<Boolean> viewModelIsEmergencyMessageVisible = null;
                if (viewModel != null) {
                    viewModelIsEmergencyMessageVisible = viewModel.isEmergencyMessageVisible();
                }
                updateLiveDataRegistration(7, viewModelIsEmergencyMessageVisible);
                safeUnboxViewModelIsEmergencyMessageVisible = ViewDataBinding.safeUnbox(viewModelIsEmergencyMessageVisible != null
                        ? viewModelIsEmergencyMessageVisible.getValue() : null);
            }
            // Mask 0x18220 also includes attachments bit 0x20, so a change in attachments also
            // recomputes the send state from the current input text.
            if ((dirtyFlags & 0x18220L) != 0) {
                MutableLiveData<String> viewModelInputText = null;
                if (viewModel != null) {
                    viewModelInputText = viewModel.getInputText();
                }
                updateLiveDataRegistration(9, viewModelInputText);
                if (viewModelInputText != null) {
                    viewModelInputTextGetValue = viewModelInputText.getValue();
                }
                viewModelInputTextGetValueIsNotNull = viewModelInputTextGetValue != null;
                // Records which branch the input takes: 0x100000 when there is text to trim and
                // 0x80000 when the input is null. These bits sit above 0x10000 and live only in
                // the local copy for this pass.
                if((dirtyFlags & 0x18220L) != 0) {
                    if(viewModelInputTextGetValueIsNotNull) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags & 0x18400L) != 0) {
                LiveData<String> viewModelOtherIsTyping = null;
                if (viewModel != null) {
                    viewModelOtherIsTyping = viewModel.getOtherIsTyping();
                }
                updateLiveDataRegistration(10, viewModelOtherIsTyping);
                if (viewModelOtherIsTyping != null) {
                    viewModelOtherIsTypingGetValue = viewModelOtherIsTyping.getValue();
                }
                // The typing text is shown only while the otherIsTyping value is non-null.
                viewModelOtherIsTypingGetValueIsNotNull = viewModelOtherIsTypingGetValue != null;
            }
        }
        // For example, input "  hi " trims to "hi" and gives true, while "   " trims to "" and
        // gives false.
        boolean viewModelInputTextGetValueTrimNotEmpty = false;
        if ((dirtyFlags & 0x100000L) != 0) {
            String viewModelInputTextGetValueTrim = null;
            if (viewModelInputTextGetValue != null) {
                viewModelInputTextGetValueTrim = viewModelInputTextGetValue.trim();
            }
            viewModelInputTextGetValueTrimNotEmpty = !(viewModelInputTextGetValueTrim != null ? viewModelInputTextGetValueTrim.isEmpty() : false);
        }
        // Null input forces false. The result then selects 0x40000 for non-blank text, or 0x20000
        // for blank or missing text; 0x20000 is what leads to the attachments check below.
        if ((dirtyFlags & 0x18220L) != 0) {
            if (!viewModelInputTextGetValueIsNotNull) {
                viewModelInputTextGetValueTrimNotEmpty = false;
            }
            if((dirtyFlags & 0x18220L) != 0) {
                if(viewModelInputTextGetValueTrimNotEmpty) {
                    dirtyFlags |= 0x40000L;
                }
                else {
                    dirtyFlags |= 0x20000L;
                }
            }
        }
        else {
            // Outside that mask the value is not used, since the send button is not updated.
            viewModelInputTextGetValueTrimNotEmpty = false;
        }
        // without non-blank input text, sending depends on the attachments
        boolean sendEnabled = false;
        // Reached only when the input is blank or null: an empty attachment list leaves send
        // disabled and a non-empty one enables it. The attachments LiveData is fetched and
        // registered in slot 5 again, so this path reads it even when mask 0x18020 did not run.
        if ((dirtyFlags & 0x20000L) != 0) {
            LiveData<List<AttachmentEntity>> attachmentsData = viewModel != null ? viewModel.getAttachments() : viewModelAttachments;
            updateLiveDataRegistration(5, attachmentsData);
            if (attachmentsData != null) {
                viewModelAttachmentsGetValue = attachmentsData.getValue();
            }
            sendEnabled = !(viewModelAttachmentsGetValue != null ? viewModelAttachmentsGetValue.isEmpty() : false);
        }
        // Send is enabled by non-blank text, or failing that by attachments. For example, input "
        // " with one attachment enables it through the branch above, and "hi" enables it here
        // without looking at attachments.
        long sendEnabledDirty = dirtyFlags & 0x18220L;
        if (sendEnabledDirty != 0) {
            if (viewModelInputTextGetValueTrimNotEmpty) {
                sendEnabled = true;
            }
        }
        else {
            sendEnabled = false;
        }
        // Only the full-invalidation bit attaches listeners, so they are set on the first bind and
        // after any invalidateAll, not on every value change.
        if ((dirtyFlags & 0x10000L) != 0) {
            this.attach.setOnClickListener(attachClickCallback);
            // Only the after-change inverse listener is installed, which makes the field two-way:
            // user edits flow into inputText, and inputText changes flow back through setText
            // below.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextandroidTextAttrChanged);
            this.emojiButton.setOnClickListener(emojiClickCallback);
            this.send.setOnClickListener(sendClickCallback);
            ConversationBindingsKt.onMenuClick(this.toolbar, menuClickCallback);
        }
        if ((dirtyFlags & 0x18080L) != 0) {
            // The attach button's visibility follows the emergency-message flag through the
            // setVisibilityGone adapter.
            ContactsBindingKt.setVisibilityGone(this.attach, safeUnboxViewModelIsEmergencyMessageVisible);
        }
        if ((dirtyFlags & 0x18000L) != 0) {
            // Nested bindings get the view model through their own setters, and apply it when
            // executeBindingsOn runs at the end of this method.
            this.attachMenu.setViewModel(viewModel);
            ConversationBindingsKt.isTyping(this.editText, viewModelIsTyping);
            this.messageIndicatorBinding.setViewModel(viewModel);
            this.searchLayout.setClearSearch(viewModelClearSearchImpl);
            this.searchLayout.setOnSearchClick(viewModelOnSearchClick);
            this.searchLayout.setOnSearchSubmit(viewModelOnSearchSubmit);
        }
        if ((dirtyFlags & 0x18020L) != 0) {
            ConversationBindingsKt.setAttachments(this.attachments, viewModelAttachmentsGetValue);
        }
        if ((dirtyFlags & 0x18102L) != 0) {
            // The avatar is drawn from the conversation icon and the participants' photos
            // together, with a round white-border drawable passed in. It and the title are
            // refreshed whenever participants or the conversation change.
            LineActivationBindingAdapterKt.setSrcUrl(this.avatar, viewModelConversationGetValueConversationIcon, participantPhotos,
                    com.norlerel.digits.digits3x.R.drawable.avatar_round_border_white, false);
            ConversationBindingsKt.setConversationTitle(this.title, viewModelConversationGetValueConversationTitle, viewModelParticipantsGetValue);
        }
        if ((dirtyFlags & 0x18200L) != 0) {
            // Runs for inputText, view model or full changes, but not for attachments alone, so an
            // attachment change never rewrites the field.
            TextViewBindingAdapter.setText(this.editText, viewModelInputTextGetValue);
        }
        if ((dirtyFlags & 0x18400L) != 0) {
            ConversationBindingsKt.isTyping(this.isTypingText, viewModelOtherIsTypingGetValue);
            LineActivationBindingAdapterKt.setVisibility(this.isTypingText, viewModelOtherIsTypingGetValueIsNotNull, true);
        }
        if ((dirtyFlags & 0x18004L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.titleContainer, viewModelIsSearchVisibleInv, true);
            // The search bar gets both the current Boolean and the LiveData itself, so it can
            // observe later changes on its own.
            this.searchLayout.setDisplayKeyboard(viewModelIsSearchVisibleGetValue);
            this.searchLayout.setIsSearchVisible(viewModelIsSearchVisible);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.emptyText, viewModelLiveItemsGetValueIsEmpty, true);
        }
        if ((dirtyFlags & 0x18010L) != 0) {
            // The recycler view gets the search text value, while the search bar gets the
            // MutableLiveData so its own edits can write back into it.
            LineActivationBindingAdapterKt.onSearchTextChanged(this.recyclerView, viewModelSearchTextGetValue);
            this.searchLayout.setSearchText(viewModelSearchText);
        }
        if ((dirtyFlags & 0x18008L) != 0) {
            ConversationBindingsKt.scrollDown(this.recyclerView, safeUnboxViewModelIsScrollDown);
        }
        if ((dirtyFlags & 0x1e040L) != 0) {
            // Live items, filtered items, the endless scroll listener and the scroll callback go
            // to one adapter together, so a change in any of them rebinds the message list as a
            // whole.
            ConversationBindingsKt.setMessagesData(this.recyclerView, viewModelLiveItemsGetValue, viewModelFilteredItemsGetValue, endlessScrollListener, viewModelOnScrollChanged);
        }
        if ((dirtyFlags & 0x18800L) != 0) {
            ConversationBindingsKt.onLoadMore(this.recyclerView, viewModelLoadMoreGetValue, viewModelOnLoadFinished);
        }
        // The button is touched only when input text, attachments, the view model or everything
        // was dirty.
        if (sendEnabledDirty != 0) {
            this.send.setEnabled(sendEnabled);
        }
        // Nested bindings run after this binding's views, so the variables set on them above take
        // effect in the same pass.
        executeBindingsOn(this.searchLayout);
        executeBindingsOn(this.messageIndicatorBinding);
        executeBindingsOn(this.attachMenu);
    }

    @Override
    public final java.lang.Object _internalCallbackInvoke1(int sourceId , java.lang.Object menuItem) {
        // Returns the view model's result for the menu item, or false when no view model is bound.
        // sourceId is not checked because the constructor builds only one Function1 callback, id
        // 1.
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        boolean viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull) {
            return viewModel.onMenuClick(menuItem);
        }
        return false;
    }

    // source ids: 2 = attach, 3 = emoji button, 4 = send
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // With no view model bound, every click is ignored.
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        boolean viewModelNotNull = (viewModel) != (null);
        if (sourceId == 2) {
            if (viewModelNotNull) {
                viewModel.toggleAttachVisibility();
            }
        }
        else if (sourceId == 3) {
            if (viewModelNotNull) {
                viewModel.emojiButtonClicked();
            }
        }
        else if (sourceId == 4) {
            if (viewModelNotNull) {
                viewModel.onSendClick();
            }
        }
    }

    /**
     * Adapts the search bar's Boolean-taking clear callback to ConversationViewModel.clearSearch;
     * the instance is reused across rebinds and only its target changes.
     */
    public static class Function1Impl implements kotlin.jvm.functions.Function1<java.lang.Boolean,kotlin.Unit> {
        private com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel value;
        public Function1Impl setValue(com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel value) {
            this.value = value;
            // Returns null for a null view model, which is how the caller ends up handing the
            // search bar no callback.
            return this.value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke(java.lang.Boolean flag) {
            // Forwards the flag unchanged to the current view model, and returns null as the Unit
            // result.
            this.value.clearSearch(flag);
            return null;
        }
    }
}
