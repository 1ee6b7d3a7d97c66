/*
 * Builds an AlertDialog from a DeviceConfigMessagesModel that newInstance stores in the fragment
 * arguments. Callers can add a custom view, a list adapter, a style and listeners through setters
 * before onCreateDialog runs. Each piece of content is added only when its model field is
 * non-empty or its listener or adapter is set, and listener fields are checked again for null at
 * click time. Only the model is stored in the arguments; the setters affect only the instance they
 * are called on. show adds the fragment through its own back-stack transaction.
 */
package com.valsaro.digits.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

public class AlertDialogFragment extends DialogFragment {
    private AlertDialog.Builder alertDialog;
    private AlertDialogDismissInterface dialogDismissListener;
    private AlertDialogInterface dialogClickListener;
    private AlertDialogListInterface dialogOnClickListener;
    private AlertDialogKeyInterface dialogOnKeyClickListener;
    private View customView;
    private ListAdapter linesAdapter;
    private int styleId = R.style.AlertDialog;
    /**
     * Bundle key used by newInstance to store the model and by onCreateDialog to read it back.
     */
    private static String EXTRAS_DIALOG = "dialogModel";
    private AlertDialogMultiChoiceInterface multiChliceListener;

    public static AlertDialogFragment newInstance(DeviceConfigMessagesModel model) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRAS_DIALOG, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The model may be null. In that case only the style and any custom view shape the dialog.
        final DeviceConfigMessagesModel model = getArguments().getParcelable(EXTRAS_DIALOG);
        alertDialog = new AlertDialog.Builder(getContext(), styleId);
        if (customView != null)
            alertDialog.setView(customView);
        if (model != null) {
            if (!TextUtils.isEmpty(model.getBodytext()))
                alertDialog.setMessage(model.getBodytext());
            if (!TextUtils.isEmpty(model.getHeadertext()))
                alertDialog.setTitle(model.getHeadertext());
            // The icon is set only when the resource id is non-zero.
            if (model.getResourceId() != 0)
                alertDialog.setIcon(model.getResourceId());
            // The right label becomes the positive button and the left label the negative button,
            // each only when its text is non-empty.
            if (!TextUtils.isEmpty(model.getCright()))
                alertDialog.setPositiveButton(model.getCright(), (dialog, which) -> {
                    if (dialogClickListener != null)
                        dialogClickListener.onPositiveButtonClicked();
                });
            if (!TextUtils.isEmpty(model.getCleft()))
                alertDialog.setNegativeButton(model.getCleft(), (dialog, which) -> {
                    if (dialogClickListener != null)
                        dialogClickListener.onNegativeButtonClicked();
                });
            // Clicks on adapter rows are routed to the list listener. That listener is looked up
            // when the click happens, so it can be set after the adapter.
            if (linesAdapter != null) {
                DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
                    if (dialogOnClickListener != null)
                        dialogOnClickListener.onItemClicked(dialog, which);
                };
                alertDialog.setAdapter(linesAdapter, dialogListener);
            }
            // The listener's own return value is ignored, and false is always returned, so the
            // dialog still handles each key in its default way.
            if (dialogOnKeyClickListener != null) {
                alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    dialogOnKeyClickListener.onKey(dialog, keyCode, event);
                    return false;
                });
            }
            // The string array is shown either as plain items or as multi-choice items. Plain
            // items need the list listener and multi-choice items need the multi-choice listener;
            // without the matching listener the array is not shown.
            if (model.getStringArray() != null && model.getStringArray().length > 0) {
                if (!model.isMultiChoiseItems()) {
                    if (dialogOnClickListener != null) {
                        alertDialog.setItems(model.getStringArray(),
                                (dialog, which) -> {
                                    dialogOnClickListener.onItemClicked(dialog, which);
                                });
                    }
                } else {
                    if (multiChliceListener != null) {
                        // The first two rows start checked according to the stored info and error
                        // log-level flags, in that order.
                        boolean[] valArray = new boolean[]{PersistenceManager.getInstance().isLogLevelInfoEnabled(),
                                PersistenceManager.getInstance().isLogLevelErrorEnabled()};
                        alertDialog.setMultiChoiceItems(model.getStringArray(), valArray, (dialog, which, isChecked) -> {
                            multiChliceListener.onClick(dialog, which, isChecked);
                        });
                    }
                }
            }
        }
        // When the model has an accessibility title, it is passed to Utils.readOutData along with
        // the activity.
        if (model != null && !TextUtils.isEmpty(model.getAccessibilityTitle())) {
            Utils.readOutData(model.getAccessibilityTitle(), getActivity());
        }
        // The builder's show() both creates and displays the dialog, which is then returned to the
        // fragment framework.
        AlertDialog dialog = alertDialog.show();
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Only the button-click listener is cleared here; the other listener fields keep their
        // references.
        dialogClickListener = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogDismissListener != null)
            dialogDismissListener.onDialogDismissed();
    }

    public void setDialogClickListener(AlertDialogInterface listener) {
        this.dialogClickListener = listener;
    }

    public void setDialogListClickListener(AlertDialogListInterface listener) {
        this.dialogOnClickListener = listener;
    }

    public void setDialogOnKeyClickListener(AlertDialogKeyInterface listener) {
        this.dialogOnKeyClickListener = listener;
    }

    public void setMultiChliceListener(AlertDialogMultiChoiceInterface listener) {
        this.multiChliceListener = listener;
    }

    public void setDialogDismissListener(final AlertDialogDismissInterface listener) {
        this.dialogDismissListener = listener;
    }

    public void setview(View view) {
        customView = view;
    }

    public void setStyle(int style) {
        styleId = style;
    }

    public void setAdapter(ListAdapter adapter) {
        this.linesAdapter = adapter;
    }

    /**
     * Adds the fragment through its own transaction on the back stack and commits with
     * commitAllowingStateLoss. Any IllegalStateException from this is logged and not rethrown, so
     * the dialog may simply not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag).addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            FileLogUtils.e("AlertDialogFragment", e.getMessage());
        }
    }

}
