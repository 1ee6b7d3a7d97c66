/*
 * Syncs voicemail messages for a line. parse hands a downloaded JSON log file to
 * WorkerThreadService and requests the next page of voicemail logs. parseJson turns voicemail JSON
 * into Voicemail rows, updates caller names and starts the audio downloads. downloadLog handles
 * one change by deleting a message or by fetching and parsing its log. The last requested cursor
 * lives in a static field shared by every call, and when a stored row matches and no forced
 * download is asked for, parseJson updates that row's seen state instead of inserting and
 * downloading again.
 */
package com.valsaro.digits.voicemail.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.digits.calllog.data.source.CNAMRepository;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.common.WorkerThreadService;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKLogsInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.DefaultExecutorSupplier;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.JsonParser;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;
import com.valsaro.digits.voicemail.model.Voicemail;

import java.io.File;
import java.util.Date;
import java.util.List;

public class VoicemailParser {
    private static final String TAG = "VoiceMailParser";

    /**
     * Last cursor passed to fetchVoiceMailLogs; it is shared across all lines because it is
     * static.
     */
    private static String prevCursor = null;

    /**
     * Queues the JSON file for parsing on WorkerThreadService under action VM_LOG_PARSE_DATA, then
     * requests the page at cursor unless it equals the previous one.
     */
    public static void parse(Context context, String jsonFilePath, String lineInfo, String cursor, UCCSDKLogsInteractor uccsdkLogsInteractor) {

        FileLogUtils.d("InitialSync", "parse(): LineInfo: " + lineInfo + ", json: " + jsonFilePath);
        // If the service fails to start, the failure is logged and the cursor fetch below still
        // runs.
        try {
            Intent intent = new Intent(context, WorkerThreadService.class);
            intent.putExtra("filename", jsonFilePath);
            intent.putExtra("lineid", lineInfo);
            intent.setAction("action.VM_LOG_PARSE_DATA");
            context.startService(intent);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "parse Exception :" + e.getMessage());
        }
        FileLogUtils.d(TAG, "prevCursor : " + prevCursor + " cursor : " + cursor);
        FileLogUtils.d("InitialSync", "done with VoiceMail parsing time : " + cursor + " Line : " + lineInfo);
        // Skips the fetch when both cursors are non-empty and equal ignoring case; an empty cursor
        // on either side leads to another fetch.
        if (!TextUtils.isEmpty(prevCursor) && !TextUtils.isEmpty(cursor) && (prevCursor == null || prevCursor.equalsIgnoreCase(cursor))) {
            return;
        }
        uccsdkLogsInteractor.fetchVoiceMailLogs(cursor, lineInfo);
        prevCursor = cursor;
    }

    /**
     * Builds one Voicemail row per payload part. isForceDownload inserts and downloads even when
     * the message is already stored, and isNotify false (the value downloadLog passes) posts a
     * voicemail notification for each inserted part.
     */
    public static void parseJson(String data, String lineInfo, boolean isNotify, boolean isForceDownload) {
        List<JsonParser.Log> logList = JsonParser.getInstance().parse(data, JsonParser.LogType.VoiceMail);
        String lineId = Utils.Number.extractNumberFromUri(lineInfo);
        // The Line is looked up once and is null for an unknown number, which turns off the
        // device-line mark-as-read step below.
        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
        if (logList != null) {
            for (JsonParser.Log log : logList) {
                // Reset for each log; once a SEEN flag is found it stays false for the rest of
                // that log's parts.
                boolean isNew = true;

                // The date is read from the generic attributes before the VoiceMailAttributes
                // check, so every log needs a date list.
                Date date = DateUtils.Date.parseInternetDateTime(log.attributes.date.get(0));

                JsonParser.VoiceMailAttributes voiceMailAttributes = null;

                if ((log.attributes instanceof JsonParser.VoiceMailAttributes)) {
                    voiceMailAttributes = ((JsonParser.VoiceMailAttributes) log.attributes);

                }

                String payloadURL = log.payloadURL;
                String path = log.path;
                if (log.payloadParts != null && log.payloadParts.size() > 0) {

                    int duration = 0;
                    // The content type is the first attribute value when present; a null type
                    // selects the plain single-file download.
                    String contentType = voiceMailAttributes != null ? (voiceMailAttributes.contentType != null ? voiceMailAttributes.contentType.get(0) : null) : null;

                    boolean isMultiPart;

                    if (contentType == null) {
                        isMultiPart = false;
                    } else {
                        // Multipart is a case-sensitive substring test, e.g. "multipart/mixed"
                        // selects downloadMultipartFile.
                        isMultiPart = contentType.contains("multipart");
                    }

                    // Set once a new voicemail has been handled with notifications enabled
                    int noOfloops = 0;
                    for (JsonParser.PayloadPart payloadPart : log.payloadParts) {
                        String contentDisposition = payloadPart.contentDisposition;
                        String contentDisposition_full = payloadPart.contentDisposition;
                        String contentEncoding = payloadPart.contentEncoding;
                        // Duration is read again for each part from the same attribute and stays 0
                        // without VoiceMailAttributes; a non-numeric value throws
                        // NumberFormatException.
                        if (voiceMailAttributes != null)
                            duration = Integer.parseInt(voiceMailAttributes.contentDuration.get(0));
                        // Without a server message id, the current time in milliseconds, as a
                        // string, becomes the id.
                        String message_id = (voiceMailAttributes != null && voiceMailAttributes.messageID != null) ? voiceMailAttributes.messageID.get(0) : String.valueOf(System.currentTimeMillis());
                        File folder = FileUtils.getVoicemailInternalFolder();
                        // The name is the text after the last '=' with quotes and any directory
                        // part removed, e.g. filename="box/msg:1.amr" gives msg:1.amr, which the
                        // next steps turn into msg_1.amr; "." and ".." are skipped.
                        String fileName = new File(contentDisposition_full.substring(contentDisposition_full.lastIndexOf("=") + 1).replace("\"", "")).getName();
                        if (".".equals(fileName) || "..".equals(fileName)) {
                            continue;
                        }
                        fileName = fileName.replaceAll(":", "_");
                        // The name returned here is used both for the stored path and as the
                        // download target.
                        fileName = FileUtils.getAvailableFileName(folder, fileName);
                        String resourceURL = log.resourceURL;
                        // The owner id is the path segment after "ums/", e.g.
                        // .../ums/4455/objects/9 gives 4455, and it keys the caller-name update; a
                        // '/' must follow that segment or substring throws
                        // StringIndexOutOfBoundsException.
                        int index = resourceURL.indexOf("ums/");
                        String ownerId = resourceURL.substring(index + 4);
                        ownerId = ownerId.substring(0, ownerId.indexOf("/"));
                        String from = log.attributes.from.get(0);
                        String displayName = MingleUtils.Number.extractNamefromUri(from);
                        String fromNumber = MingleUtils.Number.extractOnlyNumberFromUri(from);
                        // Only one scheme is stripped, and replace removes every occurrence of it.
                        if (fromNumber.contains("sip:")) {
                            fromNumber = fromNumber.replace("sip:", "");
                        } else if (fromNumber.contains("tel:")) {
                            fromNumber = fromNumber.replace("tel:", "");
                        }
                        if (log.flags != null && log.flags.flag != null) {
                            FileLogUtils.d(TAG, " log.flags.flag " + log.flags.flag);
                            for (String flag : log.flags.flag) {
                                FileLogUtils.d(TAG, " flag : " + flag);
                                // Any flag that contains SEEN, in any case, marks the message as
                                // not new.
                                if (flag.toUpperCase().contains("SEEN")) {
                                    isNew = false;
                                    break;
                                }
                            }
                        }
                        // A non-empty server display name is saved as the caller name for that
                        // number under this owner.
                        if (!TextUtils.isEmpty(displayName)) {
                            CNAMRepository.getInstance().updateCNAMName(UCCMainApp.getInstance(), fromNumber, displayName, ownerId); //Update the name for the number
                        }
                        File file = new File(folder, fileName);
                        Voicemail voicemail = new Voicemail();
                        voicemail.setNumber(fromNumber);
                        voicemail.setServerDispName(displayName);
                        voicemail.setDate(date.getTime());
                        voicemail.setIsNew(isNew);
                        voicemail.setDuration(duration);
                        voicemail.setVoicemailURI(file.getAbsolutePath());
                        voicemail.setResourceURL(log.resourceURL);
                        voicemail.setLineId(lineId);
                        voicemail.setFile(file);
                        voicemail.setMessageId(message_id);
                        Voicemail dbVoicemail = VoicemailRepository.getInstance().isVoiceMailExist(UCCMainApp.getInstance(), voicemail);
                        boolean dbVoicemailBool = dbVoicemail != null && Long.valueOf(dbVoicemail.getId()) != null;
                        FileLogUtils.d(TAG, "parse(): isVoiceMailExist: " + dbVoicemailBool + "isNew : " + isNew);
                        // A known message without forced download only has its stored row updated;
                        // it gets no download and no notification.
                        if (dbVoicemailBool && !isForceDownload) {
                            // On the first part, seen status 1 becomes 2 and 2 becomes 0; at 0 the
                            // server's isNew is applied, and any other status is left alone.
                            // noOfloops is 1 only after an earlier part of the same log took the
                            // insert branch with isNotify false, and in that case isNew is always
                            // applied.
                            if (noOfloops == 0) {
                                if (dbVoicemail.getIsSeenStatus() == 0) {
                                    dbVoicemail.setIsNew(isNew);
                                } else if (dbVoicemail.getIsSeenStatus() == 2) {
                                    dbVoicemail.setIsSeenStatus(0);
                                } else if (dbVoicemail.getIsSeenStatus() == 1) {
                                    dbVoicemail.setIsSeenStatus(2);
                                }
                            } else {
                                dbVoicemail.setIsNew(isNew);
                            }
                            // The resource URL and message id are refreshed from the server before
                            // the row is written back through insertVoicemail.
                            dbVoicemail.setResourceURL(log.resourceURL);
                            dbVoicemail.setMessageId(message_id);
                            VoicemailRepository.getInstance().insertVoicemail(UCCMainApp.getInstance(), dbVoicemail, null);
                        } else {
                            // For a new or forced message, the row is written before the audio
                            // download is requested.
                            VoicemailRepository.getInstance().insertVoicemail(UCCMainApp.getInstance(), voicemail, null);

                            //download the voicemail file
                            if (isMultiPart) {
                                // Multipart payloads pass the raw Content-Disposition, the log
                                // path and the Voicemail to downloadMultipartFile; single payloads
                                // are saved straight into the voicemail folder.
                                DownloadTask.downloadMultipartFile(payloadURL, contentType, contentEncoding, fileName, voicemail, contentDisposition, path);
                            } else {
                                DownloadTask.downloadFile(payloadURL, contentType, contentEncoding, folder, fileName, lineId);
                            }
                            // The notification step runs only when isNotify is false.
                            if (!isNotify) {
                                VoicemailLocalDataSource mVoicemailLocalDataSource = VoicemailLocalDataSource.getInstance();
                                ContentValues vmContentValue = mVoicemailLocalDataSource.buildVoiceMailContentValues(UCCMainApp.getInstance(), voicemail);
                                // Finds the id of the row just inserted by rebuilding its content
                                // values and looking them up; this id is used when no stored row
                                // was matched.
                                Long voiceMailId = mVoicemailLocalDataSource.getVoicemailId(UCCMainApp.getInstance(), vmContentValue);
                                // A matched row can only reach this point on a forced download,
                                // and its existing id goes into the notification.
                                if (dbVoicemailBool && dbVoicemail != null) {
                                    NotificationMngr.getInstance().notifyVMNotification(lineId, dbVoicemail.getId(), voicemail.getNumber());
                                } else if (voiceMailId != null) {
                                    NotificationMngr.getInstance().notifyVMNotification(lineId, voiceMailId, voicemail.getNumber());
                                    FileLogUtils.v(TAG, "vmId " + voiceMailId);
                                } else {
                                    FileLogUtils.v(TAG, "dbVoicemail && voiceMailId were null" + dbVoicemailBool);
                                }
                                FileLogUtils.d(TAG, "parseJson lineType :" + (line != null ? line.lineType : ""));
                                // On a device line, a new message is marked as read at once and
                                // rewritten with seen status 1, which the update branch steps to 2
                                // and then 0 on later syncs.
                                if (voicemail.isNew() && line != null && line.isDeviceLine()) {
                                    VoicemailRepository.getInstance().markAsRead(UCCMainApp.getInstance(), voiceMailId, voicemail.getResourceURL(), voicemail.getLineId(), voicemail.getDate());
                                    voicemail.setIsSeenStatus(1);//To update the status on the db.
                                    VoicemailRepository.getInstance().insertVoicemail(UCCMainApp.getInstance(), voicemail, null);
                                }
                                noOfloops = 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on a background executor. A delete removes the row by message id when one is given,
     * otherwise by resource URL; any other change downloads the message log and parses it with
     * isNotify false, so new messages raise a notification, and an empty download does nothing.
     */
    public static void downloadLog(String resourceUrl, boolean delete, String associatedLineId, String message_id, boolean isForceDownload) {
        FileLogUtils.d(TAG, "downloadLog(): delete: " + delete + ", URL: " + resourceUrl + " message_id:" + message_id + " isForceDownload:" + isForceDownload);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (delete) {
                    if (!TextUtils.isEmpty(message_id)) {
                        VoicemailRepository.getInstance().deleteVoicemailByMessageId(UCCMainApp.getInstance(), message_id, null);
                    } else {
                        VoicemailRepository.getInstance().deleteVoicemailByObjectId(UCCMainApp.getInstance(), resourceUrl, null);
                    }
                } else {
                    String data = DownloadTask.downloadLog(resourceUrl, associatedLineId);
                    if (!TextUtils.isEmpty(data)) {
                        parseJson(data, associatedLineId, false, isForceDownload);
                    }
                }
            }
        });
    }

}
