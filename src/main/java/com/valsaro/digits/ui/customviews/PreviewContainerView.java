/*
 * Shows a horizontal strip of up to ten pending attachments (image, video, contact, audio or other
 * file) plus a VoicemailPlayer for audio, and reports preview-mode changes to a
 * PreviewModeChangeListener. Construction inflates the layout and binds views. The adapter, click
 * handlers and the hand-off of forwarded or shared items are set up only on the first global
 * layout, so the listener and flags must be set before then. Callers add items through
 * addPreviewFileData. The inner adapter reads that same list, renders each item by its type code,
 * and removes items or opens them through showFile.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.messages.messages.ui.adapters.WrapContentLinearLayoutManager;
import com.valsaro.digits.ui.models.PreviewFileData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.VoicemailPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as the global layout listener, the grid's layout change listener and the
 * player's callback; the player callbacks return null or do nothing.
 */
public class PreviewContainerView extends FrameLayout
        implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnLayoutChangeListener,
        VoicemailPlayer.VoicemailPlayerCallBack {
    private static final int REQUEST_AUDIO_FILE = 3014;
    public static final int REQUEST_FILE = 3001;
    public static final int REQUEST_IMAGE_FROM_GALLERY = 3002;
    public static final int REQUEST_TAKE_PICTURE = 3003;
    public static final int REQUEST_VIDEO_FROM_GALLERY = 3004;
    public static final int REQUEST_MISC_FILE = 3005;
    public static final int REQUEST_CODE_PICK_CONTACTS = 3006;
    public static final int REQUEST_VIDEO_CAPTURE = 3007;
    /**
     * Views from preview_container, filled by ButterKnife.bind in init.
     */
    @BindView(R.id.preview_audio_player_container)
    RelativeLayout previewAudioPlayerContainer;
    @BindView(R.id.preview_audio_player)
    VoicemailPlayer previewVoicemailPlayer;
    @BindView(R.id.audio_payer_preview_remove)
    ImageView previewAudioPlayerRemove;
    @BindView(R.id.preview_grid)
    RecyclerView mPreviewGridView;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayoutContainer;
    /**
     * Created in initView on first layout; before that it is null, and addPreviewFileData only
     * queues items without notifying it.
     */
    private GridPreviewAdapter gridPreviewAdapter;
    /**
     * Receives visibility, close, removal and forwarded-item events; every use checks it for null
     * first.
     */
    PreviewModeChangeListener previewModeChangeListener = null;

    private String TAG = "PreviewContainerView";
    /**
     * Set by callers before first layout; when either flag is true and a listener exists, initView
     * passes the queued items to the listener and then resets both flags.
     */
    private boolean isForward = false;
    private boolean isSharedData = false;
    /**
     * When true, the audio remove button deletes the player's file and closes preview mode, and
     * hiding the view resets the player.
     */
    private boolean isRecordedAudio = false;

    /**
     * Contains the data of preview file
     */
    private ArrayList<PreviewFileData> mPreviewFileList = new ArrayList<>();


    /**
     * All three constructors call init, so the view is built the same way from code or XML.
     */
    public PreviewContainerView(Context context) {
        super(context);
        init();
    }

    public PreviewContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates preview_container into this FrameLayout and binds the annotated fields, with the
     * grid scrolling horizontally; only the layout manager is set here, and the adapter waits for
     * the first global layout.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.preview_container, this);
        ButterKnife.bind(this, view);
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPreviewGridView.setLayoutManager(llm);
        // Adapter creation and click wiring are deferred until the view has been laid out once.
        frameLayoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering after initView keeps later layouts from creating a new adapter or handing
        // forwarded items to the listener again.
        initView();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Required by VoicemailPlayerCallBack; this view supplies no player and takes no action on
     * play or stop.
     */
    @Override
    public VoicemailPlayer getPlayer(VoicemailPlayer player) {
        return null;
    }

    @Override
    public void play() {

    }

    @Override
    public void stop() {

    }



    /**
     * Runs for changes to this view or its ancestors, and visibility is the new value for
     * changedView. GONE sends false to the listener and VISIBLE sends true, while INVISIBLE sends
     * nothing.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // For recorded audio, hiding the view stops playback and empties the player so nothing
        // keeps playing off screen.
        if (visibility == View.GONE && isRecordedAudio) {
            if(previewVoicemailPlayer!=null) {
                if (previewVoicemailPlayer.isPlaying()) {
                    previewVoicemailPlayer.stopPlayer();
                }
                // Clearing the file and the callback leaves the player in the same idle state the
                // audio remove button produces.
                previewVoicemailPlayer.setFile("");
                previewVoicemailPlayer.setClickListenerAndIndex(null, 0, null);
                previewAudioPlayerContainer.setVisibility(GONE);
            }
        }
        if (visibility == View.GONE && previewModeChangeListener != null) {
            previewModeChangeListener.onPreviewModeVisibilityChange(false);
        } else if (visibility == View.VISIBLE && previewModeChangeListener != null) {
            previewModeChangeListener.onPreviewModeVisibilityChange(true);
        }
    }

    /**
     * Runs once, from onGlobalLayout. It attaches an adapter that shares mPreviewFileList, wires
     * the audio remove button and, for forwarded or shared content, hands the queued items to the
     * listener.
     */
    private void initView() {

        gridPreviewAdapter = new GridPreviewAdapter(getContext());
        // Passes the list itself rather than a copy, so later adds and removes on mPreviewFileList
        // are what the adapter renders.
        gridPreviewAdapter.setGridPreviewAdapterData(mPreviewFileList);
        mPreviewGridView.setAdapter(gridPreviewAdapter);

        mPreviewGridView.addOnLayoutChangeListener(this);

        // The third argument is this view, which implements the player's callback interface.
        previewVoicemailPlayer.setClickListenerAndIndex(null, 0, this);
        previewVoicemailPlayer.hideDeleteAndSpeakerOption();

        InstrumentationCallbacks.setOnClickListenerCalled(previewAudioPlayerRemove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the file is deleted or the player is reset.
                if (previewVoicemailPlayer.isPlaying()) {
                    previewVoicemailPlayer.stopPlayer();
                }

                if (isRecordedAudio) {
                    // The player's current path is taken as the recorded file. It is deleted only
                    // if it still exists, and the result of delete is not checked.
                    File recordedAudioFile = new File(previewVoicemailPlayer.getFilePath());
                    if (recordedAudioFile.exists()) {
                        recordedAudioFile.delete();
                    }
                    // Hiding the view first runs onVisibilityChanged, which sends a false
                    // visibility event; only after that is onPreviewModeClose called.
                    PreviewContainerView.this.setVisibility(GONE);
                    mPreviewGridView.removeOnLayoutChangeListener(PreviewContainerView.this);
                    if (previewModeChangeListener != null) {
                        previewModeChangeListener.onPreviewModeClose();
                    } else {
                        Log.e(TAG, "previewModeChangeListener is null");
                    }
                }
                // This reset runs for recorded and non-recorded audio alike and hides only the
                // audio container; the grid is left as it is.
                previewVoicemailPlayer.setFile("");
                previewVoicemailPlayer.setClickListenerAndIndex(null, 0, null);
                previewAudioPlayerContainer.setVisibility(GONE);
            }
        });

        /* For forwarded or shared data,
         * hand each pending media item to the listener separately.
         */
        if (null != previewModeChangeListener && (isForward || isSharedData)) {
            // Copying before clearing means the loop walks a separate list, so the listener can
            // add items back into mPreviewFileList during the callback without disturbing the
            // iteration. For example, two queued items give two onPreviewContainerAttached calls,
            // and the list is already empty before the first call.
            ArrayList<PreviewFileData> duplicatePreviewFileList = new ArrayList<>();
            duplicatePreviewFileList.addAll(mPreviewFileList);
            mPreviewFileList.clear();
            for (PreviewFileData previewFileData : duplicatePreviewFileList) {
                previewModeChangeListener.onPreviewContainerAttached(previewFileData);
            }
            // Resetting the flags means a later call to initView would not repeat the hand-off.
            isForward = false;
            isSharedData = false;
            duplicatePreviewFileList.clear();
        }
    }

    /**
     * Registered on the grid in initView but does nothing.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Accepts at most ten items. Lists of size 0 to 9 take the new item at the end, so the tenth
     * add succeeds and the eleventh shows the share_limit toast and drops the item. Before the
     * first layout the adapter does not exist, so the item is only queued.
     */
    public void addPreviewFileData(PreviewFileData previewFileData) {
        if (mPreviewFileList.size() == 0) {
            mPreviewFileList.add(0, previewFileData);
            if(null != gridPreviewAdapter) {
                gridPreviewAdapter.setGridPreviewAdapterData(mPreviewFileList);
                gridPreviewAdapter.notifyDataSetChanged();
            }
        } else if (mPreviewFileList.size() < 10) {
            mPreviewFileList.add(mPreviewFileList.size(), previewFileData);
            if(null != gridPreviewAdapter) {
                gridPreviewAdapter.setGridPreviewAdapterData(mPreviewFileList);
                gridPreviewAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(
                    R.string.share_limit), Toast.LENGTH_SHORT).show();
        }
    }

    public void setIsForward(boolean isForward) {
        this.isForward = isForward;
    }

    public void setIsSharedData(boolean isSharedData) {
        this.isSharedData = isSharedData;
    }

    /**
     * Returns the live list, not a copy; changes made through it are what the adapter counts and
     * renders.
     */
    public ArrayList<PreviewFileData> getPreviewFileList() {
        return mPreviewFileList;
    }

    /**
     * Clears the shared list without notifying the adapter.
     */
    public void clearPreviewList() {
        mPreviewFileList.clear();
    }

    /**
     * Renders mPreviewFileList, with each row showing one attachment and a remove button. The item
     * count comes from mPreviewFileList, and previewFileDataList refers to the same list once
     * initView has run.
     */
    public class GridPreviewAdapter extends RecyclerView.Adapter<GridPreviewAdapter.ViewHolder> {

        /**
         * Starts as an empty list and is replaced by mPreviewFileList in initView and after each
         * removal.
         */
        private ArrayList<PreviewFileData> previewFileDataList = new ArrayList<>();
        private Context gridContext;

        GridPreviewAdapter(Context gridContext) {
            this.gridContext = gridContext;
        }

        /**
         * Holds the views for every item type. On each bind, the show* methods set which of them
         * are visible for that item's type.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.file_preview_Image_View)
            ImageView filePreviewImageView;

            @BindView(R.id.file_preview_remove)
            ImageView filePreviewRemove;

            @BindView(R.id.preview_video_play_button)
            ImageView previewVideoPlayButton;

            @BindView(R.id.file_preview_title)
            TextView filePreviewTitle;

            @BindView(R.id.contact_image)
            ImageView contactImage;

            @BindView(R.id.contact_name)
            TextView contactName;

            @BindView(R.id.contact_view_option)
            TextView contactViewOption;

            @BindView(R.id.preview_audio_play_button)
            ImageView previewAudioImageView;

            public ViewHolder(View view) {
                super(view);
                // Fills the @BindView fields through the matching ViewBinding class; a missing id
                // throws here.
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public GridPreviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_preview_item, parent, false);
            GridPreviewAdapter.ViewHolder vh = new GridPreviewAdapter.ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Skips binding while the list is empty; otherwise position indexes
            // previewFileDataList.
            if (!previewFileDataList.isEmpty() && previewFileDataList.size() > 0) {
                final PreviewFileData previewFileData = previewFileDataList.get(position);
                // The type code picks the renderer: 1 image, 0 video, 3 contact, 4 other file, 2
                // audio. A null item or any other code binds no content but still gets a remove
                // handler.
                if (previewFileData != null && previewFileData.getPreviewFileType() == 1) {
                    showImagePreview(previewFileData, position, holder);
                } else if (previewFileData != null && previewFileData.getPreviewFileType() == 0) {
                    showVideoPreview(previewFileData, position, holder);
                } else if (previewFileData != null && previewFileData.getPreviewFileType() == 3) {
                    showContactPreview(previewFileData, position, holder);
                } else if (previewFileData != null && previewFileData.getPreviewFileType() == 4) {
                    showMiscPreview(previewFileData, position, holder);
                } else if (previewFileData != null && previewFileData.getPreviewFileType() == 2) {
                    showAudioPreview(position, holder);
                }

                // Position is captured at bind time. Each removal calls notifyDataSetChanged,
                // which rebinds every row, so the captured positions are refreshed.
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewRemove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleFileRemoved(position);

                    }
                });
            }
        }

        /**
         * Removes one item, tells the listener, and closes preview mode once the list is empty.
         * Example: removing position 1 from [a, b, c] leaves [a, c] and calls
         * onPreviewMediaRemoved. Removing the only item of [a] also hides the view and then calls
         * onPreviewModeClose.
         */
        private void handleFileRemoved(final int position) {
            if (mPreviewFileList.isEmpty()) {
                Log.d(TAG, "List is already empty");
                return;
            }
            mPreviewFileList.remove(position);
            setGridPreviewAdapterData(mPreviewFileList);
            notifyDataSetChanged();
            if (previewModeChangeListener != null) {
                previewModeChangeListener.onPreviewMediaRemoved();
            }
            if (mPreviewFileList.isEmpty()) {
                PreviewContainerView.this.setVisibility(GONE);
                mPreviewGridView.removeOnLayoutChangeListener(PreviewContainerView.this);
                if (previewModeChangeListener != null) {
                    previewModeChangeListener.onPreviewModeClose();
                } else {
                    Log.e(TAG, "previewModeChangeListener is null");
                }
            }
        }

        /**
         * We are supporting image, video, contact, audio and other file type. This method handles
         * view binding for audio media preview.
         *
         * @param position This is the current position of media list.
         * @param holder   Viewholder reference.
         */
        private void showAudioPreview(final int position, ViewHolder holder) {
            // INVISIBLE rather than GONE keeps the image view's space in the layout, so the audio
            // button sits in a cell of the same size.
            holder.filePreviewImageView.setVisibility(View.INVISIBLE);
            holder.previewVideoPlayButton.setVisibility(View.GONE);
            holder.filePreviewTitle.setVisibility(View.GONE);
            holder.contactImage.setVisibility(View.GONE);
            holder.contactName.setVisibility(View.GONE);
            holder.contactViewOption.setVisibility(View.GONE);
            holder.previewAudioImageView.setVisibility(VISIBLE);
            holder.previewAudioImageView.setContentDescription(getResources().getString(R.string.preview_audio));
            InstrumentationCallbacks.setOnClickListenerCalled(holder.previewAudioImageView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFile(gridContext, position, "audio/*");
                }
            });
        }

        /**
         * We are supporting image, video, contact and other file type. This method handles
         * view binding for misc file other than audio, video, image
         * While binding holder.
         *
         * @param previewFileData Data corresponding to current position.
         * @param position        This is the current position of media list.
         * @param holder          Viewholder reference.
         */
        private void showMiscPreview(final PreviewFileData previewFileData, final int position, ViewHolder holder) {

            String miscFilePreviewDrawable = previewFileData.getPreviewImagePath();
            String miscPath = previewFileData.getPreviewFilePath();

            // The preview image path, not the file path, decides the branch, and an empty string
            // counts the same as null.
            if (miscFilePreviewDrawable != null && !TextUtils.isEmpty(miscFilePreviewDrawable)) {
                holder.filePreviewImageView.setVisibility(VISIBLE);
                holder.filePreviewTitle.setVisibility(View.GONE);
                holder.previewAudioImageView.setVisibility(View.GONE);
                holder.contactName.setVisibility(View.GONE);
                holder.contactImage.setVisibility(View.GONE);
                holder.contactViewOption.setVisibility(View.GONE);
                holder.previewVideoPlayButton.setVisibility(View.GONE);
                holder.filePreviewImageView.setContentDescription(getResources().getString(R.string.preview_file));
                ViewGroup.LayoutParams fileLayoutParam = holder.filePreviewImageView.getLayoutParams();
                // Sizes are given in dp, converted to pixels for the screen density, then
                // truncated. At density 2.0, 106 dp gives a height of 212 px and 62 dp gives a
                // width of 124 px.
                fileLayoutParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106.0F, getResources().getDisplayMetrics());
                fileLayoutParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62.0F, getResources().getDisplayMetrics());
                holder.filePreviewImageView.setLayoutParams(fileLayoutParam);

                // Center crop runs before corner rounding with a 20 px radius, so the corners are
                // cut from the cropped image. The attachment drawable shows while loading, on
                // error, and when the path is null.
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(20));
                Glide.with(gridContext).load(miscFilePreviewDrawable).placeholder(R.drawable.attachment).error(R.drawable.attachment).fallback(R.drawable.attachment).apply(requestOptions).into(holder.filePreviewImageView);
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFile(gridContext, position, "*/*");
                    }
                });

            } else {
                // Clearing cancels any pending load into this view, so a recycled holder does not
                // later receive an earlier item's thumbnail; the click listener is removed too.
                Glide.with(gridContext).clear(holder.filePreviewImageView);
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, null);
            }
        }

        /**
         * We are supporting image, video, contact and other file type. This method handles
         * view binding for contact type media.
         * While binding holder.
         *
         * @param previewFileData Data corresponding to current position.
         * @param position        This is the current position of media list.
         * @param holder          Viewholder reference.
         */
        private void showContactPreview(final PreviewFileData previewFileData, final int position, ViewHolder holder) {

            String contactPath = previewFileData.getPreviewFilePath();
            // Contact items need a file path, which is read as a vCard; without one, only the
            // click listener is removed.
            if (contactPath != null) {
                holder.filePreviewImageView.setVisibility(VISIBLE);
                holder.previewAudioImageView.setVisibility(View.GONE);
                holder.previewVideoPlayButton.setVisibility(View.GONE);
                holder.contactName.setVisibility(View.VISIBLE);
                holder.contactImage.setVisibility(View.VISIBLE);
                holder.contactViewOption.setVisibility(View.VISIBLE);

                // The image view becomes a grey card 110 dp wide and 77 dp high, wider than tall,
                // unlike the 62 by 106 dp media cells, and the name and contact image views are
                // shown with it.
                holder.filePreviewImageView.setImageResource(R.drawable.bg_dark_grey_cornered);
                holder.filePreviewImageView.setContentDescription(getResources().getString(R.string.contact_preview));
                ViewGroup.LayoutParams previewImagelayoutParam = holder.filePreviewImageView.getLayoutParams();
                previewImagelayoutParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        77.0F, getResources().getDisplayMetrics());
                previewImagelayoutParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        110.0F, getResources().getDisplayMetrics());
                holder.filePreviewImageView.setLayoutParams(previewImagelayoutParam);

                File vCardFile = new File(previewFileData.getPreviewFilePath());
                // The name is set only when the path is an existing regular file.
                if (vCardFile.isFile() && vCardFile.exists()) {
                    String name = MingleUtils.VCard.getDisplayName(vCardFile.getAbsolutePath(), "UTF-8", "");
                    holder.contactName.setText(name);
                }

                // The vCard's embedded photo, if any, is decoded to a Bitmap; null selects the
                // default avatar.
                Bitmap contactImage = MingleUtils.VCard.getVcardImageUri(new File(contactPath), "UTF-8", null);

                if (contactImage != null) {
                    // Using the current time as the signature gives each load a new cache key, so
                    // Glide never reuses a cached result and the photo is decoded again on every
                    // bind.
                    Glide.with(gridContext).asBitmap()
                            .load(contactImage)
                            .circleCrop()
                            .signature(new ObjectKey(System.currentTimeMillis()))
                            .placeholder(R.drawable.contact_shared).error(R.drawable.contact_shared)
                            .fallback(R.drawable.contact_shared)
                            .into(holder.contactImage);
                } else {
                    holder.contactImage.setImageResource(R.drawable.ic_avatar_white_padding);
                }

                // A null MIME type makes showFile set only the data URI, so the type is resolved
                // from the URI itself.
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFile(gridContext, position, null);
                    }
                });
            } else {
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, null);
            }
        }

        /**
         * We are supporting image, video, contact and other file type. This method handles
         * view binding for video type media.
         * While binding holder.
         *
         * @param previewFileData Data corresponding to current position.
         * @param position        This is the current position of media list.
         * @param holder          Viewholder reference.
         */
        private void showVideoPreview(final PreviewFileData previewFileData, final int position, ViewHolder holder) {
            String videoMiniThumb = previewFileData.getPreviewImagePath();
            // Video items need a thumbnail path, and the play button is shown only in this branch.
            if (videoMiniThumb != null) {
                holder.filePreviewImageView.setVisibility(VISIBLE);
                holder.previewAudioImageView.setVisibility(View.GONE);
                holder.contactName.setVisibility(View.GONE);
                holder.contactImage.setVisibility(View.GONE);
                holder.contactViewOption.setVisibility(View.GONE);
                holder.filePreviewImageView.setContentDescription(getResources().getString(R.string.preview_video));
                // Cropping to padding with CENTER_CROP fills the 62 by 106 dp cell with the
                // thumbnail.
                holder.filePreviewImageView.setCropToPadding(true);
                holder.filePreviewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams videolayoutParam = holder.filePreviewImageView.getLayoutParams();
                videolayoutParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        106.0F, getResources().getDisplayMetrics());
                videolayoutParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        62.0F, getResources().getDisplayMetrics());
                holder.filePreviewImageView.setLayoutParams(videolayoutParam);
                holder.filePreviewImageView.setBackgroundResource(R.color.transparent);
                RequestOptions videoRequestOptions = new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(20));
                Glide.with(gridContext).load(videoMiniThumb).placeholder(R.drawable.attachment).error(R.drawable.attachment).fallback(R.drawable.attachment).apply(videoRequestOptions).into(holder.filePreviewImageView);
                holder.previewVideoPlayButton.setVisibility(VISIBLE);

                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFile(gridContext, position, "video/*");
                    }
                });
            } else {
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, null);
            }
        }

        /**
         * We are supporting image, video, contact and other file type. This method handles
         * view binding for image type media.
         * While binding holder.
         *
         * @param previewFileData Data corresponding to current position.
         * @param position        This is the current position of media list.
         * @param holder          Viewholder reference.
         */
        private void showImagePreview(final PreviewFileData previewFileData, final int position, ViewHolder holder) {

            String imageMiniThumbPath = previewFileData.getPreviewImagePath();
            if (imageMiniThumbPath != null) {
                holder.filePreviewImageView.setVisibility(VISIBLE);
                holder.previewAudioImageView.setVisibility(View.GONE);
                holder.contactName.setVisibility(View.GONE);
                holder.contactImage.setVisibility(View.GONE);
                holder.contactViewOption.setVisibility(View.GONE);
                holder.previewVideoPlayButton.setVisibility(View.GONE);
                holder.filePreviewImageView.setContentDescription(getResources().getString(R.string.preview_image));
                holder.filePreviewImageView.setCropToPadding(true);
                holder.filePreviewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ViewGroup.LayoutParams layout = holder.filePreviewImageView.getLayoutParams();
                layout.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        106.0F, getResources().getDisplayMetrics());
                layout.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        62.0F, getResources().getDisplayMetrics());
                holder.filePreviewImageView.setLayoutParams(layout);

                holder.filePreviewImageView.setBackgroundResource(R.color.transparent);
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(20));
                Glide.with(gridContext).load(imageMiniThumbPath).placeholder(R.drawable.attachment).error(R.drawable.attachment).fallback(R.drawable.attachment).apply(requestOptions).into(holder.filePreviewImageView);
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFile(gridContext, position, "image/*");
                    }
                });
            } else {
                InstrumentationCallbacks.setOnClickListenerCalled(holder.filePreviewImageView, null);
            }
        }

        @Override
        public int getItemCount() {
            // Counts mPreviewFileList directly, so the count and each bind both follow the shared
            // list.
            return mPreviewFileList.size();
        }

        /**
         * Stores the reference, not a copy.
         */
        private void setGridPreviewAdapterData(ArrayList<PreviewFileData> previewFileData) {
            previewFileDataList = previewFileData;
        }
    }

    /**
     * Opens the file at position with ACTION_VIEW. An out-of-range position does nothing and a
     * missing file is only logged. The uri argument is used as the MIME type, and null leaves the
     * type unset.
     */
    private void showFile(Context context, final int position, String uri) {

        if (mPreviewFileList.size() > position) {
            PreviewFileData previewFileData = mPreviewFileList.get(position);
            File file = new File(previewFileData.getPreviewFilePath());
            if (file.isFile() && file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    Uri uriAndroid = Uri.fromFile(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Grants read permission so the receiving app can open the content URI;
                        // setFlags replaces any flags set earlier.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority is the package name, so a FileProvider with that authority
                        // must be declared and the file must lie within its configured paths.
                        // Otherwise getUriForFile throws IllegalArgumentException, which the catch
                        // logs.
                        uriAndroid = FileProvider.getUriForFile(context, context.getPackageName(), file);
                        if (uri != null) {
                            intent.setDataAndType(uriAndroid, uri);
                        } else {
                            intent.setData(uriAndroid);
                        }
                    } else {
                        if (uri != null) {
                            intent.setDataAndType(uriAndroid, uri);
                        } else {
                            intent.setData(uriAndroid);
                        }
                    }
                    // If no app can handle the intent this throws ActivityNotFoundException, which
                    // the catch logs instead of crashing.
                    context.startActivity(intent);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "Preview Video startActivity error: " + e.getMessage());
                }
            } else {
                FileLogUtils.e(TAG, "File does not exist");
            }

        }

    }

    /**
     * Must be set before the first layout for forwarded or shared items to be handed off.
     */
    public void setPreviewModeChangeListener(PreviewModeChangeListener previewModeChangeListener) {
        this.previewModeChangeListener = previewModeChangeListener;
    }

    /**
     * Callbacks to the host. onPreviewModeClose fires when the last grid item or the recorded
     * audio is removed. onPreviewContainerAttached fires once per queued forwarded or shared item,
     * onPreviewModeVisibilityChange fires on GONE or VISIBLE, and onPreviewMediaRemoved fires
     * after each grid removal.
     */
    public interface PreviewModeChangeListener {
        void onPreviewModeClose();

        void onPreviewContainerAttached(PreviewFileData previewFileData);
        void onPreviewModeVisibilityChange(boolean visible);
        void onPreviewMediaRemoved();
    }
}
