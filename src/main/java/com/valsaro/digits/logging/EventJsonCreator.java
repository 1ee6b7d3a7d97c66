/*
 * Builds the JSON strings logged for push notification (PNS) events, plus device and user data.
 * createPnsEventJson(Context, PushMessage) wraps QoE device data, user data and a PnsEvent in one
 * Event, while the other create*Json methods serialize a single part. All of them use a Gson that
 * writes only @Expose fields. For the PnsEvent, and for the second-version PnsEvent2, fields are
 * chosen by the push type and subtype, and most message data comes from the first NmsEvent.
 * getLine and getLineStatus map a push's recipient to a stored line and a short status code.
 * Shared state is read from the PersistenceManager, DeviceConfigParams and Lines singletons.
 */
package com.valsaro.digits.logging;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsaro.digits.deviceconfig.DeviceConfigObject;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.gcm.parser.model.ContentObject;
import com.valsaro.digits.gcm.parser.model.Message;
import com.valsaro.digits.gcm.parser.model.NmsEvent;
import com.valsaro.digits.gcm.parser.model.PushMessage;
import com.valsaro.digits.gcm.parser.model.Recipient;
import com.valsaro.digits.logging.model.DeviceData;
import com.valsaro.digits.logging.model.Event;
import com.valsaro.digits.logging.model.PnsEvent;
import com.valsaro.digits.logging.model.PnsEvent2;
import com.valsaro.digits.logging.model.QoeEventData;
import com.valsaro.digits.logging.model.UserData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.util.List;

public class EventJsonCreator {
    private static final String TAG = "EventJsonCreator";

    /**
     * These are the codes getLineStatus returns: enabled and registered, enabled but not
     * registered, disabled, and no matching line found.
     */
    static final String LINE_ACTIVE_REGISTERED = "ACT_REG";
    static final String LINE_ACTIVE_NOT_REGISTERED = "ACT_NO_REG";
    static final String LINE_NOT_ACTIVE = "NOT_ACT";
    static final String DB_NOT_ACCESSIBLE = "DB_NOT_ACC";

    private EventJsonCreator() {
    }

    /**
     * create push message json
     *
     * @param context
     * @param pushMessage
     */
    public static String createPnsEventJson(Context context,
                                            PushMessage pushMessage) {
        // The profile may be null, and createUserDataObject then builds user data with a null UID
        // instead of failing.
        UserProfile mUserProfile = PersistenceManager.getInstance()
                .getUserProfile();

        Event event = new Event.Builder()
                .addQoeEventData(createQoeEventDataObject(context))
                .addUserData(createUserDataObject(mUserProfile))
                .addPnsData(createPnsEventObject(pushMessage)).build();

        // Only fields annotated with @Expose are written, so a model field without the annotation
        // is silently left out of the logged JSON.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation().create();
        String pushMessageEventJson = gson.toJson(event);

        FileLogUtils.d(TAG, "createPnsEventJson(): " + pushMessageEventJson);

        return pushMessageEventJson;
    }

    /**
     * create qoe event data object
     *
     * @param context
     */
    private static QoeEventData createQoeEventDataObject(Context context) {
        // Device ID and user agent are fetched fresh on every call rather than cached.
        return new QoeEventData.Builder().addDeviceData(new DeviceData.Builder()
                .addDeviceId(LoginUtils.getInstance().getDeviceId(context))
                .addUserAgent(UCCMainApp.getInstance().generateUserAgent()).build())
                .build();
    }

    /**
     * createQoeEventDataJson
     *
     * @param context
     */
    public static String createQoeEventDataJson(Context context) {
        QoeEventData qoeEventData = createQoeEventDataObject(context);

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation().create();
        String qoeEventDataJson = gson.toJson(qoeEventData);

        FileLogUtils.d(TAG, "createQoeEventDataJson() " + qoeEventDataJson);

        return qoeEventDataJson;
    }

    /**
     * createUserDataObject
     */
    public static UserData createUserDataObject(UserProfile userProfile) {

        // TextUtils.isEmpty is true for both null and "", so a missing MSISDN in either form is
        // logged as "NA".
        String deviceLineNumber = PersistenceManager.getInstance().getMSISDNValue();
        // set NA if is empty
        if (TextUtils.isEmpty(deviceLineNumber)) {
            deviceLineNumber = "NA";
        }

        return new UserData.Builder(userProfile != null ? userProfile.mUID : null)
                .addDeviceLine(deviceLineNumber).build();
    }


    /**
     * createUserDataJson
     *
     * @param userProfile
     */
    public static String createUserDataJson(UserProfile userProfile) {
        UserData userData = createUserDataObject(userProfile);

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation().create();
        String userDataJson = gson.toJson(userData);

        FileLogUtils.d(TAG, "createUserDataJson() " + userDataJson);

        return userDataJson;
    }

    /**
     * createPnsEvent
     *
     * @param pushMessage
     */
    static PnsEvent createPnsEventObject(PushMessage pushMessage) {
        // The origin time is seeded from pnsTime, which may be null; the branches below may fill
        // or replace it.
        PnsEvent.Builder pnsEventBuilder =
                new PnsEvent.Builder(pushMessage.getPnsType())
                        .addSubType(pushMessage.getPnsSubType()).addOrigTime(pushMessage.getPnsTime());
        // The type is matched case-sensitively here, while the subtype is matched ignoring case.
        // An invitation notification wins over a status notification when both are present.
        if ("SIP".equals(pushMessage.getPnsType())) {
            if ("CALL".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    if (pushMessage.getMessage()
                            .getSessionInvitationNotification() != null) {
                        // Set CallId
                        pnsEventBuilder.addCallID(getSessionIdFromCallObjectRef(pushMessage
                                .getMessage()
                                .getSessionInvitationNotification()
                                .getCallObjectRef()));
                    } else if (pushMessage.getMessage()
                            .getSessionStatusNotification() != null) {
                        // Set CallId
                        pnsEventBuilder.addCallID(getSessionIdFromCallObjectRef(pushMessage
                                .getMessage()
                                .getSessionStatusNotification()
                                .getCallObjectRef()));
                    }
                }
            }
        } else if ("RCSPage".equalsIgnoreCase(pushMessage.getPnsType())
                || "RCSSession".equalsIgnoreCase(pushMessage.getPnsType())) {
            // Uses only the first NmsEvent's message; null when the event list is missing or
            // empty, in which case no RCS fields are set.
            Message message = getMessageFromNmsEvent(pushMessage);
            if (message != null) {
                // Set IMDN Id
                pnsEventBuilder.addImdnID(message.getImdnMessageId());
                // Set Status
                pnsEventBuilder.addStatus(message.getStatus());
                // Set DIR
                pnsEventBuilder.addDir(message.getDirection());
                // Set OrigTime
                if (pushMessage.getPnsTime() == null) {
                    // The message time is used only when the push carries no pnsTime of its own.
                    pnsEventBuilder.addOrigTime(message.getMessageTime());
                }
            }
        } else if ("VM".equals(pushMessage.getPnsType())) {
            // For voicemail only the status is recorded; "VM" must match exactly, but "VVM" may be
            // in any case.
            if ("VVM".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                Message message = getMessageFromNmsEvent(pushMessage);
                if (message != null) {
                    pnsEventBuilder.addStatus(message.getStatus());
                }
            }
        } else if ("Call".equalsIgnoreCase(pushMessage.getPnsType())) {
            if ("History".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                Message message = getMessageFromNmsEvent(pushMessage);
                if (message != null) {
                    pnsEventBuilder.addStatus(message.getStatus());

                    // If pnsTime is null set the date from the MessageTime
                    if (pushMessage.getPnsTime() == null) {
                        // As for RCS, a non-null pnsTime takes priority over the message time.
                        pnsEventBuilder.addOrigTime(message.getMessageTime());
                    }
                }
            }
        } else if ("Notify".equalsIgnoreCase(pushMessage.getPnsType())) {
            if ("action".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    // Unlike the other branches, this replaces pnsTime with the action time even
                    // when pnsTime is set.
                    pnsEventBuilder.addOrigTime(pushMessage.getMessage().getActionTime());
                }
            }
        }

        if (pnsEventBuilder.getOrigTime() == null) {
            // This guarantees a non-null origin time before the end time is derived from it below.
            pnsEventBuilder.addOrigTime(""); // No time available
        }
        // Set endtime after processing message, always send the OrigTime format
        pnsEventBuilder.addEndTime(DateUtils.Date.getDateTimeInOrgTimeFormat(System
                .currentTimeMillis(), pnsEventBuilder.getOrigTime()));

        // Check device config
        DeviceConfigObject configObject = null;
        // The config singleton may be absent, and then the message is never attached.
        if (DeviceConfigParams.getInstance() != null) {
            configObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        }

        if (configObject != null && configObject.getMINT() != null &&
                configObject.getMINT().getPnsMessage()) {
            FileLogUtils.d(TAG, "createPnsEventObject() Including message from NmsEvent");
            // The attached message can still be null when the push has no NmsEvent.
            pnsEventBuilder.addMessage(getMessageFromNmsEvent(pushMessage));
        }
        return pnsEventBuilder.build();
    }

    /**
     * Picks the first event's notify object, then its deleted object, and otherwise its changed
     * object. Returns null when the event list is null or empty.
     */
    private static Message getMessageFromNmsEvent(PushMessage pushMessage) {
        Message message = null;
        if (pushMessage.getNmsEventList() != null) {
            if (!pushMessage.getNmsEventList().getNmsEvents().isEmpty()) {
                NmsEvent nmsEvent = pushMessage.getNmsEventList()
                        .getNmsEvents().get(0);

                if (nmsEvent.getNotifyObject() != null) {
                    message = nmsEvent.getNotifyObject().getMessage();
                } else if (nmsEvent.getDeletedObject() != null) {
                    message = nmsEvent.getDeletedObject().getMessage();
                } else {
                    message = nmsEvent.getChangedObject().getMessage();
                }
            }

        }
        return message;
    }

    /**
     * create pns event json
     *
     * @param pushMessage
     */
    static String createPnsEventJson(PushMessage pushMessage) {
        // Serializes the PnsEvent alone, without the QoE and user data wrapper built by the public
        // createPnsEventJson.
        PnsEvent pnsEventObject = createPnsEventObject(pushMessage);

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation().create();
        String pnsEventJson = gson.toJson(pnsEventObject);

        FileLogUtils.d(TAG, "createPnsEventJson() " + pnsEventJson);

        return pnsEventJson;
    }

    /**
     * Get the call id from callbject ref (the last path segment)
     *
     * @param callObjectRef
     */
    private static String getSessionIdFromCallObjectRef(String callObjectRef) {
        // Null or empty input yields "". String.split drops trailing empty strings, so "a/b/c"
        // gives "c", "a/b/" gives "b", and a value with no "/" is returned whole.
        if (TextUtils.isEmpty(callObjectRef)) {
            return "";
        }
        String[] token = callObjectRef.split("/");

        return token[token.length - 1];

    }

    /**
     * create pns event object for pns data ver 2
     *
     * @param pushMessage push message
     * @return object
     */
    private static PnsEvent2 createPnsEvent2Object(PushMessage pushMessage) {
        // The recipient is the URI of the first entry in the recipient list, or null when there is none.
        List<Recipient> recipients = pushMessage.getRecipients();
        PnsEvent2.Builder builder = new PnsEvent2.Builder()
                .addRecipient(recipients == null || recipients.isEmpty() || recipients.get(0) == null
                        ? null : recipients.get(0).getUri());

        // For SIP CALL the notification type is "sessionInvitation" or "sessionStatus" by
        // whichever notification is present, otherwise the message action. Subtypes action,
        // RECOVERY and REG_EXP use the action. Any other subtype, or a null message, leaves the
        // type unset.
        if ("SIP".equals(pushMessage.getPnsType())) {
            if ("CALL".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    if (pushMessage.getMessage().getSessionInvitationNotification() != null) {
                        builder.addNotifType("sessionInvitation");
                    } else if (pushMessage.getMessage().getSessionStatusNotification() != null) {
                        builder.addNotifType("sessionStatus");
                    } else {
                        builder.addNotifType(pushMessage.getMessage().getAction());
                    }
                }
            } else if ("action".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    builder.addNotifType(pushMessage.getMessage().getAction());
                }
            } else if ("RECOVERY".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    builder.addNotifType(pushMessage.getMessage().getAction());
                }
            } else if ("REG_EXP".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    builder.addNotifType(pushMessage.getMessage().getAction());
                }
            }
        } else if ("RCSPage".equalsIgnoreCase(pushMessage.getPnsType())
                || "RCSSession".equalsIgnoreCase(pushMessage.getPnsType())) {
            Message message = getMessageFromNmsEvent(pushMessage);
            // Only the first content object is consulted for the conversation ID.
            if (message != null && message.getContentObject() != null) {
                ContentObject contentObject = message.getContentObject().get(0);
                if (contentObject != null && contentObject.getRcsData() != null) {
                    builder.addConvID(contentObject.getRcsData().getConversationId());
                }
            }
        } else if ("Notify".equalsIgnoreCase(pushMessage.getPnsType())) {
            // For Notify, the subtypes action, RECOVERY and CALL all log the message action; other
            // subtypes set nothing.
            if ("action".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    builder.addNotifType(pushMessage.getMessage().getAction());
                }
            } else if ("RECOVERY".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    builder.addNotifType(pushMessage.getMessage().getAction());
                }
            } else if ("CALL".equalsIgnoreCase(pushMessage.getPnsSubType())) {
                if (pushMessage.getMessage() != null) {
                    builder.addNotifType(pushMessage.getMessage().getAction());
                }
            }
        }
        return builder.build();
    }

    /**
     * create json from pns event object
     *
     * @param pushMessage push message
     * @return json
     */
    public static String createPnsEvent2Json(PushMessage pushMessage) {
        // Unlike createPnsEventJson, no QoE or user data is added; only the PnsEvent2 fields are
        // written.
        PnsEvent2 pnsEvent2 = createPnsEvent2Object(pushMessage);

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation().create();
        String pnsEventJson = gson.toJson(pnsEvent2);

        FileLogUtils.d(TAG, "createPnsEvent2Json() " + pnsEventJson);

        return pnsEventJson;
    }

    /**
     * get line if we can determine it
     *
     * @param pushMessage push message object
     * @return plain line number
     */
    public static String getLine(PushMessage pushMessage) {
        // Returns "" when no recipient URI is available, so callers can test for emptiness rather
        // than null.
        String recipientUri = getRecipientUri(pushMessage);
        if (TextUtils.isEmpty(recipientUri)) {
            FileLogUtils.d(TAG, "getLine() recipient uri is null.  PushMessage=" + pushMessage);
            return "";
        }
        String phoneNumber = NumberUtils.getNumberOrUri(recipientUri, false);

        // Strips a single leading "+", so "+12345" becomes "12345"; the null check covers
        // NumberUtils returning null.
        if (phoneNumber != null && phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.substring(1);
        }
        FileLogUtils.d(TAG, "getLine() phoneNumber=" + phoneNumber +
                ", uriStr=" + recipientUri);
        return phoneNumber;
    }

    /**
     * getLineStatus
     *
     * @param context
     * @param phoneNumber
     * @return ACT_REG,ACT_NO_REG,NOT_ACT,DB_NOT_ACC
     */
    public static String getLineStatus(Context context, String phoneNumber) {
        // A null line means no stored line matched the number, and this is reported as DB_NOT_ACC.
        Line line = Lines.getInstance(context).getLineByPhone(phoneNumber);
        if (line == null) {
            FileLogUtils.e(TAG, "getLineStatus() can't find line for phoneNumber=" + phoneNumber);
            return DB_NOT_ACCESSIBLE;
        }

        // The enabled check runs first, so a disabled line reports NOT_ACT whatever its registered
        // flag is.
        if (!line.enabled) {
            return LINE_NOT_ACTIVE;
        }
        return line.registered ? LINE_ACTIVE_REGISTERED :
                LINE_ACTIVE_NOT_REGISTERED;
    }

    /**
     * Get the URI associated with this PNS.
     * Sometimes this is different from recipients.
     *
     * @param pushMessage push message object
     * @return string if available
     */
    static String getRecipientUri(PushMessage pushMessage) {
        // When an invitation is present its receiver address is returned as-is, even null or
        // empty, without falling back to the recipient list.
        if (pushMessage.getMessage() != null &&
                pushMessage.getMessage().getSessionInvitationNotification() != null) {
            return pushMessage.getMessage().getSessionInvitationNotification().getReceiverAddress();
        }

        // Default to recipient:0
        List<Recipient> recipientList = pushMessage.getRecipients();
        if (recipientList == null || recipientList.isEmpty()) {
            FileLogUtils.e(TAG, "getRecipientUri() recipientList is null or empty. pushMessage=" + pushMessage);
            return "";
        }
        Recipient recipient = recipientList.get(0);
        if (recipient == null) {
            FileLogUtils.e(TAG, "getRecipientUri() recipient 0 is null. recipientList=" + recipientList);
            return "";
        }

        String uriStr = recipient.getUri();
        if (TextUtils.isEmpty(uriStr)) {
            FileLogUtils.d(TAG, "getRecipientUri() uri is null. recipient=" + recipient);
            return "";
        }
        // Device id keys carry the URI after the last "&&"
        if (uriStr.startsWith("devid:")) {
            // For "devid:X&&tel:1" this returns "tel:1"; a devid value without "&&" is returned
            // whole, prefix included.
            int index = uriStr.lastIndexOf("&&");
            if (index > -1) {
                return uriStr.substring(index + 2);
            }
        }
        return uriStr;
    }

    /**
     * check whether user is logged in
     */
    public static boolean getLoginStatus() {
        // The user counts as logged in exactly when the persistence layer reports no login is
        // required.
        return !PersistenceManager.getInstance().isLoginRequired();
    }
}
