/*
 * Hands one messaging-server log file to WorkerThreadService for parsing, then may ask the logs
 * interactor for the next batch of logs. Each call starts the service with an intent carrying the
 * file name, user id, cursor and, when an interactor is given, its manual-sync flag. The static
 * prevCursor is shared by every instance and remembers the last cursor a fetch was requested for,
 * so repeated calls with the same cursor do not trigger the same fetch again.
 */
package com.valsaro.digits.messages.messagelog_parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.digits.common.WorkerThreadService;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKLogsInteractor;
import com.valsaro.digits.util.FileLogUtils;

public class MessageLogParser{
    private static final String TAG = "MessageLogParser";
    private Context mContext = null;
    /**
     * Static, so it outlives any one parser and is updated only when a fetch is actually
     * requested.
     */
    private static String prevCursor;

    public MessageLogParser(Context context){
        mContext = context;
    }


    //********************************public methods**************************************************************//

    //To parse the messaging server logs in text file format.
    public void processMessageFullSyncLogs(String fileName, String strCursor, String userId, UCCSDKLogsInteractor uccsdkLogsInteractor) {
        Intent mServiceIntent = new Intent(mContext, WorkerThreadService.class);
        mServiceIntent.putExtra("filename", fileName);
        mServiceIntent.putExtra("lineid", userId);
        mServiceIntent.putExtra("cursor", strCursor);
        if(uccsdkLogsInteractor != null){
            mServiceIntent.putExtra("manualsync",uccsdkLogsInteractor.getIsManualSync());
        }
        mServiceIntent.setAction("action.MESSAGES_PARSE_DATA");
        mContext.startService(mServiceIntent);
        if(uccsdkLogsInteractor != null){
            FileLogUtils.d(TAG, "prevCursor : " + prevCursor + " strCursor : " + strCursor);
            // Fetches when either cursor is empty or the two differ ignoring case; for example
            // prevCursor "abc" with strCursor "ABC" skips the fetch, while "abc" then "abd"
            // fetches and stores "abd".
            if(TextUtils.isEmpty(prevCursor) || TextUtils.isEmpty(strCursor) ||
                    (!TextUtils.isEmpty(prevCursor) && !prevCursor.equalsIgnoreCase(strCursor))){
                //Fetch next set of log files for parsing
                uccsdkLogsInteractor.fetchMessagingLogs(strCursor, userId);
                prevCursor = strCursor;
            }
        }
    }

    /**
     * Plain holder pairing a payload href with its content encoding; it carries no logic.
     */
    public static class PayLoadInfo {
        public String hrefUrl;
        public String contentEncoding;
    }
}
