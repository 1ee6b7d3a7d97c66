/*
 * Lists the ES API request kinds, each with a fixed integer code, and maps a code back to its
 * constant. The static block fills the lookup map once the constants exist, and valueOf(int) reads
 * from that map.
 */
package com.valsaro.digits.esflow.esNewApi;

import java.util.HashMap;
import java.util.Map;

public enum ESRequestType {

    ES_DEVICE_ONBOARDING(0),
    ES_SERVICE_ACTIVATION(1),
    ES_SERVICE_DEACTIVATION(2),
    ES_DEVICE_LOGOUT(3),
    ES_TOKEN_REFRESH(4),
    ES_CLIENT_CERTIFICATE_ALLOCATION(5),
    ES_REFRESH_DEVICE_CONFIG(6),
    ES_UPDATE_ACCOUNT_PUSH_TOKEN(7),
    ES_UPDATE_LINE_PUSH_TOKEN(8),
    ES_PROFILE_QUERY(9),
    ES_VERIFY_NUMBER_REQ(10),
    ES_VERIFY_CODE_REQ(11),
    ES_MODE_SWITCH_CM(12),
    ES_MODE_SWITCH_DM(13),
    ES_RENEW_SIT(14),
    ES_RENEW_SIT_ALT(15),
    ES_REGISTERED_DEVICES(16),
    ES_GET_LINES(17),
    ES_SOC_MANAGEMENT(18),
    ES_WSG_DEVICE_INSTANCES(19),
    ES_WSG_HUNTGROUP(20),
    ES_LINE_STATUS_QUERY(21),
    ES_LOCATION_STATUS(22),
    ES_DND_ENABLE_REQ(23),
    ES_DND_DISABLE_REQ(24),
    ES_UPDATE_ACCOUNT_SERVICE_NAME(25),
    ES_UPDATE_LINE_SERVICE_NAME_VOWIFI(26),
    ES_UPDATE_LINE_SERVICE_NAME_VOWIFI_DND(27);
    private int value;

    /**
     * The raw map is keyed by autoboxed Integer codes, and the int passed to valueOf is boxed the
     * same way, so the keys match.
     */
    private static Map map = new HashMap<>();

    private ESRequestType(int value) {
        this.value = value;
    }

    static {
        // This runs after every constant is constructed, so values() is complete here. A
        // constructor could not add itself, because static fields are not yet initialized while
        // enum constants are built.
        for (ESRequestType pageType : ESRequestType.values()) {
            map.put(pageType.value, pageType);
        }
    }

    /**
     * Overloads the generated valueOf(String). For example, valueOf(9) returns ES_PROFILE_QUERY,
     * and a code with no constant, such as 28, returns null.
     */
    public static ESRequestType valueOf(int requestType) {
        return (ESRequestType) map.get(requestType);
    }

    public int getValue() {
        return value;
    }
}
