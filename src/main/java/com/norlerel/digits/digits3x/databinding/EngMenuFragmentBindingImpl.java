/*
 * Binds an engineering-menu screen to an EngMenuViewModel. Ten LiveData values from the view model
 * set switches, texts and visibilities, and sixteen click listeners route taps back to view model
 * methods. A bit mask of dirty flags links the two sides: the initial bind, a view model swap and
 * each LiveData change set bits, and executeBindings later reads and clears those bits and updates
 * only the views whose bits are set. Every change to the mask is made while holding the binding's
 * own lock.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.engmenu.EngMenuViewModel;

/**
 * Keeps the view references handed over by mapBindings, the click listener objects and the
 * pending-change mask. Each listener refers back to this binding, because the class is also the
 * Listener that receives click callbacks.
 */
public class EngMenuFragmentBindingImpl extends EngMenuFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a layout id to its slot in the bindings array, for views that mapBindings finds by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with id logLevel is stored in slot 23, which the private constructor casts to a
        // TextView.
        sViewsWithIds.put(R.id.logLevel, 23);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * Typed as a plain View rather than a LinearLayout. Its visibility is set through the
     * line-activation setVisibility adapter from enableLogs.
     */
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback188;
    /**
     * Each listener is built in the constructor with this binding and a source id from 1 to 16,
     * and _internalCallbackOnClick switches on that id. The numbers in the field names do not
     * match the source ids (mCallback176 carries id 1), so use the constructor to see which id a
     * field holds.
     */
    private final android.view.View.OnClickListener mCallback176;
    private final android.view.View.OnClickListener mCallback184;
    private final android.view.View.OnClickListener mCallback180;
    private final android.view.View.OnClickListener mCallback177;
    private final android.view.View.OnClickListener mCallback189;
    private final android.view.View.OnClickListener mCallback185;
    private final android.view.View.OnClickListener mCallback181;
    private final android.view.View.OnClickListener mCallback178;
    private final android.view.View.OnClickListener mCallback186;
    private final android.view.View.OnClickListener mCallback182;
    private final android.view.View.OnClickListener mCallback179;
    private final android.view.View.OnClickListener mCallback187;
    private final android.view.View.OnClickListener mCallback183;
    private final android.view.View.OnClickListener mCallback191;
    private final android.view.View.OnClickListener mCallback190;

    /**
     * Bits 0–9 are the ten LiveData slots, bit 10 (0x400) is a view model swap, and bit 11 (0x800)
     * is the initial bind. The field starts with every bit set until the constructor's
     * invalidateAll narrows it to 0x800.
     */
    private long mDirtyFlags = -1L;

    /**
     * Asks mapBindings to fill a 24-slot array, indexes 0 to 23, which the private constructor
     * then splits into views.
     */
    public EngMenuFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Array indexes follow the layout's binding order, not field order. For example, slot 8 is the
     * first view passed to super, and slots 0, 4, 6, 7, 9, 11 and 13 are the container views held
     * here.
     */
    private EngMenuFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 matches the ten localFieldId cases in onFieldChange and the ten
        // updateLiveDataRegistration slots in executeBindings.
        super(bindingComponent, root, 10
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (androidx.appcompat.widget.SwitchCompat) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.SwitchCompat) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (android.widget.TextView) bindings[14]
            );
        // Each bound view's tag is cleared after mapBindings has placed the view in the array.
        this.deleteData.setTag(null);
        this.deleteLogs.setTag(null);
        this.dmsRole.setTag(null);
        this.emergency911.setTag(null);
        this.emergencyNumberLatitude.setTag(null);
        this.emergencyNumberLongitude.setTag(null);
        this.enableReadDeviceConfig.setTag(null);
        this.envSelection.setTag(null);
        this.euiSelection.setTag(null);
        this.logCurrentConfig.setTag(null);
        this.logLevelSelection.setTag(null);
        // The root is slot 0 of the array and must be a ScrollView, or the cast throws.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.passCode.setTag(null);
        this.resetWrgEnv.setTag(null);
        this.shareLogs.setTag(null);
        this.sslPinning.setTag(null);
        this.wrgSelection.setTag(null);
        // Ties the root view to this binding before any listener is made or any bind is requested.
        setRootTag(root);
        // listeners
        mCallback188 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 13);
        // Source ids run in the order the click handlers are listed in the flag table: 1 passCode,
        // 2 shareLogs, 3 deleteLogs, 4 mboundView4, 5 deleteData, 6 mboundView9, 7 mboundView11, 8
        // mboundView13, 9 resetWrgEnv, 10 sslPinning, 11 dmsRole, 12 emergency911, 13 and 14 the
        // latitude and longitude views, 15 logCurrentConfig, 16 enableReadDeviceConfig.
        mCallback176 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback184 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 9);
        mCallback180 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback177 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback189 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 14);
        mCallback185 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 10);
        mCallback181 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        mCallback178 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback186 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 11);
        mCallback182 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 7);
        mCallback179 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback187 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 12);
        mCallback183 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 8);
        mCallback191 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 16);
        mCallback190 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 15);
        // Runs last so that the first binding pass finds every view and listener field already
        // assigned. The 0x800 branch of executeBindings attaches these listeners to the views.
        invalidateAll();
    }

    /**
     * Replaces the whole mask with the initial-bind bit, then schedules a pass. Because every mask
     * in executeBindings includes 0x800, that pass re-reads all ten values, reattaches every
     * listener and reapplies the fixed GONE visibilities.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial-bind and view-model bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 111 is accepted, and the same id is used in setViewModel's
        // notifyPropertyChanged. Any other id leaves the binding unchanged and returns false, so a
        // caller can tell the variable does not belong to this layout.
        if (111 == variableId) {
            setViewModel((EngMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable EngMenuViewModel ViewModel) {
        // The field is written outside the lock, while the dirty bit is set inside it.
        // executeBindings and the click handlers each read mViewModel once into a local.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x400 is in every LiveData mask, so the next pass re-fetches all ten LiveData
            // objects from the new model (or null) and moves each observer registration to them.
            // The 0x800-only listener branch does not run for a plain swap.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration in executeBindings, and each
     * case sets dirty bit 1 << localFieldId. For example, a latitude change arrives as slot 4 and
     * sets 0x10. An unknown slot returns false and marks nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelWrgEnvironment((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelEnableSSLPinning((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelDaasEnvironment((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelEnable911((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelLatitude((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelLongitude((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelLogLevel((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelEnableLocalDeviceConfigLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelEnableLogs((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelEuiEnvironment((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the value dirty and reports a change. Any other fieldId returns false
     * without touching the mask. The nine handlers below follow the same pattern, each with its
     * own bit.
     */
    private boolean onChangeViewModelWrgEnvironment(androidx.lifecycle.LiveData<java.lang.String> ViewModelWrgEnvironment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnableSSLPinning(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnableSSLPinning, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDaasEnvironment(androidx.lifecycle.LiveData<java.lang.String> ViewModelDaasEnvironment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnable911(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnable911, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLatitude(androidx.lifecycle.LiveData<java.lang.String> ViewModelLatitude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLongitude(androidx.lifecycle.LiveData<java.lang.String> ViewModelLongitude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogLevel(androidx.lifecycle.LiveData<java.lang.String> ViewModelLogLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnableLocalDeviceConfigLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnableLocalDeviceConfigLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnableLogs(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnableLogs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEuiEnvironment(androidx.lifecycle.LiveData<java.lang.String> ViewModelEuiEnvironment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * A pass reads the mask and evaluates only the expressions whose inputs changed. Example: only
     * latitude changed, so dirtyFlags is 0x10. 0x10 & 0xfff is non-zero, the 0xc10 block alone
     * matches, and only emergencyNumberLatitude's text is rewritten. Longitude, switches and
     * listeners are left as they were.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so any change that arrives during this
        // pass sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String wrgEnvironment = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnableSSLPinning = null;
        java.lang.String euiEnvironment = null;
        java.lang.String daasEnvironment = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelLatitude = null;
        java.lang.String viewModelLatitudeGetValue = null;
        int viewModelEnable911Getter = 0;
        java.lang.String latitudeStringResourceGetResourcesGetStringViewModelLatitudeGetValue = null;
        int viewModelEnableLogsViewVISIBLEViewGONE = 0;
        boolean viewModelEnableLogsGetValue = false;
        java.lang.String logLevel = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelLogLevel = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnableLogs = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDaasEnvironment = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelEuiEnvironment = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnable911 = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelWrgEnvironment = null;
        boolean viewModelEnableSSLPinningGetValue = false;
        java.lang.String longitudeStringResourceGetResourcesGetStringViewModelLongitudeGetValue = null;
        boolean viewModelEnable911GetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnableLocalDeviceConfigLoading = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelLongitude = null;
        java.lang.String viewModelLongitudeGetValue = null;
        boolean viewModelEnableLocalDeviceConfigLoadingGetValue = false;

        // The view model is read once, so all blocks in this pass see the same instance even if
        // setViewModel runs meanwhile. With a null model every value falls back to null, false or
        // GONE.
        EngMenuViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x800L) != 0) {
                dirtyFlags |= 0x4000L;
        }
        // 0xfff covers bits 0 to 11, the ten values, the model swap and the initial bind, so the
        // whole read phase is skipped when none of those bits is set.
        if ((dirtyFlags & 0xfffL) != 0) {

                // Each mask is 0xc00 plus one value bit (here 0x1), so the block runs on the
                // initial bind, a model swap, or a change to that one LiveData.
                if((dirtyFlags & 0xc01L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getWrgEnvironment
                            viewModelWrgEnvironment = viewModel.getWrgEnvironment();
                        }
                        // The registration is updated even when the LiveData is null, so the
                        // observed slot always follows whatever the current model returns.
                        updateLiveDataRegistration(0, viewModelWrgEnvironment);
                        if(viewModelWrgEnvironment != null) {
                            // read viewModel.getWrgEnvironment.getValue
                            wrgEnvironment = viewModelWrgEnvironment.getValue();
                        }
                }
                if((dirtyFlags & 0xc02L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getEnableSSLPinning
                            viewModelEnableSSLPinning = viewModel.getEnableSSLPinning();
                        }
                        // safeUnbox turns a missing LiveData or a null value into false, so the
                        // switch bound below shows unchecked rather than failing.
                        updateLiveDataRegistration(1, viewModelEnableSSLPinning);
                        // read viewModel.getEnableSSLPinning.getValue
                        viewModelEnableSSLPinningGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnableSSLPinning != null ? viewModelEnableSSLPinning.getValue() : null);
                }
                if((dirtyFlags & 0xc04L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getDaasEnvironment
                            viewModelDaasEnvironment = viewModel.getDaasEnvironment();
                        }
                        updateLiveDataRegistration(2, viewModelDaasEnvironment);
                        if(viewModelDaasEnvironment != null) {
                            // read viewModel.getDaasEnvironment.getValue
                            daasEnvironment = viewModelDaasEnvironment.getValue();
                        }
                }
                if((dirtyFlags & 0xc08L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getEnable911
                            viewModelEnable911 = viewModel.getEnable911();
                        }
                        updateLiveDataRegistration(3, viewModelEnable911);
                        // read viewModel.getEnable911.getValue
                        viewModelEnable911GetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnable911 != null ? viewModelEnable911.getValue() : null);
                    // Whatever this branch chooses, the visibility is computed again on the next
                    // line from the same boolean.
                    if(viewModelEnable911GetValue) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                    // read viewModelEnable911 ? View.VISIBLE : View.GONE
                    viewModelEnable911Getter = ((viewModelEnable911GetValue)? (View.VISIBLE): (View.GONE));
                }
                // The coordinate text is always built, even when the LiveData or its value is
                // null, in which case null is passed as the format argument to
                // R.string.latitude_with_coordinates.
                if((dirtyFlags & 0xc10L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getLatitude
                            viewModelLatitude = viewModel.getLatitude();
                        }
                        updateLiveDataRegistration(4, viewModelLatitude);
                        if(viewModelLatitude != null) {
                            // read viewModel.getLatitude.getValue
                            viewModelLatitudeGetValue = viewModelLatitude.getValue();
                        }
                        // The string is taken from emergencyNumberLatitude's own Resources, so it
                        // follows that view's configuration.
                        latitudeStringResourceGetResourcesGetStringViewModelLatitudeGetValue = emergencyNumberLatitude.getResources().getString(R.string.latitude_with_coordinates, viewModelLatitudeGetValue);
                }
                if((dirtyFlags & 0xc20L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getLongitude
                            viewModelLongitude = viewModel.getLongitude();
                        }
                        updateLiveDataRegistration(5, viewModelLongitude);
                        if(viewModelLongitude != null) {
                            // read viewModel.getLongitude.getValue
                            viewModelLongitudeGetValue = viewModelLongitude.getValue();
                        }
                        longitudeStringResourceGetResourcesGetStringViewModelLongitudeGetValue = emergencyNumberLongitude.getResources().getString(R.string.longitude_with_coordinates, viewModelLongitudeGetValue);
                }
                // The log level string is passed to logLevelSelection as it is, with no formatting
                // resource.
                if((dirtyFlags & 0xc40L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getLogLevel
                            viewModelLogLevel = viewModel.getLogLevel();
                        }
                        updateLiveDataRegistration(6, viewModelLogLevel);
                        if(viewModelLogLevel != null) {
                            // read viewModel.getLogLevel.getValue
                            logLevel = viewModelLogLevel.getValue();
                        }
                }
                // A null value here unboxes to false, which leaves enableReadDeviceConfig
                // unchecked.
                if((dirtyFlags & 0xc80L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getEnableLocalDeviceConfigLoading
                            viewModelEnableLocalDeviceConfigLoading = viewModel.getEnableLocalDeviceConfigLoading();
                        }
                        updateLiveDataRegistration(7, viewModelEnableLocalDeviceConfigLoading);
                        // read viewModel.getEnableLocalDeviceConfigLoading.getValue
                        viewModelEnableLocalDeviceConfigLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnableLocalDeviceConfigLoading != null ? viewModelEnableLocalDeviceConfigLoading.getValue() : null);
                }
                // 0xd00 is 0x800 plus 0x400 plus the enableLogs bit 0x100. One boolean from this
                // block drives four views further down: dmsRole, mboundView4, mboundView6 and the
                // passCode switch.
                if((dirtyFlags & 0xd00L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getEnableLogs
                            viewModelEnableLogs = viewModel.getEnableLogs();
                        }
                        updateLiveDataRegistration(8, viewModelEnableLogs);
                        // read viewModel.getEnableLogs.getValue
                        viewModelEnableLogsGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnableLogs != null ? viewModelEnableLogs.getValue() : null);
                    if(viewModelEnableLogsGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                    // read viewModelEnableLogs ? View.VISIBLE : View.GONE
                    viewModelEnableLogsViewVISIBLEViewGONE = ((viewModelEnableLogsGetValue)? (View.VISIBLE): (View.GONE));
                }
                // 0xe00 is 0x800 plus 0x400 plus the euiEnvironment bit 0x200.
                if((dirtyFlags & 0xe00L) != 0) {
                        if(viewModel != null) {
                            // read viewModel.getEuiEnvironment
                            viewModelEuiEnvironment = viewModel.getEuiEnvironment();
                        }
                        updateLiveDataRegistration(9, viewModelEuiEnvironment);
                        if(viewModelEuiEnvironment != null) {
                            // read viewModel.getEuiEnvironment.getValue
                            euiEnvironment = viewModelEuiEnvironment.getValue();
                        }
                }
        }
        // This branch runs only on a full invalidation, not on a model swap or a value change.
        // Because of that, listeners are attached once, and the five views hidden here stay GONE
        // unless other code shows them.
        if ((dirtyFlags & 0x800L) != 0) {
            this.deleteData.setOnClickListener(mCallback180);
            this.deleteLogs.setOnClickListener(mCallback178);
            this.dmsRole.setOnClickListener(mCallback186);
            this.emergency911.setOnClickListener(mCallback187);
            this.emergencyNumberLatitude.setOnClickListener(mCallback188);
            this.emergencyNumberLongitude.setOnClickListener(mCallback189);
            this.enableReadDeviceConfig.setOnClickListener(mCallback191);
            this.logCurrentConfig.setOnClickListener(mCallback190);
            this.mboundView11.setOnClickListener(mCallback182);
            // mboundView11 gets the EUI-select listener but is hidden right away. euiSelection's
            // text is still updated in the 0xe00 branch.
            this.mboundView11.setVisibility(View.GONE);
            this.mboundView13.setOnClickListener(mCallback183);
            this.mboundView13.setVisibility(View.GONE);
            this.mboundView4.setOnClickListener(mCallback179);
            this.mboundView7.setVisibility(View.GONE);
            this.mboundView9.setOnClickListener(mCallback181);
            this.passCode.setOnClickListener(mCallback176);
            this.resetWrgEnv.setOnClickListener(mCallback184);
            // resetWrgEnv and sslPinning have click listeners but are hidden in this branch.
            // sslPinning's checked state is still kept in step with enableSSLPinning in the 0xc02
            // branch.
            this.resetWrgEnv.setVisibility(View.GONE);
            this.shareLogs.setOnClickListener(mCallback177);
            this.sslPinning.setOnClickListener(mCallback185);
            this.sslPinning.setVisibility(View.GONE);
        }
        // Runs in the same passes as the 0xd00 read block, so viewModelEnableLogsGetValue and the
        // VISIBLE/GONE value computed there are current here.
        if ((dirtyFlags & 0xd00L) != 0) {
            // dmsRole and mboundView6 get their visibility through the line-activation adapter
            // from the enableLogs boolean, while mboundView4 gets the VISIBLE/GONE int directly.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.dmsRole, viewModelEnableLogsGetValue, true);
            this.mboundView4.setVisibility(viewModelEnableLogsViewVISIBLEViewGONE);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.mboundView6, viewModelEnableLogsGetValue, true);
            // passCode shows the enableLogs value, and its click (source id 1) calls
            // onEnableLogsClicked. The switch is only re-checked when that LiveData reports a new
            // value.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.passCode, viewModelEnableLogsGetValue);
        }
        // A true enable911 checks emergency911 and makes both coordinate views VISIBLE. False, or
        // a null LiveData, unchecks it and hides both with GONE.
        if ((dirtyFlags & 0xc08L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.emergency911, viewModelEnable911GetValue);
            this.emergencyNumberLatitude.setVisibility(viewModelEnable911Getter);
            this.emergencyNumberLongitude.setVisibility(viewModelEnable911Getter);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            // Only the text is set here. The visibility of the same view comes from enable911 in
            // the branch above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emergencyNumberLatitude, latitudeStringResourceGetResourcesGetStringViewModelLatitudeGetValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emergencyNumberLongitude, longitudeStringResourceGetResourcesGetStringViewModelLongitudeGetValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enableReadDeviceConfig, viewModelEnableLocalDeviceConfigLoadingGetValue);
        }
        // envSelection shows the daas environment value, which is set only when the 0xc04 mask
        // matches.
        if ((dirtyFlags & 0xc04L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.envSelection, daasEnvironment);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.euiSelection, euiEnvironment);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logLevelSelection, logLevel);
        }
        // Applied even when sslPinning is hidden, so the switch is already correct if it is ever
        // shown.
        if ((dirtyFlags & 0xc02L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sslPinning, viewModelEnableSSLPinningGetValue);
        }
        // wrgSelection shows the value read in the 0xc01 block. A null LiveData or value gives a
        // null text.
        if ((dirtyFlags & 0xc01L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wrgSelection, wrgEnvironment);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the listener in the constructor. An id outside 1–16 matches
        // no case and the click does nothing.
        boolean viewModelNotNull = false;
        switch(sourceId) {
            // Each case copies mViewModel into a local and tests it once, so a click that comes in
            // while no model is set is ignored rather than throwing.
            case 1: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onEnableLogsClicked();
                }
                break;
            }
            // Source id 13 belongs to the emergencyNumberLatitude view, which is clickable only
            // while enable911 keeps it VISIBLE.
            case 13: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onSet911LatitudeClicked();
                }
                break;
            }
            // Source id 6 comes from container mboundView9.
            case 6: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onSetEnvClicked();
                }
                break;
            }
            // Source id 10 is the sslPinning switch, which stays GONE after the initial bind.
            case 10: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.handleSSLPinning();
                }
                break;
            }
            // Source id 14 belongs to the emergencyNumberLongitude view, which is shown and hidden
            // together with latitude.
            case 14: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onSet911LongitudeClicked();
                }
                break;
            }
            // Source id 11 is dmsRole, whose visibility follows enableLogs.
            case 11: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickSetUserRole();
                }
                break;
            }
            // Source id 3 is the deleteLogs view.
            case 3: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickDeleteLogs();
                }
                break;
            }
            // Source id 12 is the emergency911 switch. Tapping it calls the model, and the checked
            // state shown comes back through the enable911 LiveData.
            case 12: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onEnable911InputClicked();
                }
                break;
            }
            // Source id 8 comes from container mboundView13, which is set GONE on the initial
            // bind.
            case 8: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickSelectWrgEnvironment();
                }
                break;
            }
            // Source id 16 is enableReadDeviceConfig. Its checked state follows
            // enableLocalDeviceConfigLoading, not this click directly.
            case 16: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.handleDeviceConfigClick();
                }
                break;
            }
            // Source id 7 comes from container mboundView11, which is also hidden on the initial
            // bind.
            case 7: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickSelectEuiEnvironment();
                }
                break;
            }
            // Source id 5 is the deleteData view.
            case 5: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onDeleteAppDataClicked();
                }
                break;
            }
            // Source id 2 is the shareLogs view.
            case 2: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickShareLogs();
                }
                break;
            }
            // Source id 15 is the logCurrentConfig view.
            case 15: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.logCurrentConfig();
                }
                break;
            }
            // Source id 9 is resetWrgEnv, which is hidden on the initial bind.
            case 9: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickResetWrgEnvironmentToDefault();
                }
                break;
            }
            // Source id 4 comes from container mboundView4, whose visibility is set from
            // enableLogs.
            case 4: {
                // localize variables for thread safety
                // viewModel
                EngMenuViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickSetLogLevel();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.wrgEnvironment
        flag 1 (0x2L): viewModel.enableSSLPinning
        flag 2 (0x4L): viewModel.daasEnvironment
        flag 3 (0x8L): viewModel.enable911
        flag 4 (0x10L): viewModel.latitude
        flag 5 (0x20L): viewModel.longitude
        flag 6 (0x40L): viewModel.logLevel
        flag 7 (0x80L): viewModel.enableLocalDeviceConfigLoading
        flag 8 (0x100L): viewModel.enableLogs
        flag 9 (0x200L): viewModel.euiEnvironment
        flag 10 (0x400L): viewModel
        flag 11 (0x800L): initial bind
        flag 12 (0x1000L): viewModel.enableLogs ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewModel.enableLogs ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.enable911 ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.enable911 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
