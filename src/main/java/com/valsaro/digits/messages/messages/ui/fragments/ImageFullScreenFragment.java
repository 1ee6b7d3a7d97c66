/*
 * Shows one image full screen and turns taps on its four buttons into calls on an
 * OnActionSelectedListener. A caller builds the fragment with newInstance, which packs the image
 * URL, message id, store URL, line info, position and timestamp into the arguments. onViewCreated
 * reads them back into fields and starts a Glide load of the URL into the image view, and onClick
 * later hands those same fields to the listener. The listener must be set with
 * setOnActionSelectedListener for any tap to have an effect, since clicks are ignored while it is
 * null.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;

public class ImageFullScreenFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = ImageFullScreenFragment.class.getSimpleName();
    /**
     * Argument bundle keys: newInstance writes each one and onViewCreated reads it, so a renamed
     * key must change in both places.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String TIMESTAMP = "timestamp";
    public static final String MSTORE_URL = "m_store_url";
    public static final String MESSAGE_ID = "message_id";
    public static final String LINE_INFO = "line_info";
    public static final String POSTION = "position";

    /**
     * Stays null until setOnActionSelectedListener is called. It is not kept in the arguments, so
     * a fragment recreated by the framework has no listener until it is set again.
     */
    private OnActionSelectedListener mOnActionSelectedListener;
    private String mImageUrl;
    private int mID;
    private int mPostion;
    private long mTimestamp;
    private String mStoreUrl;
    private String mLineID;

    ImageView fullScreenImage;

    /**
     * The framework recreates fragments through this no-argument constructor, so all inputs travel
     * in the arguments bundle rather than as constructor parameters.
     */
    public ImageFullScreenFragment() {
        // Required empty public constructor
    }

    public static ImageFullScreenFragment newInstance(int position, String url, long id, String mediaStoreUrl, String msisdn, long timestamp) {
        ImageFullScreenFragment fragment = new ImageFullScreenFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, url);
        // The long id is narrowed to int, keeping only its low 32 bits: 4294967297 is stored as 1,
        // and mID and the later onDelete call see that value.
        args.putInt(MESSAGE_ID, (int) id);
        args.putString(MSTORE_URL, mediaStoreUrl);
        args.putString(LINE_INFO, msisdn);
        args.putInt(POSTION, position);
        args.putLong(TIMESTAMP, timestamp);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnActionSelectedListener(OnActionSelectedListener onActionSelectedListener) {
        this.mOnActionSelectedListener = onActionSelectedListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, " onCreate ");
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        FileLogUtils.d(TAG, " onCreateView ");
        return inflater.inflate(R.layout.fragment_image_full_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Requires arguments from newInstance, since args is used without a null check.
        Bundle args = getArguments();
        FileLogUtils.d(TAG, " onViewCreated ");
        mImageUrl = args.getString(IMAGE_URL);
        mID = args.getInt(MESSAGE_ID);
        mStoreUrl = args.getString(MSTORE_URL);
        mLineID = args.getString(LINE_INFO);
        mPostion = args.getInt(POSTION);
        mTimestamp = args.getLong(TIMESTAMP);
        ImageButton backButton = view.findViewById(R.id.back_button);
        fullScreenImage = view.findViewById(R.id.fullscreen_image);
        View forwardButton = view.findViewById(R.id.btn_forward);
        InstrumentationCallbacks.setOnClickListenerCalled(forwardButton, this);
        View downloadButton = view.findViewById(R.id.btn_download);
        InstrumentationCallbacks.setOnClickListenerCalled(downloadButton, this);
        View deleteButton = view.findViewById(R.id.btn_delete);
        InstrumentationCallbacks.setOnClickListenerCalled(deleteButton, this);
        InstrumentationCallbacks.setOnClickListenerCalled(backButton, this);
        // Moves input focus to the back button and announces it as focused, so accessibility
        // services start on the way out of the screen.
        backButton.requestFocus();
        backButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        // cacheTime feeds the Glide signature below. Cached images are keyed by it as well as by
        // the URL, so a new value makes Glide fetch the image again instead of reusing a copy
        // stored under the old value.
        long cacheTime = UCCMainApp.getInstance().getImageCacheTime();

        // The transformations run in the order given: the image is first fitted into the view,
        // then its corners are rounded with a 16-pixel radius.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new FitCenter(), new RoundedCorners(16));

        Glide.with(this)
                .load(mImageUrl)
                .placeholder(new ColorDrawable(Color.GRAY))
                .apply(requestOptions)
                .signature(new ObjectKey(cacheTime))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The toast is shown, and returning false lets Glide go on with its
                        // default failure handling.
                        Toast.makeText(getActivity(), getString(R.string.image_load_failed), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(fullScreenImage);
    }


    @Override
    public void onClick(View view) {
        // With no listener, every tap, including back, does nothing.
        if (null == mOnActionSelectedListener) return;

        switch (view.getId()) {
            case R.id.back_button:
                Log.d(TAG, "onClick: onIFFBackPressed");
                mOnActionSelectedListener.onIFFBackPressed();
                break;

            case R.id.btn_forward:
                Log.d(TAG, "onClick: onForward");
                mOnActionSelectedListener.onForward(mImageUrl);
                break;
            case R.id.btn_download:
                Log.d(TAG, "onClick: onDownloadImage");
                mOnActionSelectedListener.onDownloadImage(mImageUrl);
                break;
            case R.id.btn_delete:
                Log.d(TAG, "onClick: onDelete");
                // The values reach onDelete's parameters by position, in this order: position,
                // message id, store URL, line info, image URL, timestamp.
                mOnActionSelectedListener.onDelete(mPostion, mID, mStoreUrl, mLineID, mImageUrl, mTimestamp);
                break;
        }

    }

    /**
     * Implemented by the host to carry out the actions; forward and download receive as path the
     * image URL that was passed to newInstance.
     */
    public interface OnActionSelectedListener {
        void onForward(String path);

        void onDownloadImage(String path);

        void onDelete(int bitmask, int objectId, String msg, String path, String fileUrl, long timeMillis);

        void onIFFBackPressed();
    }
}
