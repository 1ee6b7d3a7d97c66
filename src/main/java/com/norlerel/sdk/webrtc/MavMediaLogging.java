/*
 * Receives WebRTC log messages through the Loggable hook, and direct writeLog calls, and appends
 * each one as a timestamped line to mediaStack.txt under Configuration.LOG_PATH. Before each write
 * the file size is checked. Once the size exceeds the limit, the file is renamed to a .old
 * sibling, replacing any earlier one, and a fresh file is started, so one current file and one
 * older file are kept. The limit is 10 MB normally, or 200 MB when the larger trace mode is
 * selected. The writer, the file, its path and the limit are instance state shared by open, write,
 * close and checkFileSize.
 */
package com.norlerel.sdk.webrtc;

import android.text.TextUtils;
import android.util.Log;

import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.LoggerUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import org.webrtc.Loggable;
import org.webrtc.Logging;

/**
 * MavMediaLogging writes WebRTC media log messages to a size-rotated file.
 *<p>
*/

public class MavMediaLogging implements Loggable {
    private static final String TAG = MavMediaLogging.class.getSimpleName();

    /**
     * Limits are in bytes and are compared against File.length(), so 10,000,000 here means decimal
     * megabytes.
     */
    private final long MAX_FILE_SIZE = (long)10000000; //10MB
    private final long MAX_FILE_SIZE_All_TRACE = (long)200000000; //200MB
    
    private BufferedWriter mediaLogBufferedWriter;
    private File mediaLogFile;
    private String mediaLogFilePath;
    private long mediaLogMaxFileSize;

    /**
     * Opens the log at construction, using the logger directory when LOG_PATH is empty. The 200 MB
     * limit needs both logger flags to be true; with no SDKManager or no logger, the 10 MB limit
     * is used.
     */
    public MavMediaLogging() {
        if (TextUtils.isEmpty(Configuration.LOG_PATH)) {
            Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
        }
        if (SDKManager.getInstance() != null &&
                SDKManager.getInstance().getLogger() != null) {
            final boolean isSdkDigitsTraces = SDKManager.getInstance().getLogger().isSdkDigitsTraces();
            final boolean isAllTraces = SDKManager.getInstance().getLogger().isSdkAllTracesToWrite();
            Log.d(TAG, "MavMediaLogging ==> enableTraces: " + true +
                    ", tracesFolder: " + Configuration.LOG_PATH +
                    ", isSdkDigitsTraces: " + isSdkDigitsTraces +
                    ", isAllTracesToWrite: " + isAllTraces);
            open(Configuration.LOG_PATH +
                            File.separator + "mediaStack.txt",
                    (isSdkDigitsTraces && isAllTraces) ? MAX_FILE_SIZE_All_TRACE : MAX_FILE_SIZE);
        } else {
            Log.d(TAG, "MavMediaLogging ==> enableTraces: " + true +
                    ", tracesFolder: " + Configuration.LOG_PATH);
            open(Configuration.LOG_PATH +
                            File.separator + "mediaStack.txt",
                    MAX_FILE_SIZE);
        }
    }

    /**
     * Enabling reopens the same file name with the chosen limit. Disabling asks LoggerUtils to
     * remove the mediaStack traces in the folder and does not close the current writer.
     */
    public void updateMediaLoggingTrace(boolean enableTraces, String tracesFolder, boolean isAllTracesToWrite) {
        Log.d(TAG, "updateMediaLoggingTrace ==> enableTraces: " + enableTraces +
                ", tracesFolder: " + tracesFolder +
                ", isAllTracesToWrite: " + isAllTracesToWrite);
        // The folder is stored even when tracing is being disabled. An empty folder is replaced
        // by the logger directory.
        Configuration.LOG_PATH = tracesFolder;
        if (TextUtils.isEmpty(Configuration.LOG_PATH)) {
            Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
        }
        if (enableTraces) {
            open(Configuration.LOG_PATH +
                            File.separator + "mediaStack.txt",
                    isAllTracesToWrite ? MAX_FILE_SIZE_All_TRACE : MAX_FILE_SIZE);
        } else {
            LoggerUtils.removeAllTraces(Configuration.LOG_PATH, "mediaStack");
        }
    }

    /**
     * Builds yyyy-MM-dd HH:mm:ss.SSS from one Calendar snapshot, zero-padding by hand. For
     * example, 5 ms becomes "005", because both the under-100 and under-10 checks add a zero.
     */
    private void appendFormattedDate(StringBuffer stringBuffer) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January (0) becomes 1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        int msecs = c.get(Calendar.MILLISECOND);
        stringBuffer.append(c.get(Calendar.YEAR));
        stringBuffer.append("-");
        stringBuffer.append((month < 10) ? "0" : "");
        stringBuffer.append(month);
        stringBuffer.append("-");
        stringBuffer.append((day < 10) ? "0" : "");
        stringBuffer.append(day);
        stringBuffer.append(" ");
        stringBuffer.append((hours < 10) ? "0" : "");
        stringBuffer.append(hours);
        stringBuffer.append(":");
        stringBuffer.append((minutes < 10) ? "0" : "");
        stringBuffer.append(c.get(Calendar.MINUTE));
        stringBuffer.append(":");
        stringBuffer.append((seconds < 10) ? "0" : "");
        stringBuffer.append(c.get(Calendar.SECOND));
        stringBuffer.append(".");
        stringBuffer.append((msecs < 100) ? "0" : "");
        stringBuffer.append((msecs < 10) ? "0" : "");
        stringBuffer.append(c.get(Calendar.MILLISECOND));
    }
    
    /**
     * Writes "[timestamp] tag:msg"; the severity is not included in the line.
     */
    @Override
    public void onLogMessage(String msg, Logging.Severity mediaLogSeverity, String tag) {
        String mediaMessage;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append('[');
        appendFormattedDate(stringBuffer);
        stringBuffer.append(']');
        mediaMessage = stringBuffer.toString();
        write(mediaMessage + " " + tag+ ":"+ msg);
    }

    /**
     * Uses the same line format as onLogMessage, for callers outside the WebRTC logging hook.
     */
    public void writeLog(String tag, String msg) {
        String mediaMessage;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append('[');
        appendFormattedDate(stringBuffer);
        stringBuffer.append(']');
        mediaMessage = stringBuffer.toString();
        write(mediaMessage + " " + tag+ ":"+ msg);
    }

    /**
     * Stores the path and limit, creates the file if it is missing, rotates it if it is already
     * over the limit, then installs an appending writer. I/O failures are only logged, never
     * thrown.
     */
    public void open(String filePath, long maxFileSize) {
        Log.d(TAG, "open()");

        mediaLogFilePath = filePath;
        mediaLogMaxFileSize = maxFileSize;

        mediaLogFile = new File(mediaLogFilePath);
        if(!mediaLogFile.exists()) {
            try {
                mediaLogFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        checkFileSize();

        // Closing first flushes the previous writer and releases it before reopening, for example
        // when updateMediaLoggingTrace calls open again.
        close();
        try {
            mediaLogBufferedWriter = new BufferedWriter(new FileWriter(mediaLogFile, true));
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Adds a trailing line break before flushing, so each close leaves an empty line in the file.
     * The field itself is not set to null.
     */
    private void close() {
        try {
            if (mediaLogBufferedWriter != null) {
                mediaLogBufferedWriter.newLine();
                mediaLogBufferedWriter.flush();
                mediaLogBufferedWriter.close();
            }
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void delete() {
        close();
        if(mediaLogFile != null && mediaLogFile.exists()) {
            mediaLogFile.delete();
        }
    }

    /**
     * Reopens from the stored path and limit only when no File object exists. Otherwise it checks
     * rotation before each message. After a rotation the writer must be recreated, because the
     * open stream still refers to the file that was renamed to .old.
     */
    private void write(String message) {
        if (mediaLogFile == null) {
            open(mediaLogFilePath, mediaLogMaxFileSize);
        } //else Logger already initialized.

        if(mediaLogFile != null && mediaLogBufferedWriter != null) {
            try {
                if(checkFileSize()) { //true = Rotated
                    close();
                    mediaLogBufferedWriter = new BufferedWriter(new FileWriter(mediaLogFile, true));
                }
                mediaLogBufferedWriter.write(message);
                mediaLogBufferedWriter.newLine();
                // Flushing every line keeps the file current even if the process stops, at the
                // cost of one disk write per message.
                mediaLogBufferedWriter.flush();
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        } //else Logger not initialized.

        if(mediaLogBufferedWriter == null) {
            Log.e(TAG, "You have to call FileLog.open(...) before starting to log");
        }
    }

    /**
     * Returns true only when a rotation happened. For example, with the 10 MB limit, a
     * 10,000,001-byte file is renamed to mediaStack.txt.old and an empty mediaStack.txt is
     * created. A file of exactly 10,000,000 bytes is kept.
     */
    private boolean checkFileSize() {
        boolean fileRotated = false;
        try {
            if (mediaLogFile.length() > mediaLogMaxFileSize) { //CHECK SIZE-BASED ROTATION
                File oldLogFile = new File(mediaLogFilePath + ".old");
                if (oldLogFile.exists()) { //A previous file exists...
                    oldLogFile.delete(); //Delete it.
                }
                mediaLogFile.renameTo(oldLogFile); //Rename current file.
                
                mediaLogFile = new File(mediaLogFilePath); //Create a new File.
                mediaLogFile.createNewFile();

                fileRotated = true; //Indicate rotation.
            }
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return fileRotated;
    }

    enum RtcEventLogState {
        INACTIVE, STARTED, STOPPED
    }
}
