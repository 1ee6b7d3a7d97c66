/*
 * Binds one row of a phone-line list. A LineStatus, a LinesEntity, a line id, a click listener and
 * five Boolean modes decide these views: the phone-number text and its spoken description, the
 * line label, a switch, an activation check box, a progress bar, a silent icon, an address-error
 * icon, an arrow and a divider. Every setter stores its value, ORs its own dirty bit and requests
 * a rebind. executeBindings later takes and clears those bits under the object's lock, widens them
 * into higher branch bits that say which derived values must be computed, and writes only the view
 * properties whose inputs changed. Clicks reach the listener through _internalCallbackOnClick,
 * which reads the current line and listener at click time.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.esflow.LineStatus;
import com.norlerel.digits.digits3x.ui.lineActivation.LineStatusAdapter;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

/**
 * Implements the generated callback Listener so that each of the four OnClickListener wrappers
 * made in the constructor hands its click back here together with its source id.
 */
public class LineListItemBindingImpl extends LineListItemBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings is given no included layouts and no extra id table to
     * consult.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // dirty flag bits: 0x1 status, 0x2 isForLineActivation, 0x4 listener, 0x8 line,
    // 0x10 isLineSwitchingEnabled, 0x20 lineId, 0x40 isDividerVisible, 0x80 isForDnd,
    // 0x100 isMigrationInProgress, 0x200 full rebind
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public LineListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of ten views by index: index 0 is the root
        // ConstraintLayout, and indices 1 to 9 are cast and handed to the superclass in the order
        // its constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LineListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero is the count of observed local fields, which is why onFieldChange has nothing to
        // react to.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (android.view.View) bindings[5]
            );
        // Each bound view's tag is cleared once mapping has located it, leaving the tags free for
        // other use.
        this.e911AddressError.setTag(null);
        this.imageRightArrow.setTag(null);
        this.imageSilent.setTag(null);
        this.lineActivationProgress.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textPhoneNumber.setTag(null);
        this.textPhonelineType.setTag(null);
        this.toggleSwitch.setTag(null);
        this.toggleSwitchActivation.setTag(null);
        this.verticalDivider.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback8 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        // Source ids tie each wrapper to a case in _internalCallbackOnClick: 1 is the root row
        // click, 2 the switch, 3 the activation check box and 4 the address-error icon, as
        // attached during a full rebind.
        mCallback7 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback6 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Marks only the full-rebind bit 0x200. Every view-update mask at the end of
        // executeBindings contains 0x200, so the first pass writes every property and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing is enough, because each view-update mask also tests
                // 0x200 and so covers any single bits that were pending. This also replaces the
                // all-ones starting value of mDirtyFlags.
                mDirtyFlags = 0x200L;
        }
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setter calls in a row can fold into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means a pass is owed; with no
            // included layouts there are no child bindings to ask as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches a generated variable id to its typed setter and returns false for ids this
        // layout does not declare, so the caller can tell the variable was ignored. For example,
        // setVariable(58, entity) runs setLine and returns true, while an unknown id changes
        // nothing. A value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (104 == variableId) {
            setStatus((com.norlerel.digits.digits3x.esflow.LineStatus) variable);
        }
        else if (42 == variableId) {
            setIsForLineActivation((java.lang.Boolean) variable);
        }
        else if (63 == variableId) {
            setListener((com.norlerel.digits.digits3x.ui.lineActivation.LineStatusAdapter.LineListener) variable);
        }
        else if (58 == variableId) {
            setLine((com.norlerel.digits.coresdk.database.daoEntity.LinesEntity) variable);
        }
        else if (45 == variableId) {
            setIsLineSwitchingEnabled((java.lang.Boolean) variable);
        }
        else if (59 == variableId) {
            setLineId((java.lang.String) variable);
        }
        else if (37 == variableId) {
            setIsDividerVisible((java.lang.Boolean) variable);
        }
        else if (41 == variableId) {
            setIsForDnd((java.lang.Boolean) variable);
        }
        else if (46 == variableId) {
            setIsMigrationInProgress((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatus(@Nullable com.norlerel.digits.digits3x.esflow.LineStatus Status) {
        // Every setter follows the same order. It stores the field, then ORs its bit inside the
        // lock so the update cannot interleave with executeBindings reading and clearing the
        // flags. It then notifies observers with the same id that setVariable uses, and finally
        // requests a rebind. Status feeds the checked, in-progress, enabled and error states and
        // so reaches most views.
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }
    @Override
    public void setIsForLineActivation(@Nullable java.lang.Boolean IsForLineActivation) {
        // Bit 0x2 appears only in the masks for the label style, both switches' accessibility
        // importance, the activation check box visibility, and the address-error and switch
        // visibility.
        this.mIsForLineActivation = IsForLineActivation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.norlerel.digits.digits3x.ui.lineActivation.LineStatusAdapter.LineListener Listener) {
        // No view-update mask in executeBindings contains 0x4, so a new listener redraws nothing.
        // The click handler reads mListener when each click happens, so the change still applies
        // from the next click on.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setLine(@Nullable com.norlerel.digits.coresdk.database.daoEntity.LinesEntity Line) {
        // The line feeds the label, the number text, the DND and registration state and the
        // address-error test; with a null line each of those reads falls back to null or zero.
        this.mLine = Line;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }
    @Override
    public void setIsLineSwitchingEnabled(@Nullable java.lang.Boolean IsLineSwitchingEnabled) {
        // Reaches only the row's enabled state for DND rows and the switch's enabled state.
        this.mIsLineSwitchingEnabled = IsLineSwitchingEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setLineId(@Nullable java.lang.String LineId) {
        // The id is only substituted into the number_reg, number_activated and number_deactivated
        // strings and handed to the phone-number text adapter.
        this.mLineId = LineId;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }
    @Override
    public void setIsDividerVisible(@Nullable java.lang.Boolean IsDividerVisible) {
        // Controls the arrow and divider directly and, together with the line's DND value, the
        // silent icon.
        this.mIsDividerVisible = IsDividerVisible;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setIsForDnd(@Nullable java.lang.Boolean IsForDnd) {
        // Switches the row between two modes. When true, the switch shows DND state and is enabled
        // by line registration. Otherwise it follows the status's own checked and enabled values.
        this.mIsForDnd = IsForDnd;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Override
    public void setIsMigrationInProgress(@Nullable java.lang.Boolean IsMigrationInProgress) {
        // Bit 0x100 appears only in toggleEnabledMask, where it can disable the switch for an
        // unregistered line.
        this.mIsMigrationInProgress = IsMigrationInProgress;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags together under the lock means a setter running during
            // this pass sets a fresh bit and schedules another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals so the whole pass works from one set of values.
        LineStatus status = mStatus;
        Boolean isForLineActivation = mIsForLineActivation;
        LineStatusAdapter.LineListener listener = mListener;
        LinesEntity line = mLine;
        Boolean isLineSwitchingEnabled = mIsLineSwitchingEnabled;
        String lineId = mLineId;
        Boolean isDividerVisible = mIsDividerVisible;
        Boolean isForDnd = mIsForDnd;
        Boolean isMigrationInProgress = mIsMigrationInProgress;
        boolean statusChecked;
        boolean inProgress;
        boolean notInProgress;
        // Derives the three status-based booleans; a null status counts as unchecked and not in
        // progress. The upper bits set here, such as 0x2000 for in progress or 0x1000 otherwise,
        // pick which text and checked branches later in the pass must be computed. The later block
        // guarded by 0x10081000 repeats the checked tests once those bits exist.
        if ((0x2abL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x289L) != 0L) {
                if (status != null) {
                    statusChecked = status.isChecked();
                } else {
                    statusChecked = false;
                }
                if ((dirtyFlags & 0x1000L) != 0L) {
                    if (statusChecked) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                if ((dirtyFlags & 0x400209L) != 0L) {
                    if (statusChecked) {
                        dirtyFlags |= 0x80000000000L;
                    } else {
                        dirtyFlags |= 0x40000000000L;
                    }
                }
                if ((dirtyFlags & 0x800000L) != 0L) {
                    dirtyFlags |= statusChecked ? 562949953421312L : 281474976710656L;
                }
                if ((dirtyFlags & 0x10000000L) != 0L) {
                    dirtyFlags |= statusChecked ? 2251799813685248L : 1125899906842624L;
                }
            } else {
                statusChecked = false;
            }
            if ((dirtyFlags & 0x22bL) != 0L) {
                if (status != null) {
                    inProgress = status.isInProgress();
                } else {
                    inProgress = false;
                }
                if ((dirtyFlags & 0x229L) != 0L) {
                    if (inProgress) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x221L) != 0L) {
                    if (inProgress) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
                if ((dirtyFlags & 0x20bL) != 0L) {
                    // When the status is not in progress, bit 0x80000 later enables the error test
                    // and bit 0x200000000000 the address test. While in progress neither runs and
                    // both results stay false.
                    notInProgress = !inProgress;
                    if ((dirtyFlags & 0x203L) != 0L) {
                        dirtyFlags |= notInProgress ? 524288L : 262144L;
                    }
                    if ((dirtyFlags & 0x20bL) != 0L) {
                        dirtyFlags |= notInProgress ? 35184372088832L : 17592186044416L;
                    }
                } else {
                    notInProgress = false;
                }
            } else {
                inProgress = false;
                notInProgress = false;
            }
        } else {
            statusChecked = false;
            inProgress = false;
            notInProgress = false;
        }
        // safeUnbox treats a null Boolean as false. A false result sets 0x200000, which alone
        // allows the address-error check further down.
        long lineActivationMask = dirtyFlags & 0x20aL;
        boolean notForLineActivation;
        boolean isForLineActivationValue;
        if (lineActivationMask != 0L) {
            isForLineActivationValue = ViewDataBinding.safeUnbox(isForLineActivation);
            notForLineActivation = !isForLineActivationValue;
            if (lineActivationMask != 0L) {
                if (notForLineActivation) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        } else {
            isForLineActivationValue = false;
            notForLineActivation = false;
        }
        String emptyDescription = null;
        String lineName;
        int lineNameMissing;
        int dndEnabled;
        boolean isDndEnabled;
        // Only a DND value of exactly 1 counts as enabled; a null line gives 0.
        if ((dirtyFlags & 0x2a9L) != 0L) {
            if ((dirtyFlags & 0x289L) != 0L) {
                if (line != null) {
                    dndEnabled = line.isDNDEnabled();
                } else {
                    dndEnabled = 0;
                }
                if (dndEnabled == 1) {
                    isDndEnabled = true;
                } else {
                    isDndEnabled = false;
                }
            } else {
                dndEnabled = 0;
                isDndEnabled = false;
            }
            long lineNameMask = dirtyFlags & 0x229L;
            if (lineNameMask != 0L) {
                if (line != null) {
                    lineName = line.getLineName();
                } else {
                    lineName = null;
                }
                // A missing line name sets bit 0x80000000, which triggers reading the email so the
                // label can fall back to it; when a name is present the email is never read.
                if (lineName == null) {
                    lineNameMissing = 1;
                } else {
                    lineNameMissing = 0;
                }
                if (lineNameMask != 0L) {
                    dirtyFlags |= lineNameMissing != 0 ? 2147483648L : 1073741824L;
                }
            } else {
                lineName = null;
                lineNameMissing = 0;
            }
        } else {
            lineName = null;
            dndEnabled = 0;
            isDndEnabled = false;
            lineNameMissing = 0;
        }
        long dividerMask = dirtyFlags & 0x248L;
        boolean isDividerVisibleValue;
        if (dividerMask != 0L) {
            // A null Boolean unboxes to false here, so the arrow and divider are hidden and the
            // silent icon cannot show.
            isDividerVisibleValue = ViewDataBinding.safeUnbox(isDividerVisible);
            if (dividerMask != 0L) {
                dirtyFlags |= isDividerVisibleValue ? 2199023255552L : 1099511627776L;
            }
        } else {
            isDividerVisibleValue = false;
        }
        boolean isForDndValue;
        // For a DND row this sets 0x800000, and 0x200000000 once line switching is known to be
        // enabled. For other rows it sets 0x400000, 0x4000 and 0x100000000. These bits steer later
        // steps either to DND and registration values or to the status's own checked and enabled
        // values. The same tests run again after 0x2000000 has been decided.
        if ((dirtyFlags & 0x29bL) != 0L) {
            isForDndValue = ViewDataBinding.safeUnbox(isForDnd);
            if ((dirtyFlags & 0x291L) != 0L) {
                dirtyFlags |= isForDndValue ? 32768L : 16384L;
            }
            if ((dirtyFlags & 0x289L) != 0L) {
                if (isForDndValue) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x282L) != 0L) {
                dirtyFlags |= isForDndValue ? 134217728L : 67108864L;
            }
            if ((dirtyFlags & 0x2000000L) != 0L) {
                dirtyFlags |= isForDndValue ? 8589934592L : 4294967296L;
            }
        } else {
            isForDndValue = false;
        }
        long migrationMask = dirtyFlags & 0x399L;
        boolean isMigrationInProgressValue;
        if (migrationMask != 0L) {
            // A migration in progress sets 0x800, which makes the registration read below happen.
            isMigrationInProgressValue = ViewDataBinding.safeUnbox(isMigrationInProgress);
            if (migrationMask != 0L) {
                dirtyFlags |= isMigrationInProgressValue ? 2048L : 1024L;
            }
        } else {
            isMigrationInProgressValue = false;
        }
        boolean notError;
        if ((dirtyFlags & 0x10081000L) != 0L) {
            if ((dirtyFlags & 0x10001000L) != 0L) {
                if (status != null) {
                    statusChecked = status.isChecked();
                }
                if ((dirtyFlags & 0x1000L) != 0L) {
                    if (statusChecked) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                if ((dirtyFlags & 0x400209L) != 0L) {
                    if (statusChecked) {
                        dirtyFlags |= 0x80000000000L;
                    } else {
                        dirtyFlags |= 0x40000000000L;
                    }
                }
                if ((dirtyFlags & 0x800000L) != 0L) {
                    dirtyFlags |= statusChecked ? 562949953421312L : 281474976710656L;
                }
                if ((dirtyFlags & 0x10000000L) != 0L) {
                    dirtyFlags |= statusChecked ? 2251799813685248L : 1125899906842624L;
                }
            }
            if ((dirtyFlags & 0x80000L) != 0L) {
                // notError is true only for a status that does not report an error; a null status
                // counts as no error.
                notError = !(status != null ? status.isError() : false);
            } else {
                notError = false;
            }
        } else {
            notError = false;
        }
        boolean addressSet;
        String email;
        int lineNotRegistered;
        int lineRegistered;
        String lineStatus;
        // addressSet is true unless the line's status string equals the e911_address_not_set
        // resource text; a null line or a null status string counts as set.
        if ((dirtyFlags & 0x220080000800L) != 0L) {
            if ((dirtyFlags & 0x200000000000L) != 0L) {
                if (line != null) {
                    lineStatus = line.getLineStatus();
                } else {
                    lineStatus = null;
                }
                boolean addressNotSet;
                if (lineStatus != null) {
                    addressNotSet = lineStatus.equals(toggleSwitch.getResources().getString(R.string.e911_address_not_set));
                } else {
                    addressNotSet = false;
                }
                addressSet = !addressNotSet;
            } else {
                lineStatus = null;
                addressSet = false;
            }
            if ((dirtyFlags & 0x80000000L) != 0L && line != null) {
                email = line.getEmail();
            } else {
                email = null;
            }
            if ((dirtyFlags & 0x20000000000L) != 0L) {
                dndEnabled = line != null ? line.isDNDEnabled() : dndEnabled;
                if (dndEnabled == 1) {
                    isDndEnabled = true;
                } else {
                    isDndEnabled = false;
                }
            }
            if ((dirtyFlags & 0x800L) != 0L) {
                if (line != null) {
                    lineRegistered = line.isLineRegistered();
                } else {
                    lineRegistered = 0;
                }
                // Here any value other than 0 counts as registered, whereas the isRegistered tests
                // further down demand exactly 1.
                if (lineRegistered == 0) {
                    lineNotRegistered = 1;
                } else {
                    lineNotRegistered = 0;
                }
            } else {
                lineRegistered = 0;
                lineNotRegistered = 0;
            }
        } else {
            lineStatus = null;
            email = null;
            lineRegistered = 0;
            lineNotRegistered = 0;
            addressSet = false;
        }
        String toggleRegisteringText;
        String phoneRegisteringText;
        if ((dirtyFlags & 0x20002000L) != 0L) {
            // number_reg is formatted with lineId twice, once through the switch's resources and
            // once through the text view's, because each view gets its own description.
            if ((dirtyFlags & 0x2000L) != 0L) {
                toggleRegisteringText = toggleSwitch.getResources().getString(R.string.number_reg, lineId);
            } else {
                toggleRegisteringText = null;
            }
            if ((dirtyFlags & 0x20000000L) != 0L) {
                phoneRegisteringText = textPhoneNumber.getResources().getString(R.string.number_reg, lineId);
            } else {
                phoneRegisteringText = null;
            }
        } else {
            toggleRegisteringText = null;
            phoneRegisteringText = null;
        }
        long unregisteredMask = dirtyFlags & 0x399L;
        if (unregisteredMask != 0L) {
            // The unregistered state matters only during a migration. Outside one it is forced to
            // 0, so bit 0x20000 is set only for an unregistered line while a migration is in
            // progress.
            if (!isMigrationInProgressValue) {
                lineNotRegistered = 0;
            }
            if (unregisteredMask != 0L) {
                dirtyFlags |= lineNotRegistered != 0 ? 131072L : 65536L;
            }
        } else {
            lineNotRegistered = 0;
        }
        long activationMask = dirtyFlags & 0x203L;
        if (activationMask != 0L) {
            // An in-progress status forces notError false, which hides the activation check box.
            // Bit 0x8000000000, chosen next, makes isForLineActivation be read again.
            if (!notInProgress) {
                notError = false;
            }
            if (activationMask != 0L) {
                dirtyFlags |= notError ? 549755813888L : 274877906944L;
            }
        } else {
            notError = false;
        }
        String lineLabel;
        if ((dirtyFlags & 0x229L) != 0L) {
            // A line with a null name shows its email as the label; otherwise the name is shown.
            lineLabel = lineNameMissing != 0 ? email : lineName;
        } else {
            lineLabel = null;
        }
        boolean showSilentIcon;
        if ((dirtyFlags & 0x248L) != 0L) {
            // The silent icon needs both a visible divider and a line whose DND value is exactly
            // 1.
            showSilentIcon = isDividerVisibleValue ? isDndEnabled : false;
        } else {
            showSilentIcon = false;
        }
        long toggleMask = dirtyFlags & 0x20bL;
        if (toggleMask != 0L) {
            // While the status is in progress addressSet is forced false, which hides the switch
            // regardless of the line status.
            if (!notInProgress) {
                addressSet = false;
            }
            if (toggleMask != 0L) {
                dirtyFlags |= addressSet ? 137438953472L : 68719476736L;
            }
        } else {
            addressSet = false;
        }
        if ((dirtyFlags & 0xa000000000L) != 0L) {
            isForLineActivationValue = ViewDataBinding.safeUnbox(isForLineActivation);
            if ((dirtyFlags & 0x2000000000L) != 0L) {
                notForLineActivation = !isForLineActivationValue;
                if ((dirtyFlags & 0x20aL) != 0L) {
                    if (notForLineActivation) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            }
        }
        boolean isRegistered;
        if ((dirtyFlags & 0x1040000000000L) != 0L) {
            if ((dirtyFlags & 0x1000000000000L) != 0L) {
                if (line != null) {
                    dndEnabled = line.isDNDEnabled();
                }
                // DND counts as enabled only for a value of exactly 1, matching the earlier test.
                isDndEnabled = dndEnabled == 1;
            }
            if ((dirtyFlags & 0x40000000000L) != 0L) {
                if (line != null) {
                    lineRegistered = line.isLineRegistered();
                }
                // Registration counts only for a value of exactly 1.
                isRegistered = lineRegistered == 1;
            } else {
                isRegistered = false;
            }
        } else {
            isRegistered = false;
        }
        long switchingMask = dirtyFlags & 0x10000L;
        boolean isLineSwitchingEnabledValue;
        if (switchingMask != 0L) {
            // Reached only off the migrating-and-unregistered path. It sets 0x2000000 when
            // switching is enabled, which gates the DND registration test and the enabled value
            // below.
            isLineSwitchingEnabledValue = ViewDataBinding.safeUnbox(isLineSwitchingEnabled);
            if (switchingMask != 0L) {
                if (isLineSwitchingEnabledValue) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
        } else {
            isLineSwitchingEnabledValue = false;
        }
        String phoneStateText;
        String toggleActivatedText;
        String phoneActivatedText;
        String toggleStateText;
        if ((dirtyFlags & 0xc000c00000000L) != 0L) {
            if ((dirtyFlags & 0x4000000000000L) != 0L) {
                phoneStateText = textPhoneNumber.getResources().getString(R.string.number_deactivated, lineId);
            } else {
                phoneStateText = null;
            }
            if ((dirtyFlags & 0x800000000L) != 0L) {
                toggleActivatedText = toggleSwitch.getResources().getString(R.string.number_activated, lineId);
            } else {
                toggleActivatedText = null;
            }
            if ((dirtyFlags & 0x8000000000000L) != 0L) {
                phoneActivatedText = textPhoneNumber.getResources().getString(R.string.number_activated, lineId);
            } else {
                phoneActivatedText = null;
            }
            if ((dirtyFlags & 0x400000000L) != 0L) {
                toggleStateText = toggleSwitch.getResources().getString(R.string.number_deactivated, lineId);
            } else {
                toggleStateText = null;
            }
        } else {
            toggleStateText = null;
            phoneStateText = null;
            toggleActivatedText = null;
            phoneActivatedText = null;
        }
        boolean notMigrationInProgress;
        if ((dirtyFlags & 0x20000L) != 0L) {
            notMigrationInProgress = !isMigrationInProgressValue;
        } else {
            notMigrationInProgress = false;
        }
        // toggleStateText ends as the number_activated text when the status is checked,
        // number_deactivated otherwise, and null while in progress.
        if ((dirtyFlags & 0x1000L) != 0L) {
            if (statusChecked) {
                toggleStateText = toggleActivatedText;
            }
        } else {
            toggleStateText = null;
        }
        boolean showToggleSwitch;
        // Example: a row that is not in progress, not for line activation, and whose line status
        // differs from the address-not-set text shows the switch; if any one of these fails, the
        // switch is hidden.
        if ((dirtyFlags & 0x20bL) != 0L && addressSet) {
            showToggleSwitch = notForLineActivation;
        } else {
            showToggleSwitch = false;
        }
        boolean showActivationToggle;
        // The activation check box shows only for line-activation rows whose status is neither in
        // progress nor in error.
        if ((dirtyFlags & 0x203L) != 0L && notError) {
            showActivationToggle = isForLineActivationValue;
        } else {
            showActivationToggle = false;
        }
        // activationChecked is true if the status is checked or the line's registration value is
        // 1.
        boolean activationChecked = (dirtyFlags & 0x209L) != 0L ? statusChecked ? true : isRegistered : false;
        if ((dirtyFlags & 0x10000000L) != 0L) {
            if (statusChecked) {
                phoneStateText = phoneActivatedText;
            }
        } else {
            phoneStateText = null;
        }
        String toggleDescription;
        if ((dirtyFlags & 0x229L) != 0L) {
            // String.format writes "null" for a null argument, so a missing label or text still
            // yields a two-part string. Example: label "Home", checked status, not in progress
            // gives "Home " followed by number_activated filled with lineId.
            toggleDescription = String.format("%s %s", lineLabel, inProgress ? toggleRegisteringText : toggleStateText);
        } else {
            toggleDescription = null;
        }
        // The spoken phone-number text is number_reg while in progress; otherwise it is
        // number_activated or number_deactivated, depending on the checked state.
        String phoneNumberDescription = (dirtyFlags & 0x221L) != 0L ? inProgress ? phoneRegisteringText : phoneStateText : emptyDescription;
        boolean showAddressError;
        if ((dirtyFlags & 0x200000L) != 0L) {
            if (line != null) {
                lineStatus = line.getLineStatus();
            }
            if (lineStatus != null) {
                // The address-error icon shows only when the line status string equals the
                // e911_address_not_set resource text. The next test also hides it for
                // line-activation rows.
                showAddressError = lineStatus.equals(e911AddressError.getResources().getString(R.string.e911_address_not_set));
            } else {
                showAddressError = false;
            }
        } else {
            showAddressError = false;
        }
        if ((dirtyFlags & 0x2000000L) != 0L) {
            isForDndValue = ViewDataBinding.safeUnbox(isForDnd);
            if ((dirtyFlags & 0x291L) != 0L) {
                dirtyFlags |= isForDndValue ? 32768L : 16384L;
            }
            if ((dirtyFlags & 0x289L) != 0L) {
                if (isForDndValue) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x282L) != 0L) {
                dirtyFlags |= isForDndValue ? 134217728L : 67108864L;
            }
            if ((dirtyFlags & 0x2000000L) != 0L) {
                dirtyFlags |= isForDndValue ? 8589934592L : 4294967296L;
            }
        }
        if ((dirtyFlags & 0x20aL) == 0L || !notForLineActivation) {
            showAddressError = false;
        }
        boolean enabled;
        // status.isEnabled() is read only for non-DND rows, through bit 0x4000 for the row and
        // 0x100000000 for the switch; a null status counts as disabled.
        if ((0x100004000L & dirtyFlags) != 0L && status != null) {
            enabled = status.isEnabled();
        } else {
            enabled = false;
        }
        if ((0x4000000L & dirtyFlags) != 0L) {
            isForLineActivationValue = ViewDataBinding.safeUnbox(isForLineActivation);
        }
        if ((dirtyFlags & 0x200000000L) != 0L) {
            if ((line != null ? line.isLineRegistered() : lineRegistered) == 1) {
                isRegistered = true;
            } else {
                isRegistered = false;
            }
        }
        boolean toggleChecked = (dirtyFlags & 0x800000L) != 0L ? statusChecked ? true : isDndEnabled : false;
        boolean rowEnabled;
        if ((dirtyFlags & 0x291L) != 0L) {
            // A DND row is enabled by the line-switching flag and any other row by the status's
            // enabled value. The root and the activation check box share this value.
            rowEnabled = ViewDataBinding.safeUnbox(Boolean.valueOf(isForDndValue ? ViewDataBinding.safeUnbox(isLineSwitchingEnabled)
                    : enabled));
        } else {
            rowEnabled = false;
        }
        long accessibilityMask = dirtyFlags & 0x282L;
        int importantForAccessibility;
        // A DND row is treated like a line-activation row here. 2 is
        // View.IMPORTANT_FOR_ACCESSIBILITY_NO and 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so both
        // switches are hidden from accessibility services for DND and activation rows.
        if (accessibilityMask != 0L) {
            if (isForDndValue) {
                isForLineActivationValue = true;
            }
            if (accessibilityMask != 0L) {
                dirtyFlags |= isForLineActivationValue ? 140737488355328L : 70368744177664L;
            }
            if (isForLineActivationValue) {
                importantForAccessibility = 2;
            } else {
                importantForAccessibility = 1;
            }
        } else {
            importantForAccessibility = 0;
        }
        // For a DND row the switch is enabled only when the line's registration value is exactly
        // 1; the next step also requires line switching to be on.
        if ((dirtyFlags & 0x2000000L) != 0L) {
            if (isForDndValue) {
                enabled = isRegistered;
            }
        } else {
            enabled = false;
        }
        // Both branches leave isRegistered true when the status is checked or the line's
        // registration value is 1. It then drives the activation check box and, for non-DND rows,
        // the switch.
        if ((dirtyFlags & 0x400000L) != 0L) {
            if (statusChecked) {
                isRegistered = true;
            }
        } else {
            isRegistered = activationChecked;
        }
        long checkedMask = dirtyFlags & 0x289L;
        if (checkedMask != 0L) {
            if (!isForDndValue) {
                // A DND row's switch is instead checked when the status is checked or the line's
                // DND value is 1.
                toggleChecked = isRegistered;
            }
        } else {
            toggleChecked = false;
        }
        if ((dirtyFlags & 0x10000L) == 0L || !isLineSwitchingEnabledValue) {
            enabled = false;
        }
        long toggleEnabledMask = dirtyFlags & 0x399L;
        boolean toggleEnabled;
        if (toggleEnabledMask != 0L) {
            // Example: during a migration, an unregistered line uses notMigrationInProgress, which
            // is then false, so the switch is disabled. Any other line uses the enabled value
            // worked out above, which is false whenever line switching is off.
            toggleEnabled = ViewDataBinding.safeUnbox(Boolean.valueOf(lineNotRegistered == 0 ? enabled : notMigrationInProgress));
        } else {
            toggleEnabled = false;
        }
        // Listeners and the switch's touch handling are installed only on a full rebind, since the
        // callback objects never change after construction.
        if ((dirtyFlags & 0x200L) != 0L) {
            e911AddressError.setOnClickListener(mCallback8);
            mboundView0.setOnClickListener(mCallback5);
            toggleSwitch.setOnClickListener(mCallback6);
            LineActivationBindingAdapterKt.handleOnTouch(toggleSwitch, false);
            toggleSwitchActivation.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x20aL) != 0L) {
            LineActivationBindingAdapterKt.setVisibility(e911AddressError, showAddressError, true);
        }
        if ((dirtyFlags & 0x240L) != 0L) {
            LineActivationBindingAdapterKt.setVisibility(imageRightArrow, isDividerVisibleValue, false);
            LineActivationBindingAdapterKt.setVisibility(verticalDivider, isDividerVisibleValue, false);
        }
        if ((dirtyFlags & 0x248L) != 0L) {
            LineActivationBindingAdapterKt.setVisibility(imageSilent, showSilentIcon, true);
        }
        if ((dirtyFlags & 0x201L) != 0L) {
            LineActivationBindingAdapterKt.setVisibility(lineActivationProgress, inProgress, true);
        }
        if ((dirtyFlags & 0x291L) != 0L) {
            mboundView0.setEnabled(rowEnabled);
            toggleSwitchActivation.setEnabled(rowEnabled);
        }
        if (checkedMask != 0L) {
            LineActivationBindingAdapterKt.setLineCustomDescription(mboundView0, isForDndValue, statusChecked, isDndEnabled);
            CompoundButtonBindingAdapter.setChecked(toggleSwitch, toggleChecked);
        }
        // setContentDescription is applied only on build SDK 4 and up; the
        // accessibility-importance call further down needs 16.
        if ((dirtyFlags & 0x221L) != 0L && getBuildSdkInt() >= 4) {
            textPhoneNumber.setContentDescription(phoneNumberDescription);
        }
        if ((0x228L & dirtyFlags) != 0L) {
            LineActivationBindingAdapterKt.setText(textPhoneNumber, line, lineId);
        }
        if ((0x208L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(textPhonelineType, lineLabel);
        }
        if ((0x202L & dirtyFlags) != 0L) {
            // The raw Boolean, which may be null, is passed to setStyle without unboxing.
            LineActivationBindingAdapterKt.setStyle(textPhonelineType, isForLineActivation);
        }
        if (toggleEnabledMask != 0L) {
            toggleSwitch.setEnabled(toggleEnabled);
        }
        if ((dirtyFlags & 0x282L) != 0L && getBuildSdkInt() >= 16) {
            toggleSwitch.setImportantForAccessibility(importantForAccessibility);
            toggleSwitchActivation.setImportantForAccessibility(importantForAccessibility);
        }
        if ((dirtyFlags & 0x229L) != 0L && getBuildSdkInt() >= 4) {
            toggleSwitch.setContentDescription(toggleDescription);
        }
        if ((dirtyFlags & 0x20bL) != 0L) {
            LineActivationBindingAdapterKt.setVisibility(toggleSwitch, showToggleSwitch, false);
        }
        if ((0x209L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setChecked(toggleSwitchActivation, isRegistered);
        }
        if ((dirtyFlags & 0x203L) != 0L) {
            LineActivationBindingAdapterKt.setVisibility(toggleSwitchActivation, showActivationToggle, false);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mLine and mListener at click time; with no listener the click is
        // ignored.
        switch(sourceId) {
            case 1: {
                // row click
                LinesEntity line = mLine;
                LineStatusAdapter.LineListener listener = mListener;
                if (listener != null) {
                    listener.onItemClick(line);
                }
                break;
            }
            case 2: {
                // toggle switch click
                LinesEntity line = mLine;
                LineStatusAdapter.LineListener listener = mListener;
                if (listener != null) {
                    SwitchCompat toggle = (SwitchCompat) callbackArg_0;
                    if (toggle != null) {
                        // isChecked reports the state after CompoundButton has toggled itself for
                        // this click, and the switch view is passed along with it.
                        listener.onCheckedStateChanged(callbackArg_0, line, toggle.isChecked());
                    }
                }
                break;
            }
            case 3: {
                // activation check box click
                LinesEntity line = mLine;
                LineStatusAdapter.LineListener listener = mListener;
                if (listener != null) {
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) callbackArg_0;
                    if (checkBox != null) {
                        // The check box view is not passed on; the listener receives null in its
                        // place, together with the new checked state.
                        listener.onCheckedStateChanged(null, line, checkBox.isChecked());
                    }
                }
                break;
            }
            case 4: {
                // e911 address error click
                LinesEntity line = mLine;
                LineStatusAdapter.LineListener listener = mListener;
                if (listener != null) {
                    listener.onErrorClicked(line);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields were registered with the superclass.
        return false;
    }
}
