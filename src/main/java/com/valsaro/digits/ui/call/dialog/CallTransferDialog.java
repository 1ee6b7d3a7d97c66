/*
 * Shows a dialog with two parties' names and round photos, plus Transfer and Cancel buttons, and
 * reports a Transfer tap to a Listener. newInstance packs the two names and photo sources into the
 * arguments bundle, and onViewCreated binds the views and fills them from that bundle. show adds
 * the dialog through its own back-stack transaction and records that entry's id. Cancel pops that
 * entry when the id is set and otherwise calls dismiss. Transfer only calls the listener and
 * leaves closing the dialog to it.
 */
package com.valsaro.digits.ui.call.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.digits.R;
import com.valsaro.digits.util.FileLogUtils;

public class CallTransferDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "CallTransferDialog";

    /**
     * newInstance writes these keys and onViewCreated reads them back, so both sides must use the
     * same constants or the views get null.
     */
    private static final String KEY_NAME_FROM = "nameFrom";
    private static final String KEY_NAME_TO = "nameTo";
    private static final String KEY_PHOTO_FROM = "photoFrom";
    private static final String KEY_PHOTO_TO = "photoTo";

    /**
     * Uses the platform title id, so the dialog_call_transfer layout must contain a TextView with
     * android.R.id.title for binding to succeed.
     */
    @BindView(android.R.id.title) TextView tvTitle;

    @BindView(R.id.ivPhotoFrom) ImageView ivPhotoFrom;
    @BindView(R.id.ivPhotoTo) ImageView ivPhotoTo;
    @BindView(R.id.tvNameFrom) TextView tvNameFrom;
    @BindView(R.id.tvNameTo) TextView tvNameTo;

    @BindView(R.id.bTransfer) Button bTransfer;
    @BindView(R.id.bCancel) Button bCancel;

    /**
     * Kept only in this field, not in the arguments bundle, so a fragment the system rebuilds from
     * its arguments starts with a null listener until setListener is called again.
     */
    Listener mListener;

    /**
     * Holds the back-stack entry id returned by the commit in show; -1 means the dialog was not
     * added through show, or that entry has already been popped.
     */
    int mShowBackStackId = -1;

    /**
     * Cached from R.bool.is_tablet once the view exists.
     */
    boolean isTablet;

    /**
     * The values go into the arguments bundle rather than fields so they survive the fragment
     * being recreated; a null or empty photo later falls back to the default avatar.
     */
    public static CallTransferDialog newInstance(String nameFrom, String photoFrom, String nameTo, String photoTo) {
        CallTransferDialog dialog = new CallTransferDialog();
        Bundle args = new Bundle();
        args.putString(KEY_NAME_FROM, nameFrom);
        args.putString(KEY_PHOTO_FROM, photoFrom);
        args.putString(KEY_NAME_TO, nameTo);
        args.putString(KEY_PHOTO_TO, photoTo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_call_transfer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any bound field is touched below, since until then every @BindView field
        // is null.
        ButterKnife.bind(this, view);

        // The title string resource is used as a format pattern with the target name as its single
        // argument.
        tvTitle.setText(String.format(getString(R.string.call_transfer_dialog_title), getArguments().getString(KEY_NAME_TO)));

        // One options object serves all four loads: circle-cropped, cached on disk in every form,
        // and fetched at high priority.
        RequestOptions requestOptions = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        String photoFrom = getArguments().getString(KEY_PHOTO_FROM);
        // TextUtils.isEmpty is true for both null and "", so a missing photo source loads the
        // bundled default avatar instead.
        if (!TextUtils.isEmpty(photoFrom)) {
            Glide.with(view)
                    .load(photoFrom)
                    .apply(requestOptions)
                    .into(ivPhotoFrom);
        } else {
            Glide.with(view)
                    .load(R.drawable.default_avatar)
                    .apply(requestOptions)
                    .into(ivPhotoFrom);
        }

        // Same fallback for the second photo: a null or empty source shows the default avatar.
        String photoTo = getArguments().getString(KEY_PHOTO_TO);
        if (!TextUtils.isEmpty(photoTo)) {
            Glide.with(view)
                    .load(photoTo)
                    .apply(requestOptions)
                    .into(ivPhotoTo);
        } else {
            Glide.with(view)
                    .load(R.drawable.default_avatar)
                    .apply(requestOptions)
                    .into(ivPhotoTo);
        }

        tvNameFrom.setText(getArguments().getString(KEY_NAME_FROM));
        tvNameTo.setText(getArguments().getString(KEY_NAME_TO));

        isTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On phones the window is widened to full screen width with height wrapping the content;
        // tablets keep the default dialog size. This runs in onStart, when the dialog and its
        // window exist.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps everything except the two sizes changed
            // below.
            windowParams.copyFrom(getDialog().getWindow().getAttributes());
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(windowParams);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    @OnClick({ R.id.bTransfer, R.id.bCancel })
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bCancel:
                // If show recorded an entry id (for example 3), popping inclusively removes that
                // transaction and with it the dialog. The id is reset so a later Cancel uses
                // dismiss instead of popping again.
                if (mShowBackStackId >= 0) {
                    getFragmentManager().popBackStack(mShowBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mShowBackStackId = -1;
                } else {
                    dismiss();
                }
                break;
            case R.id.bTransfer:
                // Transfer does not close the dialog; the listener decides what happens next. With
                // no listener set, the tap does nothing.
                if (mListener != null) {
                    mListener.onTransferClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show(@NonNull  FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag).addToBackStack(null);
            mShowBackStackId = transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            FileLogUtils.e("AlertDialogFragment", e.getMessage());
        }
    }

    /**
     * Implemented by the host to handle the Transfer tap.
     */
    public interface Listener {
        void onTransferClicked();
    }
}
