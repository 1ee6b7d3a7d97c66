/*
 * Shows one contact's details (photo or initials, name, phone rows, email rows, postal addresses
 * and a favorite toggle) and turns taps on them into calls, messages, edits, sharing and location
 * sharing. Arguments set by newInstance are read in setupUI, which builds the presenter; the
 * presenter then pushes a Contact into loadDetails, and updateUi renders it according to the
 * current action. Every row button carries its number or address as the view tag, and onClick
 * reads it back from there. When a call or message needs permissions first, the target is parked
 * in mPhoneNumber and the request code routes the retry once the permission screen or system
 * prompt returns.
 */
package com.valsaro.digits.contacts.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.common.base.Preconditions;
import com.valsaro.digits.Permission.LocationPermissionActivity;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.UseCaseHandler;
import com.valsaro.digits.contacts.data.source.ContactsRepository;
import com.valsaro.digits.contacts.data.source.local.ContactsLocalDataSource;
import com.valsaro.digits.contacts.data.source.remote.ContactsRemoteDataSource;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.domain.model.EmailItem;
import com.valsaro.digits.contacts.domain.model.PhoneItem;
import com.valsaro.digits.contacts.domain.usecase.GetContact;
import com.valsaro.digits.contacts.presenter.ContactDetailsContract;
import com.valsaro.digits.contacts.presenter.ContactDetailsPresenter;
import com.valsaro.digits.contacts.search.ContactUtil;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the presenter's view, the click handler for inflated rows, the location-share callback
 * and the permission-state listener, so one instance receives all four kinds of callback.
 */
public class ContactDetailsFragment extends BaseFragment implements ContactDetailsContract.View, View.OnClickListener, ContactDetailsPresenter.LocationShare, PermissionsStateListener {

	public static final String TAG = "ContactDetailsFragment";
	/**
	 * Holds the same key string as EXTRA_CONTACT_ID, so a bundle written with either constant
	 * reads back with the other.
	 */
	static final String ARGUMENT_CONTACT_ID = "CONTACT_ID";
	static final String ARGUMENT_LOOKUP_KEY = "LOOKUP_KEY";
	public static final String EXTRA_CONTACT_ID = "CONTACT_ID";
	public static final String EXTRA_LOOKUP_KEY = "LOOKUP_KEY";
	public static final String EXTRA_IS_SERVER_CONTACT = "IS_SERVER_CONTACT";
	public static final String EXTRA_CLOUD_CONTACT = "IS_CLOUD_CONTACT";
	/**
	 * Assigned only through setPresenter; onResume calls start on it, so it must be set before the
	 * fragment resumes.
	 */
	private ContactDetailsContract.Presenter mPresenter;
	private String mContactId;
	private String mLookUpKey;
	private boolean isServerContact;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Raw text of the first phone entry from the last render, used as the default target when
	 * location is shared with a single-address contact.
	 */
	String contactNumber = null;
	@BindView(R.id.contact_details_name)
	TextView contactNameView;
	@BindView(R.id.phone_container)
	ViewGroup phoneContainer;
	@BindView(R.id.contact_phones_container)
	ViewGroup contactPhonesContainer;
	@BindView(R.id.address_container)
	ViewGroup contactAddressContainer;
	@BindView(R.id.contact_thumbnail_txt)
	TextView contactThumbnailText;
	@BindView(R.id.contact_actual_thumbnail)
	ImageView contactActualThumbnail;
	@BindView(R.id.favorite_view)
	ImageButton mFavoriteView;
	@BindView(R.id.email_container)
	ViewGroup emailContainer;
	@BindView(R.id.contact_details_email_label)
	TextView emailLabel;
	@BindView(R.id.toolbar_lines_spinner)
	LinesSpinner mLinesSpinner;
	@BindView(R.id.line_name)
	TextView mLineName;
	@BindView(R.id.edit_contact_details)
	View mEditButton;
	@BindView(R.id.contact_address_container)
	LinearLayout contact_address_container;
	/**
	 * Request code for the place picker; onActivityResult matches it to route the picked place to
	 * handlePlacePickerResult.
	 */
	public static final int PLACE_PICKER_REQUEST_FOR_CONTACT = 4001;
	@BindView(R.id.tv_share_contact)
	TextView shareContact;
	@BindView(R.id.image_source_type)
	ImageView contactSourceTypeImage;
	private ProgressDialog progressDialog = null;
	Contact mContact;
	/**
	 * Normalized numbers already rendered as rows, so duplicate phone entries produce one row;
	 * cleared before every render and on resume, destroy and favorite taps.
	 */
	private List<String> uniqueNumber = new ArrayList<>();
	private Listener mListener;
	/**
	 * Stays SHOW_CONTACTS unless setAction changes it; it must be set before loadDetails runs,
	 * because updateUi and the row inflaters read it while building the rows.
	 */
	private DigitsContactsActivity.Action action = DigitsContactsActivity.Action.SHOW_CONTACTS;

	public ContactDetailsFragment() {
	}

	/**
	 * Packs the ids and both flags into the argument bundle so the platform can rebuild the
	 * fragment with the same values; setupUI reads them back.
	 */
	public static ContactDetailsFragment newInstance(String contactId, String lookupKey, boolean isServerContact, boolean isCloudContact) {
		Bundle arguments = new Bundle();
		arguments.putString(ARGUMENT_CONTACT_ID, contactId);
		arguments.putString(ARGUMENT_LOOKUP_KEY, lookupKey);
		arguments.putBoolean(EXTRA_IS_SERVER_CONTACT, isServerContact);
		arguments.putBoolean(EXTRA_CLOUD_CONTACT, isCloudContact);
		ContactDetailsFragment fragment = new ContactDetailsFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_contact_details;
	}

	@Override
	protected void setupUI(Bundle savedInstanceState) {
		// getArguments is dereferenced directly, so the fragment must be created through
		// newInstance or otherwise given arguments.
		mContactId = getArguments().getString(ARGUMENT_CONTACT_ID);
		mLookUpKey = getArguments().getString(ARGUMENT_LOOKUP_KEY);
		isServerContact = getArguments().getBoolean(EXTRA_IS_SERVER_CONTACT);
		mContext = getContext();
		// The presenter is built only once per fragment instance, so rebuilding the view reuses
		// it, and one injected through testSetContactDetailsPresenter beforehand is kept as is.
		if (mContactDetailsPresenter == null) {
			mContactDetailsPresenter = new ContactDetailsPresenter(UseCaseHandler.getInstance(), mContactId,
					mLookUpKey, isServerContact, this,
					this,
					new GetContact(ContactsRepository
							.getInstance(ContactsLocalDataSource.getInstance(getActivity()), ContactsRemoteDataSource.getInstance())), getChildFragmentManager());
		}
		mInflater = LayoutInflater.from(getActivity());
		setImportantForAccessibility();
		// The spoken "Contact details" announcement is made only on phones.
		if(!isTablet) {
			NotificationMngr.getInstance().readOutNotif("Contact details");
		}
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setAction(DigitsContactsActivity.Action action) {
		this.action = action;
	}

	@Override
	public void onResume() {
		super.onResume();
		FileLogUtils.v(TAG, "onResume");
		mPresenter.start();
		// Clears the rendered-number list so the reload started by start() can draw every phone
		// row again.
		uniqueNumber.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FileLogUtils.v(TAG, "onDestroy");
		// Dismisses a dialog still on screen so it is not left attached to a window that is going
		// away.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(mContactDetailsPresenter != null) {
			mContactDetailsPresenter = null;
		}

		if(mPresenter != null) {
			mPresenter = null;
		}
		uniqueNumber.clear();
	}

	@Override
	public void setPresenter(ContactDetailsContract.Presenter presenter) {
		mPresenter = Preconditions.checkNotNull(presenter);
	}

	@Override
	public void onFavouriteUpdate() {
		// Nothing happens before loadDetails has stored a contact; any nonzero favorite value
		// counts as favorite and gets the white icon plus a confirmation toast.
		if (mContact != null) {
			FileLogUtils.d(TAG, "onFavouriteUpdate() ==>> IsFavorite: " + mContact.getIsFavorite());
			if (mContact.getIsFavorite() != 0) {
				mFavoriteView.setImageResource(R.drawable.favorites_white);
				if (mContext != null) {
					Toast.makeText(mContext, mContext.getString(R.string.contact_added_to_favorites,mContact.getDisplayName()), Toast.LENGTH_SHORT).show();
				}
			} else {
				mFavoriteView.setImageResource(R.drawable.favorites_active);
			}
		}
	}

	@Override
	public void setLoadingIndicator(boolean active) {
		// Returns early once the view is gone, because the dialog needs a live fragment context.
		if (getView() == null) {
			return;
		}
		if (active) {

			showProgressDialog();
		} else {

			dismissProgressDailog();
		}
	}

	@Override
	public boolean isActive() {
		return isAdded();
	}

	@Override
	public void loadDetails(Contact contact) {
		// A null contact is ignored and the previous render stays on screen.
		if (contact != null) {
			// Contacts whose source starts with this prefix get a disabled, half-transparent edit
			// button.
			if ((contact.getSource() != null) && contact.getSource().startsWith("com.valsaro.digitstest")) {
				mEditButton.setEnabled(false);
				mEditButton.setAlpha(0.5f);
			}
			// Stored before updateUi because loadContactThumbnail and the click handlers read
			// mContact rather than the parameter.
			mContact = contact;
			updateUi(contact);
		}
	}

	private void setFavoriteView(Contact m_contact) {
		if (m_contact != null) {
			mFavoriteView.setVisibility(View.VISIBLE);
			if (m_contact.getIsFavorite() != 0) {
				mFavoriteView.setImageResource(R.drawable.favorites_white);
			} else {
				mFavoriteView.setImageResource(R.drawable.favorites_active);
			}
		} else {
			mFavoriteView.setVisibility(View.GONE);
		}
	}

	@Override
	@OnClick({R.id.favorite_view, R.id.edit_contact_details, R.id.tv_share_contact, R.id.tv_share_location, R.id.callButton})
	public void onClick(View v) {
		String tag = "";
		if (v.getTag() != null) {
			tag = v.getTag().toString();
		}
		switch (v.getId()) {
			case R.id.callButton:
				// Each guard returns before anything else: no SIM in the mode Utils checks, then
				// no connectivity, which shows the configured "CDC06" toast text or the local
				// string when that text is empty.
				if (Utils.isSimNotPresentInCMMode(getContext())) {
					Utils.showSimNotPresentDialog(getContext());
					return;
				}
				if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
					String msg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
					if (TextUtils.isEmpty(msg)) {
						msg = getActivity().getString(R.string.call_error_connection);
					}
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					return;
				}
				// A host listener takes over the call completely; it needs mContact, so the
				// contact must have been loaded.
				if (mListener != null) {
					mListener.onCallClicked(mContact.getDisplayName(), tag,
							mContact.getPhotoThumbnailUri(), false);
					return;
				}
				if (!TextUtils.isEmpty(tag)) {
					// The number is parked here so initiateCall can still find it after a
					// permission round trip.
					mPhoneNumber = tag;
					if (TelephonyUtils.isEmergencyCallingNumber(tag)) {
						// An emergency number on a phone with a SIM is dialed at once; otherwise
						// it goes ahead only with all E911 permissions, and the permission screen
						// is launched under REQUEST_E911_CALL so the result handler can resume the
						// call.
						if (TelephonyUtils.isSimCardAvailable(getContext()) && !Utils.isTablet(getContext())) {
							initiateCall(false);
							return;
						}
						if(Utils.hasAllE911Permissions(getContext())){
							initiateCall(false);
						}else {
							Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_CALL);
						}
						return;
					}
					// If the permission check does not pass here, the call resumes from
					// onRequestPermissionsResult under REQUEST_AUDIO_CALL.
					if(PermissionsUtil.getInstance().hasCallPermissions(getActivity(), Constants.REQUEST_AUDIO_CALL, this, getChildFragmentManager())){
						initiateCall(false);
					}

				}
				break;
			case R.id.videoCallButton:
				if (Utils.isSimNotPresentInCMMode(getContext())) {
					Utils.showSimNotPresentDialog(getContext());
					return;
				}
				if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
					String msg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
					if (TextUtils.isEmpty(msg)) {
						msg = getActivity().getString(R.string.call_error_connection);
					}
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					return;
				}
				if (mListener != null) {
					mListener.onCallClicked(mContact.getDisplayName(), tag,
							mContact.getPhotoThumbnailUri(), true);
					return;
				}
				if (!TextUtils.isEmpty(tag)) {
					mPhoneNumber = tag;
					// An emergency number reached from the video button still goes through
					// initiateCall(false), the same path as an audio call.
					if (TelephonyUtils.isEmergencyCallingNumber(tag)) {
						if (TelephonyUtils.isSimCardAvailable(getContext()) && !Utils.isTablet(getContext())) {
							initiateCall(false);
							return;
						}
						if(Utils.hasAllE911Permissions(getContext())){
							initiateCall(false);
						}else {
							Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_CALL);
						}
						return;

					}
					if(PermissionsUtil.getInstance().hasCallPermissions(getActivity(), Constants.REQUEST_VIDEO_CALL, this, getChildFragmentManager())){
						initiateCall(true);
					}
				}
				break;

			case R.id.messageButton:
				if (mListener != null) {
					mListener.onMessageClicked(tag);
					return;
				}
				if (!TextUtils.isEmpty(tag)) {
					// Emergency messaging numbers need the E911 permissions; the screen is
					// launched under 3029, which both onRequestPermissionsResult and
					// handleLocationPermissionsResult match to resume the message with
					// mPhoneNumber.
					if (TelephonyUtils.isEmergencyMessagingNumber(tag)) {
						mPhoneNumber = tag;
						if(Utils.hasAllE911Permissions(getContext())){
							mPresenter.initiateMessage(tag, contactNameView.getText().toString(), this);
						}else {
							Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, 3029);
						}
						return;
					}
					mPresenter.initiateMessage(tag, contactNameView.getText().toString(), this);

				}
				break;
			case R.id.edit_contact_details:
				try {
					Intent editContact = new Intent(Intent.ACTION_EDIT);
					// The stored lookup key is resolved to a current contact URI through the
					// contacts provider before the system editor opens on it.
					Uri lookupUri = Uri.withAppendedPath(
							ContactsContract.Contacts.CONTENT_LOOKUP_URI,
							mLookUpKey);
					editContact.setData(ContactsContract.Contacts.lookupContact(
							getContext().getContentResolver(), lookupUri));

					// Asks the editor to close when the save completes, so the user returns to
					// this screen.
					editContact.putExtra("finishActivityOnSaveCompleted", true);
					Log.d(TAG, "Edit Contact lookupkey : " + mLookUpKey);
					getActivity().startActivity(editContact);

				} catch (IllegalArgumentException errorMessage) {
					Log.d(TAG, " editContact errorMessage: "
							+ errorMessage.getMessage());
				} catch (SecurityException errorMessage) {
					Log.d(TAG, " editContact errorMessage: "
							+ errorMessage.getMessage());
				} catch (ActivityNotFoundException errorMessage) {
					Log.d(TAG, " editContact errorMessage: "
							+ errorMessage.getMessage());
				}
				break;
			case R.id.favorite_view:
				// Clears the rendered numbers so the rows can be drawn again after the favorite
				// change.
				if(!uniqueNumber.isEmpty()){
					uniqueNumber.clear();
				}
				mPresenter.favoriteContact(mContact, getContext());
				break;
			case R.id.tv_share_contact:
				mPresenter.initiateShareContact(getActivity());
				break;
			case R.id.tv_share_location:
				if (mContact != null) {
					List<PhoneItem> phoneItemList = mContact.getPhoneNumbers();
					List<EmailItem> emailItemList = mContact.getEmailAddresses();
					// True whenever phones and emails together hold more than one entry. Example:
					// one phone and one email gives 1 + 1 = 2, so the chooser opens; one phone and
					// a null email list gives false and the share goes to contactNumber.
					boolean bFlag = ((phoneItemList != null) && (phoneItemList.size() > 1)) || ((emailItemList != null) && (emailItemList.size() > 1)) ||
							((phoneItemList != null) && ((emailItemList != null) && (phoneItemList.size() + emailItemList.size() > 1)));
					if (bFlag) {
						showContactsNumbers(phoneItemList, emailItemList);
					} else {
						// With no phone rendered, the first email address becomes the share
						// target; if both are missing, contactNumber is passed as null or empty.
						if (TextUtils.isEmpty(contactNumber)) {
							if (mContact.getEmailAddresses() != null && !mContact.getEmailAddresses().isEmpty()) {
								contactNumber = mContact.getEmailAddresses().get(0).address;
							}
						}
						mPresenter.initiateShareLocation(contactNumber, contactNameView.getText().toString(), getActivity());
					}
				}
				break;
		}
	}

	private void showContactsNumbers(List<PhoneItem> phoneItemList, List<EmailItem> emailItemList) {

		List<String> addresses = new ArrayList<>();

		if (phoneItemList != null) {
			for (int i = 0; i < phoneItemList.size(); i++) {
				addresses.add(phoneItemList.get(i).number);
			}
		}
		if (emailItemList != null) {
			for (int i = 0; i < emailItemList.size(); i++) {
				addresses.add(emailItemList.get(i).address);
			}
		}

		// Going through a HashSet drops exact duplicates but does not keep list order, so the
		// chooser order can differ from the screen order; the click index maps into this same
		// list.
		List<String> uniqueNumbers = new ArrayList<>(new HashSet<>(addresses));
		String[] stockArr = new String[uniqueNumbers.size()];

		DeviceConfigMessagesModel configMessagesModel = new DeviceConfigMessagesModel();
		configMessagesModel.setHeadertext(getResources().getString(R.string.Choose_number));
		configMessagesModel.setStringArray(uniqueNumbers.toArray(stockArr));
		AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(configMessagesModel);
		alertDialogFragment.show(getChildFragmentManager(), "dialog");
		alertDialogFragment.setDialogListClickListener((dialog, which) -> {
			// Indexes outside the list are ignored, so a stray index cannot throw.
			if (which < uniqueNumbers.size()) {
				mPresenter.initiateShareLocation(uniqueNumbers.get(which), contactNameView.getText().toString(), getActivity());
			}
		});

	}

	private void showProgressDialog() {
		// Each call creates a new dialog and overwrites the field, so dismissProgressDailog only
		// reaches the most recently shown one.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setTitle(getString(R.string.loading));
		progressDialog.setMessage(getString(R.string.wait_while_loading));
		progressDialog.show();
	}

	private void dismissProgressDailog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void updateUi(Contact contact) {
		loadContactThumbnail(contact);
		displayContactName(contact.getDisplayName());
		displayPhoneNumbers(contact.getPhoneNumbers());
		// ADD_CALL and CALL_TRANSFER show only the photo, name and phone rows, hiding addresses,
		// sharing, favorite and edit; every other action also renders emails, addresses and the
		// favorite icon.
		switch (action) {
			case ADD_CALL:
			case CALL_TRANSFER:
				getView().findViewById(R.id.contact_address_container).setVisibility(View.GONE);
				getView().findViewById(R.id.share_contact).setVisibility(View.GONE);
				mFavoriteView.setVisibility(View.GONE);
				mEditButton.setVisibility(View.GONE);
				break;
			case SHOW_CONTACTS:
			default:
				displayEmailAddresses(contact.getEmailAddresses());
				displayAddresses(contact.getPostalAddress());
				setFavoriteView(contact);
				break;
		}
	}

	private void loadContactThumbnail(Contact contact) {
		// A contact bitmap selects the image view. When a thumbnail URI is also present it is
		// reloaded through Glide; otherwise the bitmap is shown directly.
		Bitmap contactPhotoBitmap = contact.getPhotoBitmap();
		if (contactPhotoBitmap != null) {
			contactThumbnailText.setVisibility(View.GONE);
			contactActualThumbnail.setVisibility(View.VISIBLE);
			contactActualThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
			if (!TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
				String photoThumbnailPath = contact.getPhotoThumbnailUri();
				String path;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int index = photoThumbnailPath.lastIndexOf("/");
					path = photoThumbnailPath.substring(0, index);
				} else {
					if (photoThumbnailPath.startsWith("/"))
						path = "file://" + photoThumbnailPath;
					else
						path = "file:///" + photoThumbnailPath;
				}
				// A signature from the current time gives every load a new cache key, so a changed
				// photo is never served from Glide's cache; load errors and a null model fall back
				// to the default avatar.
				Glide.with(this).load(path).apply(RequestOptions.circleCropTransform()).signature(new ObjectKey(System.currentTimeMillis())).error(R.drawable.default_avatar).fallback(R.drawable.default_avatar).into(contactActualThumbnail);
			} else {
				contactActualThumbnail.setImageBitmap(contactPhotoBitmap);
			}
		} else {
			// Without a photo, initials are shown when the name yields any; otherwise the default
			// avatar is drawn circle-cropped.
			String contactThumbnailText = getContactThumbnailText(mContact.getDisplayName());
			if (!TextUtils.isEmpty(mContact.getDisplayName()) && !TextUtils.isEmpty(contactThumbnailText)) {
				this.contactThumbnailText.setVisibility(View.VISIBLE);
				contactActualThumbnail.setVisibility(View.GONE);
				this.contactThumbnailText.setText(contactThumbnailText);
			} else {
				contactActualThumbnail.setVisibility(View.VISIBLE);
				Glide.with(this).load(R.drawable.default_avatar).apply(RequestOptions.circleCropTransform()).into(contactActualThumbnail);
			}
		}
	}

	/**
	 * Builds up to two initials, only for names whose first character is an ASCII letter. Example:
	 * "Ana Maria Lopez" splits into 3 parts, capped to 2, giving "AM"; "Ana" gives "A"; "Ana
	 * Lopez" has an empty second part and gives "A"; "+1555" gives "".
	 */
	private String getContactThumbnailText(String contactDisplayName) {
		int charCount = 0;
		String contactThumbnail = "";
		if (TextUtils.isEmpty(contactDisplayName)) return contactThumbnail;
		char initialChar = contactDisplayName.charAt(0);

		if ((initialChar >= 'a' && initialChar <= 'z') || (initialChar >= 'A' && initialChar <= 'Z')) {
			String nameSplits[] = contactDisplayName.split(" ");
			charCount = nameSplits.length > 2 ? 2 : nameSplits.length;
			if (charCount > 0) {
				// The first split part is never empty here, because the name's first character is
				// a letter rather than a space.
				char firstInitial = nameSplits[0].charAt(0);
				switch (charCount) {
					case 1:
						contactThumbnail = contactThumbnail + firstInitial;
						break;
					case 2:
						if (!TextUtils.isEmpty(nameSplits[1])) {
							contactThumbnail = contactThumbnail + firstInitial + nameSplits[1].charAt(0);
						} else {
							contactThumbnail = contactThumbnail + firstInitial;
						}
						break;
				}
			}
		}
		return contactThumbnail;
	}

	private void displayContactName(String contactDisplayName) {
		contactNameView.setText(contactDisplayName);
	}

	private void displayPhoneNumbers(List<PhoneItem> phoneItemList) {
		// Clears the container and the number list together so a reload does not stack old rows.
		phoneContainer.removeAllViews();
		uniqueNumber.clear();
		for (int count = 0; count < phoneItemList.size(); count++) {
			PhoneItem phoneItem = phoneItemList.get(count);
			// Deduplicates on the normalized form, so two entries that normalize to the same
			// string produce one row, the first one seen.
			if(!uniqueNumber.contains(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number))) {
				uniqueNumber.add(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number));
			FileLogUtils.i(TAG, phoneItem.number);
			inflatePhoneItem(phoneItem);
			}
			// contactNumber is always the first entry's raw number, even when that entry is the
			// one kept as a row.
			if (count == 0) {
				contactNumber = phoneItem.number;
			}
		}
	}

	/**
	 * Each email row is added to phoneContainer by inflateEmailItem, so the rows appear below the
	 * phone rows drawn just before; emailContainer is only cleared.
	 */
	private void displayEmailAddresses(List<EmailItem> emailItemList) {
		emailContainer.removeAllViews();
		for (EmailItem emailItem : emailItemList) {
			inflateEmailItem(emailItem);
		}
	}

	/**
	 * Receives the contact's postal addresses in EmailItem form; the address section is shown when
	 * the list is non-empty and is never hidden here.
	 */
	private void displayAddresses(List<EmailItem> emailItemList) {
		contactAddressContainer.removeAllViews();
		if (emailItemList.size() > 0) {
			contact_address_container.setVisibility(View.VISIBLE);
		}
		for (EmailItem emailItem : emailItemList) {
			inflateAddressItem(emailItem);
		}
	}

	private void inflatePhoneItem(PhoneItem phoneItem) {
		if (phoneItem == null) {
			FileLogUtils.i(TAG, "phoneItem is null");
			return;
		}
		String number = phoneItem.number;
		String typeLabel = phoneItem.typeLabel;
		contactPhonesContainer.setVisibility(View.VISIBLE);
		// Every phone row carries its number as a tag on the call layout and on all three buttons,
		// which is how onClick learns which number was tapped.
		View phoneItemContainer = mInflater.inflate(R.layout.layout_contact_details_phone_line_item, null);
		TextView textViewPhoneNumber = (TextView) phoneItemContainer.findViewById(R.id.text_phone_number);
		TextView textViewPhoneLineType = (TextView) phoneItemContainer.findViewById(R.id.text_phoneline_type);
		ImageView imageViewPhoneLineType = (ImageView) phoneItemContainer.findViewById(R.id.icon_phoneline_type);
		ImageButton messageButton = phoneItemContainer.findViewById(R.id.messageButton);
		// The message button is hidden for any action other than SHOW_CONTACTS.
		if (!DigitsContactsActivity.Action.SHOW_CONTACTS.equals(action))
			messageButton.setVisibility(View.GONE);
		ImageButton callButton = phoneItemContainer.findViewById(R.id.callButton);
		ImageButton videoCallButton = phoneItemContainer.findViewById(R.id.videoCallButton);
		View callLayout = phoneItemContainer.findViewById(R.id.call_layout);
		callLayout.setTag(number);
		messageButton.setOnClickListener(this);
		messageButton.setTag(number);
		callButton.setOnClickListener(this);
		callButton.setTag(number);
		videoCallButton.setOnClickListener(this);
		videoCallButton.setTag(number);
		textViewPhoneNumber.setText(number);
		// Dashes are stripped and the number is made readable character by character, so screen
		// readers speak the digits one at a time, prefixed with the type label when there is one.
		String strReadableCharByChar = Utils.getCharByCharReadability(number.replaceAll("[-]", ""));
		textViewPhoneNumber.setContentDescription(strReadableCharByChar);
		if (typeLabel != null) {
			textViewPhoneLineType.setText(typeLabel);
		}
		imageViewPhoneLineType.setVisibility(View.VISIBLE);
		imageViewPhoneLineType.setImageResource(R.drawable.mobile_phone);
		imageViewPhoneLineType.setColorFilter(ThemeUtils.getColorFromTheme(getContext(), R.attr.iconTintColor));
		String description = typeLabel != null ? typeLabel + " " + strReadableCharByChar : strReadableCharByChar;
		callLayout.setContentDescription(description);
		phoneContainer.addView(phoneItemContainer);
	}

	private void inflateEmailItem(EmailItem emailItem) {
		if (emailItem == null) {
			return;
		}
		String address = emailItem.address;
		String typeLabel = emailItem.getTypeLabel();
		// Reuses the phone row layout; the call and video buttons are made INVISIBLE rather than
		// GONE, so the row keeps the same spacing as a phone row.
		View emailItemContainer = mInflater.inflate(R.layout.layout_contact_details_phone_line_item, null);
		TextView textViewPhoneNumber = (TextView) emailItemContainer.findViewById(R.id.text_phone_number);
		TextView textViewPhoneLineType = (TextView) emailItemContainer.findViewById(R.id.text_phoneline_type);
		ImageView imageViewPhoneLineType = (ImageView) emailItemContainer.findViewById(R.id.icon_phoneline_type);
		imageViewPhoneLineType.setTag(address);
		imageViewPhoneLineType.setVisibility(View.VISIBLE);
		imageViewPhoneLineType.setImageResource(R.drawable.mail_read);
		imageViewPhoneLineType.setColorFilter(ThemeUtils.getColorFromTheme(getContext(), R.attr.iconTintColor));
		textViewPhoneNumber.setText(address);
		textViewPhoneLineType.setText(typeLabel);
		ImageButton imgMessage = emailItemContainer.findViewById(R.id.messageButton);
		if (!DigitsContactsActivity.Action.SHOW_CONTACTS.equals(action))
			imgMessage.setVisibility(View.GONE);
		ImageButton imgCall = emailItemContainer.findViewById(R.id.callButton);
		ImageButton imgVideoCall = emailItemContainer.findViewById(R.id.videoCallButton);
		imgCall.setTag(address);
		imgVideoCall.setTag(address);
		imgVideoCall.setVisibility(View.INVISIBLE);
		imgCall.setVisibility(View.INVISIBLE);
		View callLayout = emailItemContainer.findViewById(R.id.call_layout);
		callLayout.setTag(address);
		String description = typeLabel != null ? typeLabel + " " + address : address;
		callLayout.setContentDescription(description);
		// Only the message button gets a listener, so tapping it sends the address through the
		// message branch of onClick.
		imgMessage.setOnClickListener(this);
		imgMessage.setTag(address);
		phoneContainer.addView(emailItemContainer);

	}


	private void inflateAddressItem(EmailItem emailItem) {
		if (emailItem == null) {
			return;
		}
		String address = emailItem.address;
		String typeLabel = emailItem.getTypeLabel();
		// Uses the separate address layout and adds the row to the address section rather than to
		// the phone list.
		View emailItemContainer = mInflater.inflate(R.layout.layout_contact_details_address, null);
		TextView textViewPhoneNumber = (TextView) emailItemContainer.findViewById(R.id.text_phone_number);
		TextView textViewPhoneLineType = (TextView) emailItemContainer.findViewById(R.id.text_phoneline_type);
		textViewPhoneNumber.setText(address);
		textViewPhoneLineType.setText(typeLabel);
		contactAddressContainer.addView(emailItemContainer);
	}

	/**
	 * Receive the result from a previous call to
	 * {@link #startActivityForResult(Intent, int)}.  This follows the
	 * related Activity API as described there in
	 * {@link Activity#onActivityResult(int, int, Intent)}.
	 *
	 * @param requestCode  The integer request code originally supplied to
	 *                     startActivityForResult(), allowing you to identify who this
	 *                     result came from.
	 * @param resultCode   The integer result code returned by the child activity
	 *                     through its setResult().
	 * @param data         An Intent, which can return result data to the caller
	 *                     (various data can be attached to Intent "extras").
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared on every result, whatever the request code, before any routing.
		Utils.lockScreen = false;
		// The E911 permission screen's result is handled whenever it returns data, even when the
		// result code is not RESULT_OK; other results need RESULT_OK and data.
		if (requestCode == LocationPermissionActivity.REQUEST_E911_ACTIVITY && data != null) {
			handleLocationPermissionsResult(data);
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		switch (requestCode) {
			case PLACE_PICKER_REQUEST_FOR_CONTACT:
				handlePlacePickerResult(data);
				break;

		}
	}

	@Override
	public void shareTabLocation() {
		// Opens the place picker only when all E911 permissions are held; otherwise the permission
		// screen is launched under REQUEST_SHARE_LOCATION.
		if(Utils.hasAllE911Permissions(getContext())) {
			launchPlacePicker();
		}
		else{
			Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_SHARE_LOCATION);
			FileLogUtils.e(TAG, "selectLocation:: GPS is not enabled.");

		}
	}

	public void sendMessage(String remoteUri, String primaryUrl, String displayName) {
		FileLogUtils.i(TAG, " sendMessage phoneNumber:" + remoteUri + " lineId:" + primaryUrl + " displayName:" + displayName);
		// A new conversation is opened with conversation id -1 and this action string, passed with
		// the line, remote address and name.
		String action = "InIMActions.ActionInitiateIM";
		long conversationId = -1;
		// On tablets the path goes through the tab container to the dashboard, switches to the
		// Messages tab and replaces that tab's details pane. Without a dashboard parent nothing
		// happens.
		if (isTablet && (getParentFragment() instanceof TabContainerFragment)) {
			DashboardContainerFragment tabletParent =
					(DashboardContainerFragment) ((TabContainerFragment) getParentFragment()).getParentFragment();
			if (tabletParent == null) {
				return;
			}
			tabletParent.selectTab(DashboardContainerFragment.TabType.MESSAGES);
			TabContainerFragment messagesTabFragment = tabletParent.getCurrentTabContainerFragment(DashboardContainerFragment.TabType.MESSAGES);
			BaseFragment destFragment = ConversationUtils.newInstance(0, action, conversationId, null, primaryUrl, remoteUri, displayName, null);
			messagesTabFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_details, destFragment, "container_details").commit();

		} else {
			// On phones the parent must be the dashboard container. The action bar is hidden and
			// the phone details container is shown before the conversation is placed in it.
			DashboardContainerFragment tab3Fragment = (DashboardContainerFragment) getParentFragment();
			if (tab3Fragment == null) {
				return;
			}
			BaseFragment destFragment = ConversationUtils.newInstance(0, action, conversationId, null, primaryUrl, remoteUri, displayName, null);
			((DashBoardActivity) getActivity()).hideActionBar();
			tab3Fragment.showDetailsContainer(true);
			tab3Fragment.getChildFragmentManager().beginTransaction().replace(R.id.container_phone_details, destFragment, "container_details").commit();

		}

	}

	/**
	 * The concrete presenter, kept for the getters the place-picker result needs (remote URI,
	 * display name and line id), which the contract interface does not provide.
	 */
	private ContactDetailsPresenter mContactDetailsPresenter;

	/**
	 * Number or address waiting for a call or message while permissions are pending; cleared once
	 * the presenter has been handed it.
	 */
	private String mPhoneNumber;

	/**
	 * Callback for the result from requesting permissions. This method
	 * is invoked for every call on {@link #requestPermissions(String[], int)}.
	 * <p>
	 * <strong>Note:</strong> It is possible that the permissions request interaction
	 * with the user is interrupted. In this case you will receive empty permissions
	 * and results arrays which should be treated as a cancellation.
	 * </p>
	 *
	 * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
	 * @param permissions  The requested permissions. Never null.
	 * @param grantResults The grant results for the corresponding permissions
	 *                     which is either {@link PackageManager#PERMISSION_GRANTED}
	 *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each requested permission is recorded as already asked, before the code is routed.
		for (String s : permissions) {
			PersistenceManager.getInstance().firstTimeAskingPermission(s, false);
		}
		// Call codes go back through initiateCall, which checks permissions again, so a denied
		// request does not start a call.
		switch (requestCode) {
			case Constants.REQUEST_AUDIO_CALL:
				initiateCall(false);
				break;
			case Constants.REQUEST_VIDEO_CALL:
				initiateCall(true);
				break;
			case Constants.REQUEST_E911_CALL:
				initiateCall(false);
				break;
			case 3029:
				mPresenter.initiateMessage(mPhoneNumber, contactNameView.getText().toString(), this);
				mPhoneNumber = null;
				break;
			default:
				FileLogUtils.e(TAG, "unknown onRequestPermission requestCode: " + requestCode);
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void initiateCall(boolean messageOnly){
		// Uses request code 3022 when the flag is true, as on the video path, and 3021 otherwise.
		// If the check fails, mPhoneNumber is kept for the later retry.
		if(PermissionsUtil.getInstance().hasCallPermissions(getActivity(), messageOnly ? 3022 : 3021, this, getChildFragmentManager())){
			mPresenter.initiateCall(mPhoneNumber, messageOnly, getContext());
			mPhoneNumber = null;
		}
	}

	@Override
	public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
		FileLogUtils.i(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
		requestPermissions(permission, requestCode);
	}

	@Override
	public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {
		FileLogUtils.i(TAG, "onPermissionGranted: permission: " + permission);

	}

	@Override
	public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {
		FileLogUtils.i(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
	}

	@Override
	public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {
		FileLogUtils.i(TAG, "onPermissionRequestDisabled: permission: " + permission);
	}

	@Override
	public void onDeniedGoToSettings(int requestCode) {
		FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);

	}

	@Override
	public void onAllowGoToSettings(int requestCode) {
		FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
	}

	/**
	 * Set by a host that handles calls and messages itself; when present it receives the tapped
	 * number and replaces this fragment's own call and message handling.
	 */
	public interface Listener {
		void onCallClicked(String contactName, String number, String imageSource, boolean isVideoCall);

		void onMessageClicked(String number);
	}

	/**
	 * Launch external place picker activity
	 */
	private void launchPlacePicker() {
		// Runs only while attached to an activity; any failure to build or start the picker, not
		// just a missing activity, is logged and the screen stays unchanged.
		try {
			if (getActivity() != null) {
				startActivityForResult(CustomPlacePicker.build(getActivity(), Utils.getMapKey()), PLACE_PICKER_REQUEST_FOR_CONTACT);
			}
		} catch (ActivityNotFoundException e) {
			FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + e.getMessage(), e);
		} catch (Throwable e) {
			FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + e.getMessage(), e);
		}
	}

	private void handlePlacePickerResult(Intent data) {
		Place place = Autocomplete.getPlaceFromIntent(data);

		FileLogUtils.d(TAG, "parsePlacePickerResponse: " + place.toString() + (place.getLatLng() == null ? "latLng is null!" : (" lat: " + place.getLatLng().latitude + " lng: " + place.getLatLng().longitude)));

		// Only a place with coordinates is shared. Name and address go through String.format("%s",
		// …), so a null value becomes the text "null".
		if (place != null && place.getLatLng() != null) {
			StringBuilder stringBuilder = new StringBuilder();
			final String name = String.format("%s", place.getName());
			final String latitude = String.valueOf(place.getLatLng().latitude);
			final String longitude = String.valueOf(place.getLatLng().longitude);
			final String address = String.format("%s", place.getAddress());
			stringBuilder.append("Name: ").append(name).append("\n").append("Latitude: ").append(latitude).append("\n")
					.append("Logitude: ").append(longitude).append("\n").append("Address: ").append(address);
			// The dashboard receives the recipient from the presenter, plus the display name only
			// when it is non-empty, and the coordinates and address as strings inside a nested
			// intent.
			Intent intent = new Intent(getActivity(), DashBoardActivity.class);
			intent.setAction("InIMActions.ActionShareLocation");
			intent.putExtra("extra_remote_uri", mContactDetailsPresenter.getRemoteUri());
			if (!TextUtils.isEmpty(mContactDetailsPresenter.getDisplayName())) {
				intent.putExtra("extra_display_name", mContactDetailsPresenter.getDisplayName());
			}
			intent.putExtra("extra_lineinfo_paf_header", mContactDetailsPresenter.getLineId());
			Intent shareData = new Intent();
			shareData.putExtra("extra_latitude", latitude);
			shareData.putExtra("extra_longitude", longitude);
			shareData.putExtra("extra_address", address);
			intent.putExtra("extra_share_data", shareData);
			startActivity(intent);
		}
	}

	private void handleLocationPermissionsResult(Intent data) {
		// The permission screen echoes back the code it was launched with; -1 when the extra is
		// absent, which matches neither branch.
		int requestCode = data.getIntExtra("key_permission_request_code", -1);
		if(requestCode == Constants.REQUEST_E911_CALL){
			initiateCall(false);
		}else if(requestCode == 3029){
			// The message retry is skipped when the presenter has already been released in
			// onDestroy.
			if(mPresenter != null) {
				mPresenter.initiateMessage(mPhoneNumber, contactNameView.getText().toString(), this);
				mPhoneNumber = null;
			}
		}
	}

	private void setImportantForAccessibility(){
		// Only a dashboard-container parent is told to set its accessibility importance to false;
		// other parents are left alone.
		if(getParentFragment() instanceof DashboardContainerFragment){
			((DashboardContainerFragment)getParentFragment()).setImportantForAccessibility(false);
		}
	}

	/**
	 * Must be called before setupUI, since setupUI builds a presenter only when this field is
	 * still null.
	 */
	void testSetContactDetailsPresenter(ContactDetailsPresenter contactDetailsPresenter) {
		mContactDetailsPresenter = contactDetailsPresenter;
	}
}
