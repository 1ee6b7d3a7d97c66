/*
 * Syncs voicemail greetings for a line. parse hands a downloaded JSON log file to
 * WorkerThreadService and then requests the next page of greeting logs. parseJson turns greeting
 * JSON into Greeting rows and starts each audio download. downloadLog reacts to one greeting
 * change by deleting the greeting, toggling its active flag, or fetching and parsing its full log.
 * parse keeps the last requested cursor in a static field shared by every call and every line, and
 * results reach the user through generic notifications plus an "update_greeting_req_recv"
 * broadcast sent after the repository write.
 */
package com.valsaro.digits.voicemail.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.common.WorkerThreadService;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKLogsInteractor;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.DefaultExecutorSupplier;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.JsonParser;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.GreetingsRepository;
import com.valsaro.digits.voicemail.model.Greeting;

import java.io.File;
import java.util.List;

public class GreetingsParser {
    private static final String TAG = "GreetingsParser";
    /**
     * Notification id for greeting deletion; the upload id below is also reused for activation, so
     * upload and activation messages share one id.
     */
    public static final int NOTIFICATION_ID_GREETING_DELETED = 1011111;
    /**
     * Last cursor passed to fetchVoiceMailGreetingsLogs; being static, it is shared across all
     * lines for as long as the class is loaded.
     */
    private static String prevCursor = null;
    public static final int NOTIFICATION_ID_GREETING_UPLOADED = 1111111;

    /**
     * Queues parsing of the JSON log file on WorkerThreadService under action
     * GREETING_LOG_PARSE_DATA, then asks the logs interactor for the page at cursor unless that
     * page was just requested.
     */
    public static void parse(Context context, String jsonDataFilepath, String lineInfo, String cursor, UCCSDKLogsInteractor uccsdkLogsInteractor) {
        FileLogUtils.d(TAG, "parse(): LineInfo: " + lineInfo + ", jsonDataFilepath: " + jsonDataFilepath);

        Intent intent = new Intent(context, WorkerThreadService.class);
        intent.putExtra("filename", jsonDataFilepath);
        intent.putExtra("lineid", lineInfo);
        intent.setAction("action.GREETING_LOG_PARSE_DATA");
        Utils.startService(context, intent);
        // Paging stops only when both the previous and the new cursor are non-empty and equal
        // ignoring case, e.g. "abc" then "ABC"; an empty or null cursor on either side always
        // triggers another fetch.
        if (!TextUtils.isEmpty(prevCursor) && !TextUtils.isEmpty(cursor) && (prevCursor == null || prevCursor.equalsIgnoreCase(cursor))) {
            return;
        }
        uccsdkLogsInteractor.fetchVoiceMailGreetingsLogs(cursor, lineInfo);
        prevCursor = cursor;
    }

    /**
     * For each payload part of each log, stores a Greeting and requests its download; with
     * isNotify true it also posts an upload notification and a refresh broadcast per part.
     * lineInfo is reduced to the bare number by extractNumberFromUri and used as the line id
     * throughout.
     */
    public static void parseJson(String data, String lineInfo, boolean isNotify) {
        List<JsonParser.Log> logList = JsonParser.getInstance().parse(data, JsonParser.LogType.VMGreeting);
        String lineId = Utils.Number.extractNumberFromUri(lineInfo);
        if (logList != null) {
            for (JsonParser.Log log : logList) {
                JsonParser.VMGreetingAttributes vmGreetingAttributes = (JsonParser.VMGreetingAttributes) log.attributes;
                // Logs without attributes are skipped together with all their payload parts.
                if (vmGreetingAttributes == null)
                    continue;
                // Only the first element of each attribute list is used; a missing message id,
                // date or duration falls back to "" or 0.
                String msgID = vmGreetingAttributes.messageID != null ? vmGreetingAttributes.messageID.get(0) : "";
                String type = vmGreetingAttributes.xcnsGreetingType.get(0);
                long date = vmGreetingAttributes.date != null ? DateUtils.Date.getDateInMilliSecond(vmGreetingAttributes.date.get(0)) : 0;
                // A non-numeric duration makes Long.parseLong throw NumberFormatException, which
                // ends the whole parse.
                long duration = vmGreetingAttributes.contentDuration != null ? Long.parseLong(vmGreetingAttributes.contentDuration.get(0)) : 0;
                String resourceUrl = log.resourceURL;
                // The active state comes from the log's flags and is applied to every payload part
                // of that log.
                boolean isActive = hasActiveFlag(log.flags);
                if (log.payloadParts != null && log.payloadParts.size() > 0) {
                    for (JsonParser.PayloadPart payloadPart : log.payloadParts) {
                        String href = payloadPart.href;
                        String contentDisposition = payloadPart.contentDisposition;
                        String payloadType = payloadPart.contentType;
                        String contentEncoding = payloadPart.contentEncoding;
                        File greetingsFolder = FileUtils.getVoicemailGreetingsInternalFolder();
                        // The filename is the text after the last '=' in Content-Disposition, with
                        // quotes removed and any directory part dropped, e.g. attachment;
                        // filename="in/greet.wav" gives greet.wav; "." and ".." are skipped so the
                        // file always sits directly in the greetings folder.
                        String filename = new File(contentDisposition.substring(contentDisposition.lastIndexOf("=") + 1).replace("\"", "")).getName();
                        if (".".equals(filename) || "..".equals(filename)) {
                            continue;
                        }
                        File file = new File(greetingsFolder, filename);
                        // The title is the filename without its last extension: "welcome.wav"
                        // gives "welcome", "a.b.wav" gives "a.b", and "greeting" stays as is.
                        String title = filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
                        Greeting greeting = new Greeting();
                        greeting.setTitle(title);
                        greeting.setType(type);
                        greeting.setDate(date);
                        greeting.setDuration(duration);
                        greeting.setMessageId(msgID);
                        greeting.setResourceURL(resourceUrl);
                        greeting.setPayloadType(payloadType);
                        greeting.setPayloadUrl(href);
                        greeting.setIsActive(isActive);
                        greeting.setFile(file);
                        greeting.setLineId(lineId);
                        GreetingsRepository.getInstance().insertGreeting(UCCMainApp.getInstance(), greeting, false, null);
                        // The notification and broadcast go out once per payload part, after the
                        // insert and before the download is requested.
                        if (isNotify) {
                            NotificationMngr.getInstance().sendGenericNotification(UCCMainApp.getInstance(), UCCMainApp.getInstance().getResources().getString(R.string.app_name), UCCMainApp.getInstance().getResources().getString(R.string.greeting_upload_success_PNS, lineId), lineId, NOTIFICATION_ID_GREETING_UPLOADED);
                            Intent intent = new Intent("update_greeting_req_recv");
                            UCCMainApp.getInstance().sendBroadcast(intent);
                        }
                        // Saves the payload at href into the greetings folder under the same
                        // filename that the Greeting's file points to.
                        DownloadTask.downloadFile(href, payloadType, contentEncoding, greetingsFolder, filename, lineId);
                    }
                }
            }
        }
    }

    /**
     * Runs on a background executor. If status contains DELETED in any case, the row is removed by
     * resource URL; otherwise status sets the active flag, which is applied to a known greeting
     * or, for an unknown one, leads to fetching and parsing its log.
     */
    public static void downloadLog(String resourceUrl, String status, String associatedLineId) {
        FileLogUtils.d(TAG, "downloadLog(): status: " + status + ", URL: " + resourceUrl);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                FileLogUtils.d(TAG, "handleGreetingNotification associatedLineId " + associatedLineId);
                if (status != null && status.toUpperCase().contains("DELETED")) {
                    GreetingsRepository.getInstance().deleteGreetingByObjectId(UCCMainApp.getInstance(), resourceUrl, associatedLineId, null);
                    NotificationMngr.getInstance().sendGenericNotification(UCCMainApp.getInstance(), UCCMainApp.getInstance().getResources().getString(R.string.app_name), UCCMainApp.getInstance().getResources().getString(R.string.greeting_delete_success_PNS, associatedLineId), associatedLineId, NOTIFICATION_ID_GREETING_DELETED);
                    Intent intent = new Intent("update_greeting_req_recv");
                    UCCMainApp.getInstance().sendBroadcast(intent);
                } else {
                    // Active only when status contains "CNS-Greeting-On" in exactly that case,
                    // whereas hasActiveFlag compares in lower case; a null status counts as
                    // inactive.
                    boolean isActive = status != null && status.contains("CNS-Greeting-On");
                    Greeting greeting = GreetingsRepository.getInstance().isGreetingExist(UCCMainApp.getInstance().getApplicationContext(), resourceUrl, associatedLineId);
                    // Only a change of state is written: activation posts a notification under the
                    // upload id plus a broadcast, deactivation sends only a broadcast, and a
                    // matching state does nothing.
                    if (greeting != null) {
                        if (isActive && !greeting.isActive()) {
                            FileLogUtils.d(TAG, "handleGreetingNotification activate greeting for the line :" + associatedLineId);
                            greeting.setIsActive(true);
                            GreetingsRepository.getInstance().updateGreeting(UCCMainApp.getInstance().getApplicationContext(), greeting.getId(), greeting, null);
                            NotificationMngr.getInstance().sendGenericNotification(UCCMainApp.getInstance(), UCCMainApp.getInstance().getResources().getString(R.string.app_name), UCCMainApp.getInstance().getResources().getString(R.string.greeting_activation_success_PNS, greeting.getLineId()), greeting.getLineId(), NOTIFICATION_ID_GREETING_UPLOADED);
                            Intent intent = new Intent("update_greeting_req_recv");
                            UCCMainApp.getInstance().sendBroadcast(intent);
                        } else if (!(isActive) && greeting.isActive()) {
                            FileLogUtils.d(TAG, "handleGreetingNotification deactivate greeting for the line :" + associatedLineId);
                            greeting.setIsActive(false);
                            GreetingsRepository.getInstance().updateGreeting(UCCMainApp.getInstance().getApplicationContext(), greeting.getId(), greeting, null);
                            Intent intent = new Intent("update_greeting_req_recv");
                            UCCMainApp.getInstance().sendBroadcast(intent);
                        }
                    } else {
                        // For an unknown greeting, its JSON log is fetched and parsed with
                        // isNotify true, so the insert posts the upload notification; an empty
                        // response does nothing.
                        String data = DownloadTask.downloadLog(resourceUrl, associatedLineId);
                        if (!TextUtils.isEmpty(data)) {
                            parseJson(data, associatedLineId, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * True when any flag contains "cns-greeting-on" ignoring case; a null Flags object or a null
     * flag list gives false.
     */
    private static boolean hasActiveFlag(JsonParser.Flags flag) {
        if (flag != null && flag.flag != null) {
            for(String flagValue : flag.flag) {
                if (flagValue.toLowerCase().contains("cns-greeting-on")) {
                    return true;
                }
            }
        }
        return false;
    }

}
