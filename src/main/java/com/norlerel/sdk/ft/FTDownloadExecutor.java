/*
 * Downloads a remote file through the Android DownloadManager, then base64-decodes the downloaded
 * bytes into a media or external-storage file and reports the result to a ResponseListener.
 * Construction registers a completion receiver and a connectivity receiver, and run() enqueues the
 * request and records the download id. SharedPreferences map each download id to its temp id so
 * that failures can name the temp id. The completion receiver reacts only to this instance's id,
 * which is set in run(). It unregisters both receivers and reads the finished file; mWriteFailed
 * then decides whether the listener gets success or an error.
 */
package com.norlerel.sdk.ft;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.ResponseListener;
import com.norlerel.sdk.ft.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FTDownloadExecutor implements Runnable{

    private static final String TAG = FTDownloadExecutor.class.getSimpleName();
    private Context context;
    private DownloadManager mDownloadManager;
    private ResponseListener listener;
    private String mTempId;
    private String mimeType;
    private String encodingType;
    private String mFilePath;
    private Uri uri;
    private SharedPreferences mSharedPreferences;
    private final String DOWNLOAD_REQUEST_ID_PREF = "download_request_id_pref";
    private FTObject mFtObject;
    /**
     * Stays -1 until run() enqueues, so completion broadcasts that arrive earlier never match this
     * instance; volatile because broadcasts arrive on another thread.
     */
    private volatile long mDownloadId = -1;
    /**
     * Reset before each decode and set by writeByteArraysToFile when writing fails; the completion
     * receiver reads it after queryDownloadFile returns.
     */
    private volatile boolean mWriteFailed;

    public FTDownloadExecutor(FTObject ftObject,
                              HttpJsonObjectRequest httpJsonObjectRequest){
        this.context = SDKManager.getAppContext();
        this.listener = httpJsonObjectRequest.getListener();
        this.mTempId = ftObject.getTempId();
        this.mimeType = ftObject.getType();
        this.encodingType = ftObject.getEncoding();
        this.uri = Uri.parse(httpJsonObjectRequest.getUrl());
        this.mFtObject = ftObject;
        mSharedPreferences = SDKManager.getAppContext().
                getSharedPreferences(DOWNLOAD_REQUEST_ID_PREF,
                        Context.MODE_PRIVATE);
        // Receivers are registered here, not in run(), so they are live before the download is
        // enqueued; they are unregistered only on completion or on cancelling this instance's
        // paused download.
        registerReceiver();
        registerNetworkChangeReceiver();
    }

    @Override
    public void run() {
        DownloadWithDownloadManager(uri,mTempId);
    }

    private void DownloadWithDownloadManager(Uri uri,String tempId) {
        Log.v("==>","DownloadWithDownloadManager uri-->"+uri+"--mTempId--"+tempId);
        String destinationPath = context.getApplicationInfo().dataDir;
        File destinationFile = new File("/" + destinationPath + "/");

        mDownloadManager=
                (DownloadManager) context.
                        getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request=new
                DownloadManager.Request(uri);
        request.addRequestHeader("Accept", "application/json");
        request.setAllowedOverMetered(true);
        FTUtils.getPartFileName(
        destinationFile, mimeType);
        // The current time in milliseconds makes the temporary name differ between downloads
        // started at different moments.
        String tempFile = "File_" + System.currentTimeMillis() + "_123" + ".tmp";
        mFilePath = destinationPath + "/" + tempFile;
        // The file lands in the app's external files directory, under a subdirectory named after
        // the dataDir path.
        request.setDestinationInExternalFilesDir(context,
                context.getApplicationInfo().dataDir, tempFile);

        long id=mDownloadManager.enqueue(request);
        mDownloadId = id;

        // The id is stored only after enqueue returns, and commit() writes synchronously, so the
        // entry normally exists before the completion broadcast is handled.
        saveDownloadrequestId(id,tempId);
    }

    /**
     * Runs on connectivity loss: each paused download, not only this one, is reported as failed,
     * removed from DownloadManager and dropped from the preferences.
     */
    private void cancelDownload(){
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
        Cursor cursor = mDownloadManager.query(query);
        if(cursor != null && cursor.getCount()>0) {
            while(cursor.moveToNext()){
                int remove_id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                // getTempid must run before removeFromSharedPref, otherwise the message would
                // carry the default "tempId" instead of the stored value.
                listener.onErrorResponse("Download failed for tempid -->>"
                        +getTempid(remove_id));
                removeFromDownloadManager(remove_id);
                removeFromSharedPref(remove_id);
                // Only this instance's own paused download ends its listening; receivers stay
                // registered when other downloads are cancelled.
                if (remove_id == mDownloadId) {
                    unregisterReceiver();
                    unregisterNerworkChangeReceiver();
                }
            }
        }
        if(cursor != null) {
            cursor.close();
        }

    }

    private void removeFromSharedPref(long download_id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(String.valueOf(download_id));
        editor.commit();
    }

    private void removeFromDownloadManager(int download_id) {
        if(mDownloadManager !=  null){
            mDownloadManager.remove(download_id);
        }
    }


    private void saveDownloadrequestId(long clickLongID,String tempId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(String.valueOf(clickLongID), tempId);
        editor.commit();
    }

    private String getTempid(long id){
        // Falls back to the literal "tempId" when no entry exists for the id, for example after it
        // was already removed.
        return mSharedPreferences.getString(String.valueOf(id), "tempId");
    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, filter);
    }

    private void unregisterReceiver(){
        context.unregisterReceiver(downloadReceiver);
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for finished downloads, and the id is read from the
     * intent. Only this executor's download is handled; without a file URI it is reported failed.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        long id = 0;
        String url = "";
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "==>> DownloadComplete");
            if (intent != null && intent.getExtras() != null) {
                // A missing id extra yields 0, which does not match this instance's enqueued id.
                id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (id != mDownloadId) {
                    return;
                }
                // Unregistering first means a repeated broadcast cannot run the decode and
                // callbacks a second time.
                unregisterReceiver();
                unregisterNerworkChangeReceiver();
                Uri uri = mDownloadManager.getUriForDownloadedFile(id);
                // A null URI means DownloadManager has no finished file for this id, so the error
                // is reported and the stored mapping is cleared.
                if (uri == null) {
                    listener.onErrorResponse("Download failed for tempid -->>" + getTempid(id));
                    removeFromSharedPref(id);
                    return;
                }

                url = uri.toString();
                mWriteFailed = false;
                queryDownloadFile();
                // The preference entry is removed on both the success and write-failure paths that
                // follow.
                removeFromSharedPref(id);
                if (mWriteFailed) {
                    listener.onErrorResponse("Download failed for tempid -->>" + mTempId);
                    return;
                }
                // The FTObject receives the DownloadManager URI, not the path of the decoded
                // output file.
                mFtObject.setUrl(url);
                listener.onSuccessResponse(url);
            }
        }
    };

    private void registerNetworkChangeReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectionChangeReceiver, filter);
    }

    private void unregisterNerworkChangeReceiver(){
        // The field is always assigned at construction, so this check passes whenever this method
        // runs.
        if(connectionChangeReceiver !=  null){
            context.unregisterReceiver(connectionChangeReceiver);
        }

    }

    // Cancels stalled downloads once connectivity is lost
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // EXTRA_NO_CONNECTIVITY is true only when the device has lost all network
                // connections; other connectivity changes are ignored.
                if (intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    cancelDownload();
                }
            }
        }
    };



    public void decode(String source, String destinationFile,
                       String encode)
    {
        byte outputFille[] = null;

        // Only a "base64" encoding, in any letter case, is decoded and written; any other value or
        // null writes nothing and leaves mWriteFailed false, so the receiver reports success.
        if(encode != null && encode.equalsIgnoreCase("base64")){
            outputFille = loadFileAsBytesArray(source);
            writeByteArraysToFile(destinationFile,
                    Base64.decode(outputFille, Base64.DEFAULT));
        }
    }

    public byte[] loadFileAsBytesArray(String fileName)
    {
        File file = new File(fileName);
        // File.length() returns 0 for a missing file, so a missing source yields an empty array
        // after the FileNotFoundException is logged.
        int length = (int) file.length();
        byte[] bytes = new byte[length];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(bytes, 0, length);
        } catch (FileNotFoundException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        } catch (IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return bytes;
    }

    public void writeByteArraysToFile(String fileName, byte[]
            content) {

        // Consumer accounts write into the account's media directory; otherwise the file goes to
        // the external storage root.
        File outputFile = new File(Configuration.account.getFTUtils().isConsumer() ? Configuration.account.getFTUtils().getMediaDirectory() : Environment.getExternalStorageDirectory().getAbsolutePath());
        // The output name comes from FTUtils for the current mimeType; the fileName argument is
        // not used in building the path.
        String file = FTUtils.getPartFileName(
                outputFile, mimeType);
        File updatefile = new File(outputFile, file);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(updatefile);
            out.write(content);
        } catch (IOException e) {
            // Only an open or write failure marks the download as failed; an error while closing
            // is just logged.
            mWriteFailed = true;
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }finally {
            try {
                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    private void queryDownloadFile() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = mDownloadManager.query(query);
        // Each row with STATUS_SUCCESSFUL in DownloadManager is decoded from its local file path.
        if(cursor != null && cursor.getCount()>0) {
            while(cursor.moveToNext()){
                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                decode(Uri.parse(uriString).getPath(),
                        mFilePath,encodingType);
            }
        }
        if(cursor != null) {
            cursor.close();
        }
    }
}
