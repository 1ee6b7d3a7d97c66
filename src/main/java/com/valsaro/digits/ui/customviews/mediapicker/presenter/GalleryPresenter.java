/*
 * Loads one page of images or videos from MediaStore on an IO thread, newest first by modification
 * time, and hands the list to the view on the main thread. The query asks for at most LOAD_LIMIT
 * rows, and the rows are then reduced to those with a non-empty, existing, supported and not yet
 * seen file path, so a page can hold fewer items than the limit. The tag argument is used as an
 * exclusive upper bound on DATE_MODIFIED, so passing the oldest timestamp already shown returns
 * the next older page. The view is told of the result, or of an empty list on failure, through
 * setData. The subscription of the latest fetch is kept so that onDestroy can cancel it.
 */
package com.valsaro.digits.ui.customviews.mediapicker.presenter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valsaro.digits.ui.customviews.Model.MediaFileData;
import com.valsaro.digits.ui.customviews.mediapicker.OpenGallery;
import com.valsaro.digits.util.DbUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GalleryPresenter implements GalleryContract.Presenter {

    private GalleryContract.View mView;
    private Context mContext;
    /**
     * Row cap for each query. Filtering happens after the query, so it is an upper bound on the
     * page size and not a target.
     */
    private final int LOAD_LIMIT = 50;
    /**
     * Each fetch overwrites this field, so onDestroy can cancel only the most recent fetch.
     */
    private Disposable mGalleryDisposable = null;

    public GalleryPresenter(Context context, GalleryContract.View view) {
        mContext = context;
        mView = view;
    }

    /**
     * pos 0 selects images and any other value selects videos. Both success and error end in
     * setData with the same pos and tag, so the view can match the reply to its request.
     */
    @Override
    public void fetchGalleryList(final int pos, final String tag) {
        Observable.fromCallable(() -> {
            Uri baseUri = pos == 0 ?
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = getMediaCursor(baseUri, tag);
            // The list is presized to the cursor's row count, which the query caps at LOAD_LIMIT.
            List<MediaFileData> mediaFileList = new ArrayList<>(cursor.getCount());
            // Tracks the paths accepted so far, so when several rows report the same DATA path
            // only the first row is kept.
            HashSet<String> filePaths = new HashSet<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String filePath = null;
                // The DATA column may be missing from the cursor. In that case filePath stays null
                // and the isEmpty check below skips the row.
                if (cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                String dateModify = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                // Builds the item's content Uri from the base Uri and _ID. For example, id 42 on
                // the images Uri gives that Uri with "/42" appended.
                Uri path = ContentUris.withAppendedId(baseUri, id);
                int fileSize = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()
                        && !filePaths.contains(filePath) && FileUtils.isFileSupported(filePath)) {
                    // The file path fills both path arguments. The last argument is 1 for images
                    // and 0 for videos.
                    MediaFileData mediaFileData = new MediaFileData(title, filePath, filePath, dateModify, path, fileSize, pos == 0 ? 1 : 0);
                    mediaFileList.add(mediaFileData);
                    filePaths.add(filePath);
                    mView.setDefaultSelectedItems();
                }
            }
            cursor.close();
            return mediaFileList;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MediaFileData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGalleryDisposable = d;
                    }

                    @Override
                    public void onNext(List<MediaFileData> mediaFileList) {
                        mView.setData(mediaFileList, pos, tag);
                    }

                    // Any exception thrown in the callable, such as a failed query, is logged, and
                    // the view still receives an empty list instead of nothing.
                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.v(OpenGallery.TAG, e.getMessage());
                        mView.setData(new ArrayList<>(), pos, tag);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries the base Uri with the five-column projection, newest DATE_MODIFIED first, capped at
     * LOAD_LIMIT rows. The way the query is made depends on the SDK level.
     */
    private Cursor getMediaCursor(Uri baseUri, String tag) {
        // With a null or empty tag the selection is empty and no date filter applies. A tag of
        // "500" gives "date_modified<500".
        String selection = !TextUtils.isEmpty(tag) ? MediaStore.MediaColumns.DATE_MODIFIED + "<" + tag : "";
        String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE};

        // Below Android 10 the row cap goes into the sort-order string as "DESC LIMIT 50".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return mContext.getContentResolver().query(baseUri, projection, selection, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT " + LOAD_LIMIT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // On Android 10 the app first grants its own package read permission on the base Uri,
            // then runs the same query as on older versions.
            mContext.grantUriPermission(mContext.getPackageName(), baseUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return mContext.getContentResolver().query(baseUri, projection, selection, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT " + LOAD_LIMIT);
        } else {

            // Above Android 10 the sort column and LOAD_LIMIT are passed to DbUtils.query as
            // separate arguments instead of being built into a LIMIT clause.
            return DbUtils.query(mContext.getContentResolver(), baseUri, projection, selection, null, MediaStore.MediaColumns.DATE_MODIFIED, 1, LOAD_LIMIT);

        }
    }

    /**
     * Disposing the stored subscription stops a pending fetch from delivering its result to the
     * view.
     */
    @Override
    public void onDestroy() {
        if (mGalleryDisposable != null)
            mGalleryDisposable.dispose();
    }
}
