/*
 * Manages per-call trace files in a "logs" directory under the app's files directory. Each file
 * for a call is named "<callID>_<timestamp>.txt". The timestamp fields are fixed-width and
 * zero-padded from year down to second, so alphabetical order of the names is also their order in
 * time. Every lookup goes through getListOfTraceFiles. The last name in sorted order is treated as
 * the active file and the first as the oldest. Rotation deletes the oldest file once the count
 * reaches the limit.
 */
package com.norlerel.sdk.logger;

import android.text.TextUtils;

import com.norlerel.sdk.api.SDKManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LoggerUtils {

    private static final String TAG = LoggerUtils.class.getCanonicalName();

    /**
     * Plain String natural order, which for names sharing the same "<callID>_" prefix orders them
     * by timestamp.
     */
    private static class SortAlphabetically implements Comparator<String> {
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    public static final String LOG_ROOT_DIRECTORY = "logs";

    public static final String UI_LOG_FILE_NAME_I = "mav_sdk_1.txt";
    public static final String UI_LOG_FILE_NAME_II = "mav_sdk_2.txt";
    public static final String UI_CRASH_FILE = "exception.txt";

    public static String getLoggerDirectory() {
        // Needs SDKManager's app context to be set already; the directory is created on first use.
        File logHome = new File(SDKManager.getAppContext().getFilesDir(), LOG_ROOT_DIRECTORY);
        if (!logHome.exists()) {
            logHome.mkdirs();
        }
        String configuredLogPath = logHome.getAbsolutePath();
        Log.d(TAG,"Logger directory path : " + configuredLogPath);
        return configuredLogPath;
    }


    /**
     * Matching is by the name prefix "<callID>_", so callID "12" does not pick up files of callID "123". A missing or
     * unreadable directory gives an empty list. A null callID throws.
     */
    private static ArrayList<String> getListOfTraceFiles(String fileLoggerDir, String callID) {
        ArrayList<String> listOfTraceFiles = new ArrayList<>();

        File folder = new File(fileLoggerDir);
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (int i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].isFile() && (listOfFiles[i].getName().startsWith(callID.concat("_")))) {
                    listOfTraceFiles.add(listOfFiles[i].getName());
                }
            }
        }
        return listOfTraceFiles;
    }

    protected static String getActiveTraceFileName(String fileLoggerDir, String callID) {
        ArrayList<String> listOfTraceFiles = getListOfTraceFiles(fileLoggerDir, callID);

        String activeTraceFileName = "";

        // For example, among names "7_A.txt" and "7_B.txt" whose timestamps differ, the one with
        // the later timestamp sorts last and is returned as the active file.
        if (listOfTraceFiles.size() > 0) {
            Collections.sort(listOfTraceFiles, new SortAlphabetically());
            activeTraceFileName = listOfTraceFiles.get(listOfTraceFiles.size()-1);
        } else {
            // Only a name is built here and no file is created, so repeated calls in different
            // seconds return different names until something writes the file.
            activeTraceFileName = callID + "_" + getTraceFilenameTimestamp() + ".txt";
        }
        return activeTraceFileName;
    }

    public static String getActiveTraceFilePath(String fileLoggerDir, String callID) {
        return fileLoggerDir + File.separator +
                getActiveTraceFileName(fileLoggerDir, callID);
    }

    public static String getTraceFilenameTimestamp() {
        // Uses the default locale and the device time zone, and has one-second resolution, so two
        // calls in the same second give the same name.
        String pattern = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date());
    }

    public static void removeAllTraces(String fileLoggerDir, String callID) {

        // Only an empty directory path is screened here; a null callID still throws inside
        // getListOfTraceFiles.
        if (TextUtils.isEmpty(fileLoggerDir)) {
            return;
        }

        ArrayList<String> listOfTraceFiles = getListOfTraceFiles(fileLoggerDir, callID);

        if (listOfTraceFiles.size() > 0) {
            for (int i = 0; i < listOfTraceFiles.size(); i++) {

                try {
                    String absoluteFileName = fileLoggerDir + File.separator + listOfTraceFiles.get(i);
                    File oldestFile = new File(absoluteFileName);
                    // The result of delete is not checked, so a file that cannot be deleted stays
                    // and the loop goes on to the next one.
                    oldestFile.delete();
                } catch (Exception e) {
                    android.util.Log.e(TAG, "removeAllTraces: " + e);
                }
            }
        }
    }

    protected static void removeOldestTraceFile(String fileLoggerDir, long maxTraceFileCount, String callID) {

        ArrayList<String> listOfTraceFiles = getListOfTraceFiles(fileLoggerDir, callID);

        android.util.Log.e(TAG, "removeOldestTraceFile: listOfTraceFiles.size(): " +
                listOfTraceFiles.size() + " configuredMaxTraceFileCount: " + maxTraceFileCount);

        // With a limit of 3 and three files present, the oldest is deleted so that the next new
        // file keeps the count at 3. Only one file is removed per call, so five files against a
        // limit of 3 drop only to four. A limit of 0 with no files reaches get(0) on an empty
        // list, and that exception is caught and logged below.
        if (listOfTraceFiles.size() >= maxTraceFileCount) {
            Collections.sort(listOfTraceFiles, new SortAlphabetically());

            try {
                String absoluteFileName = fileLoggerDir + File.separator + listOfTraceFiles.get(0);
                File oldestFile = new File(absoluteFileName);
                oldestFile.delete();
            } catch (Exception e) {
                android.util.Log.e(TAG, "removeOldestTraceFile: " + e);
            }
        }
    }

    /**
     * Returns the sorted names joined by ";" with no trailing separator, for example
     * "7_a.txt;7_b.txt", or "" when there are none. Unlike its neighbours it is an instance
     * method.
     */
    protected String getSortedListOfTraceFiles(String fileLoggerDir, String callID) {

        ArrayList<String> listOfTraceFiles = getListOfTraceFiles(fileLoggerDir, callID);
        Collections.sort(listOfTraceFiles, new SortAlphabetically());

        String listOfTraceFilesAsString = "";
        for (int i = 0; i<listOfTraceFiles.size(); i++) {
            listOfTraceFilesAsString = listOfTraceFilesAsString + listOfTraceFiles.get(i);

            if (listOfTraceFiles.size() > 1 && i<listOfTraceFiles.size()-1)
                listOfTraceFilesAsString = listOfTraceFilesAsString + ";";

        }
        return listOfTraceFilesAsString;
    }

    /**
     * Builds the new name before rotating. The new file is not created here, so it is not counted
     * against maxTraceFileCount. Being static synchronized, concurrent callers of this method run
     * one at a time.
     */
    protected static synchronized String getNewActiveTraceFile(String fileLoggerDir, long maxTraceFileCount, String callID) {
        String filename = callID + "_" + getTraceFilenameTimestamp() + ".txt";
        removeOldestTraceFile(fileLoggerDir, maxTraceFileCount, callID);
        return filename;
    }



}
