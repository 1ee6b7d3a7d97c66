/*
 * Mirrors each android.util.Log call into an unbounded queue, which one background thread drains,
 * appending formatted lines to a log file. The log directory and size limit depend on the
 * enable-log preference: an app-specific external directory with a 100 MB limit when logging is
 * enabled, and an internal directory with a 5 MB limit otherwise. When any tracked log grows past
 * the limit, the files are renamed to "_old" copies and zipped with database copies on an io
 * thread, and the worker pauses meanwhile. Order matters: init creates the queue and starts the
 * worker; open then sets the target file and writer. Log calls made before open finishes are taken
 * from the queue but not written to the file.
 */
package com.valsaro.digits.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norlerel.sdk.api.SDKManager;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Extends Thread so that the single instance created by init is the queue-draining writer; all
 * shared state and helpers are static.
 */
public class FileLogUtils extends Thread {
    private static final String TAG = "FileLogUtils";
    /**
     * Millisecond-resolution timestamp, formatted with the device default locale.
     */
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Produces "timestamp:letter/tag - message"; for example d("Net", "up") becomes
     * "<timestamp>:D/Net - up".
     */
    private static final String MSG_FORMAT = "%s:%s/%s - %s";
    public static String DMSSDKLOGS_FILE = "DMSSDKLogs";
    public static String DMSSDKLOGS_FILE_NAME = "DMSSDKLogs.txt";
    public static String UCC_ANDROID_LOG_FILE = "UCCAndroid";
    public static String UCC_ANDROID_LOG_FILENAME = "UCCAndroid.txt";
    /**
     * Prefix that marks rotation zips; the zip listing and pruning methods match files by
     * startsWith on it.
     */
    public static String BULKLOGS = "digitsbulklogs_";
    /**
     * Relative to LOG_DIRECTORY; getShareLogFilePath extracts the newest rotation zip here.
     */
    public static String UNZIPPED_DIRECTORY = "/oldLogs";
    /**
     * Empty until init or setDebugMode assigns either the debug or the release directory.
     */
    public static String LOG_DIRECTORY = "";
    /**
     * Set by init to the internal files directory plus "/logs".
     */
    public static String RELEASE_LOG_DIRECTORY = "";
    public static String DAMAKA_LOG_FILENAME = "damaka.log";
    public static String DAMAKA_WEBRTC_SDK_LOG_FILENAME = "damakawebrtcsdk.log";
    public static String MESSAGE_DB_NAME = "messages_repository.db";
    public static String GREETING_DB_NAME = "greeting.db";
    public static String CALLLOG_DB_NAME = "calllog.db";
    /**
     * Set by init to the app-specific external files directory plus "/DigitsLogs".
     */
    public static String DEBUG_LOG_DIRECTORY = "";
    // Previous debug path location
    public static String OLD_DEBUG_LOG_DIRECTORY = "/sdcard/DigitsLogs";
    private static final String DIGITS_LOGS = "/DigitsLogs";
    // Media Stack log filename
    public static String MEDIA_STACK_LOG_FILENAME = "mediaStack";
    // Mav SDK log filename
    public static String MAV_SDK_LOG_FILENAME = "mav_sdk";

    /**
     * Limits are compared against File.length(), so they are in bytes.
     */
    private static int sFileSizeLimitDebug = 100000000; // 100MB
    private static int sFileSizeLimitCustomerLog = 5000000; // 5MB
    /**
     * Starts at the debug limit until init or setDebugMode picks one from the preference.
     */
    private static int sFileSizeLimit = sFileSizeLimitDebug;
    /**
     * Set by checkFileSize when a rotation starts and cleared on its completion; while true, the
     * worker takes no entries and no second rotation starts.
     */
    private static volatile boolean creatingZip;
    /**
     * Must run before any other call. Until the queue exists, the log methods drop entries
     * silently, and open dereferences the instance created here.
     */
    public static void init(Context context) {
        // Overwritten below by the app-specific external files path; only that later value is
        // used.
        DEBUG_LOG_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + DIGITS_LOGS;
        sInstance = new FileLogUtils();
        // Created before the d() calls below so that those folder messages are queued instead of
        // dropped.
        mQueue = new LinkedBlockingQueue<>();
        DEBUG_LOG_DIRECTORY = FileUtils.getExternalFilesDir() + "/DigitsLogs";
        RELEASE_LOG_DIRECTORY = context.getFilesDir().getPath() + "/logs";
        // A missing PersistenceManager counts as logging disabled, which selects the release
        // directory and the 5 MB limit.
        if(PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getEnableLogStatus()){
            sFileSizeLimit = sFileSizeLimitDebug;
            LOG_DIRECTORY = DEBUG_LOG_DIRECTORY;
        }else{
            sFileSizeLimit = sFileSizeLimitCustomerLog;
            LOG_DIRECTORY = RELEASE_LOG_DIRECTORY;
        }

        File file = new File(LOG_DIRECTORY);
        if (!file.exists()) {
            // mkdir fails when a parent is missing, so mkdirs is tried as the fallback.
            if (file.mkdir()) {
                d(TAG, "open: Folder created" + LOG_DIRECTORY);
            } else {
                d(TAG, "open: Folder not created" + LOG_DIRECTORY + ". Try again");
                if(file.mkdirs())
                    d(TAG, "open: Folder created ! mkdirs" + LOG_DIRECTORY);
                else
                    d(TAG, "open: Folder not created again" + LOG_DIRECTORY);
            }
        }
        // The worker blocks on the queue until entries arrive.
        sInstance.start();
    }

    /**
     * Runs initFile on a new thread and returns at once. Entries logged before it finishes meet a
     * null writer and are not written to the file.
     */
    public static void open(final String logFilePath, final int currentPriority) {
        new Thread() {
            @Override
            public void run() {
                sInstance.initFile(logFilePath, currentPriority);
            }
        }.start();
    }

    /**
     * Changes only the limit and the directory used by later size checks and listings; the writer
     * keeps appending to the file it already has open.
     */
    public static void setDebugMode(Boolean isDebugModeON) {
        d(TAG, "setDebugMode " + isDebugModeON);
        if(isDebugModeON){
            sFileSizeLimit = sFileSizeLimitDebug;
            LOG_DIRECTORY = DEBUG_LOG_DIRECTORY;
        } else {
            sFileSizeLimit = sFileSizeLimitCustomerLog;
            LOG_DIRECTORY = RELEASE_LOG_DIRECTORY;
        }
    }

    /**
     * Extracts the newest rotation zip into LOG_DIRECTORY/oldLogs, prunes older zips, and then
     * zips the given files plus that folder into DigitsLogFiles.zip with ZIP_STANDARD encryption.
     * Returns the zip path, or null when zipping throws IOException or no zip is produced.
     */
    public static String getShareLogFilePath(ArrayList<File> logFileList){
        File file = getLastZippedLogFileList();
        String path = "";
        if((file != null) && file.exists()){
            // unzip returns null for an invalid zip; path then stays empty, so doZipFile adds no
            // folder.
            ArrayList<File> files =  unzip(file, LOG_DIRECTORY + UNZIPPED_DIRECTORY, "");
            if(files != null && files.size() > 0){
                path = LOG_DIRECTORY + UNZIPPED_DIRECTORY;
            }
        }
        // In release mode only the newest rotation zip survives; in debug mode every zip is kept.
        FileLogUtils.deleteOldZipFiles();
        try {
            // Passing true encrypts the entries with the device encryption key as the password.
            FileLogUtils.doZipFile(logFileList, LOG_DIRECTORY + "/DigitsLogFiles.zip", path, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        File shareFileName = new File(LOG_DIRECTORY + "/DigitsLogFiles.zip");
        // doZipFile catches ZipException itself, so the existence of the output file is the only
        // failure signal here.
        if (!shareFileName.exists()) {
            return null;
        }
        return shareFileName.getPath();
    }

    // Moves the log files (APP and SDK) between the release and debug log directories.
    public static void deleteOldLogDirectory(){
        d(TAG, "deleteOldLogDirectory ");
        String srcDirectory, destDirectory;
        boolean doCopy;
        // Enabled now means moving from release to debug, so files are copied and then deleted.
        // Disabled means the debug files are deleted without being copied.
        if(PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getEnableLogStatus()){
            // Old preference was not enabled and enabled now
            srcDirectory = RELEASE_LOG_DIRECTORY;
            destDirectory = DEBUG_LOG_DIRECTORY;
            doCopy = true;
        } else{
            // Old preference was enabled and not enabled now
            srcDirectory = DEBUG_LOG_DIRECTORY;
            destDirectory = RELEASE_LOG_DIRECTORY;
            doCopy = false;
        }
        copyLogFiles(srcDirectory,destDirectory, doCopy);
    }
    /**
     * Handles six fixed log names plus every rotation zip found in the source directory; each one
     * goes through the copy-or-delete rule below.
     */
    private static void copyLogFiles(String srcDirectory, String destDirectory, boolean doCopy) {
        // Copy App log and delete
        copyToNewDirAndDeleteOldFiles(srcDirectory, destDirectory, UCC_ANDROID_LOG_FILENAME, doCopy);
        // Copy SDK log and delete
        copyToNewDirAndDeleteOldFiles(srcDirectory, destDirectory, DMSSDKLOGS_FILE_NAME, doCopy);
        // Copy damakawebrtcsdk log and delete
        copyToNewDirAndDeleteOldFiles(srcDirectory, destDirectory, DAMAKA_WEBRTC_SDK_LOG_FILENAME, doCopy);
        // Copy damaka log and delete
        copyToNewDirAndDeleteOldFiles(srcDirectory, destDirectory, DAMAKA_LOG_FILENAME, doCopy);
        // Copy Mav SDK Log
        copyToNewDirAndDeleteOldFiles(srcDirectory, destDirectory, MAV_SDK_LOG_FILENAME + ".txt", doCopy);
        // Copy mediaStack Log
        copyToNewDirAndDeleteOldFiles(srcDirectory, destDirectory, MEDIA_STACK_LOG_FILENAME + ".txt", doCopy);

        // To copy zips and delete old files
        ArrayList<File> zippedLogFileList = FileLogUtils.getZippedLogFileList(srcDirectory);
        if(zippedLogFileList != null) {
            for(File file : zippedLogFileList) {
                copyToNewDirAndDeleteOldFiles(srcDirectory, destDirectory, file.getName(), doCopy);
            }
        }
    }

    /**
     * Runs only when logging is enabled and requires PersistenceManager.getInstance() to be
     * non-null. It copies logs from /sdcard/DigitsLogs into the app-specific external directory
     * and deletes each original after a successful copy.
     */
    public static void handleAndroidRDataMigration(){
        if(PersistenceManager.getInstance().getEnableLogStatus()) {
            // Old log directory
            String srcDirectory = OLD_DEBUG_LOG_DIRECTORY;
            // Android R log directory
            String destDirectory = FileUtils.getExternalFilesDir().getAbsolutePath() + DIGITS_LOGS;

            File destDir = new File(destDirectory);
            if (!destDir.exists()) {
                // The destination must exist before copying; mkdirs creates the missing parents
                // too.
                destDir.mkdirs();
            }
            copyLogFiles(srcDirectory, destDirectory, true);
        }
    }
    /**
     * The source file is deleted after a successful copy, and also when doCopy is false. A failed
     * copy keeps the source file. The delete result is only logged.
     */
    public static void copyToNewDirAndDeleteOldFiles(String srcDirectory, String destDirectory, String filename, boolean doCopy) {
        File oldFile = new File(srcDirectory, filename);
        boolean isSuccess;
        // A missing source file is a no-op in both modes.
        if(oldFile.exists()){
            if(doCopy) {
                File newFile = new File(destDirectory, filename);
                isSuccess = FileUtils.copyFile(oldFile, newFile);
                d(TAG, " Copy old logFile " + oldFile.getAbsolutePath() + " " + newFile + " success ? " + isSuccess);
                if (!isSuccess) {
                    return;
                }
            }
            d(TAG, " Delete old logFile " + oldFile.getAbsolutePath());
            isSuccess = oldFile.delete();
        }
    }
    /**
     * Restarts SDK tracing first, then deletes only the app log and the SDK log in the current
     * directory. Rotation zips, "_old" files and database copies stay.
     */
    public static void deleteLogDirectory(){
        d(TAG, "deleteLogDirectory ");
        deleteAndReWriteSDKTrace();
        File oldAppLog = new File(LOG_DIRECTORY, UCC_ANDROID_LOG_FILENAME);
        boolean isSuccess;
        if(oldAppLog.exists()){
            d(TAG, " Delete old logFile " + oldAppLog.getAbsolutePath());
            isSuccess = oldAppLog.delete();
        }
        File oldSdkLog = new File(LOG_DIRECTORY, DMSSDKLOGS_FILE_NAME);
        if(oldSdkLog.exists()){
            d(TAG, " Delete old logFile " + oldSdkLog.getAbsolutePath());
            isSuccess = oldSdkLog.delete();
        }
    }

    /**
     * Truncates the current log file and leaves sBufferedWriter closed. Later writes throw
     * IOException, which writeLogs catches, until initBuffer opens a new writer.
     */
    public static void clearData() {
        if (sTheLogFile != null) {
            try {
                if (sBufferedWriter != null) {
                    sBufferedWriter.close();
                }
                // A FileWriter without the append flag truncates the file to zero length.
                sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile));

                sBufferedWriter.write("");
                sBufferedWriter.flush();
                sBufferedWriter.close();
            } catch (IOException e) {
                Log.e("FileLog", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Reopens the current log file in append mode, for example after clearData.
     */
    public static void initBuffer() {
        if (sTheLogFile != null) {
            try {
                sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile, true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters: record path and priority, make the directory, create the file, move files
     * between the debug and release directories, open the append writer, and only then check the
     * size (which may rotate and replace the writer). Size checks look at LOG_DIRECTORY/UCCAndroid.txt, while the writer
     * uses whatever path was passed in.
     */
    public void initFile(final String logFilePath, int currentPriority) {

        sLogFilePath = logFilePath;
        sCurrentPriority = currentPriority;
        File file = new File(LOG_DIRECTORY);
        if (!file.exists()) {
            if (file.mkdir()) {
                d(TAG, "open: Folder created" + LOG_DIRECTORY);
            } else {
                d(TAG, "open: Folder not created" + LOG_DIRECTORY + ". Try again");
                if(file.mkdirs())
                    d(TAG, "open: Folder created ! mkdirs" + LOG_DIRECTORY);
                else
                    d(TAG, "open: Folder not created again" + LOG_DIRECTORY);
            }
        }
        // This field is shared with the rotation and with clearData, which both act on this file.
        sTheLogFile = new File(sLogFilePath);
        if (!sTheLogFile.exists()) {
            try {
                sTheLogFile.createNewFile();
            } catch (IOException e1) {
                Log.e("FileLog", Log.getStackTraceString(e1));
            }
        }
        // Moves or removes files between the debug and release directories according to the
        // current preference.
        deleteOldLogDirectory();
        try {
            sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile, true));
        } catch (IOException e) {
            Log.e("FileLog", Log.getStackTraceString(e));
        }
        // If existing files already exceed the limit, rotation starts right away.
        checkFileSize();
    }

    /**
     * Sets mQuit, then interrupts the worker so that a blocked take throws and the loop ends.
     * Pending entries are dropped, the writer is not closed, and init must run again before open.
     */
    public static void quit() {
        if (sInstance != null) {
            sInstance.mQuit = true;
            sInstance.interrupt();
            if (mQueue != null) {
                mQueue.clear();
            }
            sInstance = null;
        }
    }

    /**
     * Each level method queues the entry for the file and also sends it to logcat, returning
     * logcat's result.
     */
    public static int v(String tag, String msg) {
        writeToFile(Log.VERBOSE, tag, msg);
        return Log.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        writeToFile(Log.DEBUG, tag, msg);
        return Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        writeToFile(Log.INFO, tag, msg);
        return Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        writeToFile(Log.WARN, tag, msg);
        return Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        writeToFile(Log.ERROR, tag, msg);
        return Log.e(tag, msg);
    }

    /**
     * The throwable is kept in the queued entry, so the worker writes it under that same entry.
     */
    public static int e(String tag, String msg, Throwable throwable) {
        LogData logEntity = new LogData(Log.ERROR, tag, msg);
        logEntity.mThrowable = throwable;
        if (mQueue != null) {
            mQueue.add(logEntity);
        }
        return Log.e(tag, msg, throwable);
    }

    /**
     * Queues the entry without a throwable; the entry is dropped when init has not created the
     * queue yet.
     */
    private static void writeToFile(int priority, String tag, String msg) {
        LogData logEntity = new LogData(priority, tag, msg);
        if (mQueue != null) {
            mQueue.add(logEntity);
        }
    }

    /**
     * Called by the worker thread. It holds the class lock, which is the same lock as
     * checkFileSize, so the size check and the write inside run under one lock.
     */
    private static synchronized void writeToFile(int priority, String tag, String msg, Throwable throwable) {
        writeToLogFile(priority, tag, msg, throwable);
    }

    /**
     * Two gates apply. First, logging must be enabled, or the priority must be ERROR or INFO.
     * Second, the priority must be at least sCurrentPriority. Example with logging disabled and
     * sCurrentPriority DEBUG (3): d (3) and w (5) fail the first gate, while i (4) and e (6) are
     * written.
     */
    private static void writeToLogFile(int priority, String tag, String msg, Throwable throwable) {
        if((PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getEnableLogStatus())
            || priority == Log.ERROR || priority == Log.INFO) {
            try {
                if (priority >= sCurrentPriority) {
                    if(sBufferedWriter != null) {
                        // Checking before every write lets a rotation start as soon as a file
                        // crosses the limit.
                        checkFileSize();
                        String logMsg = formatMsg(priority, tag, msg);
                        writeLogs(logMsg);
                        if (throwable != null) {
                            String stack = Log.getStackTraceString(throwable);
                            writeLogs(stack);
                        }
                    }
                }
                // A null writer means open has not finished, or its writer could not be created.
                if(sBufferedWriter == null) {
                    Log.e(TAG, "You have to call FileLog.open(...) before starting to log");
                }
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }
        }else{
            // This fires on logcat for every rejected entry.
            Log.e(TAG, "Enable logs in settings");
        }
    }


/**
 * Writes one entry plus a line break, flushing each time so that the File.length() read by
 * checkFileSize stays current.
 */
private static void writeLogs(String log){
    if(log == null) {
        Log.d(TAG, "writeLogs() ==>> Nothing to write! log: "+log);
        return;
    }
    if(sBufferedWriter == null) {
        Log.d(TAG,"writeLogs() ==>> Null value for BufferedWriter!");
        return;
    }
    try {
        if(sBufferedWriter != null) {
            sBufferedWriter.write(log);
            try {
                sBufferedWriter.newLine();
            }catch (NullPointerException np) {
                Log.e(TAG, "writeLogs() ==>> Exception: "+Log.getStackTraceString(np));
                sBufferedWriter.write("\\r\\n");
            }
            sBufferedWriter.flush();
        }
    } catch (IOException er) {
        Log.e(TAG, "writeLogs() ==>> Exception: "+Log.getStackTraceString(er));
    }
}

private static String formatMsg(int priority, String tag, String msg) {
    return String.format(MSG_FORMAT, getCurrentTimeStamp(),
            getLogPriority(priority), tag, msg);
}

/**
 * A new SimpleDateFormat on each call avoids sharing that class, which is not thread-safe. On
 * failure the method returns null, and String.format renders that as "null".
 */
private static String getCurrentTimeStamp() {
    String timeStamp = null;
    try {
        DateFormat dateFormat = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.getDefault());
        timeStamp = dateFormat.format(new Date());
    } catch (Exception e) {
        Log.e("FileLog", Log.getStackTraceString(e));
    }

    return timeStamp;
}
/**
 * Starts a rotation when no rotation is running and any of the app, SDK trace, mav or media-stack
 * logs in LOG_DIRECTORY exceeds the limit. All four files are rotated, not only the oversized one.
 * Example: with the 5,000,000-byte release limit, an app log of 5,000,001 bytes triggers the
 * rotation. Renaming and zipping run on the io scheduler; completion is handled on the main
 * thread.
 */
private static synchronized void checkFileSize() {
    File mavFile = new File(LOG_DIRECTORY + "/" + MAV_SDK_LOG_FILENAME + ".txt");
    File mediaFile = new File(LOG_DIRECTORY + "/" + MEDIA_STACK_LOG_FILENAME + ".txt");
    File dmmLogFile = new File(LOG_DIRECTORY + "/" + DMSSDKLOGS_FILE_NAME);
    File appLogFile = new File(LOG_DIRECTORY + "/" + UCC_ANDROID_LOG_FILENAME);
    if (!creatingZip &&
            ((appLogFile.exists() && appLogFile.length() > sFileSizeLimit) ||
            (dmmLogFile.exists() && dmmLogFile.length() > sFileSizeLimit) ||
            (mavFile.exists() && mavFile.length() > sFileSizeLimit) ||
             (mediaFile.exists() && mediaFile.length() > sFileSizeLimit))){
        d(TAG, " Creating zip file " + "App: " + (appLogFile.exists() && appLogFile.length() > sFileSizeLimit) + ", "
                                    + "DMM Sdk: " + (dmmLogFile.exists() && dmmLogFile.length() > sFileSizeLimit) + ", "
                                    + "MAV Sdk: " + (mavFile.exists() && mavFile.length() > sFileSizeLimit) + ", "
                                    + "MAV Media Stack: " + (mediaFile.exists() && mediaFile.length() > sFileSizeLimit));
        // The flag is set before the async work starts, so later calls skip rotation and the
        // worker pauses.
        creatingZip = true;
        final ArrayList<File> logFileList = new ArrayList<>();
        Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // Each rotation replaces the previous UCCAndroid_old.txt; that older copy went
                    // into the previous zip.
                    File appNewFileName = new File(LOG_DIRECTORY + "/" + UCC_ANDROID_LOG_FILE + "_old.txt");
                    if (appNewFileName.exists()) {
                        appNewFileName.delete();
                    }
                    // The current file is renamed away, then a fresh empty file is created at the
                    // same path sLogFilePath, and the writer is reopened on it.
                    sTheLogFile.renameTo(appNewFileName);
                    if (sTheLogFile.exists()) {
                        sTheLogFile.delete();
                    }
                    sTheLogFile = new File(sLogFilePath);
                    sTheLogFile.createNewFile();
                    if (sBufferedWriter != null) {
                        try {
                            sBufferedWriter.close();
                        } catch (IOException e) {
                            Log.e("FileLog", Log.getStackTraceString(e));
                        }
                    }
                    // The writer is replaced while the worker is paused by creatingZip.
                    sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile, true));
                    if (appNewFileName.exists()) {
                        logFileList.add(appNewFileName);
                    }
                    // The SDK, mav and media-stack logs are only renamed here; onComplete then
                    // restarts SDK tracing through deleteAndReWriteSDKTrace.
                    File dmmLogNewFileName = new File(LOG_DIRECTORY + "/" + DMSSDKLOGS_FILE + "_old.txt");
                    dmmLogFile.renameTo(dmmLogNewFileName);
                    if (dmmLogNewFileName.exists()) {
                        logFileList.add(dmmLogNewFileName);
                    }
                    File mavNewFileName = new File(LOG_DIRECTORY +  File.separator + MAV_SDK_LOG_FILENAME + "_old.txt");
                    mavFile.renameTo(mavNewFileName);
                    if (mavNewFileName.exists()) {
                        logFileList.add(mavNewFileName);
                    }
                    File meddiaNewFileName = new File(LOG_DIRECTORY + File.separator + MEDIA_STACK_LOG_FILENAME + "_old.txt");
                    mediaFile.renameTo(meddiaNewFileName);
                    if(meddiaNewFileName.exists()){
                        logFileList.add(meddiaNewFileName);
                    }
                    // Copies the three databases into LOG_DIRECTORY and adds those copies to the
                    // zip.
                    addDatabaseFiles(logFileList);
                    // The BULKLOGS prefix lets the listing and pruning methods find this zip
                    // later; the suffix is a time string from DateUtils.
                    String bulkLogUpload = LOG_DIRECTORY + "/" + BULKLOGS + DateUtils.Date.getDateTime(System.currentTimeMillis()) + ".zip";
                    // Passing false leaves these rotation zips unencrypted.
                    doZipFile(logFileList, bulkLogUpload, "", false);
                    deleteOldZipFiles();
                } catch (Exception ed) {
                    ed.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        d(TAG, "On Complete");
                        // Clearing the flag lets the worker resume taking queued entries and
                        // allows the next rotation.
                        creatingZip = false;
                        deleteAndReWriteSDKTrace();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restarts SDK tracing as onComplete does.
                        d(TAG, "On Error");
                        deleteAndReWriteSDKTrace();
                    }
                });
    }

}

    /**
     * Deletes any existing output so that the zip starts fresh, then adds the files and, when path
     * is non-empty, that folder. When appendOrPassword is true, entries are encrypted with
     * ZIP_STANDARD using the device encryption key. A ZipException is printed and not rethrown.
     */
    public static void doZipFile(ArrayList<File> logFileList, String outputFileName, String path, boolean appendOrPassword) throws IOException {
        ZipFile zipFile = null;
        File file = new File(outputFileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            zipFile = new ZipFile(outputFileName);
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
            zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
            if (appendOrPassword) {
                zipParameters.setEncryptFiles(true);
                zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                zipFile.setPassword(DeviceConfigData.getInstance().getEncryptionKey().toCharArray());
            }
            zipFile.addFiles(logFileList, zipParameters);
            if (!TextUtils.isEmpty(path)) {
                zipFile.addFolder(new File(path), zipParameters);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
    /**
     * Extracts every entry into fileLocation and returns one File per non-directory entry,
     * resolved against that location. Returns null on a ZipException, including the invalid-zip
     * check below. The password is applied only when the archive is encrypted.
     */
    public static ArrayList<File> unzip(File file, String fileLocation, String password) {
        try {
            ZipFile zFile = new ZipFile(file);
            // Set the file name charset
            zFile.setCharset(java.nio.charset.Charset.forName("GBK"));

            // If zip file is not a valid zip file (checks if all of the
            // split zip files exists), throw an exception.
            if (!zFile.isValidZipFile()) {
                throw new ZipException("Not valid Zip file");
            }
            File dest = new File(fileLocation);
            if (dest.exists()) {
                dest.delete();
            }
            if (dest.isDirectory() && !dest.exists()) {
                dest.mkdir();
            }

            //  If zip file is password protected, set password
            if (zFile.isEncrypted()) {
                zFile.setPassword(password.toCharArray());
            }

            // Extract all the splitted files to the specified location
            // In case the zip file is not split, then this method has the same
            // effect as the extractFile(String, String) method
            zFile.extractAll(fileLocation);
            // getFileHeaders is used as a raw List here, so each element is cast to FileHeader.
            List fileHeaderList = zFile.getFileHeaders();
            ArrayList<File> fileArrayList = new ArrayList<>();
            Iterator iterator = fileHeaderList.iterator();
            while (iterator.hasNext()) {
                FileHeader fileHeader = (FileHeader) iterator.next();

                if (!fileHeader.isDirectory()) {
                    File file1 = new File(dest, fileHeader.getFileName());
                    fileArrayList.add(file1);
                }
            }
            return fileArrayList;
        } catch (ZipException e) {
            return null;
        }
    }

    /**
     * Disabling and then enabling tracing makes the SDK trace restart in the current LOG_DIRECTORY
     * with the current enable flag. It runs after each rotation and before deleteLogDirectory
     * removes files.
     */
    public static void deleteAndReWriteSDKTrace(){
        disableSDKTrace();
        enableSDKTrace();
    }

    public static void enableSDKTrace(){
            Log.d(TAG,"enableSDKTrace() ");
            // The last argument passes the enable-log state, which counts as false when
            // PersistenceManager is missing.
            SDKManager.getInstance().controlTracing(true, LOG_DIRECTORY, 0, 0,
                    (PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getEnableLogStatus()));
    }

    public static void disableSDKTrace(){
            Log.d(TAG,"disableSDKTrace() ");
            SDKManager.getInstance().controlTracing(false, LOG_DIRECTORY, 0, 0,
                    (PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getEnableLogStatus()));
    }

    /**
     * Collects the four current logs that exist as regular files, then database copies. As a side
     * effect it copies the databases into LOG_DIRECTORY first.
     */
    public static ArrayList<File> getLogFileList() {
        ArrayList<File> logFileList = new ArrayList<>();
        File ucc = new File(LOG_DIRECTORY, UCC_ANDROID_LOG_FILENAME);
        if (ucc.exists() && ucc.isFile()) {
            logFileList.add(ucc);
        }
        Log.d(TAG, "LogFileList APP File Count: " + logFileList.size());
        File mav=new File(LOG_DIRECTORY, MAV_SDK_LOG_FILENAME + ".txt");
        if (mav.exists() && mav.isFile()) {
            logFileList.add(mav);
        }
        File media=new File(LOG_DIRECTORY, MEDIA_STACK_LOG_FILENAME + ".txt");
        if (media.exists() && media.isFile()) {
            logFileList.add(media);
        }
        Log.d(TAG, "LogFileList APP & SDK File Count: " +logFileList.size());
        File dmmSdk = new File(LOG_DIRECTORY, DMSSDKLOGS_FILE_NAME);
        if (dmmSdk.exists() && dmmSdk.isFile()) {
            logFileList.add(dmmSdk);
        }

        addDatabaseFiles(logFileList);
        return logFileList;
    }

    /**
     * Same four current logs as getLogFileList, without copying or adding any database.
     */
    public static ArrayList<File> getLatestLogFileList() {
        ArrayList<File> logFileList = new ArrayList<>();
        File ucc = new File(LOG_DIRECTORY, UCC_ANDROID_LOG_FILENAME);
        if (ucc.exists() && ucc.isFile()) {
            logFileList.add(ucc);
        }
        File mav=new File(LOG_DIRECTORY, MAV_SDK_LOG_FILENAME + ".txt");
        if (mav.exists() && mav.isFile()) {
            logFileList.add(mav);
        }
        File media=new File(LOG_DIRECTORY, MEDIA_STACK_LOG_FILENAME + ".txt");
        if (media.exists() && media.isFile()) {
            logFileList.add(media);
        }
        File dmmSdk = new File(LOG_DIRECTORY, DMSSDKLOGS_FILE_NAME);
        if (dmmSdk.exists() && dmmSdk.isFile()) {
            logFileList.add(dmmSdk);
        }
        return logFileList;
    }

    /**
     * Returns the rotation zips in LOG_DIRECTORY in listing order, unsorted; the result is empty
     * when the directory is missing.
     */
    public static ArrayList<File> getZippedLogFileList() {
        ArrayList<File> logFileList = new ArrayList<>();
        File path = new File(LOG_DIRECTORY);
        File[] files;
        if (path.exists()) {
            files = path.listFiles();
            for (File file : files) {
                if (file.getName().startsWith(BULKLOGS)) {
                    logFileList.add(file);
                }
            }
        }
        return logFileList;
    }


    /**
     * Returns the most recently modified rotation zip, or null when there is none. Example: zips
     * modified at 100, 300 and 200 sort to 300, 200, 100, so the one at 300 is returned.
     */
    public static File getLastZippedLogFileList() {
        ArrayList<File> logFileList = new ArrayList<>();
        File path = new File(LOG_DIRECTORY);
        File[] files;
        if (path.exists()) {
            files = path.listFiles();
            for (File file : files) {
                if (file.getName().startsWith(BULKLOGS)) {
                    logFileList.add(file);
                }
            }
        }
        if (logFileList.size() == 1) {
            return logFileList.get(0);
        }

        // Newest first
        Collections.sort(logFileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // The arguments are swapped (file2 compared with file1), which sorts in descending
                // order of modification time.
                return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
            }
        });
        if (logFileList.size() > 0) {
            return logFileList.get(0);
        }
        return null;
    }

    /**
     * In debug mode nothing is deleted. Otherwise the rotation zips are sorted newest first, and
     * all but the first are deleted; for example, four zips leave one.
     */
    public static void deleteOldZipFiles(){
        if(PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getEnableLogStatus()){
            //No need to delete
            d(TAG, " Do not delete old zip files in debug mode");
            return;
        }
        ArrayList<File> logFileList = new ArrayList<>();
        File path = new File(LOG_DIRECTORY);
        File[] files;
        if (path.exists()) {
            files = path.listFiles();
            for (File file : files) {
                if (file.getName().startsWith(BULKLOGS)) {
                    logFileList.add(file);
                }
            }
        }
        if (logFileList.size() == 1) {
            return;
        }
        // Newest first, so only the newest zip is kept
        Collections.sort(logFileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
            }
        });
        if (logFileList.size() > 1) {
            for (int i =1; i < logFileList.size(); i++){
                File oldFile = logFileList.get(i);
                boolean deleted = oldFile.delete();
                d(TAG, " deleted : " + deleted + " file " + oldFile.getName());
            }
        }
    }

    /**
     * Checks listFiles for null before iterating, and returns an empty list, never null, for a
     * missing or unreadable directory.
     */
    public static ArrayList<File> getZippedLogFileList(String path) {
        ArrayList<File> logFileList = new ArrayList<>();
        File dir = new File(path);
        File[] files;
        if(dir != null && dir.exists() && (dir.listFiles() != null)){
            files = dir.listFiles();
            for (File file : files) {
                if (file.getName().startsWith(BULKLOGS)) {
                    logFileList.add(file);
                }
            }
        }
        return logFileList;
    }
    /**
     * Package-private; the rotation uses it as well as getLogFileList. Each call refreshes the
     * copies before adding them.
     */
    static void addDatabaseFiles(List<File> logFileList){
        //Copy database and add it to logfile
        copyDatabase(UCCMainApp.getInstance());
        File path = new File(LOG_DIRECTORY);
        File[] files;
        if (path.exists()) {
            files = path.listFiles();
            for (File file : files) {
                String filename = file.getName();
                if (filename.equals(MESSAGE_DB_NAME) || filename.equals(GREETING_DB_NAME) || filename.equals(CALLLOG_DB_NAME)) {
                    logFileList.add(file);
                }
            }
        }
    }
    /**
     * Resolves the app's databases folder under Environment.getDataDirectory(); java.io.File
     * collapses the doubled separators. Only the message, greeting and call-log databases are
     * copied, overwriting earlier copies.
     */
    public static void copyDatabase(Context context) {
        String folderToCopy = "//data//" + context.getPackageName() + "//databases";
        File dir = new File(Environment.getDataDirectory(), folderToCopy);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                String filename = file.getName();
                if (filename.equals(MESSAGE_DB_NAME) || filename.equals(GREETING_DB_NAME) || filename.equals(CALLLOG_DB_NAME)) {
                    File dest = new File(LOG_DIRECTORY, file.getName());
                    copyFile(file, dest);
                }
            }
        }
    }

    /**
     * Removes only the database copies in LOG_DIRECTORY; the originals in the app data folder
     * stay.
     */
    public static void deleteDatabase() {
        File path = new File(LOG_DIRECTORY);
        File[] files;
        if (path.exists()) {
            files = path.listFiles();
            for (File file : files) {
                String filename = file.getName();
                if (filename.equals(MESSAGE_DB_NAME) || filename.equals(GREETING_DB_NAME) || filename.equals(CALLLOG_DB_NAME)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Copies the whole file in one channel transfer. FileOutputStream truncates dest first.
     * Failures are reported through e(), so they also go into the log queue.
     */
    private static void copyFile(File src, File dest) {
        try {
            if (src.exists()) {
                try (
                        FileInputStream fis = new FileInputStream(src);
                        FileOutputStream fos = new FileOutputStream(dest);
                ) {
                    try (
                            FileChannel outChannel = fos.getChannel()){
                        try (
                                FileChannel inChannel = fis.getChannel();) {
                            long bytesTransferred = outChannel.transferFrom(inChannel, 0, inChannel.size());
                            i(TAG, "copyFile(): Done, path: " +dest.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e(TAG, "copyFile(): " + e.getLocalizedMessage());
        }
    }
    /**
     * Takes one entry at a time and writes it under the class lock. While creatingZip is true,
     * take is skipped and entries wait in the queue. An interrupt ends the loop, and the thread's
     * interrupt flag is set again before returning.
     */
    @Override
    public void run() {
        while (true) {
            try {
                if (!creatingZip) { // Do not write anything while the zip is being created
                    LogData log = mQueue.take();
                    // The entry's throwable, if any, is written under this entry.
                    writeToFile(log.mPriority, log.mTag, log.mMessage, log.mThrowable);
                }
            } catch (InterruptedException e) {
                Log.d(TAG, "thread interrupted");
                break;
            }
        }
        if (mQuit) {
            Thread.currentThread().interrupt();
            return;
        }

        Thread.currentThread().interrupt();
    }

    /**
     * Maps an android.util.Log priority to its letter; for example ERROR (6) becomes "E". Unknown
     * values fall back to "V".
     */
    private static String getLogPriority(int priority) {
        String priorityString;
        switch (priority) {
            case Log.VERBOSE:
                priorityString = "V";
                break;
            case Log.DEBUG:
                priorityString = "D";
                break;
            case Log.INFO:
                priorityString = "I";
                break;
            case Log.WARN:
                priorityString = "W";
                break;
            case Log.ERROR:
                priorityString = "E";
                break;
            case Log.ASSERT:
                priorityString = "A";
                break;
            default:
                priorityString = "V";
        }

        return priorityString;
    }

    /**
     * Unbounded, so add never blocks the caller and never fails for capacity.
     */
    private static BlockingQueue<LogData> mQueue;
    /**
     * Per-instance flag set by quit and read after the loop ends.
     */
    private volatile boolean mQuit = false;
    private static FileLogUtils sInstance;
    private static BufferedWriter sBufferedWriter;
    private static File sTheLogFile;
    private static String sLogFilePath;
    /**
     * Stays 0 before open runs, so at that point every Log priority passes the threshold check.
     */
    private static int sCurrentPriority;

    /**
     * Carries priority, tag, message and, for e(tag, msg, throwable), the throwable.
     */
    private static class LogData {

        /**
         * Holds one queued entry: priority, tag, message and, only when logged through e(tag, msg,
         * throwable), that throwable.
         */
        private int mPriority;
        private String mTag;
        private String mMessage;
        private Throwable mThrowable;

        public LogData(int priority, String tag, String msg) {
            mPriority = priority;
            mTag = tag;
            mMessage = msg;
        }
    }
}
