/*
 * Renders one file-bearing chat message (image, video, sticker, vCard contact, audio or generic
 * document) inside a swipeable row, and routes taps, long presses and audio playback back to the
 * conversation fragment. bind first hides the media views and classifies the message's content
 * type into mediaType. It then hands off to one of the image, contact, audio or document paths,
 * each of which turns on the views it needs. Concrete subclasses supply delivery status, margins
 * and accessibility text through the abstract hooks. A static currentPlayingView shared by all
 * holders works with audioMediaPlayerCallBack so that the previous audio player is stopped
 * whenever another one becomes current.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.SlideListener;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;
import com.valsaro.digits.util.Utils;

import java.io.File;

/**
 * Abstract base: subclasses must implement updateMessageStatus, getContentDescription and
 * adjustItemMargin, which bind and the render paths call on every bind.
 */
public abstract class FileMessageHolder extends BaseMessageViewHolder {

    private static final String TAG = "FileMessageHolder";

    @BindView(R.id.contact_name)
    TextView contactName;
    @BindView(R.id.contact_image)
    ImageView contactImage;
    @BindView(R.id.contact_view_holder)
    RelativeLayout contactViewHolder;
    @BindView(R.id.play_button)
    ImageButton playButton;
    @BindView(R.id.thumbnail_image_sticker_portrait)
    ImageView thumbnailStickerPortrait;
    @BindView(R.id.thumbnail_image_sticker_landscape)
    ImageView thumbnailStickerLandscape;
    @BindView(R.id.thumbnail_image_portrait)
    ImageView thumbnailImagePortrait;
    @BindView(R.id.thumbnail_image_landscape)
    ImageView thumbnailImageLandscape;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.tv_message_time_reveal)
    TextView messageTime;
    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;
    @BindView(R.id.lv_no_img)
    LinearLayout lv_no_img;
    @BindView(R.id.img_select)
    ImageView img_select;

    // Media types: 0 image, 1 video, 2 sticker, 3 contact, 4 audio, 5 document
    int mediaType = 5;

    /**
     * Tracks whether the row is mid-swipe; every click and long-click handler here checks its
     * isSwiping flag so a swipe gesture is not also delivered as a press.
     */
    SlideListener slideListener;
    /**
     * Static, so one reference is shared by every holder in the list; it outlives view recycling
     * and is how a rebound row recognises the audio message that is still active.
     */
    public static AudioMediaPlayer currentPlayingView;
    ConversationFragment mConversationFragment;
    boolean mIsIncoming;
    /**
     * Holds the headPos passed to bind, not the raw position; it is reused as the audio player
     * index and as the position for opening an image full screen.
     */
    int mPosition;

    public FileMessageHolder(View itemView, final ConversationFragment conversationFragment, SlideNotifyListener slideNotifyListener) {
        super(itemView);
        // True only when the concrete holder is a FileMessageOtherHolder.
        mIsIncoming = this instanceof FileMessageOtherHolder;
        this.mConversationFragment = conversationFragment;
        slideListener = new SlideListener(slideNotifyListener);

        // Long presses on the media views are forwarded to itemView, so the row's own long-click
        // handling fires whichever child was pressed; returning true consumes the event even when
        // it is suppressed during a swipe. The same pattern repeats for the contact card and the
        // other thumbnails below.
        thumbnailImagePortrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });

        contactViewHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });

        thumbnailImageLandscape.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });
        thumbnailStickerPortrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });
        thumbnailStickerLandscape.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });
    }

    @Override
    public void bind(final ConversationModel msg, int position, int headPos, String confServer, boolean isSelected, ConversationModel lastMsg, int offset) {
        super.bind(msg, position, headPos, confServer, isSelected, lastMsg, offset);
        // headPos is stored rather than position, and it must be set before showAudioMessage runs
        // further down because the player takes it as its index.
        this.mPosition = headPos;
        swipeLayout.setOffset(offset);

        // Holders are recycled, so the media views are hidden up front; otherwise a view left
        // visible by a previous message of another type would show through. Each render path below
        // turns on only what it needs.
        thumbnailStickerPortrait.setVisibility(View.GONE);
        thumbnailStickerLandscape.setVisibility(View.GONE);
        thumbnailImagePortrait.setVisibility(View.GONE);
        thumbnailImageLandscape.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        lv_no_img.setVisibility(View.GONE);
        contactViewHolder.setVisibility(View.GONE);

        // The selection icon appears only in multi-select mode; its image and content description
        // mirror msg.isChecked().
        if (isSelected) {
            img_select.setVisibility(View.VISIBLE);
            if (msg.isChecked()) {
                img_select.setImageResource(R.drawable.multi_selection_selected);
                img_select.setContentDescription("message is in selected state");
            } else {
                img_select.setImageResource(R.drawable.multi_selection_unselected);
                img_select.setContentDescription("message is in unselected state");
            }
        } else {
            img_select.setVisibility(View.GONE);
        }

        String ftUrl = msg.getFileUrl();
        int type = msg.getContentType();

        // The checks run in this order and the first match wins; anything unmatched falls back to
        // 5 (document). mediaType is an instance field, so it is reassigned on every bind and must
        // be set before setContentDescription, which passes it to getContentDescription.
        if (Utils.isImage(type)) {
            mediaType = 0;
        } else if (Utils.isSticker(type)) {
            mediaType = 2;
        } else if (Utils.isVideo(type)) {
            mediaType = 1;
        } else if (Utils.isAudio(type)) {
            mediaType = 4;
        } else if (Utils.isContact(type)) {
            mediaType = 3;
        } else {
            FileLogUtils.d(TAG, "Reset to default Media Type ==>> MEDIA_TYPE_DOCUMENT");
            mediaType = 5;
        }
        FileLogUtils.d(TAG, "FileUrl:" + ftUrl
                + "\n MediaType: " + mediaType
                + " Content-type: " + type
                + "\n IMDN id :" + msg.getMessageId()
                + " ViewType: " + msg.getMessageType()
                + " pos:" + headPos
        );

        updateMessageStatus();

        // One render path runs: 4 goes to the audio player, 3 to the vCard card, 0, 1 and 2 to the
        // thumbnail loader, and everything else to the document icon picked from the raw content
        // type.
        if (mediaType == 4) {
            showAudioMessage(msg);
        } else if (mediaType == 3) {
            showContact(msg.getFileUrl());
        } else if (mediaType == 0 ||
                mediaType == 1 ||
                mediaType == 2
        ) {
            bindImageThumbnailView(ftUrl, headPos, msg.getImageOrientation());
        } else {
            //Otherwise bind document view
            bindDocumentView(type);
        }
        showRevealLayout();
        adjustItemMargin(lastMsg);
        // The slide listener gets the current headPos and is reattached on each bind, so swipe
        // callbacks from a recycled row report the message it now shows.
        slideListener.updatePos(headPos);
        swipeLayout.setOnSwipeListener(slideListener);

        // Clicks and long clicks on the swipe container are forwarded to itemView unless a swipe
        // is in progress.
        swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });

        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!slideListener.isSwiping) {
                    itemView.performClick();
                }
            }
        });
    }

    /**
     * Shows the time under the bubble, formatted by DateUtils from the inherited message's
     * timestamp using the fragment's context.
     */
    private void showRevealLayout() {
        messageTime.setVisibility(View.VISIBLE);
        messageTime.setText(DateUtils.Date.getTime(mConversationFragment.getContext(), message.getTimestamp()));
    }

    protected abstract void updateMessageStatus();

    protected void bindImageThumbnailView(String thumbnailUrl, final int position, final int imageOrientation) {

        if( thumbnailUrl.startsWith("http") ) {
            if(!thumbnailUrl.startsWith("https"))
                thumbnailUrl = thumbnailUrl.replace("http", "https");
            else
                thumbnailUrl = "";
        }

        lv_no_img.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(thumbnailUrl) && !thumbnailUrl.startsWith("http")) {
            showImage(thumbnailUrl, position, imageOrientation);
        }else {
            showRetryImage();
        }
    }

    /**
     * Picks the transform by mediaType: stickers are fitted whole with a 20px corner radius, while
     * images and videos are cropped to fill with a 32px radius.
     */
    private void showImage(final String thumbnailUrl, int position, int imageOrientation){
        RequestOptions options = new RequestOptions();
        if (mediaType == 2) {
            options = options.transform(new CenterInside(),
                    new RoundedCorners(20));
        } else {
            options = options.transform(new CenterCrop(),
                    new RoundedCorners(32));
        }
        ImageView displayerImage = thumbnailImagePortrait;

        // Videos use the portrait image view and show the play button over it; stickers and images
        // use the landscape view only when imageOrientation is 1, and the portrait one otherwise.
        if (mediaType == 1) {
            displayerImage = thumbnailImagePortrait;
            displayerImage.setVisibility(View.VISIBLE);
            displayerImage.setContentDescription(mConversationFragment.getString(R.string.video_msg));
            setContentDescription(mConversationFragment.getString(R.string.video_file));
            playButton.setVisibility(View.VISIBLE);

        } else if (mediaType == 2) {
            displayerImage = imageOrientation == 1 ? thumbnailStickerLandscape : thumbnailStickerPortrait;
            displayerImage.setVisibility(View.VISIBLE);
            displayerImage.setContentDescription(mConversationFragment.getString(R.string.sticker_msg));
            setContentDescription(mConversationFragment.getString(R.string.sticker_file));

        } else {
            displayerImage = imageOrientation == 1 ? thumbnailImageLandscape : thumbnailImagePortrait;
            displayerImage.setVisibility(View.VISIBLE);
            displayerImage.setContentDescription(mConversationFragment.getString(R.string.photo_msg));
            setContentDescription(mConversationFragment.getString(R.string.image_file));
        }
        // The signature keys Glide's cache on the app's image cache time, so changing that value
        // makes every thumbnail reload instead of reusing a cached image. The error and fallback
        // both show the generic photo drawable.
        Glide.with(mConversationFragment).load(thumbnailUrl)
                .placeholder(R.color.glide_placeholder_color)
                .apply(options)
                .signature(new ObjectKey(UCCMainApp.getInstance().getImageCacheTime()))
                .error(R.drawable.photo)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable; true is
                        // returned only when the file turns out to be audio, which stops Glide
                        // from also setting the error image on the target.
                        if (e != null) {
                            FileLogUtils.e(TAG, "onLoadFailed: " + e.getMessage() + ", \n"
                                    + e.getCauses() + ", rootCauses: " + e.getRootCauses());
                            e.printStackTrace();
                        }
                        File fileUrl = new File(thumbnailUrl);
                        if (fileUrl.exists()) {
                            // An .mp4 whose thumbnail failed may hold only audio: when the
                            // retriever reports no HAS_VIDEO value and HAS_AUDIO equals "yes", the
                            // row switches to mediaType 4 and is re-rendered as an audio message.
                            // The retriever is released in finally on every path, including that
                            // early return.
                            if (thumbnailUrl.endsWith(".mp4")) {
                                //thumbnail image is not exist, check if media is audio or video should show
                                String hasAudio = "";
                                String hasVideo = "";
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(thumbnailUrl.replace("file://", ""));
                                    hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                                    hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                                    FileLogUtils.d(TAG, " hasAudio: " + hasAudio + " hasVideo: " + hasVideo);
                                    if (TextUtils.isEmpty(hasVideo) && !TextUtils.isEmpty(hasAudio)) {
                                        if (hasAudio.equalsIgnoreCase("yes")) {
                                            mediaType = 4;
                                            contactViewHolder.setVisibility(View.GONE);
                                            showAudioMessage(message);
                                            return true;
                                        }
                                    }
                                } catch (Exception ex) {
                                    FileLogUtils.e(TAG, " exception " + ex.getMessage() + " thumbnailUrl ");
                                    ex.printStackTrace();
                                } finally {
                                    try {
                                        retriever.release();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } else {
                            // The path is missing on disk, so every thumbnail, the play button and
                            // the error text are hidden and only the no-image layout is shown.
                            lv_no_img.setVisibility(View.VISIBLE);
                            thumbnailImagePortrait.setVisibility(View.GONE);
                            thumbnailImageLandscape.setVisibility(View.GONE);
                            thumbnailStickerLandscape.setVisibility(View.GONE);
                            thumbnailStickerPortrait.setVisibility(View.GONE);
                            errorMessage.setVisibility(View.GONE);
                            playButton.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .fallback(R.drawable.photo)
                .into(displayerImage);
    }

    /**
     * Builds the row's accessibility text from the current mediaType and the given type label
     * through the subclass's getContentDescription, and sets it on the whole itemView, separate
     * from the description on the thumbnail itself.
     */
    protected void setContentDescription(String ftType) {
        FileLogUtils.d(TAG, "setContentDescription() ==>> ftType: " + ftType);
        String contentDes = getContentDescription(mediaType, ftType);
        FileLogUtils.d(TAG, "setContentDescription() ==>> Content Description: " + contentDes);
        itemView.setContentDescription(contentDes);
    }

    protected abstract String getContentDescription(int mediaType, String ftType);

    /**
     * Used when there is no loadable local path: the portrait view is forced visible with the
     * generic photo drawable over a gray placeholder, the landscape view is hidden, and the
     * file-not-found error text is shown.
     */
    private void showRetryImage() {
        FileLogUtils.d(TAG, "showRetryImage");
        thumbnailImagePortrait.setVisibility(View.VISIBLE);
        thumbnailImageLandscape.setVisibility(View.GONE);

        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(),
                        new RoundedCorners(32));

        errorMessage.setText(mConversationFragment.getContext().getResources().getString(R.string.error_file_not_found));
        errorMessage.setContentDescription(mConversationFragment.getContext().getResources().getString(R.string.error_file_not_found));
        errorMessage.setVisibility(View.VISIBLE);
        Glide.with(mConversationFragment).load(R.drawable.photo)
                .placeholder(new ColorDrawable(Color.GRAY))
                .apply(options)
                .error(R.drawable.photo)
                .fallback(R.drawable.photo)
                .into(thumbnailImagePortrait);
    }

    /**
     * Reads the phone number, display name and optional photo from the vCard file at filePath; a
     * null photo uri falls back to the default avatar when loading below.
     */
    private void showContact(final String filePath) {
        String number = MingleUtils.VCard.getPhoneNumber(filePath, "UTF-8", "");
        String name = MingleUtils.VCard.getDisplayName(filePath, "UTF-8", "");
        Object uri = MingleUtils.VCard.getVcardImageUri(new File(filePath), "UTF-8", null);

        contactViewHolder.setVisibility(View.VISIBLE);
        contactViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the vCard in an external viewer. On Android N and later a
                // FileProvider content uri with read permission is used, with the package name as
                // authority; if the activity is gone the file uri is kept and the failure is only
                // logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri strUri = Uri.fromFile(new File(filePath));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (mConversationFragment.getActivity() != null) {
                        strUri = FileProvider.getUriForFile(mConversationFragment.getActivity(), mConversationFragment.getContext().getPackageName(), new File(filePath));
                    } else {
                        FileLogUtils.e(TAG, "getActivity == null, strUri is empty");
                    }
                }
                intent.setDataAndType(strUri, "text/x-vcard");
                mConversationFragment.startActivity(intent);
            }
        });

        // The display name is preferred; the number is shown only when the name is empty.
        if(!TextUtils.isEmpty(name)) {
            number = name;
        }

        contactName.setText(number);

        // centerCrop followed by circleCrop renders the avatar as a filled circle.
        RequestOptions options = (RequestOptions) new RequestOptions().centerCrop().circleCrop();

        Glide.with(mConversationFragment)
                .asBitmap()
                .load(uri != null ? uri : R.drawable.ic_avatar_white_padding)
                .apply(options)
                .placeholder(R.drawable.ic_avatar_white_padding)
                .error(R.drawable.ic_avatar_white_padding)
                .fallback(R.drawable.ic_avatar_white_padding)
                .into(contactImage);

        setContentDescription(mConversationFragment.getString(R.string.vcard_file));
        playButton.setVisibility(View.GONE);
    }

    /**
     * Uses the portrait view with a fixed drawable chosen from the raw content type: for example
     * type 83 picks the spreadsheet preview and the xls_file description, while an unlisted code
     * such as 90 gets the generic document icon. The same drawable serves as error and fallback,
     * so a failed load still shows the right icon.
     */
    private void bindDocumentView(int type) {

        int docAssetId;
        int contentDes;

        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(40));

        thumbnailImagePortrait.setVisibility(View.VISIBLE);

        // Content type codes: 80-81 presentation, 82-84 spreadsheet, 85-86 word, 87 pdf, 88-89 zip, 801 text
        if (type == 80 || type == 81) {
            docAssetId = R.drawable.power_point_thumbnail_preview;
            contentDes = R.string.ppt_file;
        } else if (type == 82 || type == 83 || type == 84) {
            docAssetId = R.drawable.excel_thumbnail_preview;
            contentDes = R.string.xls_file;
        } else if (type == 85 || type == 86) {
            docAssetId = R.drawable.word_thumbnail_preview;
            contentDes = R.string.doc_file;
        } else if (type == 87) {
            docAssetId = R.drawable.pdf_file;
            contentDes = R.string.pdf_file;
        } else if (type == 88
                || type == 89) {
            docAssetId = R.drawable.fzip;
            contentDes = R.string.zip_file;
        } else if (type == 801) {
            docAssetId = R.drawable.txt_file;
            contentDes = R.string.txt_file;
        } else {
            docAssetId = R.drawable.ic_document;
            contentDes = R.string.document_file;
        }

        thumbnailImagePortrait.setContentDescription(mConversationFragment.getString(contentDes));
        setContentDescription(mConversationFragment.getString(contentDes));
        Glide.with(mConversationFragment)
                .asBitmap()
                .load(docAssetId)
                .apply(options)
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(docAssetId)
                .fallback(docAssetId)
                .into(thumbnailImagePortrait);
    }

    /**
     * The MIME type comes from the file name's extension, or from FileUtils.getFileType on the
     * file URL when the extension is unknown. Image types other than TIFF open in the fragment's
     * full-screen viewer at mPosition; everything else, including an unresolved type, goes to the
     * fragment's displayFile.
     */
    void displayFile() {
        File file = new File(message.getFileName());
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = FileUtils.getExtensionFromFileUrl(file.getName());
        String type = mime.getMimeTypeFromExtension(ext);
        if (type == null) {
            type = FileUtils.getFileType(message.getFileUrl());
        }
        FileLogUtils.d(TAG, " ext " + ext + " type " + type + " fileUrl " + message.getFileUrl());
        if (type != null && !Utils.isTiffFile(message.getFileName()) && type.contains("image/")) {
            mConversationFragment.openImageInFullScreen(mPosition, message.getFileName(), message.getFileUrl(), message.getId(), message.getResourceUrl(), message.getLineInfo(), message.getTimestamp());
        } else {
            mConversationFragment.displayFile(message.getFileName(), message.getFileUrl());
        }
    }

    void hideKeyboard() {
        // Skips the call when the holder was built without a fragment.
        if (mConversationFragment != null) {
            mConversationFragment.hideKeyboard();
        }
    }

    /**
     * Accessors for the shared static player, letting code outside the holder read or replace it.
     */
    public static AudioMediaPlayer getAudioMediaPlayer() {
        return currentPlayingView;
    }

    public static void  setAudioMediaPlayer(AudioMediaPlayer audioMediaPlayer) {
        currentPlayingView = audioMediaPlayer;
    }

    /**
     * Bridges each AudioMediaPlayer to the shared currentPlayingView; the callbacks of all holders
     * read and write the same static field.
     */
    AudioMediaPlayer.AudioMediaPlayerCallBack audioMediaPlayerCallBack = new AudioMediaPlayer.AudioMediaPlayerCallBack() {
        @Override
        public AudioMediaPlayer setCurrentPlayingView(AudioMediaPlayer thiz) {
            // When a player with a different id becomes current, the old one is stopped and its
            // seek bar progress reset to 0 through the adapter before the new one is stored;
            // re-registering the same id skips the stop.
            if (currentPlayingView != null && currentPlayingView.getId() != thiz.getId()) {
                currentPlayingView.stopPlayer();
                FileLogUtils.d(TAG, " setCurrentPlayingView");
                //noinspection ConstantConditions
                if (mConversationFragment != null && mConversationFragment.getAdapter() != null) {
                    mConversationFragment.getAdapter().updateAudioSeekBarProgress(currentPlayingView.getId(), 0);
                }
            }

            currentPlayingView = thiz;
            return null;
        }

        @Override
        public void play(long timeStamp) {
            // Compares the current player's id with the given timestamp; if they differ the
            // current player is stopped, but currentPlayingView is left unchanged.
            if (getCurrentPlayingView() != null && getCurrentPlayingView().getId() != timeStamp) {
                FileLogUtils.d(TAG, " play");
                currentPlayingView.stopPlayer();
            }
        }

        @Override
        public void setPaused(boolean paused) {
            if (currentPlayingView != null) {
                currentPlayingView.setPlayerPaused(paused);
                FileLogUtils.d(TAG, "setPaused " + currentPlayingView.isPlayerPaused());
            }
        }

        @Override
        public AudioMediaPlayer getCurrentPlayingView() {
            return currentPlayingView;
        }

        @Override
        public void updateSeekBarProgress(int progress) {
            FileLogUtils.d(TAG, " updateSeekBarProgress " + progress);
            // Does nothing without a current player, fragment or adapter; otherwise the adapter
            // receives the progress keyed by the current player's id.
            if (currentPlayingView == null || mConversationFragment == null || mConversationFragment.getAdapter() == null) {
                return;
            }
            mConversationFragment.getAdapter().updateAudioSeekBarProgress(currentPlayingView.getId(), progress);
        }

        @Override
        public void completed() {
            // On completion the duration is pushed as the final progress so the bar ends full; a
            // zero duration is skipped.
            if (currentPlayingView != null && currentPlayingView.getDuration() != 0) {
                updateSeekBarProgress((int) currentPlayingView.getDuration());
            }
        }
    };

    void showAudioMessage(final ConversationModel message) {
        // A new AudioMediaPlayer is built over itemView on every bind, indexed by mPosition, keyed
        // by the message id and wired to the shared callback.
        AudioMediaPlayer player = new AudioMediaPlayer(mConversationFragment.getContext(),itemView);
        player.setIndex(mPosition);
        player.setClickListenerAndIndex(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    default:
                        break;
                }
            }
        }, message.getId(), audioMediaPlayerCallBack);

        String fileUrl = message.getFileUrl();
        // The file is attached only if the local path exists; otherwise the player is left without
        // a source.
        if (fileUrl != null && new File(fileUrl).exists()) {
            player.setFile(fileUrl);
        }

        FileLogUtils.d(TAG, "id " + message.getId() + " Progress " + message.getAudioSeekBarProgress() + " currentplaying : " + currentPlayingView);
        // If the shared current player has this message's id, the row was rebound while that audio
        // is active, so the seek bar is restored from the paused state and the progress saved on
        // the message; any other row shows an inactive bar.
        if (currentPlayingView != null && currentPlayingView.getId() == message.getId()) {
            player.setSeekBarActive(currentPlayingView.isPlayerPaused());
            player.updateSeekBarProgress(message.getAudioSeekBarProgress());
        } else {
            player.setSeekBarInactive();
        }
    }

    protected abstract void adjustItemMargin(ConversationModel lastMsg);
}
