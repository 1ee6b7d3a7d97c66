/*
 * Binds one message row: a root LinearLayout holding the emoji message text view and the viewMore
 * view, styled from a MessagesEntity and an optional search string. Each setter stores its value,
 * sets a bit in mDirtyFlags under the object lock and requests a rebind. executeBindings later
 * copies and clears those bits, then reapplies only the views whose inputs changed. Bit 0x1 marks
 * the item, 0x2 the search text and 0x4 a full invalidation, so mask 0x5 drives the item styling
 * and 0x6 the search call.
 */
package com.norlerel.digits.digits3x.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt;
import com.norlerel.digits.digits3x.util.MessageUtils;

public class MessageContentBindingImpl extends MessageContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both stay null because the layout has no included sub-layouts and no id-only views, so
        // mapBindings finds all three views by their tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public MessageContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a three-slot array: slot 0 the root LinearLayout,
        // slot 1 the emoji text view, slot 2 the viewMore TextView. The private constructor
        // depends on that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MessageContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here means no observable local fields are registered, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (EmojiAppCompatTextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate each view.
        this.mboundView0.setTag(null);
        this.txtMessage.setTag(null);
        this.viewMore.setTag(null);
        setRootTag(root);
        // Starts with a full invalidation so the first pass binds every view even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already matches both masks in
                // executeBindings and so rebinds every view.
                mDirtyFlags = 0x4L;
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
        // Ids 54 and 86 are the only variables this layout accepts. Any other id leaves
        // variableSet false, so the caller can tell the variable does not belong here.
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
        }
        else if (86 == variableId) {
            setSearchText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 triggers only the item-driven block. The search highlight is not rerun.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    public void setSearchText(@Nullable String SearchText) {
        this.mSearchText = SearchText;
        synchronized(this) {
            // Bit 0x2 reruns only the setTextOrHighlight call at the end of executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter called during binding marks its
        // change for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MessagesEntity item = mItem;
        java.lang.String searchText = mSearchText;
        java.lang.Integer itemMessageType = null;
        boolean itemMessageTypeEq1 = false;
        java.lang.String messageTextWithSubjectItem = null;
        int gravity = 0;
        float mboundView0PaddingStart = 0;
        float mboundView0PaddingEnd = 0;
        Drawable txtMessageBackground = null;
        int txtMessageTint = 0;
        float txtMessagePaddingStart = 0;
        float txtMessagePaddingEnd = 0;
        Drawable viewMoreBackground = null;

        if ((dirtyFlags & 0x5L) != 0) {
                    // item may be null. itemMessageType then stays null, safeUnbox turns it into
                    // 0, and the row takes the styling for types other than 1.
                    if (item != null) {
                        // read item.getMessageType()
                        itemMessageType = item.getMessageType();
                    }

                        messageTextWithSubjectItem = MessageUtils.INSTANCE.getMessageTextWithSubject(item);
                        // read safeUnbox(item.getMessageType()) == 1
                        itemMessageTypeEq1 = (ViewDataBinding.safeUnbox(itemMessageType)) == (1);
                    if((dirtyFlags & 0x5L) != 0) {
                        if(itemMessageTypeEq1) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                        }
                        else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                        }
                    }

                // Each value below mirrors between the two cases. Example: for type 1 the
                // container gets END gravity, padding start layout_110 and padding end layout_0,
                // and the text gets the message_bubble_me_grey background, padding 14 at the start
                // and 24 at the end. Any other type swaps each pair and uses the other-side
                // bubble, tint and viewMore background.
                txtMessagePaddingStart = itemMessageTypeEq1 ? txtMessage.getResources().getDimension(R.dimen.layout_14) : txtMessage.getResources().getDimension(R.dimen.layout_24);
                gravity = itemMessageTypeEq1 ? android.view.Gravity.END : android.view.Gravity.START;
                mboundView0PaddingStart = itemMessageTypeEq1 ? mboundView0.getResources().getDimension(R.dimen.layout_110) : mboundView0.getResources().getDimension(R.dimen.layout_0);
                txtMessageBackground = itemMessageTypeEq1
                        ? AppCompatResources.getDrawable(txtMessage.getContext(), R.drawable.message_bubble_me_grey)
                        : AppCompatResources.getDrawable(txtMessage.getContext(), R.drawable.message_bubble_other_grey);
                txtMessageTint = getColorFromResource(txtMessage, itemMessageTypeEq1 ? R.color.message_me_tint : R.color.message_other_tint);
                txtMessagePaddingEnd = itemMessageTypeEq1 ? txtMessage.getResources().getDimension(R.dimen.layout_24) : txtMessage.getResources().getDimension(R.dimen.layout_14);
                viewMoreBackground = AppCompatResources.getDrawable(viewMore.getContext(), itemMessageTypeEq1 ? R.drawable.bg_messaging_me_same : R.drawable.bg_messaging_other_same);
                mboundView0PaddingEnd = itemMessageTypeEq1 ? mboundView0.getResources().getDimension(R.dimen.layout_0) : mboundView0.getResources().getDimension(R.dimen.layout_110);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // Written only when the item changed or everything was invalidated. Otherwise the
            // locals above still hold their defaults and must not reach the views.
            this.mboundView0.setGravity(gravity);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, mboundView0PaddingStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, mboundView0PaddingEnd);
            ViewBindingAdapter.setBackground(this.txtMessage, txtMessageBackground);
            ViewBindingAdapter.setPaddingStart(this.txtMessage, txtMessagePaddingStart);
            ViewBindingAdapter.setPaddingEnd(this.txtMessage, txtMessagePaddingEnd);
            TextViewBindingAdapter.setText(this.txtMessage, messageTextWithSubjectItem);
            ViewBindingAdapter.setBackground(this.viewMore, viewMoreBackground);
            // View.setBackgroundTintList exists only from API 21, so older devices keep the
            // untinted bubble.
            if (getBuildSdkInt() >= 21) {
                this.txtMessage.setBackgroundTintList(Converters.convertColorToColorStateList(txtMessageTint));
            }
        }
        // Comes after setText, so on a pass where both masks match, this call acts last on
        // txtMessage. A search-text change alone skips the item block entirely.
        if ((dirtyFlags & 0x6L) != 0) {
            VoicemailBindingAdapterKt.setTextOrHighlight(this.txtMessage, searchText, null, null);
        }
    }
}
