/*
 * Shows the attendees of a group conversation as RecyclerView rows and turns taps on those rows
 * into callbacks on a listener that the host supplies. Each row shows a name and an avatar, a call
 * button only for valid phone numbers, and a message button; tapping the row body opens a contact
 * or creates one. Removal takes two steps: showDialogue asks for confirmation, then pendingRemoval
 * marks the contact and redraws its row as an undo layout. A Handler runnable calls
 * onRemoveAttendee after the delay unless RemovePendingClickListener cancels it first. Contacts
 * come in through addContacts or updateContacts, and the pending list, handler and runnable map
 * are shared with the helper listener classes.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daimajia.swipe.SwipeLayout;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMessagesAttendeesAdapter extends RecyclerView.Adapter<GroupMessagesAttendeesAdapter.GroupMessagesViewHolder> {
    final String TAG = "GroupMessagesAttendeesAdapter";
    private List<ContactsModel> contactsList;
    /**
     * Used for Glide loads, dialogs and toasts, and passed on to the listener with call and
     * message requests.
     */
    private Context context;
    private boolean isAdmin = false;
    private int mThreadType = 0;
    /**
     * Receives every user action from rows and dialogs; the adapter does not place calls, send
     * messages or remove attendees itself.
     */
    GroupMessagesAttendeesListener mListener;


    /**
     * The fields must stay non-private, because ButterKnife's generated binding class assigns them
     * directly when the constructor calls bind.
     */
    public class GroupMessagesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView displayNameTV;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.call_button)
        ImageButton callButton;
        @BindView(R.id.message_button)
        ImageButton message_button;

        @BindView(R.id.video_call_button)
        ImageButton videoCallButton;

        @BindView(R.id.info)
        ImageButton info;

        @BindView(R.id.swipe)
        SwipeLayout swipeLayout;

        @BindView(R.id.tvDelete)
        TextView tvDelete;

        @BindView(R.id.tvMakeAdmin)
        TextView makeAdmin;

        @BindView(R.id.parent)
        LinearLayout parent;

        @BindView(R.id.layout_undo)
        LinearLayout layout_undo;

        public GroupMessagesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public GroupMessagesAttendeesAdapter(Context context, GroupMessagesAttendeesListener listener) {
        this.context = context;
        contactsList = new ArrayList<>();
        mListener = listener;
    }


    @Override
    public GroupMessagesAttendeesAdapter.GroupMessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row XML's layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_msgs_attendees_row, parent, false);
        return new GroupMessagesAttendeesAdapter.GroupMessagesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GroupMessagesAttendeesAdapter.GroupMessagesViewHolder holder, final int position) {
        final ContactsModel contactsModel = contactsList.get(position);
        // Recycled holders keep whatever visibility they had before, so both branches set both
        // views; a contact that is waiting for removal shows only its undo layout.
        if (itemsPendingRemoval.contains(contactsModel)) {
            holder.layout_undo.setVisibility(View.VISIBLE);
            holder.parent.setVisibility(View.GONE);
        } else {
            holder.layout_undo.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
        }
        String displayName = contactsModel.getDisplayName();

        holder.displayNameTV.setText(displayName);

        // A non-empty picture string is loaded as a circle-cropped URI, with the photo drawable
        // shown while loading and when the load fails or the source is null; contacts without a
        // picture get the default avatar instead.
        if (!TextUtils.isEmpty(contactsModel.getPic())) {
            RequestBuilder requestBuilder = Glide.with(context)
                    .load(Uri.parse(contactsModel.getPic())).circleCrop()
                    .placeholder(R.drawable.photo)
                    .error(R.drawable.photo)
                    .fallback(R.drawable.photo);

            requestBuilder.into(holder.image);
        } else {
            RequestBuilder requestBuilder = Glide.with(context).load(R.drawable.default_avatar).circleCrop();
            requestBuilder.into(holder.image);
        }
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a valid
        // number line up the same way.
        if (!NumberUtils.isValidPhoneNumber(contactsModel.getPhoneNumber())) {
            holder.callButton.setVisibility(View.INVISIBLE);
        } else {
            holder.callButton.setVisibility(View.VISIBLE);
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The SIM check runs before the connectivity check, so the SIM dialog wins
                    // over the no-connection toast.
                    if (Utils.isSimNotPresentInCMMode(context)) {
                        Utils.showSimNotPresentDialog(context);
                        return;
                    }
                    if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                        initiateCall(contactsModel.getPhoneNumber(), false, context);
                    } else {
                        String txt = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                        // A toast text set in device configuration is used when it is present; an
                        // empty value falls back to the built-in connection error string.
                        txt = TextUtils.isEmpty(txt) ? context.getString(R.string.call_error_connection) : txt;
                        Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        holder.videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });
        holder.message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Emergency messaging numbers go to their own handler; every other number opens
                // the line chooser with isVideo false and isMessageClicked true.
                if (TelephonyUtils.isEmergencyMessagingNumber(contactsModel.getPhoneNumber())) {
                    mListener.OnEmergencyMessageInitiated(contactsModel.getPhoneNumber());
                } else {
                    mListener.showChooseLineDialogForCall(contactsModel.getPhoneNumber(), false, context, true);
                }
            }
        });


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = contactsModel.getPhoneNumber();
                // Addresses containing "@botplatform." are treated as chatbots; the tap is only
                // logged and no contact screen opens.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("@botplatform.")) {
                    FileLogUtils.d(TAG, "Create Contact or Show Contact Details are not valid for Chatbot!");
                    return;
                }
                // A non-empty lookup key means the contact already exists, so its id and lookup
                // key are sent for the details screen; otherwise the listener is asked to create a
                // contact from the number.
                if (!TextUtils.isEmpty(contactsModel.getLookupKey())) {
                    mListener.onShowContactDetailsClicked(contactsModel.getId(), contactsModel.getLookupKey());
                } else {
                    mListener.onCreateContactClicked(contactsModel.getPhoneNumber());

                }
            }
        });

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // With swiping off, the delete and make-admin actions behind the row cannot be revealed by
        // a gesture.
        holder.swipeLayout.setSwipeEnabled(false);  // to disable the swipe
    }

    @Override
    public int getItemCount() {
        // Contacts waiting for removal stay in contactsList, so they are counted and shown as undo
        // rows.
        return contactsList.size();
    }

    public void setIsAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setThreadType(int type) {
        mThreadType = type;
    }

    /*
     * Initiates an audio or video call; emergency numbers without a usable SIM go to the emergency handler
     */
    public void initiateCall(String remoteUri, boolean iVideoCall, Context context) {
        // The order of checks matters: the SIM dialog first, then the emergency route, which is
        // also taken on any tablet even when a SIM is present, and finally the line chooser with
        // isMessageClicked false.
        if (Utils.isSimNotPresentInCMMode(context)) {
            Utils.showSimNotPresentDialog(context);
            return;
        }

        FileLogUtils.d(TAG, " initiateCall remoteUri:" + remoteUri + " isVideo:" + iVideoCall);
        if (TelephonyUtils.isEmergencyCallingNumber(remoteUri) && (!TelephonyUtils.isSimCardAvailable(context) || Utils.isTablet(context))) {
            mListener.onEmergencyCallInitiated(remoteUri);
            return;
        }
        mListener.showChooseLineDialogForCall(remoteUri, iVideoCall, context, false);

    }

    /**
     * Appends without any duplicate check and refreshes every row; adding the same contact twice
     * produces two rows.
     */
    public void updateContacts(ContactsModel contactsModel) {
        contactsList.add(contactsModel);
        notifyDataSetChanged();
    }

    public void addContacts(List<ContactsModel> contacts) {
        // Replaces the whole list. The elements are copied into the adapter's own list, so later
        // changes to the caller's list do not reach the rows.
        contactsList.clear();
        contactsList.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * Callbacks through which the host carries out what the rows and dialogs request.
     */
    public interface GroupMessagesAttendeesListener {
        void onAudioClicked(String number, String lineId);

        void onVideoCallClicked(String number, String lineId);

        void onRemoveAttendee(ContactsModel model);

        void navigateToMessagesScreen(String phoneNumber, String lineId);

        void onShowContactDetailsClicked(String phoneNumber, String titleName);

        void onCreateContactClicked(String phoneNumber);

        void showChooseLineDialogForCall(String userPhoneNumber, boolean isVideo, Context context, boolean isMessageClicked);

        void onEmergencyCallInitiated(String userPhoneNumber);

        void OnEmergencyMessageInitiated(String userPhoneNumber);

        void onMakeAdmin(ContactsModel model);

    }

    /**
     * Confirming, tapping cancel, or cancelling with back all end in notifyDataSetChanged.
     * Dialog.dismiss does not fire the cancel listener, so both buttons refresh the rows
     * themselves.
     */
    public void showMakeAdminDialog(final int position) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_dialogue);
        // A transparent window background leaves only the layout's own drawn background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_Remove = dialog.findViewById(R.id.tv_dismiss);
        // This model is used only for the prompt text; the confirm button reads the list again by
        // position at click time, after checking the bound.
        ContactsModel contactsModel = contactsList.get(position);

        TextView dismissText = dialog.findViewById(R.id.dismiss_text);
        dismissText.setText(UCCMainApp.getInstance().getResources().
                getString(R.string.group_popup_make_admin, contactsModel.getDisplayName()));

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyDataSetChanged();
            }
        });
        dialog.show();
        tv_Remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The size check covers the list shrinking while the dialog was open; the contact
                // at that index when the button is clicked is the one made admin.
                if (mListener != null && position < contactsList.size()) {
                    mListener.onMakeAdmin(contactsList.get(position));
                }
                dialog.dismiss();
                notifyDataSetChanged();

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Uses the same popup layout as the make-admin dialog. Confirming only marks the row as
     * pending, and pendingRemoval redraws that row itself, so there is no full refresh on this
     * path.
     */
    public void showDialogue(final int position) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_dialogue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_Remove = dialog.findViewById(R.id.tv_dismiss);
        ContactsModel contactsModel = contactsList.get(position);

        TextView dismissText = dialog.findViewById(R.id.dismiss_text);
        dismissText.setText(UCCMainApp.getInstance().getResources().getString(R.string.group_popup, contactsModel.getDisplayName()));

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyDataSetChanged();
            }
        });
        dialog.show();
        tv_Remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingRemoval(position);
                dialog.dismiss();

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Contacts in this list are drawn with the undo layout; it is public so
     * RemovePendingClickListener can unmark them.
     */
    public ArrayList<ContactsModel> itemsPendingRemoval = new ArrayList<>();
    /**
     * The undo window in milliseconds between confirmation and the onRemoveAttendee callback.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000; // 3seconds
    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, and the
     * removal runnables run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Keys are looked up through ContactsModel equality, so the undo listener must pass an equal
     * model to find the runnable.
     */
    public HashMap<ContactsModel, Runnable> pendingRunnables = new HashMap<>(); // map of items to pending runnables, so we can cancel a removal if need be

    public void pendingRemoval(int position) {
        try {
            final ContactsModel item = contactsList.get(position);
            // A second confirmation for a contact already pending is ignored, so at most one
            // removal runnable is queued per marked contact.
            if (!itemsPendingRemoval.contains(item)) {
                itemsPendingRemoval.add(item);
                // this will redraw row in "undo" state
                notifyItemChanged(position);
                // let's create, store and post a runnable to remove the item
                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The index is looked up again when the timer fires, because the
                            // contact's row may have moved during the three seconds. If the
                            // contact is no longer in the list, indexOf gives -1, get throws, and
                            // the catch below prints the error without calling the listener.
                            int position = contactsList.indexOf(item);
                            final ContactsModel model = contactsList.get(position);
                            if (mListener != null && position < contactsList.size()) {
                                mListener.onRemoveAttendee(contactsList.get(position));
                            }
                            // remove only clears the pending mark and rebinds every row; it does
                            // not touch contactsList.
                            remove(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Posting and then storing both happen on the handler's thread, so the runnable
                // cannot run before its map entry exists.
                handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
                pendingRunnables.put(item, pendingRemovalRunnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unmarks the contact, if it is marked, and refreshes every row; a contact that is not marked
     * just causes the refresh.
     */
    public void remove(ContactsModel item) {
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        }
        notifyDataSetChanged();
        // this will rebind the row in "normal" state
    }
}
