/*
 * Shows the device's images or videos in a three-column grid, lets the user toggle items up to a
 * maximum, and returns the chosen items as a parcelable list. onCreate reads the intent extras,
 * starts the view model's media query on the IO dispatcher and builds the grid. Each emission of
 * viewModel.mediaList re-subscribes a PublishProcessor pipeline that slices the list into pages of
 * 18. Scroll events push the next start offset into that processor. mLoading and
 * mCurrentLastLoadedSize gate those requests, and viewModel.selectedList is indexed by the same
 * grid positions as mediaList.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import android.content.Intent
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityOpenGalleryBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.Adapters.MediaAdapter
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity

@AndroidEntryPoint(AppCompatActivity::class)
@SuppressLint("CheckResult")
class OpenGallery : Hilt_OpenGallery() {

    /**
     * Shared with the data-bound layout so it can observe selection count and fire back or send
     * events.
     */
    private val viewModel by viewModels<OpenGalleryViewModel>()

    private lateinit var binding : ActivityOpenGalleryBinding

    private var maxSelection: Int = 0
    private var mode: Int = 0

    /**
     * Items in the order they were picked; its size is checked against maxSelection and it becomes
     * the result extra.
     */
    private val mediaSelected: ArrayList<MediaFileData> = ArrayList<MediaFileData>()

    private var mAdapter: MediaAdapter? = null
    /**
     * Each value is the start offset of the next page to slice out of the current media list.
     */
    private val mPaginator = PublishProcessor.create<Long>()
    /**
     * Number of items already handed to the adapter, which is also the offset of the next page
     * request.
     */
    private var mCurrentLastLoadedSize: Int = 0

    private val mCompositeDisposable = CompositeDisposable()

    companion object {
        const val SPAN_COUNT = 3
        const val EXTRA_FILE_PATH = "seletedmedia_file_path_list"
        const val MODE_IMAGES = 0
        const val MODE_VIDEOS = 1
        const val MODE = "mode"
        const val TITLE = "title"
        const val MAX_SELECTION = "maxSelection"
        // One page is six rows of SPAN_COUNT columns.
        private const val ITEM_LOAD_LIMIT = 18

        // The last visible position must pass 5 before any further page is requested.
        private const val VISIBLE_ITEM_THRESHOLD = 5
        private const val TAG = "OpenGallery"
    }

    // Loading for a fixed number of rows
    private var mLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar for the picker screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding = DataBindingUtil.setContentView(this, R.layout.activity_open_gallery)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        supportActionBar?.hide()

        //From view Model
        viewModel.onBackPress.observe(this){
            onBackPressed()
        }

        viewModel.sendResult.observe(this){
            returnResult()
        }

        val extras = intent.extras
        if (extras != null) {
            title = extras.getString(TITLE)
            // A missing key also reads as 0, so both absent and zero extras mean no limit.
            maxSelection = extras.getInt(MAX_SELECTION)

            if (maxSelection == 0) {
                maxSelection = Int.MAX_VALUE
            }

            mode = extras.getInt(MODE)
            if (mediaSelected.size > 0) {
                viewModel.updateMediaSelectedSize(mediaSelected.size)
            }
        }
        viewModel.clearData()
        when (mode) {
            MODE_IMAGES -> {
                viewModel.clearData()
                binding.backButton.contentDescription = resources.getString(R.string.exit_image_gallery)
                // The content resolver query runs off the main thread; results reach the grid only
                // through the mediaList observer.
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.getPictures(contentResolver)
                }
            }

            MODE_VIDEOS -> {
                viewModel.clearData()
                binding.backButton.contentDescription = resources.getString(R.string.exit_video_gallery)
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.getVideos(contentResolver)
                }
            }

            else -> {
                // An unknown mode starts no query, so the grid stays empty.
                Toast.makeText(this, R.string.media_selection_mode_unknown, Toast.LENGTH_SHORT)
                    .show()
                AppLog.e(TAG, "onCreate: Error: Media Mode Unknown")
            }
        }
        populateRecyclerView()

    }

    private fun populateRecyclerView() {
        // Cell width is handed to the adapter up front, so it is fixed at creation.
        val width = getItemWidth(SPAN_COUNT)
        mAdapter = MediaAdapter(
            passDataToPreview = ArrayList(),
            selectedList = viewModel.selectedList,
            context = applicationContext,
            width = width
        )
        val mLayoutManager = GridLayoutManager(applicationContext, SPAN_COUNT)
        binding.recyclerView.layoutManager = mLayoutManager
        binding.recyclerView.itemAnimator?.changeDuration = 0
        // Removing the animator makes notifyItemChanged redraw a toggled cell without a change
        // animation.
        binding.recyclerView.itemAnimator = null
        initOnScrollChangeListener(mLayoutManager)
        binding.recyclerView.adapter = mAdapter

        initItemSelectedListener()

        // Every new list restarts pagination in loadMediaFilesToGrid.
        viewModel.mediaList.observe(this) {

            loadMediaFilesToGrid(it)

        }
    }

    private fun initOnScrollChangeListener(layoutManager: GridLayoutManager) {

        binding.recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
            val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()


            AppLog.d(
                TAG,
                "onScrollChange: $mCurrentLastLoadedSize : $lastVisibleItem"
            )

            // Request the next page when not all items are loaded yet and the list is scrolled past the threshold
            if (!mLoading && mCurrentLastLoadedSize < viewModel.getMediaListOrEmpty().size
                && lastVisibleItem > VISIBLE_ITEM_THRESHOLD ) {


                mLoading = true
                mPaginator.onNext(mCurrentLastLoadedSize.toLong())
            }
        }
    }

    private fun initItemSelectedListener() {
        mAdapter?.setOnItemSelectedListener(object : MediaAdapter.OnItemSelectListener {
            override fun onItemSelected(isSelected: Boolean, view: View?) {

                view?.let {
                    // This position indexes both mediaList and selectedList, so the two must line
                    // up item for item.
                    val pos: Int = binding.recyclerView.getChildLayoutPosition(it)

                    val mediaList: MutableList<MediaFileData> = viewModel.getMediaListOrEmpty()
                    val selectedList = viewModel.selectedList

                    AppLog.d(TAG, "onItemSelected: position : $pos${mediaList.getOrNull(pos)}")
                    // A detached view gives -1, which this range check filters out.
                    if (pos in mediaList.indices) {

                        // Alert if maximum files able to select is reached
                        if (mediaSelected.size == maxSelection && selectedList[pos].not()) {
                            Toast.makeText(
                                this@OpenGallery,
                                resources.getString(R.string.you_can_select_max,maxSelection),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        if (!selectedList[pos] && mediaSelected.size < maxSelection) {
                            mediaSelected.add(mediaList[pos])

                            selectedList[pos] = !selectedList[pos]
                            mAdapter?.notifyItemChanged(pos)
                        } else if (selectedList[pos]) {

                            // Lookup relies on MediaFileData equality to find the instance added
                            // earlier.
                            if (mediaSelected.indexOf(mediaList[pos]) != -1) {
                                mediaSelected.removeAt(
                                    mediaSelected.indexOf(mediaList[pos])
                                )

                                selectedList[pos] = !selectedList[pos]
                                mAdapter?.notifyItemChanged(pos)
                            } else {
                                AppLog.d(TAG, "onItemSelected: indexOf mediaList is not valid")
                            }
                        } else {
                            AppLog.d(TAG, "onItemSelected: nothing selected")
                        }
                        // Runs after every tap, including rejected ones, so the view model always
                        // holds the current count.
                        viewModel.updateMediaSelectedSize(mediaSelected.size)
                    }
                }

            }
        })
    }

    /**
     * Integer division truncates, for example 1080 px wide gives 360 px cells.
     */
    private fun getItemWidth(spanCount: Int): Int {
        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width: Int = size.x
        return width / spanCount
    }


    /**
     * Called from the view model's sendResult event; MediaFileData must be Parcelable for this
     * extra.
     */
    private fun returnResult() {
        val intent = Intent()
        intent.putParcelableArrayListExtra(
            EXTRA_FILE_PATH,
            mediaSelected
        )

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun loadMediaFilesToGrid(files: MutableList<MediaFileData>) {
        // Drops the subscription built for any earlier list, so old slices never reach the
        // adapter.
        mCompositeDisposable.clear()
        val disposable = mPaginator
            .onBackpressureDrop()
            .concatMap { page ->
                var size = 0
                mLoading = true
                if( files.size-(page +0) > ITEM_LOAD_LIMIT){
                    size = (page + 0).toInt() + ITEM_LOAD_LIMIT
                } else {
                    size = files.size
                }
                val start = (page + 0).toInt()
                AppLog.d(TAG, "onScrollChange: loadMore :$start : $size")
                Flowable.just(true).map {
                    // subList is a view over files, not a copy.
                    return@map files.subList(start, size)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapterItems ->
                mLoading = false
                adapterItems?.let {
                    // The loaded count grows by the page size (18, 36, 40 in the example), which
                    // is what the scroll check compares with the list size.
                    mCurrentLastLoadedSize += adapterItems.size
                }
                AppLog.d(TAG, "mCurrentLastLoadedSize: $mCurrentLastLoadedSize")
                mAdapter?.addMediaItems(adapterItems ?: files)
            }, { throwable ->
                AppLog.e(TAG, "onError: ${throwable.message}", throwable)

            }) { AppLog.d(TAG, "onComplete") }

        mCompositeDisposable.add(disposable)
        // A PublishProcessor does not replay, so the first page is requested only after subscribe
        // has run.
        mPaginator.onNext(0)
    }

    override fun onDestroy() {
        // Disposing before super ends the paging subscription so it cannot touch the adapter after
        // the activity is gone.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }
}
