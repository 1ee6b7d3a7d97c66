/*
 * Lets the user pick images or videos from a three-column grid and returns the picked
 * MediaFileData items to the caller; the mode extra chooses which. onCreate checks storage
 * permission, reads the extras, builds the grid and asks GalleryPresenter for the first page.
 * setData then appends each non-empty page and requests the next one, keyed by the last item's
 * fileDate, until an empty page ends the loop. mediaList, the adapter's own list and selected are
 * kept aligned by position, while mediaSelected holds picked items in the order they were tapped.
 * Either send control returns mediaSelected with RESULT_OK.
 */
package com.valsaro.digits.ui.customviews.mediapicker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.Model.MediaFileData;
import com.valsaro.digits.ui.customviews.mediapicker.Adapters.MediaAdapter;
import com.valsaro.digits.ui.customviews.mediapicker.presenter.GalleryContract;
import com.valsaro.digits.ui.customviews.mediapicker.presenter.GalleryPresenter;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OpenGallery extends AppCompatActivity implements GalleryContract.View{

    /**
     * Values for EXTRA_MODE; any other value only shows a toast and loads nothing.
     */
    public static final int MODE_IMAGES = 0;
    public static final int MODE_VIDEOS = 1;
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_TITLE = "title";
    /**
     * Missing or 0 reads as 0 from the Bundle and is turned into no limit in onCreate.
     */
    public static final String EXTRA_MAX_SELECTION = "maxSelection";
    /**
     * Key under which returnResult puts the picked items as a parcelable list.
     */
    public static final String EXTRA_FILE_PATH = "seletedmedia_file_path_list";
    public static final String TAG = OpenGallery.class.getSimpleName();
    @BindView(R.id.selected_media_count)
    TextView selectedMediaCount;
    @BindView(R.id.send_media)
    Button send_media;
    @BindView(R.id.send_holder)
    LinearLayout mSendBtnHolder;
    @BindView(R.id.back_button)
    ImageButton mBackBtn;
    private int mode;
    private int maxSelection;
    private String title;
    private MediaAdapter mAdapter;
    private GalleryPresenter mPresenter;
    private RecyclerView recyclerView;
    /**
     * Mirrors the adapter's item list so taps can map a position to its MediaFileData.
     */
    private final List<MediaFileData> mediaList = new ArrayList<>();
    /**
     * One flag per position, shared with the adapter, which reads it while binding.
     */
    private final List<Boolean> selected = new ArrayList<>();
    /**
     * Picked items in tap order; its size is checked against maxSelection.
     */
    private final ArrayList<MediaFileData> mediaSelected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing here without setResult leaves the caller with the default RESULT_CANCELED.
        if(!PermissionsUtil.getInstance().hasReadWriteStoragePermission()){
            finish();
            return;
        }
        // Phones are locked to portrait; tablets follow the user's orientation setting.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_open_gallery);
        ButterKnife.bind(this);
        mPresenter = new GalleryPresenter(this, this);
        // The activity must be started with extras, since title, limit and mode are all read from
        // getExtras().
        title = getIntent().getExtras().getString(EXTRA_TITLE);
        maxSelection = getIntent().getExtras().getInt(EXTRA_MAX_SELECTION);
        if (maxSelection == 0) {
            // no limit given: allow any number of selected media files
            maxSelection = Integer.MAX_VALUE;
        }
        mode = getIntent().getExtras().getInt(EXTRA_MODE);
        setTitle(title);

        if (mediaSelected.size() > 0) {
            setTitle(String.valueOf(mediaSelected.size()));
        }
        mBackBtn.setOnClickListener(view -> {
            Log.d(TAG, "onClick: back_btn");
            onBackPressed();
        });
        recyclerView = findViewById(R.id.recycler_view);
        mSendBtnHolder.setOnClickListener(view -> {
            Log.d(TAG, "onClick: send_holder");
            returnResult();
        });
        send_media.setOnClickListener(view -> {
            Log.d(TAG, "onClick: send_media");
            returnResult();
        });
        // The adapter must exist before any fetch, because setData passes each page to mAdapter.
        populateRecyclerView();
        mediaList.clear();
        selected.clear();
        switch (mode) {
            case MODE_IMAGES:
                mBackBtn.setContentDescription(getResources().getString(R.string.exit_image_gallery));
                // A null date asks for the first page; setData passes the last item's fileDate for
                // the pages after it.
                mPresenter.fetchGalleryList(MODE_IMAGES, null);
                break;
            case MODE_VIDEOS:
                mBackBtn.setContentDescription(getResources().getString(R.string.exit_video_gallery));
                mPresenter.fetchGalleryList(MODE_VIDEOS, null);
                break;
            default:
                Toast.makeText(this, getResources().getString(R.string.media_selection_mode_unknown), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onCreate: Error: Media Mode Unknown");
        }

    }

    /**
     * Shows the empty-gallery message only when nothing at all has been loaded.
     */
    private void isMediaListEmpty() {
        if (mediaList.size() == 0) {
            FrameLayout holder = findViewById(R.id.message_holder);
            holder.setVisibility(View.VISIBLE);
        }
    }

    private void populateRecyclerView() {
        // Width is split into the same 3 columns as the layout manager. For example, a 1080 px
        // wide display gives 360 px cells.
        int titemWidth = getItemWidth(3);
        // The adapter gets its own empty list, which setData fills in step with mediaList, while
        // selected is shared directly.
        mAdapter = new MediaAdapter(new ArrayList<>(), selected, getApplicationContext(), titemWidth);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // A zero change duration makes notifyItemChanged redraw the check at once instead of
        // cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectedListener((isSelected, view) -> {
            // Resolves which item was tapped from the row view the adapter passes on.
            int position = recyclerView.getChildLayoutPosition(view);
            Log.d(TAG, "onItemSelected: position : " + position + String.valueOf(mediaList.get(position)));
            if (position >= 0 && position <= mediaList.size()) {
                // At the limit, tapping an unselected item only shows this toast; the next branch
                // then does nothing because it requires fewer than maxSelection picks.
                if (mediaSelected.size() == maxSelection && !selected.get(position)) {
                    Toast.makeText(this, getResources().getString(R.string.you_can_select_max) + maxSelection + getString(R.string.media_files), Toast.LENGTH_SHORT).show();
                }
                // Selecting adds the item and sets its flag; deselecting removes it and clears the
                // flag. For example, with a limit of 3 and 3 picked, tapping a picked cell drops
                // the count to 2.
                if (!selected.get(position) && mediaSelected.size() < maxSelection) {
                    mediaSelected.add(mediaList.get(position));
                    selected.set(position, !selected.get(position));
                    mAdapter.notifyItemChanged(position);
                } else if (selected.get(position) && mediaSelected.indexOf(mediaList.get(position)) != -1) {
                    mediaSelected.remove(mediaList.get(position));
                    selected.set(position, !selected.get(position));
                    mAdapter.notifyItemChanged(position);
                }

                // The count label and send button are hidden when nothing is picked and shown with
                // the count, such as "(2)", otherwise.
                if (mediaSelected.size() <= 0) {
                    selectedMediaCount.setVisibility(View.GONE);
                    mSendBtnHolder.setVisibility(View.GONE);
                } else {
                    mSendBtnHolder.setVisibility(View.VISIBLE);
                    selectedMediaCount.setVisibility(View.VISIBLE);
                    String str = "(" + mediaSelected.size() + ")";
                    selectedMediaCount.setText(str);
                    String files;
                    if(mediaSelected.size()>1){
                        files = getResources().getString(R.string.files);
                    }else {
                        files = getResources().getString(R.string.file);
                    }
                    // The accessibility text uses the singular or plural word to match the count.
                    mSendBtnHolder.setContentDescription(getResources().getString(R.string.send_) + mediaSelected.size() + " " + files+getString(R.string.extension_button));
                }
                // While items are picked the title shows their count; otherwise it goes back to
                // the title extra.
                if (mediaSelected.size() != 0) {
                    setTitle(String.valueOf(mediaSelected.size()));
                } else {
                    setTitle(title);
                }
            }
        });

    }

    /**
     * Display width in pixels, divided with integer division by the column count.
     */
    private int getItemWidth(int columnCount) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x / columnCount;
    }

    /**
     * Used by both send controls; puts the picked list under EXTRA_FILE_PATH, sets RESULT_OK and
     * closes.
     */
    private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra(EXTRA_FILE_PATH, mediaSelected);
        FileLogUtils.d(TAG, "media " + mediaSelected);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    @Override
    protected void onDestroy() {
        // mPresenter is null when onCreate finished early for lack of storage permission.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setData(List<MediaFileData> mediaFileData, int mode, String error) {
        FileLogUtils.d(TAG, mode + " : mediaList Size: " + mediaFileData.size() + " " + mediaFileData);
        if (mediaFileData.size() != 0) {
            mediaList.addAll(mediaFileData);
            mAdapter.addMediaItems(mediaFileData);
            mPresenter.fetchGalleryList(mode,mediaFileData.get(mediaFileData.size() - 1).fileDate);

        } else {
            if (TextUtils.isEmpty(error)) {
                isMediaListEmpty();
            }
        }
    }

    @Override
    public void setDefaultSelectedItems() {
        // Adds one unselected flag per call; a tap reads selected at its position, so a flag must
        // exist there.
        selected.add(false);
    }

    @Override
    protected void onPause() {
        // Paired with onResume: hideScreenFromRecents is switched on while paused and off again
        // when resumed.
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this, false);
    }
}
