/*
 * Starts a background parse of a call-log file and asks the SDK interactor for more logs when the
 * cursor changes. The last cursor used is kept in static state shared across calls.
 */
package com.valsaro.digits.calllog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.digits.common.WorkerThreadService;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKLogsInteractor;
import com.valsaro.digits.util.FileLogUtils;

public class CallLogParser {

    private static final String TAG = "CallLogParser";
    private static String prevCursor;

    public static void parse(Context context, String fileName, String lineid, String cursor,
                             UCCSDKLogsInteractor sdkLogsInteractor) {
        FileLogUtils.d(TAG, "parse(): LineInfo: " + lineid + ", fileName: " + fileName);
        try {
            // The parse service is started on every call, before the cursor check and whatever its
            // result.
            Intent intent = new Intent(context, WorkerThreadService.class);
            intent.putExtra("filename", fileName);
            intent.putExtra("lineid", lineid);
            intent.setAction("action.CALL_LOG_PARSE_DATA");
            context.startService(intent);
            FileLogUtils.d(TAG, "prevCursor : " + prevCursor + " cursor: " + cursor);
            // Fetching is skipped only when both cursors are non-empty and equal ignoring case.
            // For example, a previous "abc" and a new "ABC" skip the fetch, while a null previous
            // cursor always fetches.
            if(TextUtils.isEmpty(prevCursor) || TextUtils.isEmpty(cursor) ||
                    (prevCursor != null && !prevCursor.equalsIgnoreCase(cursor))) {
                FileLogUtils.e(TAG, "fetchCallLogs  lineInfo: " + lineid);
                sdkLogsInteractor.fetchCallLogs(cursor, lineid);
                prevCursor = cursor;
            }

        } catch (IllegalStateException e) {
            FileLogUtils.e(TAG, "parse IllegalStateException:" + e.getMessage());
        }
    }
}
