/*
 * Writes SDK log lines to trace files on disk, scrubbing sensitive values first when
 * Configuration.LOG_ANONYMIZATION is positive. The log() overloads filter by level and post a
 * Bundle to the SDK handler queue. logMessage() and logError() scrub the text, build the line with
 * getFormattedMessage(), and hand it to write(). Storage has two modes: a single file that is
 * moved to a ".old" backup once it grows past a byte limit, or a configured folder of files whose
 * naming and rotation are delegated to LoggerUtils. The constructors also install a default
 * uncaught exception handler that records the crash and then passes it on to the previously
 * installed handler.
 */
package com.norlerel.sdk.logger;

import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.github.wnameless.json.unflattener.JsonUnflattener;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.webrtc.MavMediaImpl;
import com.norlerel.sdk.webrtc.MavMediaLogging;
import com.norlerel.sdk.webrtc.MavPeerConnectionFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds the open writer, the current file, the level threshold and the lazily created
 * key used by encrypt(). All of these are plain fields with no locking.
 */
public class LogManager {

    private static final String TAG = LogManager.class.getCanonicalName();

    /**
     * These are the same numbers the code compares Configuration.LOG_ANONYMIZATION against: 1 runs
     * values through encrypt(), and any other positive value replaces them with fixed text.
     */
    public static final int NONE = 0, ENCRYPT = 1, REDACT = 2;

    private final long MAX_FILE_SIZE = 10000000L; //<! 10MB
    private final long MAX_FILE_SIZE_All_TRACE = 200000000L; //<! 200MB
    /**
     * These fields drive single-file mode. sdkLogMaxFileSize is the byte limit that
     * checkFileSize() compares with the file's real length.
     */
    private BufferedWriter sdkLogBufferedWriter;
    private String sdkLogFilePath;
    private long sdkLogMaxFileSize;
    private File sdkLogFile;

    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();
    private int mLogLevel;

    /**
     * Both strings are empty until createEncryptionKey() runs, which encrypt() triggers on first
     * use. getEncryptionKey() returns an empty string before then.
     */
    private String RSA_MODULUS = "", RSA_PUBLIC_KEY = "";

    /**
     * True when both the file count and the MB size passed to the second constructor are 0. It
     * selects single-file mode and the media logging update.
     */
    private boolean sdkDigitsTraces = false;
    private boolean sdkAllTracesToWrite = false;
    private String  REDACTED_TEXT = "[REDACTED]";
    private boolean sdkLogConfiguredTracesEnabled = false;
    private String sdkLogConfiguredTraceFilesFolder = "";
    private long sdkLogConfiguredMaxFileSize = 0;
    private int sdkLogConfiguredMaxTraceFileCount = 0;
    /**
     * Running count of characters written to the active file in configured mode.
     * openConfigurable() seeds it from the file length, and rotation resets it to 0.
     */
    private long mActiveTraceFileSize = 0;

    /**
     * Levels are ordered by severity. A message is kept when its level is greater than or equal to
     * the current threshold, so ALL keeps everything and NONE keeps nothing below NONE.
     */
    public static class LogLevel {
        public static final int ALL = 0, VERBOSE = 1, DEBUG = 2, INFO = 3, WARN = 4, ERROR = 5, NONE = 6;
        private static final String LEVEL_TEXT[] = new String[]{"ALL", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "NONE"};

        /**
         * The match is exact and case-sensitive. Any unknown text, including null, falls through
         * to NONE.
         */
        public static int getLevel(String levelStr) {
            for(int i = LEVEL_TEXT.length-1; i >= 0; i--) {
                if (LEVEL_TEXT[i].equals(levelStr)) {
                    return i;
                }
            }
            return NONE;
        }

        /**
         * The level is used as an index into LEVEL_TEXT, so the range check keeps the lookup in
         * bounds. For example, 4 gives "WARN".
         */
        public static String getLevelText(int level) {
            if (level < ALL || level > NONE) {
                throw new IllegalArgumentException(TAG + "Invalid log level "+level);
            }
            return LEVEL_TEXT[level];
        }
    }

    /**
     * Keys use the flattened form produced by JsonFlattener, with dots between fields and [n] for
     * array elements. A key is matched literally, so only the listed array indexes are covered.
     */
    private String[] LogAnonymize = {
            "nsMsg.content.push-message.nmsEventList.nmsEvent[0].changedObject.message.content[0].content",
            "chatMessage.text",
            "nsMsg.content.push-message.nmsEventList.nmsEvent[0].changedObject.message.objectIconURL",
            "presenceContact.presence.person.displayName",
            "outgoingMultimediaChatMessage.attachment.thumbnail.link.href",
            "outgoingMultimediaChatMessage.attachment.link.href",
            "file.file-info[0].data.url",
            "file.file-info[1].data.url",
            "push-message.nmsEventList.nmsEvent[0].changedObject.message.content[0].content",
            "push-message.nmsEventList.nmsEvent[0].changedObject.message.objectIconURL",
            "nsMsg.content.chatMessageNotification.chatMessage.text",
            "presenceSource.presence.person.displayName",
            "outgoingMultimediaChatMessage.text",
            "nsMsg.content.multimediaChatMessageNotification.message.text",
            "nsMsg.content.multimediaChatMessageNotification.message.attachment.link.href",
            "nsMsg.content.multimediaChatMessageNotification.message.attachment.thumbnail.link.href"
    };

    /**
     * This is captured as a field initializer, before either constructor installs
     * sUnCaughtExceptionHandler. It therefore holds whichever default handler existed when this
     * instance was built.
     */
    private final Thread.UncaughtExceptionHandler sSystemDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    private final Thread.UncaughtExceptionHandler sUnCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        // Set on the first crash so that an exception thrown while handling one returns early
        // instead of recursing.
        private boolean mCrashing = false;

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                try {
                    if (mCrashing) {
                        Log.e(TAG, "uncaughtException() reentered");
                        return;
                    }
                    mCrashing = true;

                    // Restoring the earlier default first means any later crash goes straight to
                    // it rather than back through this handler.
                    if (sSystemDefaultUEH != null) {
                        Thread.setDefaultUncaughtExceptionHandler(sSystemDefaultUEH);
                    }

                    // write() silently does nothing when traces are disabled. In that case the
                    // crash text is not written to the file even though a writer exists.
                    if (sdkLogBufferedWriter != null) {
                        write(getFormattedMessage(LogLevel.ERROR,"FATAL EXCEPTION ==>> " + Log.getStackTraceString(e), t.getName(), null));
                    } else { //<! No log file open, dump to logcat
                        Log.e("AndroidRuntime", "FATAL EXCEPTION: " + t.getName() + "\n"
                                + "Process: "  + " appservice, PID: " + Process.myPid() + ", threadId=" + Process.myTid(), e);
                    }
                } catch (Exception errorConsole) {
                    Log.e(TAG, "Exception in uncaught exception handler", errorConsole);
                }
            } finally {
                // Runs even if logging failed, so the crash always reaches the earlier handler.
                // When there is none, the process exits with status 1.
                if (sSystemDefaultUEH != null) {
                    sSystemDefaultUEH.uncaughtException(t, e);
                } else {
                    Log.e(TAG, "uncaughtException() null system UEH, killing app process. PID=" + Process.myPid() + ", TID=" + Process.myTid(), e);
                    System.exit(1);
                }
            }
        }
    };

    /**
     * The crash handler is installed before the level is checked, so it stays installed even when
     * the constructor throws. This form always enables traces and uses the default logger
     * directory with the 10MB single-file limit.
     */
    public LogManager(int logLevel) {
        Thread.setDefaultUncaughtExceptionHandler(sUnCaughtExceptionHandler);
        // Check log level
        if (logLevel < LogLevel.ALL || logLevel > LogLevel.NONE) {
            throw new IllegalArgumentException(TAG + "NgnLogger constructor: Invalid log level " + logLevel);
        }
        mLogLevel = logLevel;

        sdkLogConfiguredTracesEnabled = true;
        Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();

        open(Configuration.LOG_PATH + File.separator + "mav_sdk.txt", MAX_FILE_SIZE);
    }

    /**
     * The folder, file count and size decide the mode. Both numbers at 0 gives single-file mode;
     * otherwise configured multi-file mode. When traces are disabled, existing trace files are
     * removed and nothing is opened.
     */
    public LogManager(boolean tracesEnabled,
                      String traceFilesFolder,
                      int maxTraceFileCount,
                      int maxTraceFileSizeMB,
                      boolean bAllTrace) {
        Thread.setDefaultUncaughtExceptionHandler(sUnCaughtExceptionHandler);
        mLogLevel = Configuration.LOG_LEVEL;
        sdkLogConfiguredTracesEnabled = tracesEnabled;
        sdkLogConfiguredTraceFilesFolder = traceFilesFolder;
        sdkAllTracesToWrite = bAllTrace;

        // For example, (0, 0) selects single-file mode, while (5, 0) or (0, 2) go to
        // openConfigurable().
        sdkDigitsTraces =  (maxTraceFileCount == 0) &&
                            (maxTraceFileSizeMB == 0);

        if(sdkLogConfiguredTracesEnabled) {
            if(sdkDigitsTraces) {
                if(TextUtils.isEmpty(traceFilesFolder)) {
                    Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
                } else {
                    Configuration.LOG_PATH = traceFilesFolder;
                }

                // bAllTrace raises the single-file limit from 10MB to 200MB.
                open(Configuration.LOG_PATH + File.separator + "mav_sdk.txt", bAllTrace ? MAX_FILE_SIZE_All_TRACE : MAX_FILE_SIZE);
            } else {
                // Unlike single-file mode, an empty folder is not replaced by the default
                // directory here.
                Configuration.LOG_PATH = traceFilesFolder;

                openConfigurable(maxTraceFileCount,
                                 maxTraceFileSizeMB);
            }
        } else {
            // With no folder given, old "mav_sdk" traces are removed from the default directory.
            // With a folder given, they are removed only in single-file mode.
            if(TextUtils.isEmpty(traceFilesFolder)) {
                Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
                LoggerUtils.removeAllTraces(Configuration.LOG_PATH,"mav_sdk");
            } else {
                if(sdkDigitsTraces) {
                    LoggerUtils.removeAllTraces(sdkLogConfiguredTraceFilesFolder,"mav_sdk");
                }
            }
        }

        if(sdkDigitsTraces) {
            // update media logging configuration
            updateMediaLogging();
        }
    }

    /**
     * Each object in the chain may be null, and the update is skipped at the first null link. The
     * media layer receives the same enabled flag, folder and all-traces flag.
     */
    private void updateMediaLogging() {
        MavMediaImpl mMavMediaImpl = MavMediaImpl.getInstance();

        Log.d(TAG, "updateMediaLogging ==> MavMediaImpl: " + mMavMediaImpl);

        if(mMavMediaImpl != null) {
            MavPeerConnectionFactory mavPeerConnectionFactory = mMavMediaImpl.getPeerConnectionFactory();
            Log.d(TAG, "updateMediaLogging ==> MavPeerConnectionFactory: " + mavPeerConnectionFactory);

            if(mavPeerConnectionFactory != null) {
                MavMediaLogging mavMediaLogging = mavPeerConnectionFactory.getMediaLogging();
                Log.d(TAG, "updateMediaLogging ==> MavMediaLogging: " + mavMediaLogging);

                if(mavMediaLogging != null) mavMediaLogging.updateMediaLoggingTrace(sdkLogConfiguredTracesEnabled,
                                                                                    sdkLogConfiguredTraceFilesFolder,
                                                                                    sdkAllTracesToWrite);
            }
        }
    }

    public boolean isSdkDigitsTraces() {
        return sdkDigitsTraces;
    }

    public boolean isSdkAllTracesToWrite() {
        return sdkAllTracesToWrite;
    }

    public boolean isTraceEnabled() {
        return isLogLevelEnabled(LogLevel.ALL);
    }

    public boolean isVerboseEnabled() {
        return isLogLevelEnabled(LogLevel.VERBOSE);
    }

    public boolean isDebugEnabled() {
        return isLogLevelEnabled(LogLevel.DEBUG);
    }

    /**
     * For example, with the threshold at INFO (3), DEBUG (2) returns false and WARN (4) returns
     * true.
     */
    public boolean isLogLevelEnabled(int level) {
        return level >= mLogLevel;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    /**
     * The change applies to later calls of log(). Messages already queued are not filtered again.
     */
    public void setLogLevel(int logLevel) {
        // Check log level
        if (logLevel < LogLevel.ALL || logLevel > LogLevel.NONE) {
            throw new IllegalArgumentException(TAG + "setLogLevel: Invalid log level " + logLevel);
        }
        mLogLevel = logLevel;
    }

    /**
     * Each of these wrappers only picks the level passed to log().
     */
    public void trace(String message) {
        log(LogLevel.ALL, message);
    }

    public void verbose(String message) {
        log(LogLevel.VERBOSE, message);
    }

    public void debug(String message) {
        log(LogLevel.DEBUG, message);
    }

    public void info(String message) {
        log(LogLevel.INFO, message);
    }

    public void warn(String message) {
        log(LogLevel.WARN, message);
    }

    public void error(String message, Exception exception) {
        log(LogLevel.ERROR, message, exception);
    }

    /**
     * Nothing is written here. The message, level, caller thread name and logError=false are
     * queued to the handler thread with Configuration.account. The message is dropped when there
     * is no handler.
     */
    protected void log(int level, String log) {
        if(mLogLevel <= level) {
            Bundle data = new Bundle();
            data.putString("message", log);
            data.putInt("level", level);
            data.putString("Thread", Thread.currentThread().getName());
            data.putBoolean("logError", false);

            if(mHandler != null) mHandler.postToQueue(SDKHandler.Module.LOGGER, SDKHandler.Module.LOGGER, "log", data, Configuration.account);
        }
    }

    /**
     * Same as the form above, except logError is true and the exception is stored in the Bundle as
     * a Serializable.
     */
    protected void log(int level, String log, Exception exception) {
        if(mLogLevel <= level) {
            Bundle data = new Bundle();
            data.putString("message", log);
            data.putInt("level", level);
            data.putString("Thread", Thread.currentThread().getName());
            data.putBoolean("logError", true);
            data.putSerializable("exception", exception);

            if(mHandler != null) mHandler.postToQueue(SDKHandler.Module.LOGGER, SDKHandler.Module.LOGGER, "log", data, Configuration.account);
        }
    }

    /**
     * Scrubbing happens in three steps, in order: the account's token, refresh token, device UUID
     * and push token are replaced literally; then number and address patterns; then JSON segments.
     * The scrubbed text is then formatted with tid and written.
     */
    protected void logMessage(Account account, int level, String log, String tid) {
        if (Configuration.LOG_ANONYMIZATION > 0 && !TextUtils.isEmpty(log)) {
            try {
                List<String> newLine = new ArrayList<>();
                // String.replace matches literal text, so token characters that would be special
                // in a regex need no escaping here.
                if (account != null && !TextUtils.isEmpty(account.getAccessToken())) {
                    log = log.replace(account.getAccessToken(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getAccessToken()) : REDACTED_TEXT);
                }
                if (account != null && !TextUtils.isEmpty(account.getRefreshToken())) {
                    log = log.replace(account.getRefreshToken(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getRefreshToken()) : REDACTED_TEXT);
                }
                if (account != null && !TextUtils.isEmpty(account.getDeviceUUID())) {
                    log = log.replace(account.getDeviceUUID(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getDeviceUUID()) : REDACTED_TEXT);
                }
                if (account != null && !TextUtils.isEmpty(account.getPushToken())) {
                    log = log.replace(account.getPushToken(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getPushToken()) : REDACTED_TEXT);
                }

                // The pattern covers eight consecutive digits, eight colon-separated hex groups,
                // and four dot-separated numbers. In mode 1, each match is replaced throughout the
                // text by its encrypt() output in square brackets.
                if (Configuration.LOG_ANONYMIZATION == 1) {
                    Matcher m = Pattern.compile("(\\d{8})|([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}|(\\d{1,3}\\.){3}\\d{1,3}").matcher(log);
                    while (m.find()) {
                        log = log.replaceAll(m.group(), "[" + encrypt(m.group()) + "]");
                    }
                } else {
                    log = log.replaceAll("(\\d{8})|([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}|(\\d{1,3}\\.){3}\\d{1,3}", "XXXXXXXX");
                }

                // Segments between the " ==>> " and " == " separators that start with { and end
                // with } are parsed as JSON and scrubbed by anonymize(). Segments that fail to
                // parse are kept as they are.
                String[] splitLine = log.split(" ==>> | == ");
                for (String line : splitLine) {
                    try {
                        if (line.startsWith("{") && line.endsWith("}")) {
                            newLine.add(anonymize(new JSONObject(line).toString()));
                        } else {
                            newLine.add(line);
                        }
                    } catch (JSONException e) {
                        newLine.add(line);
                    }
                }
                // joinString() puts " ==>> " after the first segment and " == " between the rest.
                // For example, "a == b == c" comes back as "a ==>> b == c".
                log = joinString(newLine);
            } catch (Exception e) { log = REDACTED_TEXT; }
        }
        write(getFormattedMessage(level, log, tid, null));
    }

    /**
     *  Log the specified error, anonymized first when anonymization is configured.
     *
     * @param {Account} account associated to the error
     * @param {Number} level Level written with the message
     * @param {String} log The error string to dump
     * @param {String} tid The account/thread ID written with the message
     * @param {Exeption} exception Its stack trace is appended when not null
     */
    protected void logError(Account account, int level, String log, String tid, Exception exception) {
        if (Configuration.LOG_ANONYMIZATION > 0 && !TextUtils.isEmpty(log)) {
            try {
                List<String> newLine = new ArrayList<>();

                if (account != null && !TextUtils.isEmpty(account.getAccessToken())) {
                    log = log.replace(account.getAccessToken(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getAccessToken()) : REDACTED_TEXT);
                }
                if (account != null && !TextUtils.isEmpty(account.getRefreshToken())) {
                    log = log.replace(account.getRefreshToken(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getRefreshToken()) : REDACTED_TEXT);
                }
                if (account != null && !TextUtils.isEmpty(account.getDeviceUUID())) {
                    log = log.replace(account.getDeviceUUID(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getDeviceUUID()) : REDACTED_TEXT);
                }
                if (account != null && !TextUtils.isEmpty(account.getPushToken())) {
                    log = log.replace(account.getPushToken(), Configuration.LOG_ANONYMIZATION == 1 ? encrypt(account.getPushToken()) : REDACTED_TEXT);
                }

                if (Configuration.LOG_ANONYMIZATION == 1) {
                    Matcher m = Pattern.compile("(\\d{8})|([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}|(\\d{1,3}\\.){3}\\d{1,3}").matcher(log);
                    while (m.find()) {
                        log = log.replaceAll(m.group(), "[" + encrypt(m.group()) + "]");
                    }
                } else {
                    log = log.replaceAll("(\\d{8})|([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}|(\\d{1,3}\\.){3}\\d{1,3}", "XXXXXXXX");
                }

                String[] splitLine = log.split(" ==>> | == ");
                for (String line : splitLine) {
                    try {
                        if (line.startsWith("{") && line.endsWith("}")) {
                            newLine.add(anonymize(new JSONObject(line).toString()));
                        } else {
                            newLine.add(line);
                        }
                    } catch (JSONException e) {
                        newLine.add(line);
                    }
                }
                log = joinString(newLine);
            } catch (Exception e) { log = REDACTED_TEXT; }
        }
        // The exception's stack trace is added after scrubbing, so its text does not pass through
        // the anonymization steps.
        write(getFormattedMessage(level, log, tid, exception));
    }

    /**
     * Builds "[date] [tid] [LEVEL] text". A null tid is written as "null", and a level outside
     * ALL..NONE throws from getLevelText().
     */
    private String getFormattedMessage(int level, String text, String tid, Exception exception) {
        final StringBuffer buffer = new StringBuffer();

        buffer.append('[');
        appendFormattedDate(buffer);
        buffer.append(']');
        // Thread Id
        buffer.append(' ');
        buffer.append('[');
        buffer.append(tid);
        buffer.append(']');
        // Level
        buffer.append(' ');
        buffer.append('[');
        buffer.append(LogLevel.getLevelText(level));
        buffer.append(']');
        // Text
        buffer.append(' ');
        buffer.append(text);

        if(null != exception) {
            try {
                // The stack trace follows the text directly, with no separator added.
                buffer.append(Log.getStackTraceString(exception));
            }
            catch (Exception ex) {}
        }

        return buffer.toString();
    }

    /**
     * Writes local time as YYYY-MM-DD HH:MM:SS.mmm, padding each part with leading zeros.
     * Milliseconds take up to two zeros, so 7 becomes 007 and 45 becomes 045.
     */
    private void appendFormattedDate(final StringBuffer buffer) {

        final Calendar cal = Calendar.getInstance();
        final int month = cal.get(Calendar.MONTH) + 1;
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        final int second = cal.get(Calendar.SECOND);
        final int millisecond = cal.get(Calendar.MILLISECOND);

        buffer.append(cal.get(Calendar.YEAR));
        buffer.append("-");
        buffer.append(month<10?"0":"");
        buffer.append(month);
        buffer.append("-");
        buffer.append(day<10?"0":"");
        buffer.append(day);
        buffer.append(" ");
        buffer.append(hour<10?"0":"");
        buffer.append(hour);
        buffer.append(":");
        buffer.append(minute<10?"0":"");
        buffer.append(cal.get(Calendar.MINUTE));
        buffer.append(":");
        buffer.append(second<10?"0":"");
        buffer.append(cal.get(Calendar.SECOND));
        buffer.append(".");
        buffer.append(millisecond<100?"0":"");
        buffer.append(millisecond<10?"0":"");
        buffer.append(cal.get(Calendar.MILLISECOND));
    }

    /**
     * Opens the log file to append data. If the file doesn't exist we create it
     *
     * @param filePath Log file full path
     * @param maxsize Log file max size
     */
    public void open(String filePath, long maxsize) {
        Log.d(TAG, "open()");
        this.sdkLogFilePath = filePath;
        this.sdkLogMaxFileSize = maxsize;
        this.sdkLogFile = new File(sdkLogFilePath);

        if (!sdkLogFile.exists()) {
            try {
                sdkLogFile.createNewFile();
            } catch (IOException e1) {
                Log.e(TAG, Log.getStackTraceString(e1));
            }
        }

        // The size check runs before the writer opens, so a file that is already too large is
        // rotated instead of being appended to.
        checkFileSize();

        try {
            // Opened in append mode, so lines from earlier runs are kept.
            sdkLogBufferedWriter = new BufferedWriter(new FileWriter(sdkLogFile, true));
        } catch (IOException e2) {
            Log.e(TAG, Log.getStackTraceString(e2));
        }
    }

    public void openConfigurable(int maxTraceFileCount,
                                 int maxTraceFileSizeMB) {
        Log.d(TAG, "openConfigurable() maxTraceFileCount: " + maxTraceFileCount + " maxTraceFileSizeMB: " + maxTraceFileSizeMB);

        // Converts megabytes to bytes. For example, 5 becomes 5242880.
        sdkLogConfiguredMaxFileSize = maxTraceFileSizeMB * 1024 * 1024L;
        sdkLogConfiguredMaxTraceFileCount = maxTraceFileCount;
        // LoggerUtils decides which file in the configured folder is active. Its path is also
        // stored as sdkLogFilePath.
        sdkLogFilePath = LoggerUtils.getActiveTraceFilePath(sdkLogConfiguredTraceFilesFolder, "mav_sdk");
        sdkLogFile = new File(sdkLogFilePath);

        if (!sdkLogFile.exists()) {
            try {
                sdkLogFile.createNewFile();
            } catch (IOException e1) {
                Log.e(TAG, Log.getStackTraceString(e1));
            }
        }

        // Seeding the counter with the existing length makes rotation account for content written
        // before this open.
        mActiveTraceFileSize = sdkLogFile.length();
        Log.e(TAG, "mActiveTraceFileSize: " + mActiveTraceFileSize);

        try {
            sdkLogBufferedWriter = new BufferedWriter(new FileWriter(sdkLogFile, true));
        } catch (IOException e2) {
            Log.e(TAG, Log.getStackTraceString(e2));
        }
    }

    /**
     * Closes the file
     */
    private void close() {
        // Writes a final line break, then flushes and closes. The writer field keeps pointing at
        // the closed writer.
        try {
            if (sdkLogBufferedWriter != null) {
                sdkLogBufferedWriter.newLine();
                sdkLogBufferedWriter.flush();
                sdkLogBufferedWriter.close();
            }
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Closes and deletes the file
     */
    public void delete() {
        // The writer is closed before the file is deleted so that buffered data is not written
        // after deletion.
        close();
        if (sdkLogFile != null) {
            if (sdkLogFile.exists()) {
                sdkLogFile.delete();
            }
        }
    }

    /**
     * Logs the text.
     *
     * @param text The text to log
     */
    private void write(String text) {

        // When traces are disabled every line is dropped here, including crash reports.
        if(!sdkLogConfiguredTracesEnabled)
            return;

        // A null file triggers open() with the last stored path and limit.
        if (sdkLogFile == null) {
            open(sdkLogFilePath, sdkLogMaxFileSize);
        }

        if(sdkLogFile != null) {
            if (sdkLogBufferedWriter != null) {
                try {
                    // checkFileSize() may point sdkLogFile at a new file. The writer is then
                    // closed and reopened on it so that later lines go to the new file.
                    if(checkFileSize()) {
                        sdkLogBufferedWriter.close();
                        sdkLogBufferedWriter = new BufferedWriter(new FileWriter(sdkLogFile, true));
                    }
                    // The counter adds the text's character count. It does not count encoded bytes
                    // or the line separator.
                    mActiveTraceFileSize += text.length();
                    sdkLogBufferedWriter.write(text);
                    sdkLogBufferedWriter.newLine();
                    // Each line is flushed right away, so lines written before a crash are already
                    // on disk.
                    sdkLogBufferedWriter.flush();
                } catch (IOException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }

        // Reached when the writer could not be opened. The line is lost and only this logcat error
        // remains.
        if (sdkLogBufferedWriter == null) {
            Log.e(TAG, "You have to call FileLog.open(...) before starting to log");
        }
    }

    /**
     * Returns true when sdkLogFile now refers to a different or freshly created file. Configured
     * mode applies only when both the size and the count are positive; otherwise single-file mode
     * compares the real file length with sdkLogMaxFileSize.
     */
    private boolean checkFileSize() {
        boolean bUpdated = false;
        try {
            if(sdkLogConfiguredMaxFileSize > 0 && sdkLogConfiguredMaxTraceFileCount > 0) {
                // 1024 characters of headroom are kept. With a 5MB limit (5242880), rotation
                // happens once the counter passes 5241856.
                if(mActiveTraceFileSize + 1024 > sdkLogConfiguredMaxFileSize) {
                    // LoggerUtils chooses the next file name from the folder, the count and the
                    // "mav_sdk" prefix.
                    String newActiveTraceFileName = LoggerUtils.getNewActiveTraceFile(sdkLogConfiguredTraceFilesFolder,sdkLogConfiguredMaxTraceFileCount, "mav_sdk");
                    String activeTraceFileFullPath = sdkLogConfiguredTraceFilesFolder + File.separator + newActiveTraceFileName;
                    sdkLogFile = new File(activeTraceFileFullPath);
                    sdkLogFile.createNewFile();
                    mActiveTraceFileSize = 0;
                    bUpdated = true;
                }
            } else {
                // Single-file mode keeps one backup. Any existing ".old" file is deleted, the
                // current file is renamed to it, and an empty file is created at the original
                // path.
                if (sdkLogFile.length() > sdkLogMaxFileSize) {
                    // Backup file path: the log file path with '.old' appended
                    File old = new File(sdkLogFilePath + ".old");
                    if (old.exists()) {
                        old.delete();
                    }
                    // Renaming
                    sdkLogFile.renameTo(old);
                    sdkLogFile = new File(sdkLogFilePath);
                    //<! Create the file
                    sdkLogFile.createNewFile();
                    bUpdated = true;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bUpdated;
    }

    /**
     * Returns "" for no elements, and the single element alone for one element.
     */
    private String joinString(Iterable<? extends CharSequence> elements) {
        Iterator<? extends CharSequence> it = elements.iterator();
        if (!it.hasNext()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(it.next());
        if (it.hasNext()) {
            sb.append(" ==>> ");
            sb.append(it.next());
        }

        while (it.hasNext()) {
            sb.append(" == ").append(it.next());
        }

        return sb.toString();
    }

    /**
     * Flattens the JSON so nested fields match the LogAnonymize keys, replaces the listed values,
     * then rebuilds the object and pretty-prints it with 2-space indents. If anything fails, the
     * input comes back unchanged.
     */
    private String anonymize(String json) {
        try {
            JSONObject flattenJson = new JSONObject(JsonFlattener.flatten(json));
            for (String item : LogAnonymize) {
                if (flattenJson.has(item)) {
                    flattenJson.put(item, Configuration.LOG_ANONYMIZATION == 1 ? encrypt(flattenJson.get(item).toString()) : REDACTED_TEXT);
                }
            }

            return new JSONObject(JsonUnflattener.unflatten(flattenJson.toString())).toString(2);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     *
     * @parameter number value to test
     * @return             true if number is Prime anything else means number is Non-Prime.
     */
    private boolean isPrime(int number) {
        // Trial division by odd numbers up to the square root. For 15 the limit is about 3.87, 3
        // divides it, and the result is false. For 13, neither 3 nor the next candidate 5 divides
        // it, and the result is true.
        double limit;// limit is sqrt of number & i is a divisor of number.

        if(number == 2 || number == 3) {
            return true;
        }

        //No even number can be a prime number
        if(number <= 3 || number % 2 == 0) {
            return false;
        }

        //Prime number can be divisible only by 1 and the prime number itself.
        limit = Math.sqrt(number);
        int i = 3;
        for(i = 3;i <= limit; i += 2) {
            if(number % i == 0) {
                break;
            }
        }

        return (number % i != 0);
    }

    /**
     * @parameter first number and second number
     * @return true if the two numbers are co-prime with one another
     */
    private boolean isCoPrime(int firstNumber, int secondNumber) {
        // Euclid's algorithm: the numbers are coprime when the final remainder chain ends at 1.
        // For (4, 9): (9, 4), then (4, 1), then (1, 0), so the result is true.
        while(secondNumber != 0) {
            int temp = secondNumber;
            secondNumber = firstNumber % secondNumber;
            firstNumber = temp;
        }
        return firstNumber == 1;
    }

    /**
     * @parameter min(minimum value, inclusive) and max(maximum value, exclusive)
     * @return randomly generated integer value between defined range
     */
    private int getRandom(int min, int max) {
        // The bounds follow the javadoc: min is inclusive and max is exclusive. With (10, 20), the
        // values isPrime() accepts are 11, 13, 17 and 19.
        return CallUtils.random.nextInt(max - min) + min;
    }

    /**
     * @parameter number(any number)
     * @return a string to represent public key
     */
    private String getPublicKey(int number) {
        int x, I = 0, publicKey = 1;

        // First x * number + 1 that is not prime
        for (x = 2; x < number; x++) {
            I = x * number + 1;
            if(!isPrime(I)) {
                break;
            }
        }

        // Smallest factor of it that is co-prime with number
        for (x = 2; x <= I; x++) {
            if(I % x == 0 && isCoPrime(x, number)) {
                publicKey = x;
                break;
            }
        }

        return Integer.toString(I/publicKey);
    }

    /**
     * Picks two distinct primes p and q. It stores p*q as the modulus and the result of
     * getPublicKey((p-1)*(q-1)) as the exponent. For example, p=11 and q=13 give modulus "143" and
     * exponent "19".
     */
    public void createEncryptionKey() {
        int p = getRandom(10,20);

        while(!isPrime(p)) {
            p = getRandom(10,20);
        }

        int q = getRandom(10,20);

        while(!isPrime(q) || p == q) {
            q = getRandom(10,20);
        }

        RSA_MODULUS = Integer.toString(p * q);
        p = p -1;
        q = q -1;
        RSA_PUBLIC_KEY = getPublicKey(p * q);
    }

    public String encrypt(String plainString) {
        try {
            // The key is created lazily on the first call and then reused for every later value,
            // which keeps the output for a given input the same within one instance.
            if (TextUtils.isEmpty(RSA_MODULUS) || TextUtils.isEmpty(RSA_PUBLIC_KEY)) createEncryptionKey();

            BigInteger modulo = new BigInteger(RSA_MODULUS);
            BigInteger publicKey = new BigInteger(RSA_PUBLIC_KEY);

            // Each UTF-8 byte is treated as a signed Java byte, so non-ASCII bytes are negative.
            // modPow still returns a value in the range 0 up to the modulus.
            byte p[] = plainString.getBytes(StandardCharsets.UTF_8);

            StringBuilder encryptedString = new StringBuilder();

            for (int j = 0; j < p.length; j++) {
                BigInteger m = new BigInteger(String.valueOf(p[j]));
                BigInteger c = m.modPow(publicKey, modulo);
                // Each result becomes one char. The chars are joined, then turned back into bytes
                // for Base64 below.
                encryptedString.append((char)c.intValue());
            }

            // If every byte maps to itself, the output would equal the input, so REDACTED_TEXT is
            // returned instead. With modulus 143 and exponent 19, 'A' (65) maps to 65. Any
            // exception also yields REDACTED_TEXT.
            return encryptedString.toString().equals(plainString) ? REDACTED_TEXT : Base64.encodeToString(encryptedString.toString().getBytes(),Base64.NO_WRAP);
        } catch (Exception e){
            return REDACTED_TEXT;
        }
    }

    /**
     * @return encryption key, ie, RSA_MODULUS + RSA_PUBLIC_KEY
     */
    public String getEncryptionKey() {
        // The two decimal strings are joined with no separator. With 143 and 19, the result is
        // "14319".
        return RSA_MODULUS + RSA_PUBLIC_KEY;
    }

    /**
     * A constant true; no build setting is read.
     */
    public boolean isProductionBuild() {
        return true;
    }
}
