/*
 * Turns a push message given as a JSON string into a system notification that opens a bio or pin
 * authentication screen. handleRemoteMessage parses the string and, only when it has
 * push_requestor_id, asks intentForAuthOrder which activity to start; that choice depends on the
 * first entry of the authentication_order array read by getAuthenticationOrder. It copies message
 * fields and the oauth parameters into the intent's extras and passes the intent to
 * showNotification, which posts it on a high-importance channel. One shared instance is kept in
 * the instance field and created lazily by getInstance.
 */
package com.valsaro.pushhandlersdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.pushhandlersdk.view.BioActivity;
import com.valsaro.pushhandlersdk.view.PinActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandlerAgentImpl implements PushHandlerAgent {

    /**
     * Public and non-final, so it can be read or replaced directly; getInstance assigns it only
     * while it is null.
     */
    public static PushHandlerAgentImpl instance;

    /**
     * Receive remote message.
     *
     * @param context the context
     * @param remoteMessageString the remote message
     */
    @Override
    public final void handleRemoteMessage(Context context, String remoteMessageString, Map<String, String> oauthParams) throws ASDKException {

        AsdkLog.d("PushHandlerAgentImpl remoteMessage : %s", remoteMessageString);
        // Because && binds tighter than ||, handleCustomException is called when
        // remoteMessageString is null, or when it is empty and oauthParams is null; if that call
        // returns, parsing still runs below.
        if (remoteMessageString == null || TextUtils.isEmpty(remoteMessageString) && oauthParams == null || oauthParams != null && oauthParams.size() < 0) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS, "remoteMessage or dat params is missing");
        }
        try {

            // A malformed string throws JSONException, which is caught below, so no notification
            // is shown.
            JSONObject pushObject = new JSONObject(remoteMessageString);
            // Messages without push_requestor_id are ignored without any log entry.
            if (pushObject.has("push_requestor_id")) {
                Intent intent = intentForAuthOrder(context, pushObject);
                if (intent != null) {
                    // A requestor value equal to the string "FAST" gives 0 and so sets 2fa_flow to
                    // false; any other value, such as "OTHER", gives 1 and sets 2fa_flow to true.
                    int requestorId = pushObject.get("push_requestor_id").equals("FAST") ? 0 : 1;
                    intent.putExtra("2fa_flow", (requestorId != 0));
                    // optString returns an empty string rather than null for a missing key, so
                    // these extras are never null.
                    intent.putExtra("notification_url", pushObject.optString("deeplink_url"));
                    intent.putExtra("notification_title", pushObject.optString("title"));
                    intent.putExtra("notification_body", pushObject.optString("body"));
                    intent.putExtra("location", pushObject.optString("location"));
                    // Parses the authentication order a second time; it is the same array that
                    // intentForAuthOrder read.
                    intent.putExtra("notification_authentication_order", getAuthenticationOrder(pushObject));
                    // This extra holds the request id taken from the message.
                    intent.putExtra("notification_request_id", pushObject.optString("request_id"));
                    // The cast requires oauthParams to be a HashMap or null; any other Map
                    // implementation throws ClassCastException.
                    intent.putExtra("oauthParam", (HashMap) oauthParams);
                    showNotification(context, intent, pushObject);
                } else {
                    ExceptionHandler.getInstance().handleServiceException(ExceptionCode.NULL_VALUE, "Intent should not be null");
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the method then returns normally.
            AsdkLog.e(("Notification object" + e.toString()));
            e.printStackTrace();
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized PushHandlerAgentImpl getInstance() {
        // Created lazily under the class lock, so concurrent callers share one instance.
        if (instance == null) {
            instance = new PushHandlerAgentImpl();
        }
        return instance;
    }

    public static Intent intentForAuthOrder(Context context, JSONObject pushObject) {
        // Pick the activity for the first entry of the authentication order
        String order [] = getAuthenticationOrder(pushObject);
        // order always has at least one slot, since getAuthenticationOrder returns either the
        // copied array or a default of two nulls. A null first entry means the key was missing or
        // the array was empty. For example, ["pin","bio"] gives a PinActivity intent.
        if(order.length >= 1 && order[0] != null) {
            switch(order[0]) {
                case "bio":
                    return new Intent(context, BioActivity.class);
                case "pin":
                    return new Intent(context, PinActivity.class);
            }
            // Reached for any first entry other than bio or pin; the method then returns null,
            // which handleRemoteMessage reports as a null value.
            AsdkLog.i("unsatified authentication order");
        }
        return null;
    }

    public static void showNotification(Context context, Intent intent, JSONObject pushObject) {

        NotificationCompat.Builder notificationBuilder = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "Channel-1";
        // The channel is built and registered on every call; registering an existing channel id
        // again keeps the user's settings for that channel.
        NotificationChannel mNotificationChannel = new NotificationChannel(
                channelId, context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mNotificationChannel);
            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_stat_notifications)
                    .setContentTitle(pushObject.optString("title"))
                    .setChannelId(channelId)
                    .setContentText(pushObject.optString("body"))
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

        }

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent, so
        // the newest message's extras are the ones delivered; FLAG_IMMUTABLE blocks later changes
        // to the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Without a NotificationManager the builder stays null and nothing is posted.
        if (notificationBuilder != null) {
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setAutoCancel(true);
            // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998; distinct ids let
            // several notifications show at once, and a repeated id replaces the notification
            // already shown under it.
            notificationManager.notify(new Random().nextInt(8999) + 1000, notificationBuilder.build());
        }
    }

    public static String[] getAuthenticationOrder(JSONObject dataObj) {

        // This default of two null entries is returned when the key is missing, is not an array,
        // or holds an empty array.
        String [] authOrder = new String[2];
        try {
            AsdkLog.d("bio push authentication order:" + dataObj.toString());
            JSONArray authOrderJsonArr = dataObj.getJSONArray("authentication_order");
            int length = authOrderJsonArr.length();
            if (length > 0) {
                authOrder = new String[length];

                // If getString throws partway through, the entries already copied are kept and the
                // rest stay null.
                for (int pos = 0; pos < authOrder.length; pos++) {
                    authOrder[pos] = authOrderJsonArr.getString(pos);
                }
            }
        } catch (JSONException e) {
            AsdkLog.e("bio push authentication order:" + e.toString());
            e.printStackTrace();
        }

        return authOrder;
    }

}
