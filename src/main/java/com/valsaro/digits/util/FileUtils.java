/*
 * Builds and creates the app's folders for images, video, audio and voicemail, gives new files
 * timestamped names that do not collide, and converts between file names, URLs, extensions and
 * MIME types. It also turns gallery and content URIs into local paths or local copies, scales and
 * rotates bitmaps using EXIF data, reads media durations, and copies bytes between files, streams
 * and the MediaStore Downloads collection. The external media folders all hang off
 * getMediaStorageFile, which builds on getMediaDirectory and getExternalFilesDir, while the
 * voicemail folders use the app's internal files directory. Folder getters create missing
 * directories as a side effect. The only shared state is the static set of default extensions,
 * filled once when the class loads.
 */
package com.valsaro.digits.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArraySet;
import android.webkit.MimeTypeMap;

import androidx.core.util.Pair;

import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.system.UCCMainApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Util function related to files, folders and directories
 *
 */
public class FileUtils {
    /**
     * SDCARD-based constants are absolute paths under a fixed /sdcard root, while APP_DIRECTORY
     * and APP_DIRECTORY_SDCARD are relative and only become full paths when joined to a base
     * directory, as getMediaDirectory does; with a "/" separator OLD_DIGITS_MEDIA_DIRECTORY is
     * "/sdcard/DIGITS/.Media".
     */
    public static final String FILE_SCHEME 						= "file://";
    public static final String DIGITS 							= "DIGITS";
    public static final String PICTURE_FOLDER        			= "images";
    public static final String AUDIO_FOLDER        				= "audio";
    public static final String SDCARD 							= "/sdcard";
    public static final String VIDEO_FOLDER        				= "video";
    /**
     * The leading dot makes the media folder a hidden directory name on Linux-style file systems,
     * unlike APP_DIRECTORY_SDCARD, which has no dot.
     */
    public static final String APP_DIRECTORY          			= DIGITS + "/.Media";
    public static final String APP_DIRECTORY_SDCARD          	= DIGITS + "/Media";
    public static final String OLD_DIGITS_MEDIA_DIRECTORY       = SDCARD + File.separator + APP_DIRECTORY;
    public static final String DOWNLOADED_DESTINATION_FOLDER 	= SDCARD + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + DIGITS;
    /**
     * Relative to the shared storage root, so it can be used as a MediaStore relative path rather
     * than a file system path.
     */
    public static final String PICTURES_DESTINATION_FOLDER 		= Environment.DIRECTORY_PICTURES + File.separator + DIGITS;
    public static final String OLD_DOWNLOADED_MEDIA_DIRECTORY 	= FileUtils.APP_DIRECTORY_SDCARD + File.separator + FileUtils.PICTURE_FOLDER;
    /**
     * Absolute form of OLD_DOWNLOADED_MEDIA_DIRECTORY, rooted at SDCARD.
     */
    public static final String OLD_DOWNLOADED_MEDIA_ROOT_DIRECTORY   = SDCARD + File.separator + FileUtils.APP_DIRECTORY_SDCARD + File.separator + FileUtils.PICTURE_FOLDER;

    /**
     * VOICEMAIL_FOLDER and VOICEMAIL_EXPORT_FOLDER share the same name but sit under different
     * parents: internal files storage and the external media storage.
     */
    private static final String VOICEMAIL_FOLDER 				= "voicemail";
    private static final String VOICEMAIL_EXPORT_FOLDER 		= "voicemail";
    private static final String VOICEMAIL_GREETINGS_FOLDER		= "voicemail_greetings";
    private static final String GIF_FOLDER = "gif";
    public static final String TAG 				= "FileUtils";

    public static final String LOCAL_NETWWORK_CONFIG = "local_network_configuration.xml";
    /**
     * Read by getLocalRemoteDeviceConfigData from the app's external files directory.
     */
    public static final String LOCAL_REMOTE_DEVICE_CONFIG = "local_device_config.xml";

    /**
     * Lowercase extensions, filled once by the static block. getDefaultValidFileType hands out
     * this same instance, so a change made by one caller is seen by all later callers; isValidFile
     * does not consult this set.
     */
    private static ArraySet<String> sDefaultSupportedFileType = new ArraySet<>();
    static {
        sDefaultSupportedFileType.add("jpeg");
        sDefaultSupportedFileType.add("jpg");
        sDefaultSupportedFileType.add("png");
        sDefaultSupportedFileType.add("gif");
        sDefaultSupportedFileType.add("mp3");
        sDefaultSupportedFileType.add("m4a");
        sDefaultSupportedFileType.add("amr");
        sDefaultSupportedFileType.add("mp4");
        sDefaultSupportedFileType.add("mov");
        sDefaultSupportedFileType.add("vcs");
        sDefaultSupportedFileType.add("vcf");
    }

    /**
     * Every member is static, so no instance is needed; protected access still allows subclassing.
     */
    protected FileUtils() {
    }

    /**
     * Get image folder
     *
     * @return image folder
     */
    public static File getImageFolder() {

        // mkdirs returns false both when the folder already exists and when creation fails, so the
        // log marks only a fresh creation and the File is returned in both cases.
        File filePath = new File(getMediaStorageFile(), PICTURE_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getImageFolder(): Folder created");
        }
        FileLogUtils.d(TAG, filePath.getAbsolutePath());
        return filePath;
    }

    /**
     * Get a timestamp-named file with the given extension in the image folder
     *
     * @return file in the image folder
     */
    public static File getFileWithExt(String ext) {
        // Only a File object is returned; neither the file nor a reservation on its name is
        // created here.
        File filePath = new File(getMediaStorageFile(), PICTURE_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getAppDir(): Folder created");
        }
        FileLogUtils.d(TAG, filePath.getAbsolutePath());
        // The timestamp has only one-second resolution, so a numbered suffix is added when a file
        // with the same name already exists.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // If the stamped name with ext png already exists, getAvailableFileName turns it into
        // stamp_1.png, then stamp_2.png. A null ext is concatenated as the text null.
        String fileName = getAvailableFileName(filePath, timeStamp + "." + ext);
        File videoFile = new File(filePath.getPath() + File.separator + fileName);
        return videoFile;
    }

    /**
     * Get filename and extension from file
     *
     * @return pair of filename and extension
     */
    public static Pair<String, String> getFileNameAndExt(String fileName) {
        // Splits at the last dot: "a.tar.gz" gives ("a.tar", "gz"), ".bashrc" gives ("",
        // "bashrc"), "note." gives ("note", "") and "readme" gives ("readme", ""). A null name
        // throws inside the try, so null is returned only for null input.
        Pair<String, String> pair = null;
        try {
            int pos = fileName.lastIndexOf('.');
            if (pos == -1) {
                // no extension in name
                pair = new Pair<>(fileName, "");
            } else if (pos == 0) {
                // dotfile, no name
                pair = new Pair<>("", fileName.substring(1));
            } else if (pos == fileName.length() - 1) {
                // dot is last
                pair = new Pair<>(fileName.substring(0, pos), "");
            } else {
                pair = new Pair<>(fileName.substring(0, pos), fileName.substring(pos + 1));
            }
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getFileNameAndExt()", ex);
        }
        return pair;
    }

    /**
     * Create image file in image directory
     *
     * @param fileName image name
     * @return picture file
     */
    public static File getImageFile(String fileName) {
        File filePath = new File(getMediaStorageFile(), PICTURE_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getAppDir(): Folder created");
        }
        FileLogUtils.d(TAG, filePath.getAbsolutePath());
        // fileName is appended unchanged with no collision check, so an existing file with that
        // name is returned as is. getFileFromContentUri checks the canonical result with
        // isInsideFolder before using it.
        File imageFile = new File(filePath.getPath() + File.separator + fileName);
        return imageFile;
    }

    /**
     * Get App image file
     *
     * @param fileName image name
     * @return image file
     */
    public static File getAppImageFile(String fileName) {
        // Resolves to the same images folder as getImageFile, reached through
        // getAppImageMediaDirectory's absolute path.
        File filePath = new File(getAppImageMediaDirectory());
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getAppImageFile() Folder created: " + filePath.getPath());
        }
        FileLogUtils.d(TAG, filePath.getAbsolutePath());
        File imageFile = new File(filePath.getPath() + File.separator + fileName);
        return imageFile;
    }

    /**
     * Get video file
     *
     * @return video file
     */
    public static File getVideoFile() {
        File filePath = new File(getMediaStorageFile(), VIDEO_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getAppDir(): Folder created");
        }
        FileLogUtils.d(TAG, filePath.getAbsolutePath());
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Unlike getFileWithExt there is no collision check, so two calls within the same second
        // return the same path.
        File imageFile = new File(filePath.getPath() + File.separator + "VIDEO_" + timeStamp + ".mp4");
        return imageFile;
    }

    /**
     * Get video folder
     *
     * @return video folder
     */
    public static File getVideoFolder() {
        File filePath = new File(getMediaStorageFile(), VIDEO_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getVideoFolder(): Folder created");
        }
        return filePath;
    }

    /**
     * Get audio folder
     *
     * @return audio folder
     */
    public static File getAudioFolder() {
        File file = new File(getMediaStorageFile(), AUDIO_FOLDER);
        if (file.mkdirs()) {
            FileLogUtils.d(TAG, "getAudioFolder(): Folder created");
        }
        return file;
    }

    /**
     * Get voice folder in app internal storage
     *
     * @return Voicemail folder
     */
    public static File getVoicemailInternalFolder() {
        // Internal files storage is private to the app, unlike the media folders under the
        // external files directory.
        File filePath = new File(UCCMainApp.getInstance().getFilesDir(), VOICEMAIL_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getVoicemailInternalFolder(): Folder created");
        }
        return filePath;
    }

    /**
     * @return Voicemail folder path
     */

    public static String getVoicemailInternalFolders() {
        // Same folder as getVoicemailInternalFolder, returned as an absolute path string.
        File filePath = new File(UCCMainApp.getInstance().getFilesDir(), VOICEMAIL_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getVoicemailInternalFolder(): Folder created");
        }
      return filePath.getAbsolutePath();
    }

    /**
     * Get voicemail export folder in the app media storage
     *
     * @return Voicemail folder
     */

    public static File getVoicemailFolderToExportVoiceMail() {
        // Exported voicemails go to external media storage, beside the images, audio and video
        // folders, not to the internal voicemail folder.
        File filePath = new File(getMediaStorageFile(), VOICEMAIL_EXPORT_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getVoicemailFolderToExportVoiceMail(): Folder created");
        }
        return filePath;
    }

    /**
     * Get voice folder in app internal storage
     *
     * @return Voicemail Greetings folder
     */
    public static File getVoicemailGreetingsInternalFolder() {
        File filePath = new File(UCCMainApp.getInstance().getFilesDir(), VOICEMAIL_GREETINGS_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getVoicemailGreetingsInternalFolder(): Folder created");
        }
        return filePath;
    }

    /**
     *  Returns the app media storage directory, creating it if it doesn't exist.
     * @return file
     */
    public static File getMediaStorageFile() {
        File file = new File(getMediaDirectory());
        // mkdirs is attempted only when the folder is missing. This folder is the parent of the
        // image, video, audio and voicemail export folders.
        if (!file.exists() && file.mkdirs()) {
            FileLogUtils.d(TAG, "getAppDir(): Folder created");
        }
        FileLogUtils.d(TAG, file.getAbsolutePath());
        return file;
    }

    /**
     * Checks run in order: an empty extension gives null, mp3 is fixed to audio/mp3 ahead of the
     * other checks, formats accepted by Utils.isVideoFormat get "video/" plus the extension, and
     * everything else goes to the platform MimeTypeMap, which may also return null.
     */
    public static String getFileType(String url) {
        String ext = getExtensionFromFileUrl(url);
        if (!TextUtils.isEmpty(ext)) {
            if(ext.equals("mp3"))
                return "audio/mp3";
            if (Utils.isVideoFormat(ext)) {
                return "video/" + ext;
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getMimeTypeFromExtension(ext);
        }

        return null;
    }

    /**
     * Strips spaces, lowercases, keeps the last path segment and returns what follows its last
     * dot. "/a/My Photo.JPG" becomes "/a/myphoto.jpg" and yields "jpg". The dot check runs before
     * any query handling, so "/a/img.png?x=1" yields "png?x=1".
     */
    public static String getExtensionFromFileUrl(String url) {
        String extension = "";
        if(!TextUtils.isEmpty(url)) {
            FileLogUtils.d(TAG, "getExtensionFromFileUrl() : url "+url);
            url = url.replace(" ","").toLowerCase();
            int lastPathSegmentSeparator = url.lastIndexOf('/');
            String temp = url;
            if (lastPathSegmentSeparator >= 0) {
                temp = url.substring(lastPathSegmentSeparator + 1);
            }
            if(!temp.isEmpty()) {
                int fileExtensionSeparator = temp.lastIndexOf('.');
                if (fileExtensionSeparator >= 0) {
                    extension = temp.substring(fileExtensionSeparator + 1);
                    return extension;
                }
            }
        }
        // Reached when url is empty or its last segment has no dot. In the non-empty case url is
        // already lowercased and free of spaces, and the platform helper's result is lowercased
        // too.
        url = url.replace(" ","");
        // see if url contains file extension after "?"
        extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        return extension;
    }

    public static String getAppImageMediaDirectory(){
        File filePath = getImageFolder();
        // getImageFolder has already called mkdirs, so this branch only retries creation when that
        // attempt failed.
        if(!filePath.exists()){
            if(filePath.mkdirs()) {
                FileLogUtils.d(TAG, "getAppImageMediaDirectory(): Folder created");
            }
        }
        return filePath.getAbsolutePath();
    }

    /**
     * Handles both shapes of a picker result: a multi-item ClipData and a single data Uri. Each
     * shape first reads the DATA column from the provider and falls back to getImagePath. Returns
     * null when the intent carries neither shape.
     */
    public static String getImageFileLocationFromGalleryImage(Intent data, Activity context) {
        String imageDiskPath = null;
        String[] filePath = { MediaStore.Images.Media.DATA };
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri uri = item.getUri();
                Cursor cursor = context.getContentResolver().query(uri, filePath, null, null, null);
                //if the image is taken from gallery
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePath[0]);
                        // Each selected item overwrites imageDiskPath, so for a multi-selection only
                        // the last item's path is returned. This branch has no catch block, so
                        // exceptions from the query propagate to the caller.
                        imageDiskPath = cursor.getString(columnIndex);
                        if (imageDiskPath == null) {
                            // The DATA column can be null for document URIs, so the lookup by
                            // document id is tried instead.
                            imageDiskPath = getImagePath(uri, context);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } else if (data.getData() != null) {
            try {
                Cursor cursor = context.getContentResolver().query(data.getData(),
                        filePath, null, null, null);
                if (cursor == null) {
                    // No cursor means the provider could not be queried, so the Uri's own path
                    // part is used, as with file Uris.
                    imageDiskPath = data.getData().getPath();
                } else {
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePath[0]);
                        imageDiskPath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                }

                if (imageDiskPath == null) {
                    imageDiskPath = getImagePath(data.getData(), context);
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                // Any failure in the single-Uri branch is logged and the method still returns the
                // path found so far, which may be null.
                FileLogUtils.e("eror_open_img", "eror_open_img", ex);
            }
        }
        return imageDiskPath;
    }

    /**
     * Two-step lookup. The first query reads column 0 of the given Uri and keeps the text after
     * its last colon as a MediaStore id, so "image:42" becomes "42". The second query finds that
     * _ID in the external images table and reads its DATA column. Errors in either step are
     * logged, and null comes back when no path is found.
     */
    private static String getImagePath(Uri uri, Activity context) {
        String filePath = null;
        String document_id = "";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor dataCursor = null;
        try {
            dataCursor = context.getContentResolver().query(uri, null, null, null, null);

            if(dataCursor!= null){
                dataCursor.moveToFirst();
                document_id = dataCursor.getString(0);
                document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            }
        } catch (Exception ex) {
            FileLogUtils.d("FileUtils", "getImagePath(): " + ex);
        }
        finally {
            if (dataCursor != null) {
                dataCursor.close();
            }
        }

        // Cleared so the second finally never closes the first cursor again if the next query
        // throws before assigning a new one.
        dataCursor = null;

        try {
            // here we used document_id to get file path
            dataCursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
            if (dataCursor != null) {
                dataCursor.moveToFirst();
                int columnIndex = dataCursor.getColumnIndex(filePathColumn[0]);
                filePath = dataCursor.getString(columnIndex);
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getImagePath(): " + ex);
        } finally {
            if (dataCursor != null) {
                dataCursor.close();
            }
        }
        return filePath;
    }

    public static String getVideoFilePathFromGalleryUri(Context context, Uri selectedVideoUri){
        String selectedVideoPath = null;
        if(selectedVideoUri == null){
            return selectedVideoPath;
        }
        // The images DATA constant is used for a video Uri; MediaStore DATA names the same column
        // for all media types. No try/catch here, so query errors reach the caller.
        String[] filePath = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(selectedVideoUri, filePath, null, null, null);
        //if the image is taken from gallery
        if( cursor != null ) {
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePath[0]);
                selectedVideoPath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }
        return selectedVideoPath;
    }

    public static File createRandomlyNamedFile(String extension, File directory) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile creates the empty file and puts random digits between the timestamp
        // prefix and the suffix, so each call gets a new name. extension is used as the suffix
        // verbatim and must include its dot; a null suffix becomes ".tmp".
        return File.createTempFile(timeStamp, extension, directory);
    }

    /**
     * Decodes at full size and rotates by the EXIF angle. If decoding fails, the null bitmap makes
     * createBitmap's argument access throw inside the try, and null is returned.
     */
    public static Bitmap getProperlyRotatedBitmap(String mediaPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
        Bitmap rotatedBitmap = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(FileUtils.getFileOrientatation(null, mediaPath));
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    public static Bitmap getProperlyRotatedThumbnail(String filePath) {
        // Unlike getProperlyRotatedBitmap, this decodes a downsampled image, so large photos need
        // far less memory.
        return compressImage(filePath);
    }

    // Compressed the picture to x and y of 612 and 816
    private static Bitmap compressImage(String filePath) {
        Bitmap bm = null;
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, and the returned
        // bitmap is null.
        bmpFactoryOptions.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);
        int actualHeight = bmpFactoryOptions.outHeight;
        int actualwidth = bmpFactoryOptions.outWidth;
        // A height of 0 means the bounds could not be read. Sizing is skipped, and the later size
        // check returns null.
        if (actualHeight != 0) {
            float ratio = (float) actualwidth / (float) actualHeight;
            int maxHeight = 816;
            int maxWidth = 612;
            if (actualHeight > maxHeight || actualwidth > maxWidth) {
                // 0.75 is the 612:816 box's own aspect ratio. A 2000x4000 image (ratio 0.5)
                // becomes 408x816, a 4000x3000 image (ratio 1.33) becomes 612x459, and a 3000x4000
                // image fills 612x816 exactly. Images already inside the box keep their size.
                if (ratio < 0.75f) {
                    actualwidth = (int) ((maxHeight / (float) actualHeight) * (float) actualwidth);
                    actualHeight = (int) maxHeight;
                } else if (ratio > 0.75f) {
                    actualHeight = (int) ((maxWidth / (float) actualwidth) * (float) actualHeight);
                    actualwidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualwidth = (int) maxWidth;
                }
            }
            try {
                bmpFactoryOptions.inSampleSize = calculateInSampleSize(bmpFactoryOptions, actualwidth, actualHeight);
            } catch (ArithmeticException ex) {
                FileLogUtils.e(TAG, "ArithmeticException ex:" + ex.getMessage());
            }
        }
        bmpFactoryOptions.inJustDecodeBounds = false;
        // bm is still null from the bounds-only pass, so no bitmap is reused. The 16 KB array is
        // scratch space for the decoder.
        bmpFactoryOptions.inBitmap = bm;
        bmpFactoryOptions.inTempStorage = new byte[16 * 1024];
        try {
            // With a sample size set, outWidth and outHeight now hold the subsampled size, which
            // the scale ratios below rely on. Running out of memory here returns null.
            bm = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;
        }
        Bitmap scaledBitmap = null;
        if (actualHeight > 0 && actualwidth > 0) {
            try {
                scaledBitmap = Bitmap.createBitmap(actualwidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }
            // For a 3000x4000 source, a sample size of 5 decodes 600x800, so both ratios are
            // 612/600 = 1.02, which stretches it onto the 612x816 canvas.
            float ratioX = actualwidth / (float) bmpFactoryOptions.outWidth;
            float ratioY = actualHeight / (float) bmpFactoryOptions.outHeight;
            float middleX = actualwidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            if (bm != null) {
                // The bitmap is drawn centred, and the canvas matrix scales about the same centre,
                // so the result fills the target. The filter flag smooths the scaling.
                canvas.drawBitmap(bm, middleX - bm.getWidth() / 2.0f, middleY - bm.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        } else {
            return null;
        }
        try {
            Matrix matrix = new Matrix();
            // Rotation happens after scaling, so a 90 or 270 degree EXIF angle swaps the width and
            // height of the returned bitmap.
            matrix.postRotate(FileUtils.getFileOrientatation(null, filePath));
            if (scaledBitmap != null) {
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * Returns the decode divisor. For 3000x4000 with a 612x816 request, both rounded ratios are 5.
     * The loop then checks 12,000,000 / 25 = 480,000 pixels against the 998,784 cap and stops at
     * 5. The cap keeps the decoded pixel count at most twice the requested area.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int actualHeight = options.outHeight;
        final int actualWidth = options.outWidth;
        int inSampleSize = 1;
        if (actualHeight > reqHeight || actualWidth > reqWidth) {
            final int heightRatio = Math.round((float) actualHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) actualWidth / (float) reqWidth);
            // The smaller ratio is taken so the decoded image is not reduced further than the
            // smaller of the two ratios requires.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = (float) actualWidth * actualHeight;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2.0f;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Returns the rotation in degrees given by the EXIF orientation of the file
     */
    @SuppressWarnings("deprecation")
    public static int getFileOrientatation(Context context, String fileUri) {
        // Maps only the 90, 180 and 270 rotation tags. Normal, flipped or transposed values and a
        // missing tag give 0, and so does an IOException. The context parameter is not read.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(fileUri);
            int val = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            FileLogUtils.v("FileUtils", "getFileOrientatation " + val);
            switch (val) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                default:
                    orientation = 0;
            }
        } catch (IOException e) {
        }
        return orientation;
    }

    /**
     * function to get the mime type of a file
     */
    public static String getMimeType(String url) {
        String type = null;
        //takes the last occurence of "."
        int extensionStartIndex=url.lastIndexOf(".");
        if(extensionStartIndex != -1){
            String extension=url.substring(extensionStartIndex+1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns the extension with a leading dot: "application/pdf" becomes ".pdf" if the platform
     * map knows it. Unknown types fall back to a fixed table of vendor subtypes. contentSubType
     * must not be null when mimeType is unknown, because the switch on a null string throws.
     */
    public static String getExtensionFromMimeType(String mimeType, String contentSubType) {
        String extension = "";
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        if (mime.hasMimeType(mimeType)) {
            extension = mime.getExtensionFromMimeType(mimeType);
        } else {
            FileLogUtils.d(TAG, "mimeType not supported in MimeTypeMap");
            switch (contentSubType) {
                case "vnd.ms-word.document.macroEnabled.12":
                    extension = "docm";
                    break;
                case "vnd.ms-word.template.macroEnabled.12":
                    extension = "dotm";
                    break;
                case "vnd.ms-excel.sheet.macroEnabled.12":
                    extension = "xlsm";
                    break;
                case "vnd.ms-excel.template.macroEnabled.12":
                    extension = "xltm";
                    break;
                case "vnd.ms-excel.addin.macroEnabled.12":
                    extension = "xlam";
                    break;
                case "vnd.ms-excel.sheet.binary.macroEnabled.12":
                    extension = "xlsb";
                    break;
                case "vnd.ms-powerpoint.addin.macroEnabled.12":
                    extension = "ppam";
                    break;
                case "vnd.ms-powerpoint.presentation.macroEnabled.12":
                    extension = "pptm";
                    break;
                case "vnd.ms-powerpoint.template.macroEnabled.12":
                    extension = "potm";
                    break;
                case "vnd.ms-powerpoint.slideshow.macroEnabled.12":
                    extension = "ppsm";
                    break;
                case "vnd.ms-access":
                    extension = "mdb";
                    break;
                default:
                    extension = "";
            }
        }
        // The dot is attached only when an extension was found, so an unmatched type returns ""
        // rather than ".".
        StringBuilder extensionStringBuilder = new StringBuilder(".");
        if (!TextUtils.isEmpty(extension)) {
            extension = extensionStringBuilder.append(extension).toString();
        }
        FileLogUtils.d(TAG, "getExtensionFromMimeType: mimeType: " + mimeType + " ,contentSubType: " + contentSubType + " ext: " +
                extension);
        return extension;
    }

    /**
     * Writes data with the platform default charset into the app's private files directory,
     * replacing any earlier content because MODE_PRIVATE truncates. openFileOutput rejects names
     * with path separators, so path must be a bare file name; errors are only printed.
     */
    public static void createRawDataFile(Context context, String path, String data) {
        FileOutputStream baos = null;
        try {
            File fileCreate = new File(path);
            if (fileCreate.exists()) {
                if (fileCreate.delete()) {
                    FileLogUtils.d(TAG, "createRawDataFile(): Deleted file " + fileCreate.getName());
                }
            }
            baos = context.openFileOutput(path, Context.MODE_PRIVATE);
            baos.write(data.getBytes());
            // Closing here reports write-completion errors inside the try; the second close in
            // finally has no further effect on a closed stream.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pairs with createRawDataFile: getFileStreamPath and deleteFile both resolve the name inside
     * the private files directory.
     */
    public static void deleteRawDataFile(Context context, String path) {
        FileLogUtils.d(TAG, "deleteRawDataFile : " + path);
        try {
            File fileDelete = context.getFileStreamPath(path);
            if (fileDelete != null && fileDelete.exists()) {
                if (context.deleteFile(path)) {
                    FileLogUtils.d(TAG, "deleteRawDataFile(): Deleted file " + fileDelete.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in 1024-byte chunks, decoding each with the default charset, the same charset
     * createRawDataFile writes with. A missing file is printed and gives "".
     */
    public static String readRawDataFile(Context context, String path) {
        StringBuilder data = new StringBuilder("");
        FileInputStream baos = null;
        try {
            baos = context.openFileInput(path);
            byte[] bytes = new byte[1024];
            int read;
            while ((read = baos.read(bytes)) != -1) {
                data.append(new String(bytes, 0, read));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }

    /**
     * Returns milliseconds from the duration tag. A null or missing file, a missing tag or a parse
     * error gives 0, and the retriever is released in every case.
     */
    public static long getAudioFileDuration(File file) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        long timeInMillisec = 0;
        try {
            if (file != null && file.exists()) {
                mmr.setDataSource(file.getAbsolutePath());
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                timeInMillisec =  duration != null ? Long.valueOf(duration) : timeInMillisec;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG,":getAudioFileDuration():  ()" + e);
        } finally {
            releaseRetriever(mmr);
        }
        return timeInMillisec;
    }

    /**
     * release can throw (it declares IOException on newer API levels), so it is wrapped and logged
     * instead of escaping the finally blocks.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            FileLogUtils.d(TAG, "releaseRetriever(): " + e);
        }
    }

    public static long getVideoFileDuration(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        long timeInMillisec = 0;
        try {
            if (file != null && file.exists()) {
                mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Long.parseLong(null) throws for a missing tag, which is caught, so the result is
                // 0 just as in getAudioFileDuration.
                timeInMillisec = Long.parseLong(duration);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG,":getVideoFileDuration():  ()" + e);
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }
        return timeInMillisec;
    }

    /**
     * Create a copy of the input file into the specified destination.
     * @param src The source file we would like to copy from
     * @param dst Destination of the file
     * @return true if the copy succeed, otherwise returns false
     *          false will be returned if:
     *              1. no space left on the device
     *              2. failed to complete copy for any reason
     *              3. the src and dst files are the same
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        // equals compares path names, not file contents or canonical paths. On a failed copy a
        // partly written dst is left in place, and an existing dst is truncated before writing.
        if (src == null || dst == null || src.equals(dst)) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, src: " + src + ", dst: " + dst);
            return false;
        }
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // FileInputStream.read with a non-empty buffer returns -1 only at end of file, so
            // stopping at 0 or less ends the loop there.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "copyFile(): failed to close input stream, " + e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "copyFile(): failed to close output stream, " + e);
                }
            }
        }
    }

    /**
     * This function is same as above function only change is the type of arguments.
     * The input stream is closed after copying.
     */
    public static boolean copyFile(InputStream in, File dst) {
        // The caller passes ownership of in: it is closed in finally on success and on failure,
        // while out is closed by try-with-resources.
        if (in == null || dst == null) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, dst: " + dst);
            return false;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            copyStream(in, out);
            return true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, " + e);
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                FileLogUtils.e(TAG, "copyFile(): failed to close input stream, " + e);
            }
        }
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0) {
            output.write(buf, 0, len);
        }
    }

    /**
     * Write contents of strContent to the file
     *
     * @param strContent The string that you want to write to the file
     * @param file The target file that you want to write to
     * @return true if writing was successfully completed, false otherwise
     *         false will be returned if strContent or file is null
     *               if write to file wasn't completed successfully
     */
    public static boolean writeStringContentToFile(String strContent, File file) {
        if (strContent == null || file == null) {
            FileLogUtils.e(TAG, "writeStringContentToFile(): failed to save, strContent: " + strContent + ", file: " + file);
            return false;
        }
        OutputStream output = null;
        try {
            // FileOutputStream truncates an existing file, and the text is always encoded as
            // UTF-8, unlike createRawDataFile.
            output = new FileOutputStream(file);
            output.write(strContent.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "writeStringContentToFile(): failed " + e);
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "writeStringContentToFile(): failed to close output stream, " + e);
                }
            }
        }
    }

    /**
     * Only returns a free name; nothing is created or reserved. Each retry is built from the
     * original name, so "photo.png" goes to "photo_1.png", then "photo_2.png". Once a collision
     * occurs, fileName must contain a dot, because substring with index -1 throws.
     */
    public static String getAvailableFileName(File parentDir, String fileName) {
        File tempFile = new File(parentDir + "/" + fileName);
        int count = 1;
        String newFileName = fileName;
        while (tempFile.exists()) {
            String extension = fileName.substring(fileName.lastIndexOf("."));
            newFileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_" + count + "" + extension;
            tempFile = new File(parentDir + "/" + newFileName);
            count++;
        }
        return newFileName;
    }

    /**
     * "image/jpeg" gives "jpeg". A string without a slash is returned whole, and parameters are
     * kept, so "text/plain; charset=utf-8" gives "plain; charset=utf-8".
     */
    public static String getExtensionFromContentType(String contentType) {
        if (contentType != null) {
            int fromIndex = contentType.indexOf("/");
            return contentType.substring(fromIndex + 1);
        } else {
            return "";
        }
    }

    public static File getImageFilePath(Uri uri) {
        File filePath = new File(getMediaStorageFile(), PICTURE_FOLDER);
        if (filePath.mkdirs()) {
            FileLogUtils.d(TAG, "getAppDir(): Folder created");
        }
        FileLogUtils.d(TAG, filePath.getAbsolutePath());
        // Only the extension of the Uri is used, with jpg as the default. The name is "IMG_" plus
        // a millisecond timestamp, and there is no collision check.
        String ext = getExtensionFromFileUrl(uri.toString());
        if(TextUtils.isEmpty(ext))
            ext = "jpg";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        File imageFile = new File(filePath.getAbsolutePath() + File.separator +"IMG_" +timeStamp + "." + ext);
        return imageFile;
    }

    public static boolean isFileSupported(String fileName) {
        // A name with no extension yields an empty string from the fallback, which is then looked
        // up like any other value.
        String fileType = getExtensionFromFileUrl(fileName);
        return isValidFile(fileType);
    }

    public static boolean isValidFile(String fileType) {
        FileLogUtils.d(TAG, "isValidFile: " + fileType);
        // The input is lowercased before lookup in the DeviceConfigData list, so only lowercase
        // entries there can match. A null fileType throws.
        return DeviceConfigData.getInstance().getSupportedLegacyFileTypes().contains(fileType.toLowerCase());
    }

    public static ArraySet<String> getDefaultValidFileType() {
        return sDefaultSupportedFileType;
    }

    public static int getImageOrientation(Bitmap bitmap, String url) {
        // Returns -1 for a null bitmap. GIFs need an aspect ratio above 1.5 to count as landscape:
        // 300x200 (exactly 1.5) is portrait and 320x200 (1.6) is landscape. Other types are
        // landscape when wider than tall, so a square is portrait.
        int distinctOrientation = -1; //0 - Portrait, 1 - Landscape
        String fileType = FileUtils.getExtensionFromFileUrl(url);
        if(bitmap != null) {
            if(fileType != null && fileType.toLowerCase().equals("gif")) {
                float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                FileLogUtils.d(TAG, " height : " + bitmap.getHeight() + " width : " + bitmap.getWidth() + " aspectRatio : " + aspectRatio);
                if (aspectRatio > 1.5) {
                    distinctOrientation = 1; //landscape
                } else {
                    distinctOrientation = 0; //portrait
                }
            } else
                distinctOrientation = bitmap.getWidth() > bitmap.getHeight() ? 1 : 0;
        }
        return distinctOrientation;
    }

    public static void deleteFile(String absoluteFilePath) {
        try {
            File file = new File(absoluteFilePath);
            if (file.exists()) {
                if (file.delete()) {
                    // The image cache time is updated only when a file was actually removed.
                    UCCMainApp.getInstance().setImageCacheTime();
                    FileLogUtils.d(TAG, "deleteFile(): Deleted file " + absoluteFilePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLocalRemoteDeviceConfigData(Context context) throws Exception {
        StringBuilder strResList = new StringBuilder();
        // Reads line by line and appends "\n" after each line, so line endings are normalised and
        // the text always ends with a newline. A missing file gives "", and read errors reach the
        // caller.
        String path = context.getExternalFilesDir(null) + File.separator + LOCAL_REMOTE_DEVICE_CONFIG;
        File file = new File(path);
        String result;

        if (file.exists()) {
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

            String receiveString;
            // Closing the BufferedReader also closes the reader and file stream it wraps.
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    strResList.append(receiveString).append("\n");
                }
            }

            result = strResList.toString();
        }else{
            result = "";
        }

        return result;
    }


    /**
     * Copies the media files known to the messages database into the target directory
     * and updates their database references in batches.
     */
    public static void copyDirectoryAndUpdateDbReferences(File sourceDirectory, String targetDirectory) {
        // sourceDirectory only gates the work and is removed at the end. The files copied come
        // from the messages repository's media list, not from listing the directory. Files are
        // copied, never moved.
        if(sourceDirectory != null && sourceDirectory.exists()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            final MessagesRepositoryInterface messagesRepositoryInterface =
                    new MessagesRepositoryInterface(UCCMainApp.getInstance());
            for (String src : messagesRepositoryInterface.getMediaFiles()) {
                // Paths that already contain the external files directory's absolute path are left
                // alone and keep their database reference.
                if(src.contains(FileUtils.getExternalFilesDir().getAbsolutePath())){
                    FileLogUtils.d(TAG, "File is already in app directory : "+src);
                    continue;
                }
                File tempFile = new File(src);
                // Every file lands directly in targetDirectory under its own name. When that name
                // is already taken, a numbered prefix is added so no earlier copy is replaced.
                String dst = targetDirectory + "/" + tempFile.getName();
                int count = 1;
                while (new File(dst).exists()) {
                    dst = targetDirectory + "/" + count++ + "_" + tempFile.getName();
                }
                FileLogUtils.d(TAG, "copy file : " + src + " to " + dst);
                // The database reference is rewritten only after a successful copy, so a file that
                // fails to copy keeps its old path.
                if(FileUtils.copyFile(tempFile , new File(dst)) ) {
                    ContentProviderOperation op =
                            messagesRepositoryInterface.getFileUriUpdateOperation(src, dst);
                    if(op != null) {
                        operations.add(op);
                        // The batch is applied once the list grows past 100, so full batches hold
                        // 101 operations and the remainder is flushed after the loop.
                        if(operations.size() > 100) {
                            messagesRepositoryInterface.applyBatch(UCCMainApp.getInstance(), operations);
                            operations.clear();
                        }
                    }
                }
            }
            if (operations.size() > 0) {
                messagesRepositoryInterface.applyBatch(UCCMainApp.getInstance(), operations);
                operations.clear();
            }
            // File.delete removes a directory only when it is empty, so a source that still holds
            // files remains.
            if(sourceDirectory.isDirectory())
                sourceDirectory.delete();
        } else
            FileLogUtils.e(TAG, "No media exists.");
    }

    public static String getMediaDirectory() {
        // For an external files directory E this gives E/DIGITS/.Media.
        return getExternalFilesDir() + File.separator + APP_DIRECTORY;
    }

    public static void copyDirectory(File sourceDirectory, String targetDirectory) {
        if(sourceDirectory != null && sourceDirectory.exists() && sourceDirectory.listFiles() != null && sourceDirectory.listFiles().length != 0) {
            // Copies all the files from previous directory to new directory specified
            for (File tempFile : sourceDirectory.listFiles()) {
                if(tempFile.isDirectory()){
                    copyDirectory(tempFile, targetDirectory);
                }
                String destFile = targetDirectory + "/" + tempFile.getName();
                FileLogUtils.d(TAG, "copy file : " + tempFile.getPath() + " to " + destFile);
                FileUtils.copyFile(tempFile , new File(destFile));
            }
        } else
            FileLogUtils.e(TAG, "No media exists.");
    }

    public static File getExternalFilesDir() {
        // The app-specific external directory needs no storage permission. The platform can return
        // null when shared storage is unavailable.
        return UCCMainApp.getInstance().getExternalFilesDir(null);
    }

    /**
     * Creates a video file thumbnail from the media url passed
     * @param context current context
     * @param fromFile url of the video file
     * @return path of the thumbnail if successful otherwise null
     */
    public static String getVideoThumbnail(Context context, String fromFile) {
        String filePath;
        FileOutputStream out = null;
        try {
            // The PNG is written to a new temp file in the external cache directory. The quality
            // value 100 does not affect lossless PNG output.
            final File file = File.createTempFile("temp-video-thumb", ".png", context.getExternalCacheDir());
            out = new FileOutputStream(file);
            // A null thumbnail makes compress throw, which is caught, so the method returns null.
            ThumbnailUtils.createVideoThumbnail(fromFile, MediaStore.Video.Thumbnails.MINI_KIND).compress(Bitmap.CompressFormat.PNG,
                    100, out);
            out.flush();
            out.close();
            filePath = file.getAbsolutePath();
            FileLogUtils.d(TAG, "video_thumbnail_loc" + filePath);
        } catch (final Exception e) {
            FileLogUtils.e(TAG, "getVideoThumbnail Exception " + e.getMessage());
            e.printStackTrace();
            filePath = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * True only when the retriever reports no video track and has_audio is "yes". Errors from
     * setDataSource reach the caller, but finally still releases the retriever.
     */
    public static boolean ismp4AudioFile(String fromFile) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(fromFile);
            String hasAudio = metaRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            String hasVideo = metaRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            FileLogUtils.e(TAG, "getVideoPreviewFileData hasAudio: " + hasAudio + " hasVideo: " + hasVideo);
            if (TextUtils.isEmpty(hasVideo) && !TextUtils.isEmpty(hasAudio) && hasAudio.equalsIgnoreCase("yes"))
                return true;
            else
                return false;
        } finally {
            releaseRetriever(metaRetriever);
        }
    }

    public static String getFileFromContentUri(Uri uri) throws FileNotFoundException {
        InputStream stream = UCCMainApp.getInstance().getContentResolver().openInputStream(uri);
        // The extension comes from the resolver's MIME type, not from the Uri text, and can be
        // null when the type is unknown.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(UCCMainApp.getInstance().getContentResolver().getType(uri));
        File tempFile = null;
        // Only Uris whose text contains myfiles.FileProvider keep the provider's own file name.
        // The canonical check below means a name like "../x.png" that resolves outside the images
        // folder gets a timestamp name instead.
        if(uri.toString().contains("myfiles.FileProvider")) {
            String fileName = Utils.getFileNameFromPath(uri.toString());
            // Only a name that contains a dot is reused. Any other name gets a timestamp name.
            if(fileName != null && fileName.contains(".")) {
                File candidate = FileUtils.getImageFile(fileName);
                if (isInsideFolder(candidate, FileUtils.getImageFolder())) {
                    tempFile = candidate;
                } else {
                    tempFile = FileUtils.getFileWithExt(ext);
                }
            } else {
                tempFile = FileUtils.getFileWithExt(ext);
            }
        } else {
            tempFile = FileUtils.getFileWithExt(ext);
        }
        // The stream opened at the start is handed to Utils.copyInputStreamToFile. A Uri that
        // cannot be opened throws FileNotFoundException before any file is chosen.
        Utils.copyInputStreamToFile(stream, tempFile);
        String url = tempFile.getAbsolutePath();
        return url;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Adding the
     * separator keeps a sibling such as "images2/x" from matching "images", and the folder itself
     * does not count as inside.
     */
    private static boolean isInsideFolder(File file, File folder) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            FileLogUtils.e(TAG, "isInsideFolder(): " + e);
            return false;
        }
    }

    public static String getFileFromGooglePhotos(Uri uri) throws FileNotFoundException {
        InputStream stream = UCCMainApp.getInstance().getContentResolver().openInputStream(uri);
        String fileName = MingleUtils.extractGooglePhotosFileName(uri);
        FileLogUtils.d(TAG, "getMediaDataFromContentUri. fileName: " + fileName);
        // getImageFilePath uses only the extension of this name; the stored file always gets an
        // IMG_ timestamp name.
        File tempFile = FileUtils.getImageFilePath(Uri.parse(fileName));
        Utils.copyInputStreamToFile(stream, tempFile);
        String url = tempFile.getAbsolutePath();
        return url;
    }

    /**
     * Only the name part of destPath is used. The entry is inserted into the MediaStore Downloads
     * collection under Download/DIGITS, and its MIME type comes from MimeTypeMap or, failing that,
     * getFileType. The Downloads collection and RELATIVE_PATH need API level 29 or later.
     */
    public static boolean copyFilesUsingMediaProvider(Context context, File source , String destPath) {
        File dest = new File(destPath);
        String ext = FileUtils.getExtensionFromFileUrl(dest.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if(mimeType == null)
            mimeType = FileUtils.getFileType(destPath);
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, dest.getName());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + FileUtils.DIGITS);
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        InputStream in = null;
        OutputStream out = null;
        try {
            // A failed insert leaves uri null, and requireNonNull then throws inside the try, so
            // the method returns false.
            out = resolver.openOutputStream(Objects.requireNonNull(uri));
            in = new FileInputStream(source);
            copyStream(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FileLogUtils.e(TAG, "copyFilesUsingMediaProvider(): failed to copy, " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "copyFilesUsingMediaProvider(): failed to close input stream, " + e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "copyFilesUsingMediaProvider(): failed to close output stream, " + e);
                }
            }
        }
    }
}
