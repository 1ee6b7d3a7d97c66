/*
 * Moves app data to new storage locations on a background thread and reports the outcome to a
 * callback on the main thread. handleAndroidRUpgrade runs three steps in order: log migration,
 * copying the app media directory, then downloaded files. On Android R and later, downloaded
 * images are found through MediaStore, and when write access is missing a write-request
 * PendingIntent is handed back instead of a result. After the user approves that request,
 * handlePermissionGranted rewrites the collected files' relative path in batches. Static fields
 * carry the collected URIs, the pending intent and an earlier-failure flag from the first call to
 * the second.
 */
package com.valsaro.digits.data;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.MediaStore;

import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataMigrationUtil {

    private static final String TAG = "DataMigrationUtil";

    /**
     * Result codes passed from the background callable to its observer.
     */
    static final int SUCCESS = 0;
    static final int FAILED = 1;
    static final int NEED_PERMISSION = 2;

    /**
     * Image URIs gathered by copyFilesUsingMediaProvider and consumed by bulkWriteFiles. The list
     * is shared between calls and cleared only in handlePermissionGranted.
     */
    static final ArrayList<Uri> mMediaFiles = new ArrayList<>();

    /**
     * Holds the write request between the background step and onSuccess, which sets it back to
     * null after handing it out.
     */
    static PendingIntent mPendingIntent;

    /**
     * Remembers whether a step before the write request failed, so handlePermissionGranted can
     * still report failure after approval. It is volatile because it is written and read on
     * different threads.
     */
    static volatile boolean mEarlierStepFailed;

    public interface DataMigrationCallBack {
        void onDataMigrationSuccess();

        void onDataMigrationFailed();

        void needPermissionCheck(PendingIntent pendingIntent);
    }

    public static void handleAndroidRUpgrade(Context context, DataMigrationCallBack callBack) {
        // Each step runs even when an earlier one failed. Any exception sets result to FAILED, but
        // a write request overrides that with NEED_PERMISSION.
        Single.fromCallable(() -> {
                    int result = SUCCESS;
                    try {
                        FileLogUtils.handleAndroidRDataMigration();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileLogUtils.e(TAG, "Exception handleAndroidRDataMigration " + e.getMessage());
                        result = FAILED;
                    }

                    try {
                        DataMigrationUtil.copyMediaFiles(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileLogUtils.e(TAG, " Exception copyMediaFiles " + e.getMessage());
                        result = FAILED;
                    }

                    try {
                        mPendingIntent = DataMigrationUtil.copyDownloadedFiles(context);
                        if (mPendingIntent != null) {
                            // NEED_PERMISSION would hide an earlier failure, so that failure is
                            // stored for handlePermissionGranted.
                            mEarlierStepFailed = result == FAILED;
                            result = NEED_PERMISSION;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FileLogUtils.e(TAG, " Exception copyDownloadedFiles " + e.getMessage());
                        result = FAILED;
                    }

                    return result;
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Integer result) {
                FileLogUtils.d(TAG, " onSuccess " + result);
                if (callBack != null) {
                    if (result == SUCCESS) {
                        callBack.onDataMigrationSuccess();
                        // After success, the pictures destination folder is rescanned so the media
                        // store picks up the moved files; the scan result is only logged.
                        MediaScannerConnection.scanFile(UCCMainApp.getInstance(),
                                new String[]{FileUtils.PICTURES_DESTINATION_FOLDER}, null,
                                (path, uri) -> FileLogUtils.d(TAG, " onScanCompleted " + path + " uri " + uri));
                    } else if (result == NEED_PERMISSION){
                        callBack.needPermissionCheck(mPendingIntent);
                        // Cleared so that a later result cannot deliver an already used request.
                        mPendingIntent = null;
                    } else {
                        callBack.onDataMigrationFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    // The callable catches each step's exceptions, so this covers errors outside
                    // those steps.
                    callBack.onDataMigrationFailed();
                }
            }
        });
    }


    static PendingIntent copyDownloadedFiles(Context context) {
        // Before Android R the old folder is copied with plain file IO and no write request is
        // needed, so no PendingIntent is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            DataMigrationUtil.copyDownloadedFilesUsingFileIO();
            return null;
        } else {
            return DataMigrationUtil.copyFilesUsingMediaProvider(context);
        }
    }

    private static void copyDownloadedFilesUsingFileIO() {
        File sourceLocation = new File(FileUtils.OLD_DOWNLOADED_MEDIA_ROOT_DIRECTORY);
        String targetLocationPath = FileUtils.DOWNLOADED_DESTINATION_FOLDER;
        File targetLocation = new File(targetLocationPath);
        if (!targetLocation.exists()) {
            targetLocation.mkdirs();
        }

        if (sourceLocation.exists()) {
            FileUtils.copyDirectory(sourceLocation, targetLocationPath);
        }
    }

    private static PendingIntent copyFilesUsingMediaProvider(Context context) {
        String mediaPath = FileUtils.OLD_DOWNLOADED_MEDIA_DIRECTORY;
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID};
        // Only files directly inside the old download directory, not in its subfolders
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE ? AND "
                + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? " ;
        // For example, with mediaPath "/x/y", "/x/y/a.jpg" matches the first pattern and not the
        // second, while "/x/y/sub/a.jpg" matches both and is left out.
        String[] selectionArgs = new String[]{
                "%" + mediaPath + "%",
                "%" + mediaPath + "/%/%"};
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        // Only image rows are queried, newest first.
        Cursor c =  context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, order);
        if (c != null) {
            while (c.moveToNext()) {
                int columnIndex = c.getColumnIndex(MediaStore.Files.FileColumns._ID);
                long id = c.getLong(columnIndex);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                mMediaFiles.add(uri);
            }
            c.close();
        }

        FileLogUtils.d(TAG, " Copy downloaded media " + mMediaFiles);
        if (mMediaFiles.isEmpty()) {
            return null;
        }

        List<Uri> needPermissionFiles = new ArrayList<>();
        for (Uri uri: mMediaFiles) {
            // Checks write access on each URI; files that cannot be written are gathered into one
            // consent request.
            int permission = context.checkUriPermission(uri, Binder.getCallingPid(),
                    Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            FileLogUtils.d(TAG, " uri : " + uri + " permission " + permission);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                needPermissionFiles.add(uri);
            }
        }

        if (!needPermissionFiles.isEmpty()) {
            PendingIntent pendingIntent =
                    MediaStore.createWriteRequest(context.getContentResolver(), needPermissionFiles);
            FileLogUtils.d(TAG, " pending intent " + pendingIntent);
            // When a write request exists, it is returned and the update waits for approval.
            // Otherwise the files are updated straight away below.
            if (pendingIntent != null) {
                return pendingIntent;
            }
        }

        FileLogUtils.d(TAG, " bulk update files ");
        DataMigrationUtil.bulkWriteFiles(context);

        return null;
    }

    /**
     * Returns false when nothing was collected, which handlePermissionGranted reports as failure.
     * Otherwise it sets each file's RELATIVE_PATH to the pictures destination folder.
     */
    static boolean bulkWriteFiles(Context context) {
        if (mMediaFiles.isEmpty()) {
            return false;
        }
        String relativePath = FileUtils.PICTURES_DESTINATION_FOLDER;
        MessagesRepositoryInterface providerIntf = new MessagesRepositoryInterface(context);
        ArrayList<ContentProviderOperation> updates = new ArrayList<>();
        for (Uri uri: mMediaFiles) {
            ContentProviderOperation.Builder operation =
                    ContentProviderOperation.newUpdate(uri);
            ContentProviderOperation build = operation.withValue(MediaStore.MediaColumns.RELATIVE_PATH,
                    relativePath + File.separator).build();
            updates.add(build);
            // A batch is sent once it holds more than 50 operations, so each full batch carries
            // 51; for example, 120 files go out as 51, 51 and 18.
            if (updates.size() > 50) {
                providerIntf.applyMediaBatch(context, updates);
                updates.clear();
            }
        }

        // Sends the remainder that never reached a full batch.
        if (!updates.isEmpty()) {
            providerIntf.applyMediaBatch(context, updates);
            updates.clear();
        }

        return true;
    }

    /**
     * Creates the media root with its images, video and audio subfolders even when there is
     * nothing to copy, then copies the old media tree into it.
     */
    static void copyMediaFiles(Context context) {
        final File sourceLocation = new File(FileUtils.OLD_DIGITS_MEDIA_DIRECTORY);
        String appMediaDir = FileUtils.getMediaDirectory();
        File newRoot = new File(appMediaDir);
        if (!newRoot.exists()) {
            newRoot.mkdirs();
        }

        File imagesDir = new File(appMediaDir + File.separator + "images");
        if (!imagesDir.exists()) {
            imagesDir.mkdirs();
        }

        File videoDir = new File(appMediaDir + File.separator + "video");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        File audioDir = new File(appMediaDir + File.separator + "audio");
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }

        if (sourceLocation.exists()) {
            // copy files and update old paths to new.
            FileUtils.copyDirectoryAndUpdateDbReferences(sourceLocation, appMediaDir);
        }
    }

    /**
     * Runs after the user approves the write request. The outcome depends on whether any
     * files were collected and whether an earlier migration step failed. The list is cleared
     * after both success and error.
     */
    public static void handlePermissionGranted(Context context, DataMigrationCallBack callBack) {
        Single.fromCallable(() -> {
            // The collected files are moved first, and success also requires that no step before
            // the write request failed; for example, files moved after copyMediaFiles had thrown
            // still give FAILED.
            boolean success = DataMigrationUtil.bulkWriteFiles(context) && !mEarlierStepFailed;
            return success ? SUCCESS : FAILED;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Integer result) {
                mMediaFiles.clear();
                if (callBack != null) {
                    if (result == SUCCESS) {
                        callBack.onDataMigrationSuccess();
                    } else {
                        callBack.onDataMigrationFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                mMediaFiles.clear();
                if (callBack != null) {
                    callBack.onDataMigrationFailed();
                }
            }
        });
 
    }
}
