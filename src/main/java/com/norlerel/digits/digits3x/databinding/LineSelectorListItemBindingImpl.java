/*
 * Turns three inputs (an is-first-item flag, a LinesEntity and a view id) into the root id, the
 * two texts, their content descriptions and the visibility of text2 for a line selector row. Each
 * setter stores its value, ORs one bit into mDirtyFlags and requests a rebind: 0x1 for first-item,
 * 0x2 for the view id, 0x4 for the line, and 0x8 from invalidateAll for everything.
 * executeBindings takes and clears those bits under the lock, then updates only the views whose
 * inputs changed. During that pass it sets higher bits to record which way each condition went, so
 * that later steps read only the values their branch needs.
 */
package com.norlerel.digits.digits3x.databinding;

import android.telephony.PhoneNumberUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

import kotlin.text.StringsKt;

public class LineSelectorListItemBindingImpl extends LineSelectorListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no expression: img_line gets slot 3 and checkMark gets slot 4
        // of the bindings array handed to the base constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_line, 3);
        sViewsWithIds.put(R.id.checkMark, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LineSelectorListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0, the two text views at 1 and 2, and the two image views with
        // ids only at 3 and 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LineSelectorListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // These views are found through their tags while mapBindings runs; once they are held in
        // fields, their tags are reset to null.
        this.mboundView0.setTag(null);
        this.text1.setTag(null);
        this.text2.setTag(null);
        setRootTag(root);
        // Marks every input dirty, so the first pass fills all views even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x8 is in every mask executeBindings tests first (0xd,
                // 0xa, 0xc), so this bit alone forces a full refresh.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from the moment a setter or invalidateAll runs until the next
            // executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes variable ids to the typed setters. An unknown id returns false, and a value of
        // the wrong type fails the cast with ClassCastException.
        if (40 == variableId) {
            setIsFirstItem((Boolean) variable);
        }
        else if (60 == variableId) {
            setLineItemViewId((Integer) variable);
        }
        else if (58 == variableId) {
            setLine((com.norlerel.digits.coresdk.database.daoEntity.LinesEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsFirstItem(@Nullable Boolean IsFirstItem) {
        // Bit 0x1 feeds the text of text1 and the visibility of text2; notifyPropertyChanged tells
        // property listeners on this binding that id 40 changed.
        this.mIsFirstItem = IsFirstItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Override
    public void setLineItemViewId(@Nullable Integer LineItemViewId) {
        // Bit 0x2 affects only the root view's id.
        this.mLineItemViewId = LineItemViewId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setLine(@Nullable com.norlerel.digits.coresdk.database.daoEntity.LinesEntity Line) {
        // Bit 0x4 refreshes both texts, their content descriptions and the visibility of text2.
        this.mLine = Line;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing it under the lock means a setter that runs during
            // this pass sets fresh bits and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isFirstItem = mIsFirstItem;
        java.lang.Integer lineItemViewId = mLineItemViewId;
        LinesEntity line = mLine;
        boolean isFirstItemBoolean;
        boolean isFirstItemNo;
        boolean lineIsDeviceLine;
        java.lang.String lineMsisdn;
        java.lang.String lineName;
        boolean lineNameIsNull;
        java.lang.String formattedNumber;
        java.lang.String contentDescOfNumber;

        // Flags above 0x8 record which conditional branches have to be read further down.
        if ((dirtyFlags & 0xdL) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset flag counts as not first.
            isFirstItemBoolean = ViewDataBinding.safeUnbox(isFirstItem);
            if ((dirtyFlags & 0x4010L) != 0) {
                if (isFirstItemBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // A missing line counts as not a device line; only a value of 1 from isDeviceLine
            // counts as one.
            int deviceLineFlag = line != null ? line.isDeviceLine() : 0;
            isFirstItemNo = !isFirstItemBoolean;
            lineIsDeviceLine = deviceLineFlag == 1;
            if ((dirtyFlags & 0xdL) != 0) {
                if (isFirstItemNo) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (lineIsDeviceLine) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // The number text and both content descriptions depend only on the line, so they are
            // computed only when the line or everything changed.
            if ((dirtyFlags & 0xcL) != 0) {
                if (line != null) {
                    lineMsisdn = line.getMsisdn();
                    lineName = line.getLineName();
                }
                else {
                    lineMsisdn = null;
                    lineName = null;
                }
                // Keeps at most the last ten characters before formatting with US rules. For
                // example, "11234567890" becomes "1234567890", and a shorter string is kept whole.
                java.lang.String lastDigits = lineMsisdn != null ? StringsKt.takeLast(lineMsisdn, 10) : null;
                lineNameIsNull = lineName == null;
                if ((dirtyFlags & 0x200cL) != 0) {
                    if (lineNameIsNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                formattedNumber = lastDigits != null ? PhoneNumberUtils.formatNumber(lastDigits, "US") : null;
                // The description string is built even when formattedNumber is null.
                contentDescOfNumber = text2.getResources().getString(R.string.content_description_line_number, formattedNumber);
            }
            else {
                formattedNumber = null;
                contentDescOfNumber = null;
                lineMsisdn = null;
                lineName = null;
                lineNameIsNull = false;
            }
        }
        else {
            formattedNumber = null;
            contentDescOfNumber = null;
            lineMsisdn = null;
            lineName = null;
            isFirstItemBoolean = false;
            lineIsDeviceLine = false;
            isFirstItemNo = false;
            lineNameIsNull = false;
        }
        // A null id unboxes to 0, and that 0 is then set as the root id.
        int lineItemViewIdValue = ((dirtyFlags & 0xaL) != 0) ? ViewDataBinding.safeUnbox(lineItemViewId) : 0;
        // 0x4000 means not a device line. Only in that case is the first-item choice recorded, as
        // 0x200 for first and 0x100 for any other row.
        if ((dirtyFlags & 0x4000L) != 0) {
            isFirstItemBoolean = ViewDataBinding.safeUnbox(isFirstItem);
            if ((dirtyFlags & 0x4010L) != 0) {
                if (isFirstItemBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        boolean hasMsisdn;
        // For rows that are not first, only an msisdn equal to "" counts as absent.
        if ((dirtyFlags & 0x80L) != 0) {
            if (line != null) {
                lineMsisdn = line.getMsisdn();
            }
            hasMsisdn = !"".equals(lineMsisdn);
        }
        else {
            hasMsisdn = false;
        }
        // text2 is shown only for a row after the first whose msisdn is not ""; the first row
        // always passes false.
        boolean showNumber = (((dirtyFlags & 0xdL) != 0) && isFirstItemNo) ? hasMsisdn : false;
        if ((dirtyFlags & 0x200L) != 0) {
            hasMsisdn = !"".equals(line != null ? line.getMsisdn() : lineMsisdn);
        }
        // From here on, hasMsisdn means a first row with an msisdn that is not "". 0x2000 then
        // selects the me_line text and 0x1000 the plain name.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (!isFirstItemBoolean) {
                hasMsisdn = false;
            }
            if ((dirtyFlags & 0x4010L) != 0) {
                if (hasMsisdn) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        else {
            hasMsisdn = false;
        }
        if ((dirtyFlags & 0x3000L) != 0) {
            if (line != null) {
                lineName = line.getLineName();
            }
            if ((dirtyFlags & 0x2000L) != 0) {
                lineNameIsNull = lineName == null;
                if ((dirtyFlags & 0x200cL) != 0) {
                    if (lineNameIsNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }
        java.lang.String lineEmail = null;
        // The email is read only when the name is null (0x800).
        if ((dirtyFlags & 0x800L) != 0 && line != null) {
            lineEmail = line.getEmail();
        }
        boolean useEmail = false;
        java.lang.String meLineText = null;
        java.lang.String contentDescriptionOfLineName = null;
        if ((dirtyFlags & 0x200cL) != 0) {
            // Falls back to the email when the name is null; the result fills both the me_line
            // text and the name's content description.
            java.lang.String nameOrEmail = lineNameIsNull ? lineEmail : lineName;
            if ((dirtyFlags & 0x2000L) != 0) {
                meLineText = text1.getResources().getString(R.string.me_line, nameOrEmail);
            }
            if ((dirtyFlags & 0xcL) != 0) {
                contentDescriptionOfLineName = text1.getResources().getString(R.string.content_description_line_name, nameOrEmail);
            }
        }
        java.lang.String displayName;
        // Take a first row that is not a device line, has a non-empty msisdn and the name "Home":
        // bits 0x4000, 0x200 and 0x2000 make displayName the me_line string formatted with "Home".
        // A later row with a null name gets displayName null, so 0x20 is set and its email is used
        // instead.
        if ((dirtyFlags & 0x4000L) != 0) {
            displayName = hasMsisdn ? meLineText : lineName;
            useEmail = displayName == null;
            if (useEmail) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        else {
            displayName = null;
        }
        java.lang.String emailFallback = ((dirtyFlags & 0x20L) != 0 && line != null) ? line.getEmail() : lineEmail;
        if ((dirtyFlags & 0x4000L) != 0 && useEmail) {
            displayName = emailFallback;
        }
        java.lang.String text1Value = null;
        if ((dirtyFlags & 0xdL) != 0) {
            // A device line shows the device_line string whatever its name or first-item state.
            text1Value = lineIsDeviceLine ? text1.getResources().getString(R.string.device_line) : displayName;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView0.setId(lineItemViewIdValue);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The content descriptions are set only on build SDK 4 or above; the number text is
            // set either way.
            if (getBuildSdkInt() >= 4) {
                this.text1.setContentDescription(contentDescriptionOfLineName);
                this.text2.setContentDescription(contentDescOfNumber);
            }
            TextViewBindingAdapter.setText(this.text2, formattedNumber);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.text1, text1Value);
            LineActivationBindingAdapterKt.setVisibility(this.text2, showNumber, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
