/*
 * Builds, posts and cancels the app's status-bar notifications: incoming and ongoing calls, chat
 * and file-transfer messages, failed sends, missed calls, voicemail, and account or maintenance
 * notices. On Android O and later it creates the matching NotificationChannel before posting.
 * init() creates the shared instance that getInstance() returns; that instance holds the
 * application context, a NotificationManagerCompat and a messages repository, from which a
 * thread's unread messages are read back to rebuild its conversation notification. On Android N
 * and later, conversation notifications use the thread id as both tag and id and join a group
 * whose summary is posted ahead of them; updateSummary and updateErrMsgSummary drop that summary
 * when the group's last conversation is cancelled. Selected notifications are also spoken through
 * a lazily created TextToSpeech engine when accessibility is on, and stopTTS releases that engine.
 */
package com.valsaro.digits.system;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.data.DataMigrationActivity;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTManager;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.data.source.MessageRecipient;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NotificationBroadcastReceiver;
import com.valsaro.digits.util.ReplyActivity;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The class is not final and has a protected constructor, so init() can build the instance
 * reflectively from its class name. Callers must run init() before getInstance() returns a
 * non-null object.
 */
public class NotificationMngr {

    /**
     * Backs getID(). It starts at 0, so the first id handed out is 1. incrementAndGet keeps the
     * ids distinct across threads for the life of the process.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Fixed notification ids used with notify and cancel. Some methods below pass the literal
     * values 3, 7, 8, 16 and 17 instead of these names, so changing a value here also means
     * changing those literal call sites.
     */
    public static final int IN_CALL_NOTIFICATION = 3;
    public static final int HEADS_UP_NOTIFICATION_MESSAGES = 8;
    public static final int HEADS_UP_NOTIFICATION_FT = 16;
    public static final int HEADS_UP_NOTIFICATION_CALLS = 17;
    public static final int WEAR_IN_CALL_NOTIFICATION = 7;
    public static final int CALL_PNS_NOTIFICATION_ID = 51;
    public static final int SILENT_LOGOUT_NOTIFICATION_ID = 50;
    public static final int UPGRADE_APP_NOTIFICATION = 1000001;
    public static final int CALL_PNS_NOTIFICATION = 10205;
    public static final int INITIAL_SYNC_NOTIFICATION = 10202;
    public static final int SILENT_LOGOUT_NOTIFICATION = 10203;
    public static final int VIDEO_UPGRADE_CALL_NOTIFICATION = 10204;
    public static final int CONNECTING_DIGITS_NOTIFICATION = 10206;
    public static final int IN_ACCOUNT_REMOVE_NOTIFICATION = 40;
    public static final int APPTENTIVE_NOTIFICATION = 52;
    public static final int ONGOING_CALL_NOTIFICATION = 10101;

    /**
     * Channel ids and user-visible channel names. On Android O and later a notification that names
     * a channel which was never created is not shown, so the posting paths below create their
     * channel first.
     */
    public final static String IN_CALL_CHANNEL_NAME = "INCALL";
    public final static String IN_CALL_CHANNEL_ID = "com.valsaro.digitstest.INCALL";

    public final static String CALL_UPGRADE_CHANNEL_NAME = "UpgradeCALL";
    public final static String UPGRADE_CALL_CHANNEL_ID = "com.valsaro.digitstest.UPGRADECALL";

    public final static String MESSAGES_CHANNEL_NAME = "MESSAGES";
    public final static String VM_CHANNEL_NAME = "VM";
    public static final String VM_CHANNEL_ID = "com.valsaro.digitstest.VM" ;
    public static final String IN_GENERIC_CHANNEL_NAME = "VM GREETINGS" ;
    public static final String IN_GENERIC_CHANNEL_ID = "com.valsaro.digitstest.INGENERICNOTI" ;
    public static final int ERR_MSG_NOTIFICATION_ID= 1000000;
    public final static String FT_CHANNEL_NAME = "FT";

    public final static String FT_CHANNEL_ID = "com.valsaro.digitstest.FT";
    public static final String ERR_MSG_CHANNEL_ID = "com.valsaro.digitstest.ErrMsg" ;
    public static final String SILENT_CHANNEL_ID = "com.valsaro.digitstest.SILENT" ;
    public static final String SILENT_MSG_CHANNEL_ID = "com.valsaro.digitstest.MSGSILENT" ;

    public final static String MISSED_CALLS_CHANNEL_NAME = "MISSED_CALLS";
    public final static String MISSED_CALLS_CHANNEL_ID = "com.valsaro.digitstest.MISSED_CALLS";

    public final static String CALLS_CHANNEL_NAME = "CALLS";
    public final static String CALLS_CHANNEL_ID = "com.valsaro.digitstest.CALLS";

    public final static String ERROR_MESSAGES_CHANNEL_NAME = "ERROR MESSAGES";
    public final static String SILENT_CHANNEL_NAME = "SELF MESSAGES";

    public static final String SILENT_LOGOUT_CHANNEL_ID = "com.valsaro.digitstest.SILENTLOGOUT";
    public static final String SILENT_LOGOUT_CHANNEL_NAME = "SILENTLOGOUT";
    public static final String CONNECTING_DIGITS_CHANNEL_ID = "com.valsaro.digitstest.CONNECTINGDIGITS";
    public static final String CONNECTING_DIGITS_CHANNEL_NAME = "CONNECTING_DIGITS";
    public static final String CALL_PNS_CHANNEL_ID = "com.valsaro.digitstest.CALLPNS";
    public static final String CALL_PNS_CHANNEL_NAME = "CALLPNS";
    public static final String INITIAL_SYNC_CHANNEL_ID = "com.valsaro.digitstest.INITIALSYNC";
    public static final String INITIAL_SYNC_CHANNEL_NAME = "INITIALSYNC";
    public static final String APP_UPGRADE_CHANNEL_ID = "com.valsaro.digitstest.APP_UPGRADE";
    public static final String APP_UPGRADE_CHANNEL_NAME = "APPUPGRADE";
    public final static String LINEREMOVE_CHANNEL_NAME = "LINEREMOVE";
    public final static String LINEREMOVE_CHANNEL_ID = "com.valsaro.digitstest.LINEREMOVE";
    public final static String APPTENTIVE_NOTIF_CHANNEL_NAME = "APPTENTIVENOTIFICATION";
    public final static String APPTENTIVE_NOTIF_CHANNEL_ID = "com.valsaro.digitstest.APPTENTIVENOTIFICATION";
    /**
     * Fixed id of the group summary that showBundledNotifications posts for both the message group
     * and the voicemail group; updateSummary cancels it. Because both groups share this id, the
     * most recent summary replaces the other group's summary.
     */
    public static int MSGFT_SUMMARY_TEXT_ID = 999999999;

    /**
     * Id of the summary for the failed-send group; showErrMsgBundledNotifications posts it and
     * updateErrMsgSummary cancels it.
     */
    public static int ERR_MSG_ID= 999999;


    public static String TAG = "UCC_NotificationMngr";


    public static String REPLY_ACTION = "com.valsaro.digits.system.REPLY_ACTION";

    public static String READ_ACTION = "com.valsaro.digits.system.READ_ACTION";

    /**
     * Application context taken in the constructor. destroy() sets it to null, so no method here
     * should be called on an instance after destroy().
     */
    private Context mContext;
    private NotificationManagerCompat mNotificationManager;
    private MessagesRepositoryInterface mMessagesRepositoryInterface;
    /**
     * A value of -1 means no error code is pending. Together with
     * mLocationSettingsResolutionPendingIntent it holds the state kept by
     * setLocationSettingsResolution; after any call to that method at most one of the two is set.
     */
    private int mLocationSettingsErrorCode = -1;
    private PendingIntent mLocationSettingsResolutionPendingIntent = null;

    private static NotificationMngr sMe = null;
    /**
     * Created on the first readOutNotif call while accessibility is on, and released and reset to
     * null by stopTTS.
     */
    private TextToSpeech tts = null;
    /**
     * Result key shared by the RemoteInput in every reply action built here and by
     * getReplyMessage. If the two ever differ, replies read back as null.
     */
    private static String KEY_REPLY = "key_reply_message";
    /**
     * Static map from thread id to the ids of file-transfer messages already notified while their
     * download was running. notifyIncomingFT uses it to make the later "download finished" update
     * silent. The constructor replaces it, so creating a new instance forgets every recorded id.
     */
    private static ConcurrentHashMap<Integer, ArrayList<Integer>> mMsgNotifications;


    /**
     * Broadcast action sent by setLocationSettingsResolution when a location-settings problem
     * first appears.
     */
    public static final String ACTION_LOCATIONS_SETTINGS_NEEDED = "com.norlerel.android.ACTION_LOCATIONS_SETTINGS_NEEDED";

    /**
     * Group keys. Chat and file-transfer notifications share GROUP_KEY_MESSAGE. updateSummary
     * matches these keys as substrings of StatusBarNotification.getGroupKey().
     */
    private String GROUP_KEY_MESSAGE = "Messages_group";
    private String GROUP_KEY_CALL = "Call_Notification_group";
    private String GROUP_KEY_VOICEMAIL = "Voicemail_group";

    /**
     * "Err_Messages_group" contains "Messages_group" as a substring, which is why updateSummary
     * explicitly excludes this key when counting the message group.
     */
    private String ERR_MSG_GROUP_KEY_MESSAGE = "Err_Messages_group";


    /**
     * Reads the application context from UCCMainApp, so the application object must already exist.
     * The constructor also resets the static mMsgNotifications map.
     */
    protected NotificationMngr() {
        mContext = UCCMainApp.getInstance().getApplicationContext();
        mNotificationManager = NotificationManagerCompat.from(mContext);

        mMessagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        mMsgNotifications = new ConcurrentHashMap<>();
    }

    /**
     * Creates the instance by reflection. A second call replaces the instance and, through the
     * constructor, clears the shared notified-id map.
     */
    public static void init() {
        try {
            Class<?> clz = Class.forName("com.valsaro.digits.system.NotificationMngr");
            sMe = (NotificationMngr) clz.newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            // Fallback used when reflection throws one of the caught checked exceptions; it
            // produces the same object a successful reflective call would.
            sMe = new NotificationMngr();
        }
    }

    /**
     * Returns null until init() has run and again after destroy().
     */
    public static NotificationMngr getInstance() {
        return sMe;
    }

    /**
     * Returns the next value of the shared counter: 1, then 2, and so on. Ids are not reused while
     * the process lives.
     */
    public static int getID() {
        return idCounter.incrementAndGet();
    }

    /**
     * Resolves a phone number to a contact display name through the contacts provider's
     * PhoneLookup table. It returns null for an empty number, a null context, a missing
     * permission, a null cursor or no matching row.
     */
    public static String getContactNameFromNumber(Context context, String number) {
        String name = null;

        // An empty number or null context returns null at once, before any permission check or
        // query.
        if ((TextUtils.isEmpty(number)) || (context == null)) {
            return name;
        }

        // First gate: the READ_CONTACTS runtime permission. Without it the method logs and returns
        // null.
        if (!com.valsaro.digits.Permission.Permission.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            FileLogUtils.i(TAG, "getContactFromNumber no contact permission to read contacts");
            return null;
        }

        // Second gate, through PermissionsUtil's read/write contact check. When that check fails,
        // the else branch logs an error and the method returns null.
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {

            // define the columns I want the query to return
            String[] projection = new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME};


            // Uri.encode escapes characters such as '+' or '#' so they are not read as URI syntax
            // when appended to the lookup path.
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));


            // try-with-resources closes the cursor even when reading it throws; a null cursor
            // falls through and the method returns null.
            try (Cursor cursor = context.getContentResolver().query(
                    uri, projection, null, null, null)) {
                if (cursor != null) {
                    // Only the first matching row is used. When several contacts share the number,
                    // the name comes from whichever row the provider returns first.
                    if (cursor.moveToFirst()) {

                        try {
                            // An exception raised while reading the column is logged and
                            // swallowed, leaving name null.
                            int nameIndex = cursor.getColumnIndex(
                                    ContactsContract.PhoneLookup.DISPLAY_NAME);
                            name = cursor.getString(nameIndex);
                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "getContactNameFromNumber()", e);
                        }

                    }
                }
            }
        } else {
            FileLogUtils.e(TAG, "getContactNameFromNumber: App doesn't have READ_CONTACT " +
                    "permission --> Failed to fetch contact name");
        }

        return name;
    }

    /**
     * Get Reply message from Intent
     *
     * @param intent:intent
     * @return Reply message
     */
    public static String getReplyMessage(Intent intent) {
        // Results exist only when the intent came from a reply action whose RemoteInput used
        // KEY_REPLY; otherwise the method returns null.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getString(KEY_REPLY);
        }
        return null;
    }

    /**
     * Builds, but does not post, the incoming-call notification. The compact layout
     * call_notification_layout is used as the normal and heads-up view, and heads_up_call_incoming
     * as the expanded view; both get the same texts, visibilities and click targets. Four
     * PendingIntents are made with the distinct request codes 1001 to 1004, so they do not replace
     * one another: open/full-screen, reject, audio answer and video answer. On O and later the
     * method also creates the high-importance CALLS channel.
     */
    public Notification getIncomingCallNotification(final String strRemoteUri, String strSessionId, boolean isVideoCall, String strLineId, boolean isVerstatVerified, String OriginatorName, boolean isUniversalSafe) {
        FileLogUtils.i(TAG, "notifyIncomingCall name: " + strRemoteUri + " sessionId: " + strSessionId + "isVideoCall:" + isVideoCall + "OriginatorName:" + OriginatorName);
        // Intent for tapping the notification or launching it full-screen. Its fourth argument is
        // false here and true for the two answer intents below, and its third argument carries
        // isVideoCall unchanged.
        Intent intent = UCCMainApp.getInstance().createIncomingCallIntent(strRemoteUri, strSessionId, isVideoCall, false, strLineId, isVerstatVerified, OriginatorName, isUniversalSafe);

        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 1001, so extras
        // left over from a previous call are not reused.
        PendingIntent contentIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 1001,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // answerCall holds the reject broadcast. It serves both as the reject button and as the
        // delete intent, so swiping the notification away also sends the reject.
        Intent answerCall = NotificationBroadcastReceiver.getRejectIntent(mContext, strSessionId);
        PendingIntent rejectRCSCallPendingIntent = PendingIntent.getBroadcast(mContext, 1002,
                answerCall, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent answerIntent = UCCMainApp.getInstance().createIncomingCallIntent(strRemoteUri, strSessionId, false, true, strLineId, isVerstatVerified, OriginatorName, isUniversalSafe);
        // FLAG_ONE_SHOT lets the audio-answer PendingIntent fire once. The video variant below
        // differs only in passing true for video and in using request code 1004.
        PendingIntent answerCallPendingIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 1003,
                answerIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        Intent videoAnswerIntent = UCCMainApp.getInstance().createIncomingCallIntent(strRemoteUri, strSessionId, true, true, strLineId, isVerstatVerified, OriginatorName, isUniversalSafe);
        PendingIntent videoAnswerCallPendingIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 1004,
                videoAnswerIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        // May return null, in which case the caller label falls back to OriginatorName and then to
        // the raw remote URI.
        Contact contact = ContactSearch.getContactFromNumber(strRemoteUri);

        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.heads_up_call_incoming);
        RemoteViews remoteViewsIncomingCallScreen = new RemoteViews(mContext.getPackageName(), R.layout.call_notification_layout);

        // The line id is formatted with its country code before the lookup. The "incoming call to"
        // label shows the line's name when it has one, otherwise the formatted number.
        String formattedLineNumber = Utils.formatNumberWithCountryCode(strLineId);

        Line line = Lines.getInstance(mContext).getLineByLineId(formattedLineNumber);
        if (line != null && !TextUtils.isEmpty(line.name)) {
            remoteViews.setTextViewText(R.id.tvLabelIncoming, String.format(mContext.getResources().getString(R.string.incoming_call_to), line.name));
            remoteViewsIncomingCallScreen.setTextViewText(R.id.tvLabelIncoming, String.format(mContext.getResources().getString(R.string.incoming_call_to), line.name));
        } else {
            remoteViews.setTextViewText(R.id.tvLabelIncoming, String.format(mContext.getResources().getString(R.string.incoming_call_to), formattedLineNumber));
            remoteViewsIncomingCallScreen.setTextViewText(R.id.tvLabelIncoming, String.format(mContext.getResources().getString(R.string.incoming_call_to), formattedLineNumber));
        }

        // Caller label priority: the contact name when it is non-empty and
        // Utils.Number.isAlphaNumericNumber accepts it, then OriginatorName, then strRemoteUri.
        // The photo is set only when the contact has one, otherwise the layout's default image
        // stays.
        if (contact != null) {
                if (!TextUtils.isEmpty(contact.getName()) && Utils.Number.isAlphaNumericNumber(contact.getName())) {
                    remoteViews.setTextViewText(R.id.tvName, contact.getName());
                    remoteViewsIncomingCallScreen.setTextViewText(R.id.tvName, contact.getName());
                } else if (!TextUtils.isEmpty(OriginatorName)) {
                    remoteViews.setTextViewText(R.id.tvName, OriginatorName);
                    remoteViewsIncomingCallScreen.setTextViewText(R.id.tvName, OriginatorName);
                } else {
                    remoteViews.setTextViewText(R.id.tvName, strRemoteUri);
                    remoteViewsIncomingCallScreen.setTextViewText(R.id.tvName, strRemoteUri);
                }
                if (!TextUtils.isEmpty(contact.getPhoto())) {
                    remoteViews.setImageViewUri(R.id.ivPic, Uri.parse(contact.getPhoto()));
                    remoteViewsIncomingCallScreen.setImageViewUri(R.id.ivPic, Uri.parse(contact.getPhoto()));
                }
            } else {
            if (!TextUtils.isEmpty(OriginatorName)) {
                remoteViews.setTextViewText(R.id.tvName, OriginatorName);
                remoteViewsIncomingCallScreen.setTextViewText(R.id.tvName, OriginatorName);
            } else {
                remoteViews.setTextViewText(R.id.tvName, strRemoteUri);
                remoteViewsIncomingCallScreen.setTextViewText(R.id.tvName, strRemoteUri);
            }
        }

        // The video-accept control is made visible for video calls; for audio calls its visibility
        // is left as the layouts define it.
        if (isVideoCall) {
            remoteViews.setViewVisibility(R.id.tvVideoAccept, View.VISIBLE);
            remoteViewsIncomingCallScreen.setViewVisibility(R.id.tvVideoAccept, View.VISIBLE);
        }

        // The verification badge is shown when isVerstatVerified is true and removed from layout
        // (GONE) otherwise.
        remoteViews.setViewVisibility(R.id.call_verfication_image, isVerstatVerified ? View.VISIBLE : View.GONE);
        remoteViewsIncomingCallScreen.setViewVisibility(R.id.call_verfication_image, isVerstatVerified ? View.VISIBLE : View.GONE);

        // Looks up the same line a second time to fill the designation text with the line name, or
        // with its phone number when the name is null or empty.
        Line line1 = Lines.getInstance(mContext).getLineByLineId(formattedLineNumber);
        if (line1 != null) {
            String tag = line1.name != null && !TextUtils.isEmpty(line1.name) ? line1.name : line1.phone;
            String lineName = mContext.getString(R.string.line_details, tag);
            remoteViews.setTextViewText(R.id.tvDesignation, lineName);
            remoteViewsIncomingCallScreen.setTextViewText(R.id.tvDesignation, lineName);
        }

        // The expanded layout's accept button has id tvAccept while the compact layout's has id
        // accept; both lead to the same audio-answer PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.tvAccept, answerCallPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.tvReject, rejectRCSCallPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.tvVideoAccept, videoAnswerCallPendingIntent);
        remoteViewsIncomingCallScreen.setOnClickPendingIntent(R.id.accept, answerCallPendingIntent);
        remoteViewsIncomingCallScreen.setOnClickPendingIntent(R.id.tvReject, rejectRCSCallPendingIntent);
        remoteViewsIncomingCallScreen.setOnClickPendingIntent(R.id.tvVideoAccept, videoAnswerCallPendingIntent);



        // The full-screen intent with PRIORITY_MAX lets the call take over the screen or appear as
        // heads-up. setOngoing keeps the user from clearing it with "clear all".
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, CALLS_CHANNEL_ID)
                .setContent(remoteViewsIncomingCallScreen)
                .setCustomBigContentView(remoteViews)
                .setCustomHeadsUpContentView(remoteViewsIncomingCallScreen)
                .setContentIntent(contentIntent)
                .setFullScreenIntent(contentIntent, true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.stat_sys_phone_call).setGroupSummary(true).setLights(0xFFFFFFFF, 300, 300).setDefaults(Notification.DEFAULT_SOUND);

        // Dismissing the notification fires the reject broadcast.
        notificationBuilder.setDeleteIntent(rejectRCSCallPendingIntent);

        // Replaces the earlier defaults with sound plus lights. This matters before O; from O on,
        // the channel settings decide instead.
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        // The channel is created on every call. Recreating an existing channel id does not
        // overwrite the importance or sound the system has already stored for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CALLS_CHANNEL_ID, CALLS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            // A null channel sound makes the notification itself silent on O and later.
            mChannel.setSound(null,null);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        return notificationBuilder.build();

    }

    /**
     * Posts the incoming-call notification under id 3 (IN_CALL_NOTIFICATION), with isUniversalSafe
     * false, and speaks a short summary when accessibility is on.
     */
    public void notifyIncomingCall(final String strRemoteUri, String strSessionId, boolean isVideoCall, String strLineId, boolean isVerstatVerified, String OriginatorName) {
        Notification noti = getIncomingCallNotification(strRemoteUri, strSessionId, isVideoCall, strLineId, isVerstatVerified, OriginatorName, false);

        String type = isVideoCall ? mContext.getString(R.string.notification_incoming_video_call) : mContext.getString(R.string.notification_incoming_voice_call);
        String report = type + " " + strRemoteUri + " to line " + strLineId;
        readOutNotif(report);
        // Cancelling before notifying makes the post a new notification rather than an in-place
        // update of the previous call's notification.
        mNotificationManager.cancel(3);
        mNotificationManager.notify(3, noti);
    }

    /**
     * Removes id 3 (incoming call) and id 7 (WEAR_IN_CALL_NOTIFICATION). Ongoing-call ids are
     * handled by dismissOngoingCallNotification.
     */
    public void cancelCallNotification() {
        mNotificationManager.cancel(3);
        mNotificationManager.cancel(7);
    }

    /**
     * Reports whether an incoming-call notification is showing by scanning this app's active
     * notifications for id 3, whatever its tag. Any exception is logged and the method returns
     * false.
     */
    public boolean isCallNotificationVisible() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                StatusBarNotification[] statusbarNotification = notificationManager.getActiveNotifications();
                for (StatusBarNotification sbn : statusbarNotification) {
                    // Compares the id only, so an untagged or tagged notification with id 3 both
                    // count.
                    if (sbn.getId() == 3) {
                        return true;
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "isCallNotificationVisible(), exception is " + e.getMessage());
            }
        }

        return false;
    }


    /**
     * Posts or refreshes the notification for an incoming file transfer. On N and later it
     * rebuilds a MessagingStyle conversation from every unread message in the thread, keyed by
     * thread id, under the message group. On older releases it posts a plain notification with the
     * file name or a "downloading" text.
     */
    public void notifyIncomingFT(String strRemoteUri, String strSessionId, String ftId, String thumbUrl, String fileUrl, boolean isGroup, String strLineId, String strFileName) {
        FileLogUtils.i(TAG, "notifyIncomingFT "
                + "strRemoteUri:" + strRemoteUri
                + " strSessionId:" + strSessionId
                + " ftid:" + ftId
                + " thumbUrl:" + thumbUrl
                + " fileUrl:" + fileUrl
                + " isGroup:" + isGroup
                + " lineId:" + strLineId
                + " filename:" + strFileName);


        // With do-not-disturb on for this line, the method returns before the screen is woken and
        // before anything is posted.
        if(Utils.isDNDOn(strLineId)){
            return ;
        }

        // Wakes a dark screen before the notification is built.
        wakeLockScreen();

        TaskStackBuilder stackBuilder = null;
        // Still empty when the open intent is built. It is filled later only in the pre-N branch,
        // so the open intent never carries the file text.
        String strMessageBody = "";
        String subject = "";
        PendingIntent pendingIntent = null;
        String normalisedParticipants = Utils.getNormalizedParticipants(strRemoteUri);

        Intent intent = UCCMainApp.getInstance().createIncomingFTIntent(strRemoteUri, strSessionId, ftId, thumbUrl, fileUrl, isGroup, strLineId, strMessageBody, true);

        if (mMessagesRepositoryInterface == null) {
            mMessagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        }

        // Thread of the stored message, found by ftId with type code 2 and narrowed from long to
        // int. The thread id becomes the PendingIntent request code, the notification id and the
        // tag, so one conversation maps to one notification.
        int threadId = (int) mMessagesRepositoryInterface.getThreadIdForStoreMessageId(ftId, 2, strLineId);

        // For group chats, a stored thread subject, when present, becomes the conversation name;
        // otherwise subject stays empty and is derived later from the participants.
        if (isGroup) {
            MessagesRepositoryInterface messagesRepositoryInterface=new MessagesRepositoryInterface(mContext);
            MessagesRepositoryInterface.ThreadData threadConver= messagesRepositoryInterface.getThreadDataForThreadId(String.valueOf(threadId));
          if(threadConver!=null && !TextUtils.isEmpty(threadConver.threadSubject)){
              subject=threadConver.threadSubject;
          }
        }

        // Above API 26 the back stack puts DashBoardActivity under the conversation screen, so
        // Back from the opened chat lands on the dashboard; API 26 and below open the target
        // intent alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            stackBuilder = TaskStackBuilder.create(UCCMainApp.getInstance()).addNextIntentWithParentStack(new Intent(UCCMainApp.getInstance(), DashBoardActivity.class)).addNextIntent(intent);
            pendingIntent = stackBuilder.getPendingIntent(threadId, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            stackBuilder = TaskStackBuilder.create(UCCMainApp.getInstance()).addNextIntent(intent);
            pendingIntent = stackBuilder.getPendingIntent(threadId, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // MessagingStyle with inline reply needs API 24 (N), so older releases take the plain path
        // at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createChannel(FT_CHANNEL_ID,MESSAGES_CHANNEL_NAME);


            List<Line> lineList = Lines.getInstance(mContext).getActiveLines();

            Line[] linearray = new Line[lineList.size()];
            linearray = lineList.toArray(linearray);

            // The style's user Person is named after the group subject, or after the remote URI
            // when there is no subject.
            Person.Builder builder = new Person.Builder();

            if(TextUtils.isEmpty(subject)){
                builder.setName(strRemoteUri);
            } else {
                builder.setName(subject);
            }


            NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(builder.build());

            // Copied into a LinkedList so it can be appended to. While this transfer is still
            // downloading, its stored message is appended so it shows as "downloading".
            List<MessagesData> unreadMessageInThread =new LinkedList<>(mMessagesRepositoryInterface.getUnreadMessageInThread(threadId));
            if (HTTPFTManager.getInstance(mContext).isFileDownloadInProgress(ftId, strLineId)) {
                FileLogUtils.d(TAG, "isFileDownloadInProgress() ==> true :: ftid: " + ftId + ", lineId: " + strLineId);
                MessagesData inprogressMessage = mMessagesRepositoryInterface.getDBMessage(ftId, 2, strLineId);
                unreadMessageInThread.add(inprogressMessage);
            }
            String resourceUrl = "";

            // With no unread messages, nothing is posted or updated on N and later.
            if (unreadMessageInThread.size() > 0) {
                // Ids of this thread's messages already notified while downloading; a new list is
                // started on the thread's first notification.
                ArrayList<Integer> notifedIds = mMsgNotifications.get(threadId);
                boolean updateExistingNotif=false;
                FileLogUtils.d(TAG, "notifyIncomingFT  mNotifiedMsgIds: " + notifedIds);
                if (notifedIds == null) {
                    //First notification,add the message notified ID to the list
                    notifedIds = new ArrayList<Integer>();
                }
                Pair<String, Contact> pairNamePhoto = null;

                for (MessagesData messages : unreadMessageInThread) {

                    String addressRecipt = "";
                    String messageText = "";

                    // Sender label: the stored correspondent name, else the contact name found for
                    // the correspondent's phone number, else the number itself. Both fields empty
                    // leave the label empty, and the message is then left out of the style.
                    if (!TextUtils.isEmpty(messages.mCorrespondentName)) {
                        addressRecipt = messages.mCorrespondentName;
                    } else if (!TextUtils.isEmpty(messages.mCorrespondentPhoneNumber)) {
                        String str = getContactNameFromNumber(mContext, messages.mCorrespondentPhoneNumber);
                        addressRecipt = TextUtils.isEmpty(str) ? messages.mCorrespondentPhoneNumber : str;
                    }
                    // Text: the message body when present. A message with only a file URL gets a
                    // placeholder: "downloading" while the transfer runs, "media file" once it is
                    // done.
                    if (!TextUtils.isEmpty(messages.mMessageBody)) {
                        messageText = messages.mMessageBody;
                    } else if (!TextUtils.isEmpty(messages.mFileUrl)) {
                        FileLogUtils.d(TAG, "isFileDownloadInProgress() ==> message id : " + messages.mMessageId + ", line id: " + messages.mLineId);
                        if (HTTPFTManager.getInstance(mContext).isFileDownloadInProgress(messages.mMessageId, messages.mLineId)) {
                            messageText = mContext.getString(R.string.file_downloading);
                            // Recording the id means a later call, made once the download has
                            // finished, finds it and switches updateExistingNotif to true.
                            // Example: message 42 downloading → list [42], the notification
                            // alerts; the next call after completion sees 42 → the refresh is
                            // silent.
                            if(!notifedIds.contains(messages.id)){ //check if notified previously
                                notifedIds.add(messages.id);
                                updateExistingNotif=false;
                            }
                        } else {
                            // updateExistingNotif is reassigned within the loop, so a message
                            // later in the list that starts a new download resets it to false and
                            // the refresh alerts again.
                            if(notifedIds.contains(messages.id)) { //check if notified previously
                                updateExistingNotif = true;
                            }
                            messageText = mContext.getString(R.string.media_file);
                        }
                    }

                    // Messages without both a label and a text are skipped from the style, but
                    // they still count in the "(n Messages)" title and are still marked as shown.
                    if (!TextUtils.isEmpty(addressRecipt) && !TextUtils.isEmpty(messageText)) {
                       
                        // Location payloads and rich cards are replaced by short localized labels
                        // instead of their raw content.
                        if(Utils.isGeoLocation(messageText)){
                            messageText=mContext.getString(R.string.location);
                        }

                        if(Utils.isRichCard(messageText)) {
                            messageText =mContext.getString(R.string.rich_card);
                        } else if(Utils.isRichcardAction(messageText)){
                            messageText =mContext.getString(R.string.rich_card_action);
                        }

                        // When there is no group subject, the name and contact come from
                        // displayNotifName for the first message shown. The resulting subject then
                        // stops later lookups.
                        if (TextUtils.isEmpty(subject)) {
                            pairNamePhoto = displayNotifName(normalisedParticipants, strLineId, addressRecipt, false);
                            subject=pairNamePhoto.first;
                        }
                        Person.Builder personNotif = new Person.Builder();

                        // Group chats label each message with its own sender; one-to-one chats
                        // attribute every message to the conversation name and add the contact's
                        // photo when one exists.
                        if (isGroup) {
                            personNotif.setName(addressRecipt);
                            messagingStyle.setGroupConversation(true);

                        } else {
                            personNotif.setName(subject);

                            if (pairNamePhoto.second != null && !TextUtils.isEmpty(pairNamePhoto.second.getPhoto())) {
                                personNotif.setIcon(IconCompat.createWithContentUri(pairNamePhoto.second.getPhoto()));
                            }
                            messagingStyle.setGroupConversation(false);
                        }

                        messagingStyle.addMessage(messageText, messages.mMessageTime, personNotif.build());
                    }
                    // After the loop this holds the last message's resource URL, which the reply
                    // PendingIntent carries.
                    resourceUrl = messages.mResourceUrl;

                    FileLogUtils.d(TAG, "notifyIncomingFT  mNotifiedMsgIds: updated " + notifedIds + " updateNotification?"+updateExistingNotif);
                    // Stores the (possibly new) list under the thread id; the same list object is
                    // stored again on each pass.
                    mMsgNotifications.put(threadId, notifedIds);

                }

                // Adds a "MARK AS READ" broadcast action and a "REPLY" action with inline text
                // input; both are keyed by the thread id so they target this conversation.
                NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.icon_send_light, "MARK AS READ", getReadPendingIntent(threadId, strLineId, isGroup, strRemoteUri, strSessionId)).build();

                RemoteInput replyActionRemoteInput = new RemoteInput.Builder(KEY_REPLY).setLabel("REPLY").build();
                NotificationCompat.Action replyNotificationAction = new NotificationCompat.Action.Builder(R.drawable.icon_send_light, "REPLY", getReplyPendingIntent(threadId, strLineId, isGroup, strRemoteUri, strSessionId, resourceUrl)).addRemoteInput(replyActionRemoteInput).setAllowGeneratedReplies(true).build();
                // Title carries the unread count with singular or plural wording. Example: 3
                // unread messages → "Alice (3 Messages)", 1 → "Alice (1 Message)".
                if(unreadMessageInThread.size()>1){
                    messagingStyle.setConversationTitle(subject +" ("+unreadMessageInThread.size()+" Messages)");
                } else{
                    messagingStyle.setConversationTitle(subject +" ("+unreadMessageInThread.size()+" Message)");
                }
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext, FT_CHANNEL_ID)
                                .setSmallIcon(R.drawable.mini_message_icon)
                                .setColor(Color.rgb(0, 131, 143))
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setContentText(subject + " : " + strFileName)
                                .setGroup(GROUP_KEY_MESSAGE)
                                .addAction(action)
                                .addAction(replyNotificationAction)
                                .setTicker(subject + " : " + strFileName)
                                .setStyle(messagingStyle);



                mBuilder.setAutoCancel(true);
                // a notification for a file whose download finished only updates silently
                if (updateExistingNotif) {
                    // setOnlyAlertOnce affects only updates to a notification already showing with
                    // the same tag and id; a first post alerts either way.
                    mBuilder.setOnlyAlertOnce(true);
                } else{
                    mBuilder.setOnlyAlertOnce(false);
                }
                // The group summary is posted before the child, so the child joins an existing
                // group.
                showBundledNotifications(mContext,mNotificationManager,GROUP_KEY_MESSAGE);
                // Posted with tag "threadId" and id threadId. Cancelling needs the same pair, as
                // cancelIMTxtNotificationById and updateIncomingMsgNotification use.
                mNotificationManager.notify(""+threadId, threadId, mBuilder.build());
                // Marks the listed messages as notified in the repository.
                mMessagesRepositoryInterface.updateNotificationShown(unreadMessageInThread); //mark notification displayed for ft and new notifications


            }
        } else {


            // Pre-N text: "downloading" while the transfer runs, otherwise the file name.
            if (HTTPFTManager.getInstance(mContext).isFileDownloadInProgress(ftId, strLineId)) {
                FileLogUtils.d(TAG, "isFileDownloadInProgress() ==> true :: ftid: " + ftId + ", lineId: " + strLineId);
                strMessageBody = mContext.getString(R.string.file_downloading);
            } else {
                strMessageBody = strFileName;
            }

            // In group chats the text is prefixed with the sender, resolved the same way as above.
            // With neither name nor number the text becomes empty.
            if (isGroup) {
                MessagesData messages = mMessagesRepositoryInterface.getDBMessage(ftId, 2, strLineId);

                if (!TextUtils.isEmpty(messages.mCorrespondentName)) {
                    strMessageBody = messages.mCorrespondentName + " : " + strMessageBody;

                } else if (!TextUtils.isEmpty(messages.mCorrespondentPhoneNumber)){
                    String str = getContactNameFromNumber(mContext, messages.mCorrespondentPhoneNumber);
                    if (!TextUtils.isEmpty(str)) {
                        strMessageBody = str + " : " + strMessageBody;
                    }else
                        strMessageBody = messages.mCorrespondentPhoneNumber + " : " + strMessageBody;
                } else{
                    strMessageBody="";
                }

            }

            // Channel ids have no effect below O, and this branch runs only below N, so the group
            // key passed as a channel id changes nothing here.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext, GROUP_KEY_MESSAGE)
                            .setSmallIcon(R.drawable.mini_message_icon)
                            .setColor(Color.rgb(0, 131, 143))
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setContentTitle(subject)
                            .setContentText(strMessageBody);


            mBuilder.setAutoCancel(true);
            Notification notification = mBuilder.build();
            // Pre-N notifications use the thread id with no tag, unlike the tagged posts on N and
            // later.
            mNotificationManager.notify(threadId, notification);
        }
    }

    /**
     * Cancels the untagged id 16 (HEADS_UP_NOTIFICATION_FT).
     */
    public void cancelFTNotification() {
        mNotificationManager.cancel(16);
    }

    /**
     * Removes every notification this app has posted, including ongoing call and summary
     * notifications.
     */
    public void cancelAllNotificatoins() {
        mNotificationManager.cancelAll();
    }

    /**
     * Called with a thread id once messages may have been read. When the thread has no unread
     * messages left, its notification and stored notified ids are cleared; otherwise the method
     * changes nothing.
     */
    public void updateIncomingMsgNotification(final int nNotificationId) {
        if (mMessagesRepositoryInterface == null) {
            mMessagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        }

        List<MessagesData> unreadMessageInThreadAfterUpdate = mMessagesRepositoryInterface.getUnreadMessageInThread(nNotificationId);
        FileLogUtils.d(TAG,"updateIncomingMsgNotification "+unreadMessageInThreadAfterUpdate);
        // A null or empty unread list both count as "nothing unread".
        if (unreadMessageInThreadAfterUpdate == null || unreadMessageInThreadAfterUpdate.size() == 0) {
            // Runs before the cancel so updateSummary still sees this conversation among the
            // active notifications when deciding whether to drop the summary.
            updateSummary(mContext,""+nNotificationId,GROUP_KEY_MESSAGE);
            mNotificationManager.cancel(""+nNotificationId, nNotificationId); // Group Id will be cleared when there are no more messages in the thread
            // Resets the thread's notified-id list so a future download in this thread alerts
            // again.
            mMsgNotifications.put(nNotificationId, new ArrayList<>());
        }
    }

    /**
     * Posts or refreshes the notification for an incoming chat text, following the same steps as
     * notifyIncomingFT: a do-not-disturb check, screen wake, thread lookup, a back-stacked open
     * intent, then a MessagingStyle of all unread messages on N and later or a plain notification
     * before N.
     */
    public void notifyIncomingIMTxtMsg(String finalRemoteUri, String strRemoteUri, String strSessionId, String strTextMsg, String msgId, boolean isGroup, String strLineId) {
        FileLogUtils.i(TAG, "notifyIncomingIMTxtMsg "
                + "strRemoteUri:" + strRemoteUri
                + " strSessionId:" + strSessionId
                + " isGroup:" + isGroup
                + " lineId:" + strLineId
                + " participants:" + finalRemoteUri
                + " strTextMsg:" + strTextMsg);

        // Do-not-disturb for the line stops everything, including the screen wake.
        if(Utils.isDNDOn(strLineId)){
            return ;
        }

        wakeLockScreen();

        TaskStackBuilder stackBuilder = null;
        PendingIntent pendingIntent = null;
        String subject="";

        // Replaces location and rich-card payloads with labels in the text used for the ticker,
        // the content text and the pre-N notification.
        if(Utils.isGeoLocation(strTextMsg)){
            strTextMsg=mContext.getString(R.string.location);
        }

        if(Utils.isRichCard(strTextMsg)) {
            strTextMsg =mContext.getString(R.string.rich_card);
        } else if(Utils.isRichcardAction(strTextMsg)){
            strTextMsg =mContext.getString(R.string.rich_card_action);
        }

        // Example: a group message from A to participants "A,B,L" uses the normalized list for
        // naming and replies; a one-to-one message uses strRemoteUri for both.
        String normalisedParticipants=finalRemoteUri;
        // group chats are answered to all participants, one-to-one chats to the remote uri
        String replyRemoteUri=finalRemoteUri;
        if(isGroup){
            normalisedParticipants=Utils.getNormalizedParticipants(finalRemoteUri);
        } else {
            normalisedParticipants=strRemoteUri;
            replyRemoteUri=strRemoteUri;
        }

        List<Line> lineList= Lines.getInstance(mContext).getActiveLines();
        Line[] linearray=new Line[lineList.size()];
        linearray=lineList.toArray(linearray);

        if(mMessagesRepositoryInterface==null){
            mMessagesRepositoryInterface=new MessagesRepositoryInterface(mContext);
        }

        // The thread id becomes the request code, tag and notification id, as in notifyIncomingFT.
        int threadId = (int) mMessagesRepositoryInterface.getThreadIdForStoreMessageId(msgId, 2, strLineId);

        if (isGroup) {
            MessagesRepositoryInterface messagesRepositoryInterface=new MessagesRepositoryInterface(mContext);
            MessagesRepositoryInterface.ThreadData threadConver= messagesRepositoryInterface.getThreadDataForThreadId(String.valueOf(threadId));
            if(threadConver!=null && !TextUtils.isEmpty(threadConver.threadSubject)){
                subject=threadConver.threadSubject;
            }
        }


        // The open intent carries the group subject found above, or an empty string when there is
        // none.
        Intent intent = UCCMainApp.getInstance().createIncomingIMTxtIntent(finalRemoteUri, strSessionId, strTextMsg, msgId, isGroup, strLineId, subject, true);

        FileLogUtils.d(TAG," notifyIncomingIMTxtMsg intent "+intent);

        // Same back-stack rule as notifyIncomingFT: the dashboard parent is added only above API
        // 26.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            stackBuilder = TaskStackBuilder.create(UCCMainApp.getInstance()).addNextIntentWithParentStack(new Intent(UCCMainApp.getInstance(), DashBoardActivity.class)).addNextIntent(intent);
            pendingIntent = stackBuilder.getPendingIntent(threadId, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            stackBuilder = TaskStackBuilder.create(UCCMainApp.getInstance()).addNextIntent(intent);
            pendingIntent = stackBuilder.getPendingIntent(threadId, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        // Uses the FT channel for chat messages too, so chat and file notifications share one
        // channel's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createChannel(FT_CHANNEL_ID,MESSAGES_CHANNEL_NAME);

            Person.Builder builder = new Person.Builder();

            if (TextUtils.isEmpty(subject)) {
                builder.setName(strRemoteUri);
            } else {
                builder.setName(subject);
            }

            NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(builder.build());

            // Copied into an ArrayList; it is cleared after posting.
            List<MessagesData> unreadMessageInThread = new ArrayList<>(mMessagesRepositoryInterface.getUnreadMessageInThread(threadId));

            if (unreadMessageInThread.size() > 0) {
                Pair<String, Contact> pairNamePhoto = null;
                String resourceUrl = "";



                for (MessagesData messages : unreadMessageInThread) {
                    String addressRecipt = "";
                    String messageText = "";

                    if (!TextUtils.isEmpty(messages.mCorrespondentName))
                        addressRecipt = messages.mCorrespondentName;
                    else if (!TextUtils.isEmpty(messages.mCorrespondentPhoneNumber)) {
                        String str = getContactNameFromNumber(mContext, messages.mCorrespondentPhoneNumber);
                        addressRecipt = TextUtils.isEmpty(str) ? messages.mCorrespondentPhoneNumber : str;
                    }

                    // A body-less message gets the "media file" label when it has a file name.
                    // There is no downloading check on this path.
                    if (!TextUtils.isEmpty(messages.mMessageBody)) {
                        messageText = messages.mMessageBody;
                    } else if (!TextUtils.isEmpty(messages.mFileName)) {
                        messageText = mContext.getString(R.string.media_file);
                    }

                    // Unlike notifyIncomingFT, the name lookup happens before the check for an
                    // empty label or text, so it runs for the first message even when that message
                    // is then left out.
                    if (TextUtils.isEmpty(subject)) {
                        pairNamePhoto = displayNotifName(normalisedParticipants, strLineId, addressRecipt, false);
                        subject=pairNamePhoto.first;
                    }



                    // Messages with no sender label or no text are left out of the style but still
                    // counted in the title.
                    if (!TextUtils.isEmpty(addressRecipt) && !TextUtils.isEmpty(messageText)) {

                        if(Utils.isGeoLocation(messageText)){
                            messageText=mContext.getString(R.string.location);
                        }
                        if(Utils.isRichCard(messageText)) {
                            messageText =mContext.getString(R.string.rich_card);
                        } else if(Utils.isRichcardAction(messageText)){
                            messageText =mContext.getString(R.string.rich_card_action);
                        }

                        Person.Builder personNotif = new Person.Builder();

                        if (isGroup) {
                            personNotif.setName(addressRecipt);
                            messagingStyle.setGroupConversation(true);
                        } else {
                            personNotif.setName(subject);

                            if (pairNamePhoto.second != null && !TextUtils.isEmpty(pairNamePhoto.second.getPhoto())) {
                                personNotif.setIcon(IconCompat.createWithContentUri(pairNamePhoto.second.getPhoto()));
                            }
                            messagingStyle.setGroupConversation(false);
                        }

                        messagingStyle.addMessage(messageText, messages.mMessageTime, personNotif.build());
                    }
                    // Like notifyIncomingFT, the reply intent carries the last message's resource
                    // URL.
                    resourceUrl = messages.mResourceUrl;
                }

                // Mark-as-read and reply target replyRemoteUri: the full participant list for
                // groups, the sender for one-to-one chats.
                NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.icon_send_light, "MARK AS READ", getReadPendingIntent(threadId, strLineId, isGroup, replyRemoteUri, strSessionId)).build();

                RemoteInput replyActionRemoteInput = new RemoteInput.Builder(KEY_REPLY).setLabel("REPLY").build();
                // Example: 2 unread messages → "<name> (2 Messages)"; 1 unread message → "<name>
                // (1 Message)".
                if(unreadMessageInThread.size()>1){
                    messagingStyle.setConversationTitle(subject +" ("+unreadMessageInThread.size()+" Messages)");
                } else{
                    messagingStyle.setConversationTitle(subject +" ("+unreadMessageInThread.size()+" Message)");
                }
                NotificationCompat.Action replyNotificationAction = new NotificationCompat.Action.Builder(R.drawable.icon_send_light, "REPLY", getReplyPendingIntent(threadId, strLineId, isGroup, replyRemoteUri, strSessionId, resourceUrl)).addRemoteInput(replyActionRemoteInput).setAllowGeneratedReplies(true).build();

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext, FT_CHANNEL_ID)
                                .setSmallIcon(R.drawable.mini_message_icon)
                                .setColor(Color.rgb(0, 131, 143))
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setContentText(subject + " : " + strTextMsg)
                                .setGroup(GROUP_KEY_MESSAGE)
                                .addAction(action)
                                .addAction(replyNotificationAction)
                                .setTicker(subject + " : " + strTextMsg)
                                .setStyle(messagingStyle);


                mBuilder.setAutoCancel(true);
                // The summary goes up first so the tagged child joins the message group.
                showBundledNotifications(mContext,mNotificationManager,GROUP_KEY_MESSAGE);
                mNotificationManager.notify(""+threadId, threadId, mBuilder.build());
                // Records in the repository that these messages were notified, before the local
                // list is cleared.
                mMessagesRepositoryInterface.updateNotificationShown(unreadMessageInThread);
                unreadMessageInThread.clear();


            }
        } else {

            // Pre-N group messages are prefixed with the sender's name or number; with neither,
            // the text becomes empty.
            if (isGroup) {
                MessagesData messages = mMessagesRepositoryInterface.getDBMessage(msgId, 2, strLineId);
                if (!TextUtils.isEmpty(messages.mCorrespondentName)) {
                    strTextMsg = messages.mCorrespondentName + " : " + strTextMsg;
                } else if (!TextUtils.isEmpty(messages.mCorrespondentPhoneNumber)) {

                    String str = getContactNameFromNumber(mContext, messages.mCorrespondentPhoneNumber);
                    if (!TextUtils.isEmpty(str)) {
                        strTextMsg = str + " : " + strTextMsg;
                    } else
                        strTextMsg = messages.mCorrespondentPhoneNumber + " : " + strTextMsg;
                } else{
                    strTextMsg="";
                }
            }

            // Below N the channel argument is not used, so the group key in that position has no
            // effect.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext, GROUP_KEY_MESSAGE)
                            .setSmallIcon(R.drawable.mini_message_icon)
                            .setColor(Color.rgb(0, 131, 143))
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setContentTitle(subject)
                            .setContentText(strTextMsg);


            mBuilder.setAutoCancel(true);
            Notification notification = mBuilder.build();
            // The pre-N notification is untagged and keyed by thread id.
            mNotificationManager.notify( threadId, notification);
        }
    }

    /**
     * Creates or refreshes a channel with lights, vibration, a green light, private lock-screen
     * visibility and badges. SILENT_MSG_CHANNEL_ID gets low importance, so posts to it do not pop
     * up; every other id gets high importance. Below O the method does nothing.
     */
    private void createChannel(String channelID, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = null;
            // Importance is fixed when a channel is first created; recreating the same id later
            // does not raise or lower the stored importance.
            if (channelID.equals(SILENT_MSG_CHANNEL_ID)) {
                mChannel =
                        new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);

            } else {
                mChannel =
                        new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            }

            mChannel.enableLights(true);

            mChannel.enableVibration(true);

            mChannel.setLightColor(Color.GREEN);

            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Posts a "message failed to send" notification for a thread. Its title names the recipients
     * and tapping it opens the error view with a dashboard back stack. On N and later it joins the
     * failed-send group under its own summary.
     */
    public void notifyErrMsg(String finalRemoteUri, long threadId, boolean isGroup, String strLineId, long messageId) {

        FileLogUtils.i(TAG, "notifyErrMsg "
                + "participants:" + finalRemoteUri
                + " threadId:" + threadId
                + " isGroup:" + isGroup
                + " lineId:" + strLineId);

        if(Utils.isDNDOn(strLineId)){
            return ;
        }

            wakeLockScreen();
            // Starts as the line id. displayNotifName, called with fromErrorMsg true, replaces it
            // with the first other participant in group chats.
            String addressRecipt = strLineId;

            // Only the name from the returned pair is used; the contact half is ignored here.
            String errorMsgDisplayName= displayNotifName(finalRemoteUri,strLineId,addressRecipt,true).first;

            Intent intent = UCCMainApp.getInstance().createErrMsgIntent(finalRemoteUri, isGroup, strLineId, threadId, true,messageId);
            String notifName= String.format(mContext.getString(R.string.send_fail_notif),errorMsgDisplayName);

            FileLogUtils.d(TAG, " notifyErrMsg intent " + intent);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(UCCMainApp.getInstance())
                    .addNextIntentWithParentStack(new Intent(UCCMainApp.getInstance(), DashBoardActivity.class))
                    .addNextIntent(intent);
            // Example: threadId 5 → id 5000000 and tag "5000000", which keeps the failure
            // notification apart from the thread's message notification (tag "5", id 5).
            int uniqekey= (int)threadId*ERR_MSG_NOTIFICATION_ID;
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(uniqekey, PendingIntent.FLAG_UPDATE_CURRENT);

            // N and later use the dedicated error channel and group; older releases post a plain
            // notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createErrMsgChannel();
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext, ERR_MSG_CHANNEL_ID)
                                .setSmallIcon(R.drawable.mini_message_icon)
                                .setColor(Color.rgb(0, 131, 143))
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setContentTitle(mContext.getString(R.string.failed_error_message))
                                .setContentText(notifName)
                                .setGroup(ERR_MSG_GROUP_KEY_MESSAGE);
                mBuilder.setAutoCancel(true);
                // The failed-send summary goes up before the child so the child joins the group.
                showErrMsgBundledNotifications(mContext,mNotificationManager);
                // The tag uses long arithmetic and the id uses uniqekey;
                // cancelIMTxtNotificationById rebuilds the same pair from the thread id.
                mNotificationManager.notify(""+1000000L*threadId, uniqekey, mBuilder.build());


            }else {
                // Before N the title is the recipient name instead of the generic failure title,
                // and the channel argument has no effect.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext, ERR_MSG_GROUP_KEY_MESSAGE)
                                .setSmallIcon(R.drawable.mini_message_icon)
                                .setColor(Color.rgb(0, 131, 143))
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setContentTitle(errorMsgDisplayName)
                                .setContentText(notifName);


                mBuilder.setAutoCancel(true);
                mNotificationManager.notify(uniqekey, mBuilder.build());

            }
    }

    /**
     * Creates the high-importance failed-send channel with the same light, vibration, visibility
     * and badge settings as createChannel; below O it does nothing.
     */
    private void createErrMsgChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel =
                    new NotificationChannel(ERR_MSG_CHANNEL_ID, ERROR_MESSAGES_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);


            mChannel.enableLights(true);

            mChannel.enableVibration(true);

            mChannel.setLightColor(Color.GREEN);

            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * Turns a dark screen on briefly when a notification arrives. If PowerManager is missing or
     * the screen is already interactive, it does nothing.
     */
    public void wakeLockScreen() {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            // isInteractive reports whether the device is ready to interact with the user, which
            // here stands for "screen on".
            boolean isScreenOn = pm.isInteractive();
            FileLogUtils.i(TAG, "Phone screen ON " + isScreenOn);
            if (!isScreenOn) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, and
                // ON_AFTER_RELEASE keeps it on a little after release. The 5 000 ms timeout
                // releases the lock without an explicit release call. This requires the WAKE_LOCK
                // permission.
                PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG + ":" + "MyLock");
                wakelock.acquire(5 * 1000L);
            }
    }

    /**
     * Cancels the untagged id 8 (HEADS_UP_NOTIFICATION_MESSAGES).
     */
    public void cancelIMTxtNotification() {
        mNotificationManager.cancel(8); // TODO Check if it needs to be constant in analysis
    }
    /**
     * Clears everything shown for a thread: its message notification, adjusting the message
     * summary first, then its failed-send notification, adjusting that summary first, and finally
     * marks the thread's notification as dismissed in the repository.
     */
    public void cancelIMTxtNotificationById(int notificationId) {
        updateSummary(mContext,""+notificationId,GROUP_KEY_MESSAGE);
        mNotificationManager.cancel(""+notificationId, notificationId);
        //errormessage clear
        updateErrMsgSummary(mContext,""+(1000000L*notificationId));
        // The tag uses long multiplication and the id int multiplication, matching the tag and
        // uniqekey computed in notifyErrMsg for the same thread.
        mNotificationManager.cancel(""+(1000000L*notificationId),(1000000*notificationId));
        // Uses the repository field directly, so it must not be null here; setup through the
        // constructor or testSetMessagesRepositoryInterface provides it.
        mMessagesRepositoryInterface.updateNotificationDismissed(notificationId);


    }

    /**
     * Clears one voicemail notification, tagged and keyed by its message id, after letting
     * updateSummary drop the voicemail group's summary if this was the group's last entry.
     */
    public void cancelVMNotificationById(int notificationId) {

        updateSummary(mContext,""+notificationId,GROUP_KEY_VOICEMAIL);
        mNotificationManager.cancel(""+notificationId, notificationId);

    }

    /**
     * Shows the missed-call count under id 17 (HEADS_UP_NOTIFICATION_CALLS), replacing the
     * previous count. A value of 0 or less just cancels it. Do-not-disturb on the line skips both
     * the wake and any change.
     */
    public void notifyMissedCallsNotification(int value, String strLineId) {
        FileLogUtils.d(TAG, " notifyMissedCallsNotification " + value + " lineId " + strLineId);

        if(Utils.isDNDOn(strLineId)){
            return ;
        }

        wakeLockScreen();

        Notification notifM;
        // Zero or a negative count goes to the cancel branch.
        if (value > 0) {
            // The plural resource picks the wording from value and formats it in. Example: value 3
            // → the "3 missed calls" plural form.
            String missedCallCount = mContext.getResources().getQuantityString(R.plurals.missed_call, value, value);
            Bitmap largeBitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon_v2);

            Intent intent = UCCMainApp.getInstance().createMissedCallIntent();
            // Request code 17 with FLAG_CANCEL_CURRENT makes a fresh PendingIntent for each
            // update.
            PendingIntent mIntentCall = PendingIntent.getActivity(UCCMainApp.getInstance(),
                    17, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder notifyBuilder = null;
            // The two branches build identical notifications; the O branch additionally creates
            // the missed-calls channel first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(MISSED_CALLS_CHANNEL_ID, MISSED_CALLS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setShowBadge(true);

                mNotificationManager.createNotificationChannel(mChannel);

                notifyBuilder = new NotificationCompat.Builder(mContext, MISSED_CALLS_CHANNEL_ID)
                        .setContentTitle(missedCallCount)
                        .setLargeIcon(largeBitMap)
                        .setSmallIcon(R.drawable.missed_call_new)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setNumber(BadgeCountManager.getInstance().getTotalUnreadCount())
                        .setContentIntent(mIntentCall)
                        .setTicker(missedCallCount);
            } else {
                notifyBuilder = new NotificationCompat.Builder(mContext, MISSED_CALLS_CHANNEL_ID)
                        .setContentTitle(missedCallCount)
                        .setLargeIcon(largeBitMap)
                        .setSmallIcon(R.drawable.missed_call_new)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setNumber(BadgeCountManager.getInstance().getTotalUnreadCount())
                        .setContentIntent(mIntentCall)
                        .setTicker(missedCallCount);
            }

            // The previous notification is cancelled before posting, so the new count posts as a
            // new notification.
            cancelMissedCallsNotification();
            notifM = notifyBuilder.build();

            mNotificationManager.notify(17, notifM);
        } else {
            // A count of zero or less leaves no missed-call notification.
            cancelMissedCallsNotification();
        }
    }

    public void cancelMissedCallsNotification() {
        mNotificationManager.cancel(17);
    }

    /**
     * Posts one notification per voicemail, tagged and keyed by messageID.intValue(), in the
     * voicemail group under its summary. The caller shown is resolved from contacts, then the
     * cached caller-name entry, then the raw value. Do-not-disturb on the line skips everything.
     */
    public void notifyVMNotification(String strLineId,Long messageID, String callerName) {

        FileLogUtils.i(TAG, " notifyVMNotification  lineId " + strLineId);

        if(Utils.isDNDOn(strLineId)){
            return ;
        }
            wakeLockScreen();

            Bitmap largeBitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon_v2);

            // The voicemail message id becomes the intent argument, the request code, the tag and
            // the notification id.
            Intent intent = UCCMainApp.getInstance().createVMIntent(messageID.intValue());

            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
            // so reposting the same voicemail gets a fresh intent.
            PendingIntent contentIntent = TaskStackBuilder.create(UCCMainApp.getInstance())
                    .addNextIntentWithParentStack(new Intent(UCCMainApp.getInstance(), DashBoardActivity.class))
                    .addNextIntent(intent)
                    .getPendingIntent(messageID.intValue(), PendingIntent.FLAG_CANCEL_CURRENT);

            String callername = "";
            // An empty callerName leaves callername as "" and skips both lookups.
            if (!TextUtils.isEmpty(callerName)) {
                String contactName = getContactNameFromNumber(mContext, callerName);
                CNAMCachedData cnamCachedDataInstance = CNAMCachedData.getInstance(UCCMainApp.getInstance().getApplicationContext());
                CNAMEntry entry = cnamCachedDataInstance.getCachedEntry(callerName);

                if (!TextUtils.isEmpty(contactName)) {
                    callername = contactName;
                } else {
                    if (entry != null && !TextUtils.isEmpty(entry.getDisplayName())) {
                        callername = entry.getDisplayName();
                    } else {
                        callername=callerName;
                    }
                }
            }

            // Example: callerName empty → the title is the voicemail label followed by " : " and
            // nothing.
            String notificationTitle = mContext.getResources().getString(R.string.app_pref_notif_alert_voicemail) + " : " + callername;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(VM_CHANNEL_ID, VM_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setShowBadge(true);

                mNotificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder repeatNotif = new NotificationCompat.Builder(mContext, VM_CHANNEL_ID)
                    .setContentTitle(notificationTitle)
                    .setLargeIcon(largeBitMap)
                    .setSmallIcon(R.drawable.ic_menu_voicemail)
                    .setAutoCancel(true)
                    .setGroup(GROUP_KEY_VOICEMAIL)
                    .setNumber(BadgeCountManager.getInstance().getTotalUnreadCount())
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND);

                    // Replaces the earlier defaults with lights plus sound; this has effect before
                    // O, where no channel settings apply.
                    repeatNotif.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

                    // Posts the shared summary id with the voicemail group and VM channel. This
                    // replaces a message-group summary, since both use MSGFT_SUMMARY_TEXT_ID.
                    showBundledNotifications(mContext,mNotificationManager,GROUP_KEY_VOICEMAIL);
                    // A voicemail posted again with the same id updates its notification in place.
                    mNotificationManager.notify(""+messageID.intValue(), messageID.intValue(), repeatNotif.build());
    }

    /**
     * Posts the "ongoing call" notification under ONGOING_CALL_NOTIFICATION in the call group.
     * setOngoing keeps the user from swiping it away. On O and later it first creates the
     * low-importance in-call channel, so posting it makes no sound or heads-up.
     */
    public void showInCallNotification() {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, IN_CALL_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.call_inpage);
        notification.setContentTitle(mContext.getString(R.string.notification_call));
        notification.setContentText(mContext.getString(R.string.notification_ongoing_call));
        notification.setOngoing(true);
        // Tapping returns to the call screen through CallActivity's PendingIntent, built with the
        // same id.
        PendingIntent contentIntent = CallActivity.showOngoingCallIntent(mContext, ONGOING_CALL_NOTIFICATION);
        notification.setContentIntent(contentIntent);

        notification.setAutoCancel(true);

        notification.setGroup(GROUP_KEY_CALL);

        // Both branches post the same notification; only the channel creation differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(IN_CALL_CHANNEL_ID, IN_CALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

            mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);

            mNotificationManager.createNotificationChannel(mChannel);

            mNotificationManager.notify(ONGOING_CALL_NOTIFICATION, notification.build());
        }else {

            mNotificationManager.notify(ONGOING_CALL_NOTIFICATION, notification.build());
        }
    }

    /**
     * Posts the "upgrade to video" prompt under VIDEO_UPGRADE_CALL_NOTIFICATION with the given
     * text. It uses a high-importance channel so it can pop up during a call, and
     * dismissVideoUpgradeNotification removes it.
     */
    public void showVideoUpgradeNotification(String message) {
        FileLogUtils.d(TAG, "showVideoUpgradeNotification() contentText="+message);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, UPGRADE_CALL_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.call_inpage);
        notification.setContentTitle(mContext.getResources().getString(R.string.upgrade_to_video));
        notification.setContentText(message);
        // Tapping opens the call screen with the video-upgrade id.
        PendingIntent contentIntent = CallActivity.showOngoingCallIntent(mContext, VIDEO_UPGRADE_CALL_NOTIFICATION);
        notification.setContentIntent(contentIntent);
        notification.setAutoCancel(true);
        notification.setGroup(GROUP_KEY_CALL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(UPGRADE_CALL_CHANNEL_ID, CALL_UPGRADE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(VIDEO_UPGRADE_CALL_NOTIFICATION, notification.build());
        }else {
            mNotificationManager.notify(VIDEO_UPGRADE_CALL_NOTIFICATION, notification.build());
        }

    }

    /**
     * Builds, without posting, the low-importance ongoing-call notification whose tap returns to
     * the call screen. The video flag is passed to CallActivity only for video calls.
     */
    public Notification getInCallNotification(boolean isVideoCall) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(IN_CALL_CHANNEL_ID, IN_CALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

            mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);


            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, IN_CALL_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.call_inpage);
        notification.setContentTitle(mContext.getString(R.string.notification_call));
        notification.setContentText(mContext.getString(R.string.notification_ongoing_call));
        notification.setOngoing(true);

        notification.setCategory(NotificationCompat.CATEGORY_SERVICE);

        PendingIntent contentIntent;
        // Audio calls use the two-argument CallActivity helper; video calls pass the flag as a
        // third argument.
        if(!isVideoCall) {
            contentIntent = CallActivity.showOngoingCallIntent(mContext, ONGOING_CALL_NOTIFICATION);
        } else {
            contentIntent = CallActivity.showOngoingCallIntent(mContext, ONGOING_CALL_NOTIFICATION, isVideoCall);
        }
        notification.setContentIntent(contentIntent);

        notification.setAutoCancel(true);

        notification.setGroup(GROUP_KEY_CALL);

            return notification.build();
    }

    /**
     * Replaces the incoming-call notification (id 3) in place with the ongoing-call notification,
     * built with the video flag set to true.
     */
    public void updateIncomingToOngoingCallNotification() {
        mNotificationManager.notify(IN_CALL_NOTIFICATION, getInCallNotification(true));
    }

    /**
     * Removes the ongoing-call notification, anything still under the incoming-call id 3, and the
     * video-upgrade prompt.
     */
    public void dismissOngoingCallNotification() {
        mNotificationManager.cancel(ONGOING_CALL_NOTIFICATION);
        mNotificationManager.cancel(IN_CALL_NOTIFICATION);
        dismissVideoUpgradeNotification();
    }

    public void dismissVideoUpgradeNotification() {
        mNotificationManager.cancel(VIDEO_UPGRADE_CALL_NOTIFICATION);
    }


    /**
     * Records either a location-settings error code or a resolution PendingIntent and broadcasts
     * ACTION_LOCATIONS_SETTINGS_NEEDED when a problem first appears. Example from a clear state:
     * (2, null) stores code 2 and broadcasts; (2, null) again returns early; (3, null) stores 3
     * without broadcasting; (-1, pi) clears the code, stores pi and broadcasts because no intent
     * was stored; (-1, null) clears both.
     */
    public void setLocationSettingsResolution(
            int errorCode, PendingIntent pi) {
        // An error code takes precedence over pi; the resolution intent is dropped whenever a code
        // is recorded.
        if (errorCode != -1) {
            mLocationSettingsResolutionPendingIntent = null;

            if (mLocationSettingsErrorCode == errorCode) {
                return;
            }

            // Broadcasts only on the move from "no code" to "some code", not when one code
            // replaces another.
            boolean needsToBeSent = (mLocationSettingsErrorCode == -1);
            mLocationSettingsErrorCode = errorCode;

            if (needsToBeSent) {
                mContext.sendBroadcast(new Intent(ACTION_LOCATIONS_SETTINGS_NEEDED));
            }

        } else if (pi != null) {

            // A resolution intent clears the error code.
            mLocationSettingsErrorCode = -1;

            if (mLocationSettingsResolutionPendingIntent == pi) {
                return;
            }

            // The broadcast goes out only when no resolution intent was stored before; the same
            // object passed again returns earlier.
            boolean needsToBeSent = (mLocationSettingsResolutionPendingIntent == null);
            mLocationSettingsResolutionPendingIntent = pi;

            if (needsToBeSent) {
                mContext.sendBroadcast(new Intent(ACTION_LOCATIONS_SETTINGS_NEEDED));
            }

        } else {
            // Both arguments empty clears the state without any broadcast.
            mLocationSettingsErrorCode = -1;
            mLocationSettingsResolutionPendingIntent = null;
        }

    }

    /**
     * Posts a high-importance informational notification with expandable text under the caller's
     * id, then reads title and message aloud when accessibility is on. Do-not-disturb on the line
     * skips both.
     */
    public void sendGenericNotification(Context ctx, String title, String message, String strLineId, int mID) {
        FileLogUtils.i(TAG, "Message: " + message);

        if(Utils.isDNDOn(strLineId)){
            return ;
        }

        // Request code 0 with a plain DashBoardActivity intent matches the PendingIntent made in
        // sendNotification and getGCMNotification, so they share one PendingIntent.
        Intent intent = new Intent(ctx, DashBoardActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(IN_GENERIC_CHANNEL_ID, IN_GENERIC_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);

            mChannel.enableVibration(true);

            mChannel.setLightColor(Color.GREEN);

            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }
        Bitmap largeBitMap = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.app_icon_v2);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, IN_GENERIC_CHANNEL_ID)
                .setSmallIcon(R.drawable.information)
                .setLargeIcon(largeBitMap)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setLights(0xFFFFFFFF, 300, 300)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);

        // Posting with an id already in use replaces that notification.
        mNotificationManager.notify(mID, mBuilder.build());
        String report = title + " " + message;
        readOutNotif(report);
    }


    /**
     * read out notification
     *
     * @param message:message
     */
    public void readOutNotif(String message) {
        // Non-strict: this message interrupts whatever is being spoken.
        readOutNotif(message, false);
    }

    /**
     * read out notification
     *
     * @param message: message
     * @param strict:  strict
     */
    public void readOutNotif(final String message, final boolean strict) {
        // Speech happens only when Utils.isAccessibilitySettingsOn reports true; otherwise the
        // call does nothing.
        if (Utils.isAccessibilitySettingsOn(mContext)) {
            if (tts == null) {
                // The engine initializes asynchronously, so the first message is spoken from
                // onInit once the engine is ready; later calls speak directly.
                tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        speak(message, strict);
                    }
                });
            } else {
                speak(message, strict);
            }
        }
    }

    /**
     * Does nothing when the engine has been released by stopTTS.
     */
    private void speak(String text, boolean strict) {
        if (tts != null) {
            // Strict calls add to the end of the speech queue; other calls drop queued and current
            // speech first.
            if (strict) {
                //queue not flush
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            } else {
                //flush previous queue
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    /**
     * -1 when no error code is recorded.
     */
    public int getLocationSettingsErrorCode () {
        return mLocationSettingsErrorCode;
    }

    public PendingIntent getLocationSettingsResolutionPendingIntent() {
        return mLocationSettingsResolutionPendingIntent;
    }




     /**
      * Derives a display name for a conversation, plus the contact when one was found.
      * Participants are formatted and normalized, and the user's own line is removed. Two or more
      * remaining numbers give "<name> & n other(s)"; one number gives that contact's name or the
      * number itself.
      */
     public Pair<String, Contact> displayNotifName(String finalRemoteUri, String strLineId, String addressRecipt, boolean fromErrorMsg){
        // Utils.getParticipantList splits the participant string; a null or empty result leaves
        // participantList as "".
        List<String> parricipants = Utils.getParticipantList(finalRemoteUri);
        String participantList = "";
        if (parricipants != null && parricipants.size() > 0) {

            int i = 0;
            for (String strUri : parricipants) {
                participantList += Utils.getFormattedUSNumber(strUri);
                if (i != parricipants.size() - 1)
                    participantList += ",";
                i++;
            }

        }
         Pair<String, Contact> pairNamePhoto = null;
         // The joined list goes through MessageRecipient and is split back on commas, so the
         // numbers compared below are in getRecipientsNumbersAsString's format.
         MessageRecipient rcp = MessageRecipient.getRecipients(participantList, participantList, null);
         List<String> participantsArray = Arrays.asList(rcp.getRecipientsNumbersAsString().split(","));

         List<String> partcipantNumbers=new ArrayList<String>(participantsArray);
         // Removes an entry only when it equals strLineId exactly as a string, so the line id must
         // be in that same format for the own line to drop out.
         partcipantNumbers.remove(strLineId);
        Contact contactFromNumber=null;
        String notifName="";

        // Group branch. The contact in the returned pair stays null unless fromErrorMsg is set and
        // the first number matches a contact.
        if (partcipantNumbers.size() > 1) {
            addressRecipt = fromErrorMsg?partcipantNumbers.get(0):addressRecipt;
            // Labels longer than 16 characters are cut to 12 characters plus "...". Example: a
            // 20-character name becomes 15 characters; a 16-character name is kept whole.
            if(addressRecipt.length()>16){
                addressRecipt=addressRecipt.substring(0,12)+"...";
            }

            // Failure notifications look up the first remaining number in contacts and show the
            // contact's name instead of the number.
            if(fromErrorMsg){
                contactFromNumber=ContactSearch.getContactFromNumber(addressRecipt);
                if (contactFromNumber != null) {
                    addressRecipt=contactFromNumber.getName();
                }
            }
            // Example: three remaining numbers → "Ann & 2 others"; two → "Ann & 1 other".
            int count =partcipantNumbers.size() -1;

            if(count==1){// Only one additional participant
                notifName = addressRecipt + " & 1 other";
            } else {// More than one additional participants
                notifName = addressRecipt + " & " + count + " others";
            }

        } else {
            // A single number left after removing the own line is looked up by that number;
            // otherwise by the whole list string. In the
            // multi-participant branch, second is null unless the error path found a contact.
            String remainingNumber = (partcipantNumbers.size() == 1 && participantsArray.size() > 1) ? partcipantNumbers.get(0) : participantList;
            // Example: list [L, A] with own line L → [A], so A is looked up; a list [A] that never
            // held L is looked up by the whole participantList string.
            contactFromNumber = getContactFromNumber(remainingNumber);
            if (contactFromNumber != null) {
                notifName = contactFromNumber.getName();
            } else {
                notifName = remainingNumber;
            }
        }
         // The name is "" only when the remaining number string itself is empty.
         pairNamePhoto=new Pair<>(notifName, contactFromNumber);

         return pairNamePhoto;
    }



    /**
     * Wraps ContactSearch with a debug log. Being protected, it can be overridden in a subclass to
     * substitute the lookup.
     */
    protected Contact getContactFromNumber(String number) {
        FileLogUtils.d(TAG, "getContactFromNumber() ==> number: " + number);
        Contact contact = null;
            contact = ContactSearch.getContactFromNumber(number);
        return contact;
    }


    /**
     * Posts or refreshes the group summary for appGroup under the fixed MSGFT_SUMMARY_TEXT_ID.
     * setOnlyAlertOnce in createNotificationBuider keeps repeated refreshes quiet.
     */
    public void showBundledNotifications(Context context,NotificationManagerCompat notificationManager,String appGroup){
        Bitmap summaryIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_v2);
        String summaryText = "Cleared all notifications";
        String summaryTitle = "Digits Notification";
        String channelId="";
        // The message group uses the FT channel and opens the messages screen; any other group
        // uses the VM channel and opens voicemail.
        if(appGroup.equalsIgnoreCase(GROUP_KEY_MESSAGE)){
            channelId=FT_CHANNEL_ID;
        } else{
            channelId=VM_CHANNEL_ID;
        }
        NotificationCompat.Builder summaryNotification =
                createNotificationBuider(context,summaryTitle,summaryText,channelId);

        summaryNotification.setGroupSummary(true)
                .setGroup(appGroup)
                .setLargeIcon(summaryIcon);

         summaryNotification.setAutoCancel(true);
        // Untagged, so the tag checks in updateSummary do not count the summary as the
        // conversation being cancelled.
        notificationManager.notify(MSGFT_SUMMARY_TEXT_ID, summaryNotification.build());
    }

    /**
     * Posts the failed-send group summary under ERR_MSG_ID. Because the channel is FT, the
     * messages screen opens when it is tapped.
     */
    public void showErrMsgBundledNotifications(Context context,NotificationManagerCompat notificationManager){

        Bitmap summaryIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_v2);
        String summaryText = "Cleared all notifications";
        String summaryTitle = "Digits Notification";
        String channelId = FT_CHANNEL_ID;
        NotificationCompat.Builder summaryNotification =
                createNotificationBuider(context,summaryTitle,summaryText, channelId);

        summaryNotification.setGroupSummary(true)
                .setGroup(ERR_MSG_GROUP_KEY_MESSAGE)
                .setLargeIcon(summaryIcon);

        summaryNotification.setAutoCancel(true);
        // updateErrMsgSummary cancels this id when the group is down to its last failure.
        notificationManager.notify(ERR_MSG_ID, summaryNotification.build());

    }

    /**
     * Returns a summary-style builder with app icon, black accent and auto-cancel.
     * setOnlyAlertOnce means an update to an already showing summary does not sound again.
     */
    public NotificationCompat.Builder createNotificationBuider(Context context,String title,String text,String chnlId){

        Bitmap summaryIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_v2);
        NotificationCompat.Builder summaryNotification=null;
        // Channel id FT_CHANNEL_ID (case-insensitive) opens the messages screen; anything else
        // opens voicemail with id -1.
        Intent intent = (chnlId.equalsIgnoreCase(FT_CHANNEL_ID))?UCCMainApp.getInstance().createMessagesIntent():UCCMainApp.getInstance().createVMIntent(-1);
        // Request code 8 with FLAG_UPDATE_CURRENT means messages and voicemail summaries share one
        // PendingIntent whenever the two intents compare equal.
        PendingIntent mIntentCall = PendingIntent.getActivity(UCCMainApp.getInstance(),
                8, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        summaryNotification =
                    new NotificationCompat.Builder(context,chnlId)
                            .setSmallIcon(R.drawable.mini_message_icon)
                            .setContentIntent(mIntentCall)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setLargeIcon(summaryIcon)
                    .setOnlyAlertOnce(true)
                            .setColor(ContextCompat.getColor(context,R.color.black))
                    .setAutoCancel(true);
        return summaryNotification;
    }



    /**
     * Builds the REPLY action's PendingIntent. From N on, a broadcast to
     * NotificationBroadcastReceiver handles the inline reply; earlier releases open ReplyActivity
     * in a new task. The conversation id is the request code, so FLAG_UPDATE_CURRENT refreshes the
     * extras for the same conversation.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private PendingIntent getReplyPendingIntent(int conversationId, String strLineId , boolean isGroup, String strRemoteUri, String sessionID, String resourceURl) {
        Intent replyIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            replyIntent = NotificationBroadcastReceiver.getReplyMessageIntent(mContext, conversationId,12, strLineId, isGroup, strRemoteUri, sessionID, resourceURl);
            return PendingIntent.getBroadcast(mContext, conversationId, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            replyIntent = ReplyActivity.getReplyMessageIntent(mContext, conversationId,12, strLineId, isGroup, strRemoteUri, sessionID, resourceURl);
            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(mContext, conversationId, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Builds the MARK AS READ PendingIntent. From N on it is a broadcast; earlier releases open
     * ReplyActivity's reply intent with an empty resource URL.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private PendingIntent getReadPendingIntent(int conversationId, String strLineId , boolean isGroup, String strRemoteUri, String sessionID) {
        Intent readIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            readIntent = NotificationBroadcastReceiver.getReadMessageIntent(mContext, conversationId,12,strLineId,isGroup,strRemoteUri,sessionID);
            return PendingIntent.getBroadcast(mContext, conversationId, readIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Starting the activity from a PendingIntent outside an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            readIntent = ReplyActivity.getReplyMessageIntent(mContext, conversationId,12,strLineId,isGroup,strRemoteUri,sessionID,"");
            readIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(mContext, conversationId, readIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }


    /**
     * Tells the user that a line was removed from the account; tapping opens the navigation drawer
     * screen. It posts under IN_ACCOUNT_REMOVE_NOTIFICATION, so a second removal replaces the
     * first notice.
     */
    public void notifyLineRemovedFromAccount(String strLineId) {

        FileLogUtils.i(TAG, "notifyLineRemovedFromAccount lineNumber: " + strLineId);
        Intent intent = UCCMainApp.getInstance().createNavigationDrawerIntent();
        PendingIntent contentIntent = PendingIntent.getActivity(UCCMainApp.getInstance(),
                IN_ACCOUNT_REMOVE_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeBitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon_v2);
        // Example: line "5551234" → "5551234 this line removed from the account".
        String notifText = strLineId + " this line removed from the account";

        // O and later build with the platform Notification.Builder on the newly created channel;
        // older releases use the compat builder with maximum priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(LINEREMOVE_CHANNEL_ID, LINEREMOVE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);

            // Importance, sound and lights come from the channel on O and later, so this builder
            // sets none of them.
            Notification repeatNotif = new Notification.Builder(mContext, LINEREMOVE_CHANNEL_ID)
                    .setContentTitle(UCCMainApp.getInstance().getString(R.string.app_name))
                    .setContentText(notifText)
                    .setLargeIcon(largeBitMap)
                    .setSmallIcon(R.drawable.app_icon_v2)
                    .setAutoCancel(true)
                    .setNumber(BadgeCountManager.getInstance().getTotalUnreadCount())
                    .setContentIntent(contentIntent).build();

            mNotificationManager.notify(IN_ACCOUNT_REMOVE_NOTIFICATION, repeatNotif);

        } else {
            // The pre-O path sets priority, lights and sound directly, since there are no channels
            // there.
            NotificationCompat.Builder repeatNotif = new NotificationCompat.Builder(mContext, LINEREMOVE_CHANNEL_ID)
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.drawable.app_icon_v2)
                    .setLargeIcon(largeBitMap)
                    .setGroupSummary(true)
                    .setContentTitle(UCCMainApp.getInstance().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notifText))
                    .setContentText(notifText)
                    .setLights(0xFFFFFFFF, 300, 300)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND);


            repeatNotif.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(LINEREMOVE_CHANNEL_ID, LINEREMOVE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(IN_ACCOUNT_REMOVE_NOTIFICATION, repeatNotif.build());
            } else {
                // Cancelling first makes the post a new notification rather than an update.
                mNotificationManager.cancel(IN_ACCOUNT_REMOVE_NOTIFICATION);
                mNotificationManager.notify(IN_ACCOUNT_REMOVE_NOTIFICATION, repeatNotif.build());
            }
        }
    }

    /**
     * Posts the feedback prompt notification under APPTENTIVE_NOTIFICATION using the same O and
     * pre-O split as notifyLineRemovedFromAccount; clearApptentiveNotification removes it.
     */
    public void displayApptentiveNotification() {

        FileLogUtils.i(TAG, "displayApptentiveNotification ");
        // The request code equals the notification id, so this PendingIntent does not collide with
        // other notifications' intents.
        Intent intent = UCCMainApp.getInstance().createApptentiveIntent();
        PendingIntent contentIntent = PendingIntent.getActivity(UCCMainApp.getInstance(),
                APPTENTIVE_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeBitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon_v2);

        // O and later create the channel and post through the platform builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(APPTENTIVE_NOTIF_CHANNEL_ID, APPTENTIVE_NOTIF_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification repeatNotif = new Notification.Builder(mContext, APPTENTIVE_NOTIF_CHANNEL_ID)
                    .setContentTitle(UCCMainApp.getInstance().getString(R.string.apptentive_notif_title))
                    .setContentText(UCCMainApp.getInstance().getString(R.string.apptentive_notif_desc))
                    .setLargeIcon(largeBitMap)
                    .setSmallIcon(R.drawable.app_icon_v2)
                    .setAutoCancel(true)
                    .setNumber(BadgeCountManager.getInstance().getTotalUnreadCount())
                    .setContentIntent(contentIntent).build();

            mNotificationManager.notify(APPTENTIVE_NOTIFICATION, repeatNotif);

        } else {
            // Before O, the compat builder carries priority, lights, sound and expandable text
            // itself.
            NotificationCompat.Builder repeatNotif = new NotificationCompat.Builder(mContext, APPTENTIVE_NOTIF_CHANNEL_ID)
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.drawable.app_icon_v2)
                    .setLargeIcon(largeBitMap)
                    .setGroupSummary(true)
                    .setContentTitle(UCCMainApp.getInstance().getString(R.string.apptentive_notif_title))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(UCCMainApp.getInstance().getString(R.string.apptentive_notif_desc)))
                    .setContentText(UCCMainApp.getInstance().getString(R.string.apptentive_notif_desc))
                    .setLights(0xFFFFFFFF, 300, 300)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND);

            repeatNotif.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(APPTENTIVE_NOTIF_CHANNEL_ID, APPTENTIVE_NOTIF_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(APPTENTIVE_NOTIFICATION, repeatNotif.build());
            } else {
                mNotificationManager.cancel(APPTENTIVE_NOTIFICATION);
                mNotificationManager.notify(APPTENTIVE_NOTIFICATION, repeatNotif.build());
            }
        }
    }

    /**
     * Builds, without posting, an ongoing low-importance "initial sync" notification that opens
     * the dashboard. clearInitialSyncNotification cancels INITIAL_SYNC_NOTIFICATION, so it must be
     * posted under that id for the clear to reach it.
     */
    public Notification getInitialSyncNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(INITIAL_SYNC_CHANNEL_ID, INITIAL_SYNC_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

            mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);


            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, INITIAL_SYNC_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.icon_sync_light_approved);
        notification.setContentTitle(mContext.getString(R.string.notification_title_initial_sync));
        notification.setContentText(mContext.getString(R.string.notification_text_initial_sync));
        // Ongoing, so the user cannot swipe it away while the sync runs.
        notification.setOngoing(true);

        notification.setCategory(NotificationCompat.CATEGORY_SERVICE);

        Intent notificationIntent = new Intent(mContext, DashBoardActivity.class);

        // The request code matches INITIAL_SYNC_NOTIFICATION, keeping this PendingIntent apart
        // from other dashboard intents created with code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), INITIAL_SYNC_NOTIFICATION, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setContentIntent(contentIntent);

        notification.setAutoCancel(true);

        return notification.build();
    }

    /**
     * Builds the high-importance, ongoing "logged out" notice. Tapping it opens the login screen
     * through UCCServiceIntent's logout intent.
     */
    public Notification getSilentLogoutNotification() {
        FileLogUtils.d(TAG, "getSilentLogoutNotification()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(SILENT_LOGOUT_CHANNEL_ID, SILENT_LOGOUT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, SILENT_LOGOUT_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.information);
        notification.setContentTitle(mContext.getString(R.string.app_name));
        notification.setContentText(mContext.getString(R.string.silent_logout_notification_text));
        notification.setOngoing(true);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);
        notification.setCategory(NotificationCompat.CATEGORY_SERVICE);

        // Both flags are passed through as given to the registration helper.
        Intent notificationIntent =  UCCServiceIntent.Registration.getLoginActivityLogoutIntent(true,true);
        PendingIntent contentIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), SILENT_LOGOUT_NOTIFICATION, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(contentIntent);

        notification.setAutoCancel(true);
        return notification.build();
    }

    /**
     * Posts the logged-out notice under SILENT_LOGOUT_NOTIFICATION_ID, which
     * clearSilentLogoutNotification cancels. The ctx argument is not used.
     */
    public void showSilentLogoutNotification(Context ctx) {
        FileLogUtils.d(TAG, "showSilentLogoutNotification()");
        mNotificationManager.notify(SILENT_LOGOUT_NOTIFICATION_ID, getSilentLogoutNotification());
    }

    /**
     * Cancels the untagged SILENT_LOGOUT_NOTIFICATION_ID.
     */
    public void clearSilentLogoutNotification() {
        mNotificationManager.cancel(SILENT_LOGOUT_NOTIFICATION_ID);
    }

    /**
     * Builds, without posting, an ongoing low-importance notice that opens DataMigrationActivity;
     * clearUpgradeAppNotification cancels id UPGRADE_APP_NOTIFICATION.
     */
    public Notification getUpgradeAppNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(APP_UPGRADE_CHANNEL_ID, APP_UPGRADE_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

            mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);


            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, APP_UPGRADE_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.information);
        notification.setContentTitle(mContext.getString(R.string.app_name));
        notification.setContentText(mContext.getString(R.string.data_migration_desc));
        notification.setOngoing(true);

        notification.setCategory(NotificationCompat.CATEGORY_SERVICE);

        // The migration screen is opened directly, without a back stack.
        Intent notificationIntent = new Intent(mContext, DataMigrationActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), UPGRADE_APP_NOTIFICATION, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setContentIntent(contentIntent);

        notification.setAutoCancel(true);

        return notification.build();
    }

    /**
     * Builds, without posting, an ongoing low-importance "recovery mode" notice. It has no content
     * intent, so tapping it opens nothing.
     */
    public Notification getCallPNSNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CALL_PNS_CHANNEL_ID, CALL_PNS_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

            mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);


            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, CALL_PNS_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.information);
        notification.setContentTitle(mContext.getString(R.string.app_name));
        notification.setContentText(mContext.getString(R.string.recovery_mode));
        notification.setOngoing(true);

        notification.setCategory(NotificationCompat.CATEGORY_SERVICE);

        // With no content intent, auto-cancel has nothing to trigger it.
        notification.setAutoCancel(true);

        return notification.build();
    }

    /**
     * Cancels the untagged id CALL_PNS_NOTIFICATION_ID.
     */
    public void clearCallPNSNotification() {
        mNotificationManager.cancel(CALL_PNS_NOTIFICATION_ID);
    }

    public void clearUpgradeAppNotification() {
        mNotificationManager.cancel(UPGRADE_APP_NOTIFICATION);
    }

    public void clearInitialSyncNotification() {
        mNotificationManager.cancel(INITIAL_SYNC_NOTIFICATION);
    }

    public void clearApptentiveNotification() {
        mNotificationManager.cancel(APPTENTIVE_NOTIFICATION);
    }


/**
 * Decides whether a group summary should go away before the notification tagged notificationID is
 * cancelled. It counts active notifications whose group key contains groupId, excluding the
 * failed-send group and counting the summary itself, and stops at 3. Example: summary plus
 * conversation "12", cancelling "12" → count 2 with the tag matched → the summary is cancelled;
 * summary plus "12" and "15" → count 3 → the summary stays.
 */
public void updateSummary(Context context,String notificationID,String groupId) {
    NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    StatusBarNotification[] activeNotifications =
            notificationManager.getActiveNotifications();

    int NumberofNotifications = 0;
    boolean syammaryTextPresent = false;
    // getActiveNotifications lists this app's notifications only.
    for (StatusBarNotification notification : activeNotifications) {
        String gkey = notification.getGroupKey();
        // Without the ERR_MSG_GROUP_KEY_MESSAGE exclusion, failed-send notifications would be
        // counted too, because their key contains "Messages_group".
        if (gkey.contains(groupId) && !notification.getGroupKey().contains(ERR_MSG_GROUP_KEY_MESSAGE) ) {
            NumberofNotifications++;
            if(!TextUtils.isEmpty(notification.getTag())&& notification.getTag().equals(notificationID)){
                syammaryTextPresent=true;
            }
            // Three is enough to know the summary must stay, so counting stops there.
            if(NumberofNotifications==3){
                break;
            }
        }
    }

    // Cancels the untagged MSGFT_SUMMARY_TEXT_ID, whichever group posted it last.
    if (NumberofNotifications == 2 && syammaryTextPresent) {
        //hide summary text for group message
        notificationManager.cancel(MSGFT_SUMMARY_TEXT_ID);
    }
    FileLogUtils.d(TAG,"Total notifications "+activeNotifications.length+" Group notifications "+NumberofNotifications);
}
    /**
     * Failed-send counterpart of updateSummary. Example: the ERR_MSG_ID summary plus one failure
     * tagged "5000000", cancelling that tag → count 2 → the summary is cancelled; two failures
     * plus summary → count 3 → it stays.
     */
    public void updateErrMsgSummary(Context context,String notificationID) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] activeNotifications =
                notificationManager.getActiveNotifications();

        int NumberofNotifications = 0;
        boolean syammaryTextPresent = false;
        for (StatusBarNotification notification : activeNotifications) {

            // Matches the error group by substring of the system group key; the summary counts
            // toward the total because it carries the same group.
            if (notification.getGroupKey().contains(ERR_MSG_GROUP_KEY_MESSAGE)) {
                NumberofNotifications++;
                if (!TextUtils.isEmpty(notification.getTag()) && notification.getTag().equals(notificationID)) {
                    syammaryTextPresent = true;
                }
                if (NumberofNotifications == 3) {
                    break;
                }
            }
        }

        // Both conditions are needed: a count of 2 whose matching tag belongs to another
        // conversation leaves the summary in place.
        if (NumberofNotifications == 2 && syammaryTextPresent) {
            //hide summary text for group message
            notificationManager.cancel(ERR_MSG_ID);
        }
        FileLogUtils.d(TAG, "Total notifications " + activeNotifications.length + " Group notifications " + NumberofNotifications);
    }

    /**
     * Stops speech, releases the engine and clears the field, so the next readOutNotif creates a
     * new engine.
     */
    public void  stopTTS (){
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Appends the user's own reply to the conversation notification shown under notID. The visible
     * notification is rebuilt with its earlier messages plus the reply from "You", keeps only a
     * REPLY action and moves to the low-importance silent channel so the update does not alert.
     * When no such notification or style exists, the thread's notifications are cleared instead.
     * Exceptions are logged at verbose level and swallowed.
     */
    public void selfNotif(Context applicationContext, int notID , String messageText,  String strLineId , String strRemoteUri, String sessionID, boolean isGroup, String resourceURL) {

        try {


            int notificationId = notID;
            // Found by id alone; the tag is not compared.
            Notification currectNotification = getActiveNotification(notificationId, applicationContext);
            if (currectNotification !=null){ //checking if the notification is present

                // Reads the compat MessagingStyle back from the notification's extras; null when
                // it was not posted with one.
                NotificationCompat.MessagingStyle messagingStyle = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(currectNotification); // retrieve messages inside Notification

                if (messagingStyle != null) {
                    // recoverBuilder, the platform MessagingStyle and the forEach lambda are API
                    // 24 features.
                    Notification.Builder builder = Notification.Builder.recoverBuilder(applicationContext, currectNotification);

                    // The user side is named "You", matching the sender given for the reply added
                    // below.
                    Notification.MessagingStyle style = new Notification.MessagingStyle("You");
                    style.setConversationTitle(messagingStyle.getConversationTitle());

                    // Earlier messages keep their text and sender, but their timestamps are
                    // replaced with the current time.
                    messagingStyle.getMessages().forEach(data-> {
                        style.addMessage(data.getText(), System.currentTimeMillis(), data.getPerson().getName());
                    });
                    // The user's reply is added last, so it appears as the newest message.
                    style.addMessage(messageText, System.currentTimeMillis(), "You");
                    builder.setStyle(style);
                    builder.setAutoCancel(true);

                    // Reply key and PendingIntent match the ones used in notifyIncomingIMTxtMsg,
                    // so the user can reply again from the updated notification.
                    android.app.RemoteInput replyActionRemoteInput = new android.app.RemoteInput.Builder(KEY_REPLY).setLabel("REPLY").build();
                    android.app.Notification.Action replyNotificationAction = new android.app.Notification.Action.Builder(Icon.createWithResource(applicationContext,R.drawable.icon_send_light), "REPLY", getReplyPendingIntent(notificationId, strLineId, isGroup, strRemoteUri, sessionID, resourceURL)).addRemoteInput(replyActionRemoteInput).setAllowGeneratedReplies(true).build();

                    // The silent message channel is created at low importance, so the refreshed
                    // notification does not pop up.
                    createChannel(SILENT_MSG_CHANNEL_ID,SILENT_CHANNEL_NAME);
                    // setActions replaces the recovered actions, which removes MARK AS READ from
                    // the refreshed notification.
                    builder.setActions(replyNotificationAction);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.setChannelId(SILENT_MSG_CHANNEL_ID);
                    }
                    NotificationManagerCompat.from(applicationContext).notify(""+notificationId, notificationId , builder.build());
                }
                else {
                    // Without a MessagingStyle the notification cannot be extended, so the
                    // thread's notifications are cleared and it is marked dismissed.
                    cancelIMTxtNotificationById(notificationId);
                }


            }
            else {
                // No notification showing for this thread: the thread is cleared the same way.
                cancelIMTxtNotificationById(notificationId);
            }

        } catch (Exception e) {
            // e.getMessage() can be null, in which case the log line carries no detail.
            FileLogUtils.v(TAG,e.getMessage());
        }

    }

    /**
     * Returns the first active notification of this app with the given id, ignoring tags, or null
     * when none is showing.
     */
    public Notification getActiveNotification(int notificationId,Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] activeNotifications =
                notificationManager.getActiveNotifications();

        for (StatusBarNotification notification:activeNotifications) {
            // A tagged and an untagged notification can share an id; the first one the system
            // lists is returned.
            if (notification.getId()==notificationId){
                return notification.getNotification();
            }
        }

        return null;
    }

    public void deletChannelSilentChannel(){
        mNotificationManager.deleteNotificationChannel(SILENT_CHANNEL_ID);
    }

    /**
     * Posts a dismissible informational notification with expandable text on the VM channel under
     * the caller's id. Tapping it opens the dashboard.
     */
    public void sendNotification(Context ctx, String title, String message, int mID) {
        FileLogUtils.d(TAG, "Message: " + message);
        Intent intent = new Intent(ctx, DashBoardActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeBitMap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_icon_v2);

        // createChannel gives the VM channel high importance, so these notifications can appear as
        // heads-up on O and later.
        createChannel(VM_CHANNEL_ID, VM_CHANNEL_NAME);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, VM_CHANNEL_ID)
                .setSmallIcon(R.drawable.information)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setLargeIcon(largeBitMap)
                .setContentIntent(pendingIntent);

        // Replaces any earlier defaults with vibration only; before O this sets no sound or
        // lights.
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

        mNotificationManager.notify(mID, mBuilder.build());
    }

    /**
     * Static, so it can post without an instance from getInstance(). It uses the platform
     * NotificationManager fetched from the given context.
     */
    public static void sendGCMNotification(Context context, String title, String message, int mID) {
        FileLogUtils.d(TAG, "Message: " + message);

        // Building the notification also creates the informational channel on O and later, so
        // posting it right afterwards is shown.
        Notification notification=getGCMNotification(context,title,message,mID);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(mID, notification);

    }

    /**
     * Builds a high-importance informational notification on a channel created inline. The
     * caller's id picks the screen opened on tap.
     */
    public static Notification getGCMNotification(Context context, String title, String message, int mID){
        PendingIntent pendingIntent=null;
        // Ids 1011111 and 1100000 open the navigation drawer screen; other ids open the dashboard.
        if(mID==1011111||mID==1100000){
            Intent intent=UCCMainApp.getInstance().createNavigationDrawerIntent();
            pendingIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else{
            Intent intent = new Intent(context, DashBoardActivity.class);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Bitmap largeBitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_v2);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This channel is defined only inside this method, not among the class constants.
        String channelID="com.valsaro.digitstest.info";
        String channelName="INFO";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);

            mChannel.enableVibration(true);

            mChannel.setLightColor(Color.GREEN);

            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }

            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channelID)
                    .setSmallIcon(R.drawable.information)
                    .setLargeIcon(largeBitMap)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);

            return notifyBuilder.build();
    }

    /**
     * Builds, without posting, the high-importance ongoing "recovery mode" notice that opens the
     * dashboard. It uses the connecting channel and its own request code.
     */
    public Notification getConnectingDigitsNotification() {
        FileLogUtils.d(TAG, "getConnectingDigitsNotification()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CONNECTING_DIGITS_CHANNEL_ID, CONNECTING_DIGITS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(mContext, CONNECTING_DIGITS_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.information);
        notification.setContentTitle(mContext.getString(R.string.app_name));
        notification.setContentText(mContext.getString(R.string.recovery_mode));
        notification.setOngoing(true);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);
        notification.setCategory(NotificationCompat.CATEGORY_SERVICE);

        Intent notificationIntent = new Intent(mContext, DashBoardActivity.class);
        // The request code CONNECTING_DIGITS_NOTIFICATION keeps this PendingIntent apart from the
        // other dashboard intents.
        PendingIntent contentIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), CONNECTING_DIGITS_NOTIFICATION, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(contentIntent);

        notification.setAutoCancel(true);
        return notification.build();
    }
/// ---------------------------unit testing -------------------------------///

    public void testSetNotificationManager(NotificationManagerCompat notificationManagerCompat) {
        // Lets tests inject a notification manager; every later notify and cancel through
        // mNotificationManager uses it.
        mNotificationManager = notificationManagerCompat;
    }

    /**
     * Lets tests inject the repository that unread-message lookups and shown or dismissed marks go
     * through.
     */
    public void testSetMessagesRepositoryInterface(MessagesRepositoryInterface messagesRepositoryInterface ) {
        mMessagesRepositoryInterface = messagesRepositoryInterface;
    }

    /**
     * Drops the shared instance and its references, so getInstance() returns null until init()
     * runs again. The static mMsgNotifications map is left as it is until a new instance replaces
     * it.
     */
    public void destroy() {
        sMe = null;
        mNotificationManager = null;
        mMessagesRepositoryInterface = null;
        mContext = null;
    }



}
