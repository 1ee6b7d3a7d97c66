/*
 * Queries the device's image or video catalogue on the IO dispatcher and keeps rows whose path is
 * non-empty, exists on disk, is supported and not yet seen. It publishes the kept rows, newest
 * first, through mediaList for the picker screen to observe. Each kept item also appends a false
 * flag to a parallel selection list, so flag i belongs to item i. The screen's back and send
 * actions only set Boolean LiveData that observers react to. clearData empties both lists
 * together, and each query appends flags rather than replacing them, so it belongs before a fresh
 * query.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker

import android.content.ContentResolver
import android.provider.MediaStore
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.FileUtils

import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltViewModel
class OpenGalleryViewModel @Inject constructor() : ViewModel() {

    companion object {
        const val TAG = "OpenGalleryViewModel"
    }

    private val _onBackPress = MutableLiveData<Boolean>()
    val onBackPress: LiveData<Boolean> get() = _onBackPress

    private val _sendResult = MutableLiveData<Boolean>()
    val sendResult: LiveData<Boolean> get() = _sendResult

    private val _mediaSelectedSize = MutableLiveData<Int>()
    val mediaSelectedSize: LiveData<Int> get() = _mediaSelectedSize

    /**
     * Starts as an empty list, so reads made before any query see no items rather than null.
     */
    private val _mediaList = MutableLiveData<MutableList<MediaFileData>>(ArrayList())
    val mediaList: LiveData<MutableList<MediaFileData>> get() = _mediaList

    /**
     * Holds one flag per published item, in the same order, and is filled from the IO thread while
     * a query runs.
     */
    private val selected = mutableListOf<Boolean>()

    /**
     * Returns the backing list itself, so callers that toggle entries change the view model's
     * selection state directly.
     */
    val selectedList: MutableList<Boolean>
        get() = selected

    fun onBackPress() {
        _onBackPress.value = true
    }

    fun sendResult() {
        _sendResult.value = true
    }

    fun updateMediaSelectedSize(size: Int) {
        _mediaSelectedSize.value = size
    }

    /**
     * Suspends the caller until the query finishes on the IO dispatcher.
     */
    suspend fun getPictures(contentResolver: ContentResolver) {
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
            )
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                "${MediaStore.Images.Media.DATE_MODIFIED} desc"
            )

            val galleryList = arrayListOf<MediaFileData>()

            cursor?.use {
                val mediaCount = it.count
                // The row count only sets the initial capacity, since skipped rows make the final
                // list shorter.
                val mediaFileList = ArrayList<MediaFileData>(mediaCount)
                val addedItems = HashSet<String>()
                AppLog.d(TAG, "getPictures: cursor size :${it.count}")
                if (it.moveToFirst()) {
                    do {
                        // Thread.interrupted also clears the flag, and returning here posts no
                        // list for this query.
                        if (Thread.interrupted()) return@withContext
                        val filePath =
                            it.getString(it.getColumnIndex(projection[0]))
                        val fileSize =
                            it.getLong(it.getColumnIndex(projection[1]))
                        // Rows are in descending date order, so when two rows share a path only
                        // the first, newest one is kept, and a row whose file was deleted is
                        // dropped.
                        if (!TextUtils.isEmpty(filePath) &&
                            File(filePath).exists() &&
                            !addedItems.contains(filePath) &&
                            FileUtils.isFileSupported(filePath)
                        ) {
                            mediaFileList.add(
                                MediaFileData(
                                    filePath,
                                    fileSize
                                )
                            )
                            addedItems.add(filePath)
                            // Appending here, in step with the item, keeps the selection flags
                            // index-aligned with the published list.
                            selected.add(false)
                        }
                    } while (it.moveToNext())
                }
                galleryList.addAll(mediaFileList)
                // postValue is needed because this runs off the main thread, and it replaces any
                // earlier list.
                _mediaList.postValue(galleryList)
            }
        }
    }

    /**
     * Works like getPictures, except videos are ordered by when they were added rather than
     * modified.
     */
    suspend fun getVideos(contentResolver: ContentResolver) {
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
            )
            val cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                "${MediaStore.Video.Media.DATE_ADDED} desc"
            )
            cursor?.use {
                val mediaCount = it.count
                val mediaFileList = ArrayList<MediaFileData>(mediaCount)
                val addedItems = HashSet<String>()
                val galleryList = ArrayList<MediaFileData>()
                if (it.moveToFirst()) {
                    do {
                        // An interrupt ends the loop early and leaves the published list
                        // unchanged.
                        if (Thread.interrupted()) return@withContext
                        val filePath =
                            it.getString(it.getColumnIndex(projection[0]))
                        val fileSize = it.getLong(it.getColumnIndex(projection[1]))
                        if (!TextUtils.isEmpty(filePath) &&
                            File(filePath).exists() &&
                            !addedItems.contains(filePath) &&
                            FileUtils.isFileSupported(filePath)
                        ) {
                            mediaFileList.add(
                                MediaFileData(
                                    filePath,
                                    fileSize
                                )
                            )
                            addedItems.add(filePath)
                            selected.add(false)
                        }
                    } while (it.moveToNext())
                }
                galleryList.addAll(mediaFileList)
                _mediaList.postValue(galleryList)
            }
        }
    }

    /**
     * A missing value yields a new empty list that is not stored in the view model.
     */
    fun getMediaListOrEmpty(): MutableList<MediaFileData> {
        return mediaList.value ?: ArrayList()
    }

    fun clearData() {
        selected.clear()
        // The list is cleared in place without setting a new value, so observers are not notified
        // of the change.
        mediaList.value?.clear()
    }
}
