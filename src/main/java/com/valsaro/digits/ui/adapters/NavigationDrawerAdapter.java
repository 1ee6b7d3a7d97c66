/*
 * Shows the navigation drawer as one RecyclerView list built from DrawerObject entries: section
 * headers, menu rows, phone line rows with an on/off switch, and rows for adding or requesting a
 * line. getItemViewType maps each entry's object type to a view type. onCreateViewHolder inflates
 * the matching layout and holder. onBindViewHolder fills the holder and routes clicks and toggles
 * to DrawerPresenter or DMSSDKInteractorImpl. The mProgressCheck flag is shared by all line rows:
 * once a line is activating, later binds disable their switches and toggles are reverted until the
 * caller clears the flag via setProgressCheck(false).
 */
package com.valsaro.digits.ui.adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.domain.interactor.dmssdk.impl.DMSSDKInteractorImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.ui.customviews.CornerRadiusImageView;
import com.valsaro.digits.ui.customviews.NumericCountRelativeLayout;
import com.valsaro.digits.ui.models.DrawerObject;
import com.valsaro.digits.ui.presenter.DrawerPresenter;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids that link getItemViewType to onCreateViewHolder; the values must stay
     * distinct.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_MENU_ITEM = 1;
    private static final int TYPE_LINE_ITEM = 2;
    private static final int TYPE_HEADER_ITEM = 3;
    private static final int TYPE_ADD_LINE_ITEM_WITH_LINES = 4;
    private static final int TYPE_ADD_REQUEST_LINE_ITEM = 5;

    /**
     * The entries shown, in display order. The constructor replaces this empty list with the
     * caller's list, and every bind and count reads that list directly.
     */
    private List<DrawerObject> objectList = new ArrayList<>();
    /**
     * True while a line activation is pending. It is set by binding an in-progress line or by a
     * toggle sent to the presenter, and cleared only through setProgressCheck.
     */
    private boolean mProgressCheck;
    private DrawerPresenter drawerPresenter;
    /**
     * Unread help message count; the help menu row shows its badge only when this is above zero.
     * It is read once in the constructor and is public, so the caller can change it before a
     * rebind.
     */
    public int apptentiveMessageCount;
    /**
     * Set by setLinesListEmpty; decides whether the add-line row shows the no-lines hint text.
     */
    private boolean isLinesListEmpty;

    /**
     * Keeps the caller's list and presenter. The message count is read once here, so later stored
     * changes appear only if the caller updates apptentiveMessageCount.
     */
    public NavigationDrawerAdapter(List<DrawerObject> list, DrawerPresenter drawerPresenter) {
        objectList = list;
        this.drawerPresenter = drawerPresenter;
        apptentiveMessageCount = PersistenceManager.getInstance().getApptentiveMsgCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the entry's type against each listed ObjectType in turn. For example, an
        // ADD_REQUEST_LINE_ITEM entry yields 5, while a type not listed here falls through to the
        // menu row type.
        DrawerObject drawerObject = objectList.get(position);
        if (drawerObject.getObjectType().equals(DrawerObject.ObjectType.HEADER_ITEM)) {
            return TYPE_HEADER_ITEM;
        } else if (drawerObject.getObjectType().equals(DrawerObject.ObjectType.MENU_ITEM)) {
            return TYPE_MENU_ITEM;
        } else if (drawerObject.getObjectType().equals(DrawerObject.ObjectType.LINE_ITEM)) {
            return TYPE_LINE_ITEM;
        } else if (drawerObject.getObjectType().equals(DrawerObject.ObjectType.ADD_LINE_ITEM_WITH_LINES)) {
            return TYPE_ADD_LINE_ITEM_WITH_LINES;
        } else if (drawerObject.getObjectType().equals(DrawerObject.ObjectType.ADD_REQUEST_LINE_ITEM)) {
            return TYPE_ADD_REQUEST_LINE_ITEM;
        }

        return TYPE_MENU_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates without attaching to parent, because RecyclerView attaches the row
        // itself. TYPE_MENU_ITEM and any unknown type share the default menu layout.
        switch (viewType) {
            case TYPE_CARD:
                View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_layout_item, parent, false);
                return new DrawerCardItemVH(v);

            case TYPE_LINE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_line_item, parent, false);
                return new DrawerLineItem(v);

            case TYPE_HEADER_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header_item, parent, false);
                return new DrawerHeaderItemVH(v);

            case TYPE_ADD_LINE_ITEM_WITH_LINES:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_add_line_item, parent, false);
                return new DrawerAddLineItemWithLines(v);

            case TYPE_ADD_REQUEST_LINE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_add_request_line_item, parent, false);
                return new DrawerAddOrRequestLineItem(v);

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_item, parent, false);
                return new DrawerMenuItemVH(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch is by holder class, not view type, so the branch follows whichever holder
        // onCreateViewHolder made for this position's type. Click listeners capture this position
        // at bind time.
        final DrawerObject object = objectList.get(position);
        if (holder instanceof DrawerCardItemVH) {
            DrawerCardItemVH vh = (DrawerCardItemVH) holder;
            vh.accountType.setText(object.getAccountType());
            vh.name.setText(object.getName());
            vh.number.setText(object.getPhoneNumber());
            // Each count is concatenated with an empty string so that setText receives text;
            // passing a bare int would be taken as a string resource id.
            vh.msgCount.setText("" + object.getMessageCount());
            vh.voiceMailCount.setText("" + object.getVoiceMailCount());
            vh.callCount.setText("" + object.getCallCount());

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerPresenter.drawerItemClick(object, view, position);
                }
            });
        } else if (holder instanceof DrawerLineItem) {
            final DrawerLineItem vh1 = (DrawerLineItem) holder;
            vh1.phoneNumber.setText(object.getPhoneNumber());
            // When the number text contains the localized this-device label, its last 13
            // characters are drawn in gray. For example, a 25-character string gets characters 12
            // to 25 colored. In both branches the earlier setText is overwritten.
            if(object.getPhoneNumber() != null && object.getPhoneNumber().contains(vh1.phoneType.getContext().getString(R.string.this_device))){
                SpannableString spannableStringThisDevice = new SpannableString(object.getPhoneNumber());
                spannableStringThisDevice.setSpan(new ForegroundColorSpan(ContextCompat.getColor(vh1.phoneType.getContext(), R.color.tm_gray333)), object.getPhoneNumber().length()-13, object.getPhoneNumber().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                vh1.phoneNumber.setText(spannableStringThisDevice);
            }else {
                vh1.phoneNumber.setText(object.getPhoneNumber());
            }
            vh1.phoneType.setText(object.getName());
            // A recycled holder may still carry another row's listener. Removing it first keeps
            // the setChecked below from firing a toggle for this row.
            vh1.lineSwitch.setOnCheckedChangeListener(null);

            boolean check_state = getCheckState(object.getLine());
            vh1.lineSwitch.setChecked(check_state);
            String lineState;
            // This uses the flag's value from before this row's own status check below, so the
            // spoken state reflects earlier rows or toggles.
            if (mProgressCheck) {
                lineState = object.getPhoneNumber() + " Registration under progress";
            } else if (check_state) {
                lineState = object.getPhoneNumber() + " activated";
            } else {
                lineState = object.getPhoneNumber() + " deactivated.";
            }
            vh1.phoneNumber.setContentDescription(lineState);

            final Line line = object.getLine();
            // The error icon is hidden first because a recycled holder may have shown it for
            // another line.
            vh1.e911_error.setVisibility(View.GONE);
            // An in-progress status swaps the switch for the spinner and sets the shared flag. The
            // flag then disables this row's switch below, and the switch of each line row bound
            // after it.
            if(line.lineStatus != null && line.lineStatus.contains("in progress")) {
                vh1.lineSwitch.setVisibility(View.GONE);
                vh1.progressBarLine.setVisibility(View.VISIBLE);
                mProgressCheck = true;
            } else {
                vh1.lineSwitch.setVisibility(View.VISIBLE);
                vh1.progressBarLine.setVisibility(View.GONE);
            }
            // A line whose status is E911_ADDRESS_NOT_SET and whose locationStatus is false shows
            // only the error icon, overriding the switch or spinner chosen above. Tapping the icon
            // asks the presenter for the address dialog.
            if(line.lineStatus != null && line.lineStatus.equals(Line.E911_ADDRESS_NOT_SET) && !line.locationStatus){
                vh1.e911_error.setVisibility(View.VISIBLE);
                vh1.lineSwitch.setVisibility(View.GONE);
                vh1.progressBarLine.setVisibility(View.GONE);
                vh1.e911_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawerPresenter.showE911AddressErrorDialog(line);
                    }
                });
            }
            // The switch is disabled whenever any activation is pending, not only this line's.
            vh1.lineSwitch.setEnabled(!mProgressCheck);

            //  Roll-Up Contentdescription to one node
            String contentDesc = object.getName() + " " + lineState;
            // A dndState of 0 appends "DND enabled" on a new line and, further below, shows the
            // silent icon. Any other value adds an empty suffix.
            String contentDescriptionDND = contentDesc + "\n" + (line.dndState == 0 ? "DND enabled" : "");
            vh1.itemView.setContentDescription(contentDescriptionDND);
            vh1.lineSwitch.setContentDescription(contentDesc);
            // Copied into a final local so the delegate can read it. The action label is fixed at
            // bind time and changes only on the next bind.
            final boolean _checkState = check_state;
            ViewCompat.setAccessibilityDelegate(vh1.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    String actionLabel = "Go to line settings and double tap switch to " + (_checkState ? "deactivate" : "activate");
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat actionClick = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, actionLabel);
                    info.addAction(actionClick);
                }
            });
            vh1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerPresenter.drawerItemClick(object, view, position);
                }
            });

            // The position is stored on the switch as a string and parsed back in the listener to
            // find the entry.
            vh1.lineSwitch.setTag(String.valueOf(position));
            vh1.lineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // There are three outcomes. During an active call the switch is forced back on
                    // and a call dialog shows. While an activation is pending the switch is
                    // flipped back and a line dialog shows. Otherwise the toggle is sent to the
                    // presenter.
                    FragmentActivity activity = Utils.unwrapContext(buttonView.getContext());
                    if(line != null && line.isCallActive) {
                        // Reverting from inside the listener does not call the listener again,
                        // because CompoundButton skips notifying while it is already notifying.
                        vh1.lineSwitch.setChecked(true);
                        Utils.showCallInProgressDialog(activity);
                    } else if(mProgressCheck) {
                        Utils.showLineInProgressDialog(activity);
                        if(isChecked) {
                            vh1.lineSwitch.setChecked(false);
                        } else {
                            vh1.lineSwitch.setChecked(true);
                        }
                    } else {
                        // The entry is read through the tag rather than the bound object, so the
                        // position stored at bind time decides which entry is toggled.
                        int mPosition = Integer.parseInt((String) buttonView.getTag());
                        DrawerObject drawerObject = objectList.get(mPosition);
                        // The listener is dropped and the switch hidden so this row cannot send a
                        // second toggle until it is rebound. The flag set below blocks toggles in
                        // other rows until setProgressCheck(false).
                        vh1.lineSwitch.setVisibility(View.GONE);
                        vh1.lineSwitch.setOnCheckedChangeListener(null);
                        vh1.progressBarLine.setVisibility(View.VISIBLE);
                        drawerPresenter.drawerItemToggle(drawerObject, isChecked);
                        mProgressCheck = true;
                        // The description names the next action: after switching on it reads turn
                        // off, and after switching off it reads turn on.
                        if(isChecked) {
                            vh1.lineSwitch.setContentDescription(vh1.lineSwitch.getContext().getString(R.string.turn_off));
                        } else {
                            vh1.lineSwitch.setContentDescription(vh1.lineSwitch.getContext().getString(R.string.turn_on));
                        }
                    }
                }
            });
            if (line.dndState == 0) {
                vh1.image_silent.setVisibility(View.VISIBLE);
            } else {
                vh1.image_silent.setVisibility(View.GONE);
            }
        }else if (holder instanceof DrawerAddLineItemWithLines) {
            // Tapping anywhere on this row asks DMSSDKInteractorImpl to add a line. The view's
            // context is cast to Activity, so the list must be shown in an Activity context.
            DrawerAddLineItemWithLines vh3 =(DrawerAddLineItemWithLines)holder;
            vh3.tvTitle.setText(object.getName());
            vh3.tvSubTitle.setText(object.getPhoneNumber());

            vh3.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DMSSDKInteractorImpl.getInstance().requestToAddDigitsLine((Activity) view.getContext());
                }
            });
        }else if (holder instanceof DrawerAddOrRequestLineItem) {
            final DrawerAddOrRequestLineItem drawerAddLineItem =(DrawerAddOrRequestLineItem)holder;
            // The first character of the name is enlarged to 1.3 times the text size, so the name
            // needs at least one character.
            SpannableString spannableString = new SpannableString(object.getName());
            spannableString.setSpan(new RelativeSizeSpan(1.3f), 0, 1, 0);
            drawerAddLineItem.tvTitle.setText(spannableString);
            // There are three layouts. The "With lines" phone-number marker hides the info text.
            // The request-line name shows only the info text with the non_pah_no_lines_text
            // message and hides the title. Any other entry shows the title, and shows the
            // pah_no_lines_text hint only when isLinesListEmpty is set.
            if(object.getPhoneNumber().equals("With lines")) {
                drawerAddLineItem.tvLineInfo.setVisibility(View.GONE);
            } else if (object.getName().equals(drawerAddLineItem.tvTitle.getContext().getString(R.string.request_line_text))){
                drawerAddLineItem.tvLineInfo.setText(drawerAddLineItem.tvLineInfo.getContext().getString(R.string.non_pah_no_lines_text));
                drawerAddLineItem.tvLineInfo.setVisibility(View.VISIBLE);
                drawerAddLineItem.tvTitle.setVisibility(View.GONE);
            } else {
                if(isLinesListEmpty) {
                    drawerAddLineItem.tvLineInfo.setText(drawerAddLineItem.tvLineInfo.getContext().getString(R.string.pah_no_lines_text));
                    drawerAddLineItem.tvLineInfo.setVisibility(View.VISIBLE);
                } else {
                    drawerAddLineItem.tvLineInfo.setVisibility(View.GONE);
                }
                drawerAddLineItem.tvTitle.setVisibility(View.VISIBLE);
            }

            drawerAddLineItem.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The displayed title is compared with the add-line string; only that match
                    // starts the add-line request, and a request-line match does nothing.
                    if(TextUtils.equals(drawerAddLineItem.tvTitle.getText().toString(), view.getContext().getString(R.string.add_line_text))) {
                        DMSSDKInteractorImpl.getInstance().requestToAddDigitsLine((Activity) view.getContext());
                    } else if(TextUtils.equals(drawerAddLineItem.tvTitle.getText().toString(), view.getContext().getString(R.string.request_line_text))) {

                    }
                }
            });
        }else if (holder instanceof  DrawerHeaderItemVH) {
            DrawerHeaderItemVH vh3 = (DrawerHeaderItemVH)holder;
            vh3.header.setText(object.getName());
        } else {
            DrawerMenuItemVH vh2 = (DrawerMenuItemVH) holder;
            vh2.title.setText(object.getName());
            vh2.itemIcon.setImageResource(object.getImageResource());
            // The badge is hidden first so a recycled holder never keeps it. It returns only for
            // the help row when the count is positive.
            vh2.help_count_img.setVisibility(View.GONE);
            if(object.getName().equals(vh2.itemView.getContext().getString(R.string.drawer_help))){
                if(apptentiveMessageCount > 0){
                    vh2.help_count_img.setVisibility(View.VISIBLE);
                }
            }
            // The do-not-disturb row gets a 15dp left padding converted to pixels, for example
            // 30px at density 2.0, with the other sides set to zero. Every other row restores the
            // padding saved in its holder, which undoes this on recycled holders.
            if(TextUtils.equals(object.getName(),vh2.itemView.getContext().getString(R.string.do_not_disturb))){
                vh2.itemIcon.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, vh2.itemView.getContext().getResources().getDisplayMetrics()),0,0,0);
            } else {
                vh2.itemIcon.setPadding(vh2.iconPadding[0], vh2.iconPadding[1], vh2.iconPadding[2], vh2.iconPadding[3]);
            }

            vh2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerPresenter.drawerItemClick(object, view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the caller must notify the adapter after
        // changing that list.
        return objectList.size();
    }

    static class DrawerHeaderItemVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header)
        TextView header;

        public DrawerHeaderItemVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class DrawerMenuItemVH extends RecyclerView.ViewHolder{
        @BindView(R.id.title) TextView title;
        @BindView(R.id.imageView) ImageView imageView;
        @BindView(R.id.item_icon) ImageView itemIcon;
        @BindView(R.id.help_count_img) ImageView help_count_img;
        /**
         * The icon's padding as laid out, in left, top, right, bottom order, saved at construction
         * before any bind changes it.
         */
        final int[] iconPadding;

        DrawerMenuItemVH(View rv){
            super(rv);
            ButterKnife.bind(this, rv);
            // Must run after ButterKnife.bind, because itemIcon is null until then.
            iconPadding = new int[]{itemIcon.getPaddingLeft(), itemIcon.getPaddingTop(), itemIcon.getPaddingRight(), itemIcon.getPaddingBottom()};
        }
    }

    static class DrawerCardItemVH extends RecyclerView.ViewHolder{
        @BindView(R.id.drawer_image_view) CornerRadiusImageView drawerImageView;
        @BindView(R.id.company_account_text_view) TextView accountType;
        @BindView(R.id.name_text_view) TextView name;
        @BindView(R.id.number_text_view) TextView number;
        @BindView(R.id.msg_rl) NumericCountRelativeLayout msgRL;
        @BindView(R.id.msg_numeric_count) TextView msgCount;
        @BindView(R.id.msg_image_view) ImageView msgImageView;
        @BindView(R.id.voice_mail_rl) NumericCountRelativeLayout voiceMailRL;
        @BindView(R.id.voice_mail_numeric_count) TextView voiceMailCount;
        @BindView(R.id.voice_mail_image_view) ImageView voiceMailImageView;
        @BindView(R.id.call_rl) NumericCountRelativeLayout callRL;
        @BindView(R.id.call_numeric_count) TextView callCount;
        @BindView(R.id.call_image_view) ImageView callImageView;

        DrawerCardItemVH(View rv){
            super(rv);
            ButterKnife.bind(this, rv);
        }
    }

    static class DrawerLineItem extends RecyclerView.ViewHolder{
        @BindView(R.id.text_phoneline_type) TextView phoneType;
        @BindView(R.id.text_phone_number) TextView phoneNumber;
        @BindView(R.id.toggle_switch) SwitchCompat lineSwitch;
        @BindView(R.id.e911_address_error) ImageView e911_error;
        @BindView(R.id.line_activation_progress) ProgressBar progressBarLine;
        @BindView(R.id.image_silent) ImageView image_silent;

        public DrawerLineItem(View rv){
            super(rv);
            ButterKnife.bind(this, rv);
        }
    }

    static class DrawerAddLineItemWithLines extends RecyclerView.ViewHolder{
        @BindView(R.id.image_icon) ImageView imageIcon;
        @BindView(R.id.text_title) TextView tvTitle;
        @BindView(R.id.text_sub_title) TextView tvSubTitle;

        public DrawerAddLineItemWithLines(View rv){
            super(rv);
            ButterKnife.bind(this, rv);
        }
    }

    static class DrawerAddOrRequestLineItem extends RecyclerView.ViewHolder{
        @BindView(R.id.text_title) TextView tvTitle;
        @BindView(R.id.line_info) TextView tvLineInfo;

        public DrawerAddOrRequestLineItem(View rv) {
            super(rv);
            ButterKnife.bind(this, rv);
        }
    }

    /**
     * True when the line is registered, or when it is an enabled fax line. For example, an
     * unregistered but enabled fax line counts as on, while an unregistered non-fax line counts as
     * off.
     */
    private boolean getCheckState(Line line) {
        return line.registered || (line.enabled && line.isFaxLine());
      }

    /**
     * The caller's only way to clear the pending-activation flag. A switch's enabled state changes
     * only when its row is rebound.
     */
    public void setProgressCheck(boolean progressStatus) {
        mProgressCheck = progressStatus;
    }

    /**
     * Affects the add-line row's hint only after that row is rebound.
     */
    public void setLinesListEmpty(boolean isLinesListEmpty){
        this.isLinesListEmpty = isLinesListEmpty;
    }
}
