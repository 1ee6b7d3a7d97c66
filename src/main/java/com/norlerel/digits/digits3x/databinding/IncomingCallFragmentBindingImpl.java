/*
 * Binds an incoming-call screen layout to an IncomingCallViewModel, a SharedCallViewModel and a
 * ContactsViewModel. It keeps the caller's name, number and avatar, the user's line and a
 * multi-call banner in step with their LiveData values. Setters and observer callbacks only set
 * bits in the shared mDirtyFlags mask and ask for a rebind. executeBindings later takes and clears
 * that mask under the object's lock, reads only the inputs whose bits are set, re-attaches
 * observers to the LiveData it reads, and writes only the views those inputs affect. The accept
 * and reject buttons route clicks through numbered listeners to _internalCallbackOnClick, which
 * calls the current view model.
 */
package com.norlerel.digits.digits3x.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;
import com.norlerel.digits.digits3x.ui.calling.model.IncomingCallViewModel;
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.norlerel.digits.digits3x.util.Utils;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

/**
 * Bits 0x1 to 0x400 of mDirtyFlags match observer slots 0 to 10. Bit 0x800 marks a new shared view
 * model, 0x1000 a new incoming-call view model, and 0x2000 a full invalidation. Bits from 0x4000
 * upward are only set on the local copy inside executeBindings. They record which side of a
 * condition was taken, so later steps know which further values must be read.
 */
@SuppressWarnings("unchecked")
public class IncomingCallFragmentBindingImpl extends IncomingCallFragmentBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have ids but no bound expressions to their slot in the bindings array.
     * Indices 9 to 12 follow the bound views at 0 to 8. The class has no included layouts, so
     * sIncludes stays null.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guidelineCenter, 9);
        sViewsWithIds.put(R.id.viewTop, 10);
        sViewsWithIds.put(R.id.tvRemoteType, 11);
        sViewsWithIds.put(R.id.tvCallVerfication, 12);
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll call replaces it with
     * 0x2000. Every read and write of this field takes the lock on this object.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback162;
    /**
     * mCallback162 carries source id 1 (accept) and mCallback163 carries source id 2 (reject).
     * Both reach _internalCallbackOnClick, but they are attached to the buttons only in a pass
     * that has the 0x2000 bit.
     */
    private final View.OnClickListener mCallback163;

    public IncomingCallFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view into a 13-entry array. Indices 0 to 8 are views touched
        // by bindings, and 9 to 12 are the ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private IncomingCallFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the number of observer slots, matching local field ids 0 to 10 in
        // onFieldChange. The casts rely on the fixed index order produced by mapBindings.
        super(bindingComponent, root, 11
            , (Guideline) bindings[9]
            , (AppCompatImageButton) bindings[7]
            , (AppCompatImageButton) bindings[8]
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[12]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[11]
            , (TextView) bindings[2]
            , (View) bindings[10]
            );
        // Clears the view tags that were used to find each bound view, now that the views are held
        // in fields.
        this.ibAccept.setTag(null);
        this.ibReject.setTag(null);
        this.ivPic.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCallStatusHeader.setTag(null);
        this.tvName.setTag(null);
        this.tvPlaceHolder.setTag(null);
        this.tvRemoteLine.setTag(null);
        this.tvUserLine.setTag(null);
        setRootTag(root);
        // listeners
        mCallback162 = new OnClickListener(this, 1);
        mCallback163 = new OnClickListener(this, 2);
        // Forces the first pass to bind every view and attach both click listeners, because those
        // listeners are set only under the 0x2000 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2000 is part of every mask that
                // executeBindings tests. That single bit already re-reads every input and rewrites
                // every view.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left from a setter or an observer callback counts as pending. The mask goes
            // back to zero only when executeBindings takes its snapshot.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The ids 92, 18 and 112 are the same ones each setter passes to notifyPropertyChanged.
        if (92 == variableId) {
            setSharedcallviewmodel((SharedCallViewModel) variable);
        }
        else if (18 == variableId) {
            setContactsViewModel((ContactsViewModel) variable);
        }
        else if (112 == variableId) {
            setViewmodel((IncomingCallViewModel) variable);
        }
        else {
            // Returning false for an unknown id tells the caller that this binding has no variable
            // with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSharedcallviewmodel(SharedCallViewModel Sharedcallviewmodel) {
        // The shared view model object itself is not observed. Its LiveData are observed only when
        // executeBindings reads them, in slots 5 and 7.
        this.mSharedcallviewmodel = Sharedcallviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }
    @Override
    public void setContactsViewModel(ContactsViewModel ContactsViewModel) {
        // Unlike the other two setters, this one observes the ContactsViewModel object itself in
        // slot 8. A change reported by that object later sets the same 0x100 bit through
        // onChangeContactsViewModel.
        updateRegistration(8, ContactsViewModel);
        this.mContactsViewModel = ContactsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(IncomingCallViewModel Viewmodel) {
        // Slots 0 to 4, 6, 9 and 10 are tied to this view model's LiveData during the next pass.
        // Replacing the view model does not detach them here.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes an observer callback by slot number to the handler that sets that slot's dirty
        // bit. A slot outside 0 to 10 returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsMultiCall((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelRemotePic((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewmodelRemoteName((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewmodelRemoteParticipant((LiveData<ParticipantsEntity>) object, fieldId);
            case 4 :
                return onChangeViewmodelRemoteContact((LiveData<DigitsContact>) object, fieldId);
            case 5 :
                return onChangeSharedcallviewmodelIsActiveCallBanner((LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewmodelRemoteNumber((LiveData<String>) object, fieldId);
            case 7 :
                return onChangeSharedcallviewmodelMultiCallRemoteNumber((LiveData<String>) object, fieldId);
            case 8 :
                return onChangeContactsViewModel((ContactsViewModel) object, fieldId);
            case 9 :
                return onChangeViewmodelRemoteNameContentDescription((LiveData<String>) object, fieldId);
            case 10 :
                return onChangeViewmodelLineName((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelIsMultiCall(LiveData<Boolean> ViewmodelIsMultiCall, int fieldId) {
        // Only fieldId 0 counts as a change. Any other id returns false and leaves the mask
        // untouched, and every handler below follows this same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelRemotePic(MutableLiveData<String> ViewmodelRemotePic, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelRemoteName(LiveData<String> ViewmodelRemoteName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelRemoteParticipant(LiveData<ParticipantsEntity> ViewmodelRemoteParticipant, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelRemoteContact(LiveData<DigitsContact> ViewmodelRemoteContact, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSharedcallviewmodelIsActiveCallBanner(LiveData<Boolean> SharedcallviewmodelIsActiveCallBanner, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelRemoteNumber(LiveData<String> ViewmodelRemoteNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSharedcallviewmodelMultiCallRemoteNumber(LiveData<String> SharedcallviewmodelMultiCallRemoteNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContactsViewModel(ContactsViewModel ContactsViewModel, int fieldId) {
        // Shares bit 0x100 with setContactsViewModel, so a whole-object change and a new instance
        // lead to the same rebind of tvPlaceHolder.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelRemoteNameContentDescription(LiveData<String> ViewmodelRemoteNameContentDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelLineName(LiveData<String> ViewmodelLineName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the mask in one locked step means a change that arrives during this
        // pass sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Reads the three fields once, so the whole pass works on the same instances even if a
        // setter runs meanwhile.
        SharedCallViewModel sharedcallviewmodel = mSharedcallviewmodel;
        ContactsViewModel contactsViewModel = mContactsViewModel;
        IncomingCallViewModel viewmodel = mViewmodel;
        // 0x28a0 is 0x2000, 0x800, 0x80 and 0x20. The banner depends on a full invalidation, a new
        // shared view model, the multi-call number and the active-banner flag.
        long bannerDirty = dirtyFlags & 0x28a0L;
        boolean activeCallBannerValue;
        String incomingBannerDescription;
        LiveData<String> multiCallRemoteNumber;
        String multiCallRemoteNumberValue;
        if (bannerDirty != 0L) {
            LiveData<Boolean> activeCallBanner;
            if (sharedcallviewmodel != null) {
                activeCallBanner = sharedcallviewmodel.isActiveCallBanner();
            } else {
                activeCallBanner = null;
            }
            // Attaches slot 5's observer to the LiveData just read, replacing any earlier one, so
            // later changes to its value reach onFieldChange. A null LiveData leaves the slot
            // without a source.
            updateLiveDataRegistration(5, activeCallBanner);
            // A missing LiveData or a null value unboxes to false, which selects the
            // connected-banner branch.
            activeCallBannerValue = ViewDataBinding.safeUnbox(activeCallBanner != null ? activeCallBanner.getValue() : null);
            if (bannerDirty != 0L) {
                // Bit 0x20000 asks for the incoming banner text, and bit 0x10000 asks for the
                // connected banner text; both are built further down.
                if (activeCallBannerValue) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            // 0x2880 leaves out 0x20. When only the active-banner flag changed, the number is read
            // again later and the content description is not rewritten.
            if ((dirtyFlags & 0x2880L) != 0L) {
                if (sharedcallviewmodel != null) {
                    multiCallRemoteNumber = sharedcallviewmodel.getMultiCallRemoteNumber();
                } else {
                    multiCallRemoteNumber = null;
                }
                updateLiveDataRegistration(7, multiCallRemoteNumber);
                if (multiCallRemoteNumber != null) {
                    multiCallRemoteNumberValue = multiCallRemoteNumber.getValue();
                } else {
                    multiCallRemoteNumberValue = null;
                }
                String multiCallRemoteNumberReadability = Utils.INSTANCE.getCharByCharReadability(multiCallRemoteNumberValue);
                // The spoken description always uses the incoming-banner string, filled with the
                // number prepared by getCharByCharReadability. The visible text is chosen
                // separately later.
                incomingBannerDescription = tvCallStatusHeader.getResources()
                        .getString(R.string.multi_call_incoming_screen_banner, multiCallRemoteNumberReadability);
            } else {
                multiCallRemoteNumber = null;
                multiCallRemoteNumberValue = null;
                incomingBannerDescription = null;
            }
        } else {
            activeCallBannerValue = false;
            multiCallRemoteNumber = null;
            multiCallRemoteNumberValue = null;
            incomingBannerDescription = null;
        }
        int remoteParticipantNull;
        String remoteNameValue;
        ParticipantsEntity remoteParticipantValue;
        String lineNameValue;
        String remotePicValue;
        int lineNameNull;
        String remoteNameContentDescriptionValue;
        int multiCallVisibility;
        String remoteNumberValue;
        String remoteNumberReadability;
        LiveData<DigitsContact> remoteContact;
        DigitsContact remoteContactValue;
        // 0x375f covers bits 0x2000, 0x1000 and every slot of the incoming-call view model plus
        // slot 8. A change that affects only the shared view model skips this whole block.
        if ((0x375fL & dirtyFlags) != 0L) {
            long multiCallDirty = dirtyFlags & 0x3001L;
            if (multiCallDirty != 0L) {
                LiveData<Boolean> multiCall;
                if (viewmodel != null) {
                    multiCall = viewmodel.isMultiCall();
                } else {
                    multiCall = null;
                }
                updateLiveDataRegistration(0, multiCall);
                boolean multiCallValue = ViewDataBinding.safeUnbox(multiCall != null ? multiCall.getValue() : null);
                if (multiCallDirty != 0L) {
                    // These branch bits are recorded but no later step tests them.
                    dirtyFlags |= multiCallValue ? 0x8000L : 0x4000L;
                }
                if (!multiCallValue) {
                    // Here 8 is View.GONE and 0 is View.VISIBLE, so tvCallStatusHeader shows only
                    // during a multi-call. A null view model or a null value hides it.
                    multiCallVisibility = 8;
                } else {
                    multiCallVisibility = 0;
                }
            } else {
                multiCallVisibility = 0;
            }
            // 0x301a is 0x3000 with slots 1, 3 and 4, because the avatar depends on the picture,
            // the participant and the contact. For example, a picture change (0x2) enters here and
            // at 0x311a, but not at 0x3118.
            long remotePicDirty = dirtyFlags & 0x301aL;
            if (remotePicDirty != 0L) {
                MutableLiveData<String> remotePic;
                if (viewmodel != null) {
                    remotePic = viewmodel.get_remotePic();
                } else {
                    remotePic = null;
                }
                updateLiveDataRegistration(1, remotePic);
                if (remotePic != null) {
                    remotePicValue = remotePic.getValue();
                } else {
                    remotePicValue = null;
                }
            } else {
                remotePicValue = null;
            }
            if ((dirtyFlags & 0x3004L) != 0L) {
                LiveData<String> remoteName;
                if (viewmodel != null) {
                    remoteName = viewmodel.getRemoteName();
                } else {
                    remoteName = null;
                }
                updateLiveDataRegistration(2, remoteName);
                if (remoteName != null) {
                    remoteNameValue = remoteName.getValue();
                } else {
                    remoteNameValue = null;
                }
            } else {
                remoteNameValue = null;
            }
            // The participant is also read for a ContactsViewModel change (0x100), since
            // tvPlaceHolder uses it.
            if ((dirtyFlags & 0x311aL) != 0L) {
                LiveData<ParticipantsEntity> remoteParticipant;
                if (viewmodel != null) {
                    remoteParticipant = viewmodel.getRemoteParticipant();
                } else {
                    remoteParticipant = null;
                }
                updateLiveDataRegistration(3, remoteParticipant);
                if (remoteParticipant != null) {
                    remoteParticipantValue = remoteParticipant.getValue();
                } else {
                    remoteParticipantValue = null;
                }
                // Bit 0x200000 marks a null participant, which already decides that the
                // placeholder is shown. Bit 0x100000 means the next step must check the
                // participant's contact name.
                if (remotePicDirty != 0L) {
                    if (remoteParticipantValue == null) {
                        remoteParticipantNull = 1;
                    } else {
                        remoteParticipantNull = 0;
                    }
                    if (remotePicDirty != 0L) {
                        if (remoteParticipantNull != 0) {
                            dirtyFlags |= 0x200000L;
                        } else {
                            dirtyFlags |= 0x100000L;
                        }
                    }
                } else {
                    remoteParticipantNull = 0;
                }
            } else {
                remoteParticipantValue = null;
                remoteParticipantNull = 0;
            }
            // 0x3118 omits slot 1. When only the picture changed, the contact is read later only
            // if the placeholder chain needs it.
            if ((dirtyFlags & 0x3118L) != 0L) {
                if (viewmodel != null) {
                    remoteContact = viewmodel.getRemoteContact();
                } else {
                    remoteContact = null;
                }
                updateLiveDataRegistration(4, remoteContact);
                if (remoteContact != null) {
                    remoteContactValue = remoteContact.getValue();
                } else {
                    remoteContactValue = null;
                }
            } else {
                remoteContactValue = null;
                remoteContact = null;
            }
            if ((dirtyFlags & 0x3040L) != 0L) {
                LiveData<String> remoteNumber;
                if (viewmodel != null) {
                    remoteNumber = viewmodel.getRemoteNumber();
                } else {
                    remoteNumber = null;
                }
                updateLiveDataRegistration(6, remoteNumber);
                if (remoteNumber != null) {
                    remoteNumberValue = remoteNumber.getValue();
                } else {
                    remoteNumberValue = null;
                }
                // Prepares the number for spoken feedback. The raw value is kept for the visible
                // text of tvRemoteLine.
                remoteNumberReadability = Utils.INSTANCE.getCharByCharReadability(remoteNumberValue);
            } else {
                remoteNumberValue = null;
                remoteNumberReadability = null;
            }
            if ((dirtyFlags & 0x3200L) != 0L) {
                LiveData<String> remoteNameContentDescription;
                if (viewmodel != null) {
                    remoteNameContentDescription = viewmodel.getRemoteNameContentDescription();
                } else {
                    remoteNameContentDescription = null;
                }
                updateLiveDataRegistration(9, remoteNameContentDescription);
                if (remoteNameContentDescription != null) {
                    remoteNameContentDescriptionValue = remoteNameContentDescription.getValue();
                } else {
                    remoteNameContentDescriptionValue = null;
                }
            } else {
                remoteNameContentDescriptionValue = null;
            }
            // Slot 10's line name decides between two texts for tvUserLine. A null name sets
            // 0x800000 and 0x20000000, so lineId is fetched later, while a present name sets
            // 0x400000 and 0x10000000.
            long lineNameDirty = dirtyFlags & 0x3400L;
            if (lineNameDirty != 0L) {
                LiveData<String> lineName;
                if (viewmodel != null) {
                    lineName = viewmodel.getLineName();
                } else {
                    lineName = null;
                }
                updateLiveDataRegistration(10, lineName);
                if (lineName != null) {
                    lineNameValue = lineName.getValue();
                } else {
                    lineNameValue = null;
                }
                if (lineNameValue == null) {
                    lineNameNull = 1;
                } else {
                    lineNameNull = 0;
                }
                if (lineNameDirty != 0L) {
                    long lineNameFlags;
                    long lineIdFlag;
                    if (lineNameNull != 0) {
                        lineNameFlags = dirtyFlags | 0x800000L;
                        lineIdFlag = 0x20000000L;
                    } else {
                        lineNameFlags = dirtyFlags | 0x400000L;
                        lineIdFlag = 0x10000000L;
                    }
                    // Both bits are ORed into dirtyFlags together. The 0x20000000 bit is what
                    // triggers the lineId read below.
                    dirtyFlags = lineNameFlags | lineIdFlag;
                }
            } else {
                lineNameNull = 0;
                lineNameValue = null;
            }
        } else {
            remotePicValue = null;
            remoteNameValue = null;
            remoteNameContentDescriptionValue = null;
            multiCallVisibility = 0;
            remoteNumberValue = null;
            remoteParticipantValue = null;
            remoteNumberReadability = null;
            remoteContact = null;
            remoteContactValue = null;
            lineNameValue = null;
            lineNameNull = 0;
            remoteParticipantNull = 0;
        }
        // batch finished
        int contactNameMissing;
        // Runs only for a non-null participant (0x100000). A null recipient contact name marks the
        // name as missing, which later forces the placeholder.
        if ((dirtyFlags & 0x100000L) != 0L && (remoteParticipantValue != null ? remoteParticipantValue.getRecipientContactName() : null) == null) {
            contactNameMissing = 1;
        } else {
            contactNameMissing = 0;
        }
        String connectedBanner;
        String bannerText;
        // One of the two branch bits from the banner step is set. The number is fetched again here
        // because the earlier block at 0x2880 is skipped when only the active-banner flag (0x20)
        // changed.
        if ((dirtyFlags & 0x30000L) != 0L) {
            if (sharedcallviewmodel != null) {
                multiCallRemoteNumber = sharedcallviewmodel.getMultiCallRemoteNumber();
            }
            updateLiveDataRegistration(7, multiCallRemoteNumber);
            if (multiCallRemoteNumber != null) {
                multiCallRemoteNumberValue = multiCallRemoteNumber.getValue();
            }
            // The visible banner uses the raw number, unlike the content description built
            // earlier.
            if ((dirtyFlags & 0x10000L) != 0L) {
                connectedBanner = tvCallStatusHeader.getResources()
                        .getString(R.string.multi_call_connected_screen_banner, multiCallRemoteNumberValue);
            } else {
                connectedBanner = null;
            }
            if ((dirtyFlags & 0x20000L) != 0L) {
                bannerText = tvCallStatusHeader.getResources().getString(R.string.multi_call_incoming_screen_banner, multiCallRemoteNumberValue);
            } else {
                bannerText = null;
            }
        } else {
            bannerText = null;
            connectedBanner = null;
        }
        String lineId;
        String lineIdReadability;
        // lineId is a plain String with no observer slot. It is read only when the line name is
        // null, and it changes on screen only when slot 10 or a view model bit triggers a rebind.
        if ((0x20800000L & dirtyFlags) != 0L) {
            if (viewmodel != null) {
                lineId = viewmodel.getLineId();
            } else {
                lineId = null;
            }
            if ((dirtyFlags & 0x800000L) != 0L) {
                lineIdReadability = Utils.INSTANCE.getCharByCharReadability(lineId);
            } else {
                lineIdReadability = null;
            }
        } else {
            lineId = null;
            lineIdReadability = null;
        }
        if ((dirtyFlags & 0x28a0L) != 0L) {
            // An active banner keeps the incoming text built above, and otherwise the connected
            // text is used. Outside the 0x28a0 mask no text is set.
            if (!activeCallBannerValue) {
                bannerText = connectedBanner;
            }
        } else {
            bannerText = null;
        }
        // From here on, each test runs only when every earlier one found nothing missing. The
        // result goes into the next branch bit. A null participant makes the name count as missing
        // (0x8000000); otherwise 0x4000000 lets the photo be checked.
        long contactNameDirty = dirtyFlags & 0x301aL;
        if (contactNameDirty != 0L) {
            if (remoteParticipantNull != 0) {
                contactNameMissing = 1;
            }
            if (contactNameDirty != 0L) {
                if (contactNameMissing != 0) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        } else {
            contactNameMissing = 0;
        }
        String userLineContentDescription;
        String userLineText;
        if ((dirtyFlags & 0x3400L) != 0L) {
            // With a line name, both arguments use it. Without one, the text shows lineId and the
            // description uses the readability form of lineId.
            String userLineDescriptionArg = lineNameNull == 0 ? lineNameValue : lineIdReadability;
            String userLineTextArg = lineNameNull != 0 ? lineId : lineNameValue;
            userLineContentDescription = tvUserLine.getResources().getString(R.string.incoming_call_to, userLineDescriptionArg);
            userLineText = tvUserLine.getResources().getString(R.string.incoming_call_to, userLineTextArg);
        } else {
            userLineContentDescription = null;
            userLineText = null;
        }
        int contactPhotoMissing;
        // Only after the contact name was found (0x4000000) is the recipient photo checked. A null
        // photo counts as missing.
        if ((dirtyFlags & 0x4000000L) != 0L && (remoteParticipantValue != null ? remoteParticipantValue.getRecipientContactPhoto() : null) == null) {
            contactPhotoMissing = 1;
        } else {
            contactPhotoMissing = 0;
        }
        long contactPhotoDirty = dirtyFlags & 0x301aL;
        if (contactPhotoDirty != 0L) {
            // A missing name also counts as a missing photo. Bit 0x80000000 then skips the contact
            // lookup, and 0x40000000 asks for it.
            if (contactNameMissing != 0) {
                contactPhotoMissing = 1;
            }
            if (contactPhotoDirty != 0L) {
                if (contactPhotoMissing != 0) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
        } else {
            contactPhotoMissing = 0;
        }
        int remoteContactMissing;
        // Fetches the remote contact only if the chain reached this step. It reuses the LiveData
        // from the earlier read when the view model is null.
        if ((dirtyFlags & 0x40000000L) != 0L) {
            if (viewmodel != null) {
                remoteContact = viewmodel.getRemoteContact();
            }
            updateLiveDataRegistration(4, remoteContact);
            if (remoteContact != null) {
                remoteContactValue = remoteContact.getValue();
            }
            if (remoteContactValue == null) {
                remoteContactMissing = 1;
            } else {
                remoteContactMissing = 0;
            }
        } else {
            remoteContactMissing = 0;
        }
        long remoteContactDirty = dirtyFlags & 0x301aL;
        if (remoteContactDirty != 0L) {
            if (contactPhotoMissing != 0) {
                remoteContactMissing = 1;
            }
            if (remoteContactDirty != 0L) {
                // Bit 0x2000000 means the placeholder is already decided. Bit 0x1000000 means the
                // contact's display name must be checked.
                dirtyFlags |= remoteContactMissing != 0 ? 0x2000000L : 0x1000000L;
            }
        } else {
            remoteContactMissing = 0;
        }
        boolean displayNameEmpty;
        if ((dirtyFlags & 0x1000000L) != 0L) {
            if (viewmodel != null) {
                remoteContact = viewmodel.getRemoteContact();
            }
            updateLiveDataRegistration(4, remoteContact);
            if (remoteContact != null) {
                remoteContactValue = remoteContact.getValue();
            }
            // A null or empty display name counts as empty, the same as a null contact.
            displayNameEmpty = TextUtils.isEmpty(remoteContactValue != null ? remoteContactValue.getDisplayName() : null);
        } else {
            displayNameEmpty = false;
        }
        long displayNameDirty = dirtyFlags & 0x301aL;
        if (displayNameDirty != 0L) {
            if (remoteContactMissing != 0) {
                displayNameEmpty = true;
            }
            if (displayNameDirty != 0L) {
                // Bit 0x80000 ends the chain with the placeholder. Bit 0x40000 asks for the
                // first-name check.
                dirtyFlags |= displayNameEmpty ? 0x80000L : 0x40000L;
            }
        } else {
            displayNameEmpty = false;
        }
        boolean firstNameEmpty;
        if ((dirtyFlags & 0x40000L) != 0L) {
            // With a null view model this falls back to whatever LiveData the earlier steps
            // obtained, which may also be null.
            LiveData<DigitsContact> firstNameContact = viewmodel != null ? viewmodel.getRemoteContact() : remoteContact;
            updateLiveDataRegistration(4, firstNameContact);
            if (firstNameContact != null) {
                remoteContactValue = firstNameContact.getValue();
            }
            firstNameEmpty = TextUtils.isEmpty(remoteContactValue != null ? remoteContactValue.getFirstName() : null);
        } else {
            firstNameEmpty = false;
        }
        long avatarDirty = dirtyFlags & 0x301aL;
        // The placeholder is shown when the participant, its contact name or photo, the contact,
        // its display name or its first name is missing or empty. For example, a participant with
        // a name but a null photo sets 0x80000000, and the contact is never read.
        boolean showPlaceholder = avatarDirty != 0L ? displayNameEmpty ? true : firstNameEmpty : false;
        // Set only on a full invalidation, because the listeners are fixed objects built in the
        // constructor.
        if ((dirtyFlags & 0x2000L) != 0L) {
            this.ibAccept.setOnClickListener(mCallback162);
            this.ibReject.setOnClickListener(mCallback163);
        }
        if (avatarDirty != 0L) {
            // remotePicValue may be null; setContactAvatar receives it together with the
            // placeholder decision.
            ContactsBindingKt.setContactAvatar(this.ivPic, remotePicValue, false, showPlaceholder, null);
        }
        if ((dirtyFlags & 0x3001L) != 0L) {
            this.tvCallStatusHeader.setVisibility(multiCallVisibility);
        }
        if ((0x28a0L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.tvCallStatusHeader, bannerText);
        }
        // The SDK level check guards each setContentDescription call on these views.
        if ((dirtyFlags & 0x2880L) != 0L && getBuildSdkInt() >= 4) {
            this.tvCallStatusHeader.setContentDescription(incomingBannerDescription);
        }
        if ((dirtyFlags & 0x3004L) != 0L) {
            TextViewBindingAdapter.setText(this.tvName, remoteNameValue);
        }
        if ((0x3200L & dirtyFlags) != 0L && getBuildSdkInt() >= 4) {
            this.tvName.setContentDescription(remoteNameContentDescriptionValue);
        }
        if ((dirtyFlags & 0x3118L) != 0L) {
            // Passes the participant, the contact and the ContactsViewModel, so a change in any of
            // them (0x8, 0x10, 0x100) redraws the text avatar.
            ContactsBindingKt.setTextAvatar(this.tvPlaceHolder, remoteParticipantValue, remoteContactValue, contactsViewModel, false);
        }
        if ((dirtyFlags & 0x3040L) != 0L) {
            TextViewBindingAdapter.setText(this.tvRemoteLine, remoteNumberValue);
            if (getBuildSdkInt() >= 4) {
                this.tvRemoteLine.setContentDescription(remoteNumberReadability);
            }
        }
        if ((dirtyFlags & 0x3400L) != 0L) {
            TextViewBindingAdapter.setText(this.tvUserLine, userLineText);
            if (getBuildSdkInt() >= 4) {
                this.tvUserLine.setContentDescription(userLineContentDescription);
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        // The source ids 1 and 2 are the ones given to the listeners in the constructor. Reads
        // mViewmodel at click time, so a click before a view model is set does nothing.
        switch (sourceId) {
            case 1: {
                IncomingCallViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.acceptClicked();
                }
                break;
            }
            case 2: {
                IncomingCallViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.rejectClicked();
                }
                break;
            }
        }
    }
}
