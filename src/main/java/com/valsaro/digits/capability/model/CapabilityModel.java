/*
 * Holds one contact's capability data, filled either from a JSON response through the
 * Gson-annotated fields or from a database row through bind. Each ServiceCapability entry can
 * carry its type and enabled flag as strings from JSON or as values set in its constructor, and
 * its getters resolve whichever form is present. The is*Capable queries scan the serviceCapability
 * list for the first entry of a given type and report its flag, so a model with no entries reports
 * every service as unsupported. A separate int status and a timestamp let callers track whether a
 * fetch is pending and how old the data is.
 */
package com.valsaro.digits.capability.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Model object to hold the capability information
 * Holds a List of service capabilities and a timestamp.
 */
public class CapabilityModel {


    /**
     * Only contactId, serviceCapability and resourceUrl carry serialization annotations; number,
     * timestamp and mCapStatus have none and are filled through their setters.
     */
    @SerializedName("contactId")
    @Expose
    private String contactId;

    /**
     * Starts empty rather than null for models created with new, and setServiceCapabilities
     * refills this same list object rather than replacing it.
     */
    @SerializedName("serviceCapability")
    @Expose
    private List<ServiceCapability> serviceCapability = new ArrayList<>();

    @SerializedName("resourceURL")
    @Expose
    private String resourceUrl;

    private String number;

    /**
     * Milliseconds value compared against System.currentTimeMillis by
     * CapabilityModule.isCapabilityValid, which treats 0, the unknown fetch time, as never valid.
     */
    private long timestamp;

    /**
     * New models start at CAPABILITY_STATUS_NONE; CapabilityManager moves cached models to the
     * in-progress or fetched codes.
     */
    private int mCapStatus = CAPABILITY_STATUS_NONE;

    /**
     * setCapabilityStatus accepts any int, so callers should pass only these codes; the fetched,
     * in-progress and error codes are 10, 11 and 12.
     */
    public static final int CAPABILITY_STATUS_NONE = 0;
    public static final int CAPABILITY_FETCHED = 10;
    public static final int CAPABILITY_FETCHED_ERROR = 12;
    public static final int CAPABILITY_FETCH_IN_PROGRESS = 11;




    public String getResourceURL() {
        return resourceUrl;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceUrl = resourceURL;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * Returns the model's own list, not a copy, so changes made through it show up in later
     * capability checks.
     */
    public List<ServiceCapability> getServiceCapability() {
        return serviceCapability;
    }
    /**
     * @return the time at which the capability was fetched, 0 if unknown.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long duration) {
        this.timestamp = duration;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Clears and refills the existing list instead of assigning the argument, so the model never
     * shares the caller's list; passing null would make addAll throw.
     */
    private void setServiceCapabilities(List<ServiceCapability> serviceCapabilities) {
        this.serviceCapability.clear();
        this.serviceCapability.addAll(serviceCapabilities);
    }

    public int getCapabilityStatus() {
        return mCapStatus;
    }

    public void setCapabilityStatus(int mCapStatus) {
        this.mCapStatus = mCapStatus;
    }

    @Override
    public String toString() {
        return "CapabilityModel{" +
                "number='" + number + '\'' +
                ", mCapStatus='" + mCapStatus + '\'' +
                ", contactId='" + contactId + '\'' +
                ", serviceCapability=" + serviceCapability +
                ", timeStamp=" + timestamp +
                '}' ;
    }

    /**
     * Uses the Capability Provider to get Capabilities from cursor
     * @param cursor
     * @return
     */
    public static CapabilityModel bind(Cursor cursor) {
        // Returns null when the cursor is null or has no rows; otherwise only the first row is
        // read, whatever the cursor's position was before.
        CapabilityModel capabilityModel = null;
        if (cursor != null && cursor.moveToFirst()) {
            capabilityModel = new CapabilityModel();
            capabilityModel.setNumber(cursor.getString(cursor.getColumnIndex("uri")));
            // The timestamp column is read as text: a null or empty value becomes 0, and any other
            // value must parse as a long or Long.valueOf throws NumberFormatException.
            String strTime = cursor.getString(cursor.getColumnIndex("capability_check_timestamp"));
            if (TextUtils.isEmpty(strTime)) {
                capabilityModel.setTimestamp(0);
            }else {
                capabilityModel.setTimestamp(Long.valueOf(strTime));
            }
            List<CapabilityModel.ServiceCapability> serviceCapabilities = new ArrayList<>();
            // Each capability column is an int where any positive value counts as enabled; for
            // example chat_capability 2 gives true, while 0 or a negative value gives false.
            int chatStatus =  cursor.getInt(cursor.getColumnIndex("chat_capability"));
            int fileTransferStatus =  cursor.getInt(cursor.getColumnIndex("filetransfer_capability"));
            int fileTransferHttpStatus =  cursor.getInt(cursor.getColumnIndex("filetransfer_http_capability"));
            int standAloneMsgStatus =  cursor.getInt(cursor.getColumnIndex("standalone_msg_capability"));
            int geoLocPushStatus =  cursor.getInt(cursor.getColumnIndex("geolocpush_capability"));
            // Exactly five entries are added, one per column, each with its type set directly so
            // getCapabilityType never has to read the unset capabilityId.
            serviceCapabilities.add(new ServiceCapability(ServiceCapability.CapabilityType.TYPE_CHAT, chatStatus > 0 ));
            serviceCapabilities.add(new ServiceCapability(ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER, fileTransferStatus > 0 ));
            serviceCapabilities.add(new ServiceCapability(ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP, fileTransferHttpStatus > 0 ));
            serviceCapabilities.add(new ServiceCapability(ServiceCapability.CapabilityType.TYPE_STAND_ALONE_MESSAGING, standAloneMsgStatus > 0 ));
            serviceCapabilities.add(new ServiceCapability(ServiceCapability.CapabilityType.TYPE_GEOLOC_PUSH, geoLocPushStatus > 0 ));
            // contactId and resourceUrl stay null for bound models, and the status stays
            // CAPABILITY_STATUS_NONE.
            capabilityModel.setServiceCapabilities(serviceCapabilities);
        }
        return capabilityModel;
    }

    public static class ServiceCapability {

        /**
         * Each constant carries a fixed int code, and get maps a code back to its constant.
         */
        public enum CapabilityType {
            TYPE_NONE(0), TYPE_CHAT(1), TYPE_STAND_ALONE_MESSAGING(2), TYPE_FILE_TRANSFER(3),
            TYPE_CAPABILITY_DISCOVERY_VIA_PRESENCE(4), TYPE_FILE_TRANSFER_VIA_HTTP(5), TYPE_GEOLOC_PUSH(6),
            TYPE_IP_VIDEO_CALL(7), TYPE_IP_VOICE_CALL(8);

            /**
             * Filled once when the enum class initialises, keyed by the boxed code from
             * getTypeValue.
             */
            private static final Map lookup = new HashMap();
            static {
                for (CapabilityType s : values()) {
                    lookup.put(s.getTypeValue(), s);
                }
            }
            private int mType;
            CapabilityType(int type) {
                this.mType = type;
            }
            /**
             * Returns null for a code with no constant, for example get(9); get(3) returns
             * TYPE_FILE_TRANSFER.
             */
            public static CapabilityType get(int id) {
                return (CapabilityType) lookup.get(id);
            }

            public int getTypeValue() {
                return this.mType;
            }
        }

        /**
         * capabilityId and status are the string forms filled from JSON; they are consulted only
         * when the constructor-set fields below do not decide the answer.
         */
        @SerializedName("capabilityId")
        @Expose
        private String capabilityId;

        @SerializedName("status")
        @Expose
        private String status;

        /**
         * Set only by the constructor; a null mType makes getCapabilityType fall back to matching
         * capabilityId.
         */
        private CapabilityType mType;
        private boolean mCapabilityStatus;

        public ServiceCapability(CapabilityType type, boolean capabilityResp) {
            this.mType = type;
            this.mCapabilityStatus = capabilityResp;
        }

        @Override
        public String toString() {
            return "ServiceCapability{" +
                    "status=" + getCapabilityStatus() +
                    ", type=" + getCapabilityType() +
                    '}';
        }

        /**
         * Returns the capability type from capability id from string
         * @return CapabilityType
         */
        public CapabilityType getCapabilityType() {
            // A type given to the constructor always wins over the string id.
            if (mType != null) {
                return mType;
            }
            // Starts at TYPE_NONE so an id matching none of the names, such as "Video", yields
            // TYPE_NONE; matching ignores case, so "chat" and "CHAT" both give TYPE_CHAT.
            // capabilityId must be non-null here because it is dereferenced directly.
            CapabilityModel.ServiceCapability.CapabilityType type = CapabilityModel.ServiceCapability.CapabilityType.TYPE_NONE;
            if (capabilityId.equalsIgnoreCase("Chat")) {
                type = CapabilityModel.ServiceCapability.CapabilityType.TYPE_CHAT;
            } else if (capabilityId.equalsIgnoreCase("StandaloneMessaging")) {
                type = CapabilityModel.ServiceCapability.CapabilityType.TYPE_STAND_ALONE_MESSAGING;
            } else if (capabilityId.equalsIgnoreCase("FileTransfer")) {
                type = CapabilityModel.ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER;
            } else if (capabilityId.equalsIgnoreCase("CapabilityDiscoveryViaPresence")) {
                type = CapabilityType.TYPE_CAPABILITY_DISCOVERY_VIA_PRESENCE;
            } else if (capabilityId.equalsIgnoreCase("FileTransferViaHTTP")) {
                type = CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP;
            } else if (capabilityId.equalsIgnoreCase("GeoLocationPush")) {
                type = CapabilityType.TYPE_GEOLOC_PUSH;
            } else if (capabilityId.equalsIgnoreCase("IPVideoCall")) {
                type = CapabilityType.TYPE_IP_VIDEO_CALL;
            } else if (capabilityId.equalsIgnoreCase("IPVoiceCall")) {
                type = CapabilityType.TYPE_IP_VOICE_CALL;
            }
            return type;
        }

        /**
         * Returns the status of capability from string
         * @return boolean
         */
        public boolean getCapabilityStatus () {
            // With no string status the constructor-set boolean answers; otherwise only "Enabled"
            // in any letter case gives true, so "Disabled" or "on" give false.
            if (status == null) {
                return mCapabilityStatus;
            }
            return status.equalsIgnoreCase("Enabled");
        }
    }


    /**
     * Returns the status of capability for a service from serviceCapability list
     * @param type Service capability type
     * @return boolean
     */
    private boolean getServiceCapability(CapabilityModel.ServiceCapability.CapabilityType type) {
        // Returns the status of the first entry whose type matches and ignores later duplicates; a
        // null or empty list, or no matching entry, gives false.
        List<ServiceCapability> caps = getServiceCapability();
        if (caps != null && !caps.isEmpty()) {
            for (CapabilityModel.ServiceCapability c : caps) {
                if (c.getCapabilityType() == type) {
                    return c.getCapabilityStatus();
                }
            }
        }
        return false;
    }

    /**
     * Check whether the contact is chat capable.
     * @return boolean
     */
    public boolean isChatCapable() {
        // Each of the five checks below delegates to getServiceCapability with one type, so they
        // share its first-match and default-false rules.
        return getServiceCapability(CapabilityModel.ServiceCapability.CapabilityType.TYPE_CHAT);
    }

    /**
     * Check whether the contact is FT capable.
     * @return boolean
     */
    public boolean isFileTransferCapable() {
        return getServiceCapability(CapabilityModel.ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER);
    }

    /**
     * Checks whether contact is FT via HTTP capable.
     * @return boolean
     */
    public boolean isFileTransferViaHTTPCapable() {
        return getServiceCapability(CapabilityModel.ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP);
    }

    /**
     * Check whether the contact is standalone msg capable.
     * @return boolean
     */
    public boolean isStandaloneMessagingCapable() {
        return getServiceCapability(CapabilityModel.ServiceCapability.CapabilityType.TYPE_STAND_ALONE_MESSAGING);
    }

    /**
     * Check whether the contact is geoLoc push capable.
     * @return boolean
     */
    public boolean isGeoLocPushCapable() {
        return getServiceCapability(CapabilityModel.ServiceCapability.CapabilityType.TYPE_GEOLOC_PUSH);
    }
}
