/*
 * Runs one media action and returns the result to its caller. The action is one of four: take a
 * picture, record a video, or pick an image or a video from the gallery. It is chosen by the type
 * that one of the static create*Intent factories puts into the intent. onCreate reads that type
 * and starts the matching system activity through dispatchIntent. When the activity is recreated,
 * onCreate only restores the saved output path instead. For capture actions, createFile first
 * makes the target file and records its path. onActivityResult then has that file scanned into the
 * media store and reports the path and URI through setResult. A cancelled capture deletes the
 * file. Failures show a toast and finish.
 */
package com.valsaro.digits.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valsaro.digits.Permission.NeedPermissionDialogListener;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class CameraActivity extends AppCompatActivity implements PermissionsStateListener, NeedPermissionDialogListener {

    private static final String EXTRA_INTENT_TYPE = "intent-type";
    private static final String EXTRA_FILE_DIRECTORY = "fileDirectory";
    private static final String STATE_FILE_PATH = "state-file-path";
    private static final String TAG = "CameraActivity";
    /**
     * Request codes tell apart the results of the system activities in onActivityResult, while the
     * TYPE_ values pick which activity dispatchIntent starts.
     */
    private static final int REQUEST_IMAGE_GALLERY = 1111;
    private static final int REQUEST_TAKE_PICTURE = 1112;
    private static final int REQUEST_VIDEO_GALLERY = 1113;
    private static final int REQUEST_RECORD_VIDEO = 1114;
    private static final int TYPE_IMAGE_GALLERY = 0;
    private static final int TYPE_TAKE_PICTURE = 1;
    private static final int TYPE_VIDEO_GALLERY = 2;
    private static final int TYPE_RECORD_VIDEO = 3;
    public static final String EXTRA_FILE_PATH = "imageFilePath";
    /**
     * Set by createFile before a capture starts and kept in the saved state, so the result of the
     * capture can still find its file after the activity is recreated.
     */
    private String filePath;
    private int type;

    public static Intent createImageFromGalleryIntent(Context context) {
        final Intent i = new Intent(context, CameraActivity.class);
        i.putExtra(EXTRA_INTENT_TYPE, TYPE_IMAGE_GALLERY);
        return i;
    }

    public static Intent createTakePictureIntent(Context context, String fileDirectory) {
        final Intent i = new Intent(context, CameraActivity.class);
        i.putExtra(EXTRA_INTENT_TYPE, TYPE_TAKE_PICTURE);
        i.putExtra(EXTRA_FILE_DIRECTORY, fileDirectory);
        return i;
    }

    public static Intent createVideoFromGalleryIntent(Context context) {
        final Intent i = new Intent(context, CameraActivity.class);
        i.putExtra(EXTRA_INTENT_TYPE, TYPE_VIDEO_GALLERY);
        return i;
    }

    public static Intent createRecordVideoIntent(Context context, String fileDirectory) {
        final Intent i = new Intent(context, CameraActivity.class);
        i.putExtra(EXTRA_INTENT_TYPE, TYPE_RECORD_VIDEO);
        i.putExtra(EXTRA_FILE_DIRECTORY, fileDirectory);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets follow the user's orientation setting.
        if(!com.valsaro.digits.util.Utils.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        // -1 means none of the create*Intent factories built this intent, and the activity refuses
        // to start.
        type = getIntent().getIntExtra(EXTRA_INTENT_TYPE, -1);
        if (type == -1) {
            throw new IllegalArgumentException("Intent type must be set! Use one of the create activity intents!");
        }
        // On recreation the system activity was already started before, so only the path is
        // restored. Calling dispatchIntent again here would start a second one.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(STATE_FILE_PATH);
        } else {
            dispatchIntent();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_FILE_PATH, filePath);
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each permission in the result is marked as already asked for, whether it was granted or
        // not.
        for (String permission :permissions) {
            // Record that this permission has already been asked for
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }

        // With storage access granted the pending action starts; without it the activity closes.
        if (PermissionsUtil.getInstance().hasReadWriteStoragePermission()) {
            dispatchIntent();
        } else {
            finish();
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int int_requestCode, int int_resultCode, final Intent intent) {
        super.onActivityResult(int_requestCode, int_resultCode, intent);
        FileLogUtils.d(TAG," OnActivityResult "+int_requestCode + " resultCode "+int_resultCode+" data "+intent);
        // Utils.lockScreen is reset for every result, before any branch is taken.
        Utils.lockScreen = false;
        if (int_resultCode == RESULT_OK) {
            // For request code 100, storage permission is checked again. The action starts if it
            // is granted; otherwise the need-permission dialog is dismissed and the activity
            // closes.
            if (int_requestCode == 100) {
                if (PermissionsUtil.getInstance().hasReadWriteStoragePermission()) {
                    dispatchIntent();
                } else {
                    PermissionsUtil.getInstance().dismissNeedPermissionDialog();
                    finish();
                }
            } else if (int_requestCode == REQUEST_TAKE_PICTURE || int_requestCode == REQUEST_RECORD_VIDEO || int_requestCode == TYPE_RECORD_VIDEO) {
                // The capture path comes from createFile, or from the saved state after
                // recreation. Without it there is no file to report.
                if (filePath != null) {
                    Uri uri = Uri.parse(filePath);

                    if (uri != null) {
                        // The result is set and the activity finished only in the scan callback,
                        // so the activity stays open until scanning completes.
                        MediaScannerConnection.scanFile(this, new String[]{Uri.parse(filePath).getPath()}, null, (path, uri1) -> {
                            FileLogUtils.d(TAG,"MediaScanner completed "+uri1);
                            setResult(path,uri1);
                        });

                    } else {
                        finishWithError(getString(R.string.error_retrieving_file));
                    }

                } else {
                    finishWithError(getString(R.string.error_retrieving_file));
                }
            } else if (int_requestCode == REQUEST_IMAGE_GALLERY && intent != null) {
                // The path comes from FileUtils and the data URI is passed along unchanged. A
                // missing intent falls through to the error branch below.
                setResult(FileUtils.getImageFileLocationFromGalleryImage(intent, this),intent.getData());
            } else if (int_requestCode == REQUEST_VIDEO_GALLERY && intent != null) {
                setResult(FileUtils.getVideoFilePathFromGalleryUri(this, intent.getData()),intent.getData());
            } else {
                finishWithError(getString(R.string.error_retrieving_file));
            }
        } else if(int_resultCode == RESULT_CANCELED){
            // Only capture requests created a file, so only those delete it on cancel. A cancelled
            // gallery pick just closes.
            if ((int_requestCode == REQUEST_TAKE_PICTURE || int_requestCode == REQUEST_RECORD_VIDEO) && filePath != null) {
                new File(filePath).delete();
            }
            finish();
        }
        else {
            // Any result code other than OK or CANCELED is reported as a retrieval error.
            finishWithError(getString(R.string.error_retrieving_file));
        }
    }

    /**
     * A type matching none of the four constants starts nothing.
     */
    private void dispatchIntent() {
        if (type == TYPE_TAKE_PICTURE) {
            dispatchTakePictureIntent();
        } else if (type == TYPE_IMAGE_GALLERY) {
            dispatchImageGalleryIntent();
        } else if (type == TYPE_VIDEO_GALLERY) {
            dispatchVideoGalleryIntent();
        } else if (type == TYPE_RECORD_VIDEO) {
            dispatchRecordVideoIntent();
        }
    }

    private void dispatchTakePictureIntent() {
        // Two checks must pass: the device needs a camera feature, and some app must resolve
        // ACTION_IMAGE_CAPTURE. Failing either shows camera_not_found.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    // The FileProvider authority used is the package name, and createFile sets
                    // filePath before the URI is built.
                    Uri fileUri = FileProvider.getUriForFile(this, getPackageName(), createFile(".jpg"));
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE);
                } catch (IOException e) {
                    e.printStackTrace();
                    finishWithError(getString(R.string.error_creating_image_file));
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithError(getString(R.string.error_starting_camera_activity));
                }
            } else {
                finishWithError(getString(R.string.camera_not_found));
            }
        } else {
            finishWithError(getString(R.string.camera_not_found));
        }
    }

    private void dispatchImageGalleryIntent() {
        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK);
        pictureActionIntent.setType("image/*");
        // setAction replaces ACTION_PICK with ACTION_GET_CONTENT, and the chooser lets the user
        // pick the app that supplies the image.
        pictureActionIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pictureActionIntent, getString(R.string.image_chooser)), REQUEST_IMAGE_GALLERY);

    }

    private void dispatchVideoGalleryIntent() {
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK);
        videoPickerIntent.setType("video/*");
        // EXTRA_LOCAL_ONLY asks the picker for videos already on the device.
        videoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(videoPickerIntent, REQUEST_VIDEO_GALLERY);
    }

    private void dispatchRecordVideoIntent() {
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            File videoFile = null;
            try {
                videoFile = createFile(".mp4");
            } catch (IOException e) {
                e.printStackTrace();
                finishWithError(getString(R.string.error_creating_video));
                // The early return keeps a null file from reaching FileProvider below.
                return;
            }
            videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), videoFile));

            if (videoCaptureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(videoCaptureIntent, REQUEST_RECORD_VIDEO);
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithError(getString(R.string.error_starting_camera_activity));
                }
            } else {
                finishWithError(getString(R.string.camera_not_found));
            }
        } else {
            finishWithError(getString(R.string.camera_not_found));
        }
    }

    private File createFile(String suffix) throws IOException {
        // The directory comes from the extra if one is given. Otherwise it is DCIM under
        // FileUtils.getExternalFilesDir().
        String fileDirectoryString = getIntent().getStringExtra(EXTRA_FILE_DIRECTORY);
        final File fileDirectory;
        if (TextUtils.isEmpty(fileDirectoryString)) {
            fileDirectory = new File(FileUtils.getExternalFilesDir() + File.separator + Environment.DIRECTORY_DCIM);
        } else {
            fileDirectory = new File(fileDirectoryString);
        }

        // mkdirs returns false when the directory already exists, so the log line appears only
        // when a directory is actually created.
        if (fileDirectory.mkdirs()) {
            FileLogUtils.d(TAG,"Created new storage directory.");
        }
        File file = FileUtils.createRandomlyNamedFile(suffix, fileDirectory);
        // The path is stored here, before returning, because onActivityResult reads it to scan the
        // file or to delete it on cancel.
        filePath = file.getAbsolutePath();
        return file;
    }

    /**
     * The caller gets the path under EXTRA_FILE_PATH and the media URI as the intent data, with
     * RESULT_OK.
     */
    private void setResult(String filePath,Uri uri) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FILE_PATH,filePath);
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No result is set here, so the caller receives the default RESULT_CANCELED.
     */
    private void finishWithError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void shouldRequestPermission(Activity activityCompat, String[] strings, int requestCode) {
        FileLogUtils.i(TAG, "shouldRequestPermission: permission: " + Arrays.toString(strings));
        // The platform delivers the answer to onRequestPermissionsResult, which records it and
        // then dispatches the action or closes.
        requestPermissions(strings, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionGranted: permission: " + permissions);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionPreviouslyDenied: permission: " + permissions);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionRequestDisabled: permission: " + permissions);
    }

    @Override
    public void onContinue(String key, int requestCode) {

    }
    @Override
    public void onGoToSettings(int requestCode) {

    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onDenied(int requestCode) {
        FileLogUtils.i(TAG, "onDenied: " + requestCode);
        // Once permission is denied the action cannot go on, so the activity closes.
        finish();
    }
}
