/*
 * Holds the registration broadcast action, the enums that push fields are matched against, and
 * JSON lookups that tolerate null. The parser resolves push types and subtypes with valueOf, so
 * the constant names decide what a payload string maps to; the integer codes are only returned by
 * the getters. The lookup helpers return null for a null container, and return a placeholder
 * instead of throwing when a key or index is missing.
 */
package com.valsaro.digits.gcm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNSServiceIntents {

    /**
     * Action of the broadcast that MstorePushNotificationParser sends when a push asks for
     * re-registration or carries a clientCorrelator.
     */
    public static final String ACTION_SYSTEM_PNS_REGISTRATION = "com.valsaro.digits.ActionSystemPNSRegistration";

    public enum DIRECTION {
        In(0), Out(1);
        private int value;

        private DIRECTION(int value) {
            this.value = value;
        }

        public int GetDIRECTION() {
            return value;
        }
    }

    public enum STATUS {
        New(0),
        Seen(1),
        Deleted(2),
        Missed(3),
        MarkNotToDelete(9);

        private int value;

        private STATUS(int value) {
            this.value = value;
        }

        public int GetSTATUS() {
            return value;
        }
    }

    public enum ENA_SUB_TYPE {
        VIMSICREATED(0),
        VIMSIREMOVEDLOCALLY(1),
        VIMSIREMOVEDCUSTOMERCARE(2),
        VIMSIREMOVEDREMOTELY(3),
        VOWIFISUBSCRIPTIONCREATED(4),
        VOWIFISUBSCRIPTIONUPDATED(5),
        CERTIFICATECREATED(6),
        CERTIFICATEREVOKED(7),
        CERTIFICATEEXPIRED(8),
        DEVICEIDCREATED(9),
        DEVICENAMEUPDATED(10),
        VOWIFISUBSCRIPTIONREMOVED(11),
        VOWIFISUBSCRIPTIONREMOVEDCUSTOMERCARE(12),
        FRIENDLYNAMEUPDATED(13),
        UNKNOWN(99);

        private int value;

        ENA_SUB_TYPE(int value) {
            this.value = value;
        }

        public int GetENA_SUB_TYPE() {
            return value;
        }
    }

    /**
     * Names must equal the pns-type text exactly, including case, as with conn_mgr and vowifi.
     * UNKNOWN (99) is the fallback for text that matches no name.
     */
    public enum PUSH_NOTIFICATION_TYPE {
        SMS(0),
        MMS(1),
        RCSPage(2),
        RCSSession(3),
        VM(4),
        Call(5),
        Generic(6),
        Permission(7),
        Sync(8),
        FAX(9),
        conn_mgr(10),
        IAM(11),
        Notify(12),
        ENA(13),
        AUTH(14),
        SIP(15),
        vowifi(16),
        Channel(17),
        Conf(18),
        UNKNOWN(99);

        private int value;

        PUSH_NOTIFICATION_TYPE(int value) {
            this.value = value;
        }

        public int GetPUSH_NOTIFICATION_TYPE() {
            return value;
        }

    }

    /**
     * Matched against pns-subtype after hyphens are removed, and case-sensitively, so action (22)
     * and Action (24) are separate entries. Several families have base, D, O and S variants, such
     * as Chat, ChatD, ChatO and ChatS. The parser groups these by name, not by code.
     */
    public enum PUSH_NOTIFICATION_SUB_TYPE {
        MOMT(0),
        // RCS 1:1 IM
        Chat(1),
        // RCS 1:1 FT
        FileTransfer(2),
        None(3),
        History(4),
        Status(5),
        Popup(6),
        VM(7),
        VVM(8),
        VMTT(9),
        Answered(10),
        Clear(11),
        ClearAll(12),
        // Subtypes of Address book and logging
        Update(13),
        DocNotify(14),
        // Fax Notification type
        FAX(15),
        // Voice messages
        VVG(16),
        VVMP(17),
        // LMM
        LMM(18),
        FullSync(19),
        configchange(20),
        accessresponse(21),
        action(22),
        PriorityAction(23),
        // IAM misc
        Action(24),
        // CDPN
        CDPN(25),
        SMSIP_MSG(26),
        EMPTY_SMSIP_MSG(27),
        CPIM_MESSAGE(28),
        // RCS
        RCS(29),
        //SIP
        OPTION(30),
        REG_NOTIFY(31),
        DIALOG_NOTIFY(32),
        CALL(33),
        REG_EXP(34),
        Refresh(35),
        OTHER(36),
        ChatD(37),
        Log(38),
        // Voice Messages
        VVME(39),

        GSO(40),
        ADHOC(41),
        HistoryS(42),
        HistoryD(43),
        LogD(44),
        FAXD(45),
        FAXS(46),
        FAXF(47),
        MOMTS(48),
        MOMTO(49),
        MOMTD(50),
        ChatS(51),
        ChatO(52),
        FileTransferS(53),
        FileTransferO(54),
        FileTransferD(55),
        LMMS(56),
        LMMO(57),
        LMMD(58),
        VVMS(59),
        VVMD(60),
        VMTTD(61),
        VVMPS(62),
        Permission(63),
        LinkMsisdnPN(64),
        UnlinkMsisdnPN(65),
        passwordchangePN(66),
        INCALL(67),

        UNKNOWN(99);

        private int value;

        PUSH_NOTIFICATION_SUB_TYPE(int value) {
            this.value = value;
        }

        public int GetPUSH_NOTIFICATION_SUB_TYPE() {
            return value;
        }
    }

    /**
     * Returns the raw value for a tag, or null for a null object. A missing tag is logged and
     * returned as the empty string, so a caller casting to String gets "" rather than null.
     * Callers that need to tell absence apart test has() first.
     */
    public static Object getJsonElementByTag(JSONObject oJsonObject, String oTag) {

        if (oJsonObject == null) {
            return null;
        }
        Object oObject = null;
        try {
            oObject = oJsonObject.get(oTag);
        } catch (JSONException e) {
            e.printStackTrace();
            oObject = "";
        }
        return oObject;
    }

    /**
     * Follows the same pattern for arrays: null for a null object, and a new empty JSONArray when
     * the tag is missing or is not an array. Callers can therefore loop over the result without a
     * null check.
     */
    public static JSONArray getJsonArrayFromByTag(JSONObject oJsonObject, String oTag) {

        if (oJsonObject == null) {
            return null;
        }
        JSONArray oJSONArray = null;
        try {
            oJSONArray = oJsonObject.getJSONArray(oTag);
        } catch (JSONException e) {
            e.printStackTrace();
            oJSONArray = new JSONArray();
        }
        return oJSONArray;
    }

    /**
     * Index lookup with the same fallbacks: null for a null array, and "" for an index outside 0
     * to length minus 1.
     */
    public static Object getJsonElementByIndex(JSONArray oJsonObject, int index) {
        if (oJsonObject == null) {
            return null;
        }
        Object oObject = null;
        try {
            oObject = oJsonObject.get(index);
        } catch (JSONException e) {
            e.printStackTrace();
            oObject = "";
        }
        return oObject;
    }
}
