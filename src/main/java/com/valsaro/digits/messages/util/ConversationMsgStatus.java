/*
 * Maps message status strings, taken from the constants of UCCSDKMessagingInteractorImpl, to enum
 * values and on to small integer codes. The static block runs after all constants are built and
 * fills lookup from each constant's string, so get(String) returns the matching constant or null
 * for an unknown string. toInteger gives its own codes, with 0 for UNKNOWN.
 */
package com.valsaro.digits.messages.util;

import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;

import java.util.HashMap;
import java.util.Map;

public enum ConversationMsgStatus {

    CONV_MESSAGE_STATUS_UNKNOWN(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK),
    CONV_MESSAGE_STATUS_SENDING_INITIATED(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENDING),
    CONV_MESSAGE_STATUS_SENDING_CONFIRMED(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT),
    CONV_MESSAGE_STATUS_CONFIRMED_RECEPTION(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_DELIVERED),
    CONV_MESSAGE_STATUS_CONFIRMED_READ(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_READ),
    CONV_MESSAGE_STATUS_SENDING_ERROR(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL),
    CONV_MESSAGE_STATUS_DOWNLOAD_ERROR(UCCSDKMessagingInteractorImpl.UCC_FT_DOWNLOAD_IND_FAIL);

    /**
     * If two constants ever shared a status string, the later one in declaration order would
     * replace the earlier in this map.
     */
    private static final Map lookup = new HashMap();
    private String mConvStat;

    static {
        for (ConversationMsgStatus status : ConversationMsgStatus.values())
            lookup.put(status.getStatusValue(), status);
    }

    private ConversationMsgStatus(String status) {
        mConvStat = status;
    }

    public String getStatusValue() {
        return mConvStat;
    }

    public static ConversationMsgStatus get(String status) {
        return (ConversationMsgStatus) lookup.get(status);
    }

    // Maps a conversation message status to its numeric status code
    public static int toInteger(ConversationMsgStatus msgStatus)
    {
        int status = 0;
        // A null msgStatus throws NullPointerException at this switch. For example, CONFIRMED_READ
        // gives 4 and DOWNLOAD_ERROR gives 13, while UNKNOWN falls to default and keeps 0.
        switch (msgStatus) {
        case CONV_MESSAGE_STATUS_SENDING_INITIATED:
            status = 1;
            break;
        case CONV_MESSAGE_STATUS_SENDING_CONFIRMED:
            status = 2;
            break;
        case CONV_MESSAGE_STATUS_CONFIRMED_RECEPTION:
            status = 3;
            break;
        case CONV_MESSAGE_STATUS_CONFIRMED_READ:
            status = 4;
            break;
        case CONV_MESSAGE_STATUS_SENDING_ERROR:
            status = 8;
            break;
        case CONV_MESSAGE_STATUS_DOWNLOAD_ERROR:
            status = 13;
            break;

        default:
        }
        return status;
    }
}
