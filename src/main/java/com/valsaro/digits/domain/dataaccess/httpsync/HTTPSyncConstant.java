/*
 * Holds the shared string keys for sync results: two intent action names that tell delta-fetch and
 * full-fetch responses apart, and the extra keys under which status, line, data, cursor, entries,
 * folder name and date are carried.
 */
package com.valsaro.digits.domain.dataaccess.httpsync;

public class HTTPSyncConstant {
    public static final String INTENT_SDK_DELTA_FETCH_RESPONSE_IND = "com.valsaro.digits.android.action_delta_sync_response_ind";
    public static final String INTENT_SDK_FULL_FETCH_RESPONSE_IND = "com.valsaro.digits.android.action_full_sync_response_ind";

    public static final String SYNC_STATUS = "sync_status";
    public static final String SYNC_LINE_INFO = "sync_line_info";
    public static final String SYNC_DATA = "sync_data";
    public static final String SYNC_CURSOR = "sync_cursor";
    public static final String SYNC_ENTRIES = "sync_entries";
    public static final String SYNC_FOLDER_NAME = "sync_folder_name";
    public static final String SYNC_DATE = "sync_date";
}
