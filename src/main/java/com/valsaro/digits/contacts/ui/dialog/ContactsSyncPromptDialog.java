/*
 * Shows a two-button alert asking about syncing address-book contacts and reports the choice to a
 * listener. newInstance stores the empty-address-book flag in the arguments. onCreateDialog reads
 * that flag back, picks the message, and hands the same flag to the listener from each button. The
 * listener is a plain field, so a recreated fragment has none until setListener is called again,
 * and until then the null checks make clicks do nothing.
 */
package com.valsaro.digits.contacts.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valsaro.digits.R;
import com.valsaro.digits.deviceconfig.DeviceConfigObject;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.util.FileLogUtils;

public class ContactsSyncPromptDialog extends DialogFragment {

	public static final String TAG = "ContactsSyncPromptDialog";
	public static final String KEY_IS_EMPTY_AB = "is_empty_ab";
	private boolean isEmptyAB = false; // empty = no ab contacts

	private ContactsSyncPromptDialogListener listener;

	public interface ContactsSyncPromptDialogListener {
		void onUpdateButtonClicked(boolean empty);
		void onLaterButtonClicked(boolean empty);
	}

	public static ContactsSyncPromptDialog newInstance(boolean empty) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_IS_EMPTY_AB, empty);
		ContactsSyncPromptDialog fragment = new ContactsSyncPromptDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The flag is read from the arguments rather than passed to a constructor, so it is there
		// again when the fragment is recreated. getArguments() is null for an instance not built
		// by newInstance.
		isEmptyAB = getArguments().getBoolean(KEY_IS_EMPTY_AB);
		DeviceConfigObject configObject = null;
		if (DeviceConfigParams.getInstance() != null) {
			configObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
		}

		// Four outcomes. Empty with config loaded gives getABTextT1. Empty without config gives
		// the empty-address-book string. Not empty with config gives getABTextT2. Not empty
		// without config gives the secondary-device string.
		String dialogMsg = isEmptyAB ? configObject != null ? configObject.getContacts().getABTextT1() : getString(R.string.cloud_contact_sync_empty_ab_msg) : configObject != null ? configObject.getContacts().getABTextT2() : getString(R.string.cloud_contact_sync_secondary_device_ab_msg);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.SSIncomingDialogTheme);
		alertDialogBuilder.setIcon(R.drawable.presenter)
				.setTitle(getString(R.string.cloud_contact_sync_dialog_title))
				.setMessage(dialogMsg)
				.setNegativeButton(R.string.cloud_contact_sync_dialog_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onUpdateButtonClicked(isEmptyAB);
						}
					}
				})
				.setPositiveButton(R.string.cloud_contact_sync_dialog_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onLaterButtonClicked(isEmptyAB);
						}
					}
				});
		return alertDialogBuilder.create();
	}

	public void setListener(ContactsSyncPromptDialogListener listener) {
		this.listener = listener;
	}

	public void show(FragmentManager fragmentManager) {
		show(fragmentManager, ContactsSyncPromptDialog.TAG);
	}

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		try {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(this, tag).addToBackStack(null);
			transaction.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			FileLogUtils.e("AlertDialogFragment", e.getMessage());
		}
	}
}
