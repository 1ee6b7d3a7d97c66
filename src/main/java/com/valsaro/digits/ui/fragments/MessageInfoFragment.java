/*
 * Displays the delivery details of a single message: its content and who has read it, who has
 * received it, and who it was only sent to. A caller passes a message id to init. That restarts a
 * CursorLoader, whose finished cursor goes through processData into updateUI. processData reads
 * the message fields from the first receipt row and sorts the recipient of every row into the read
 * or delivered list. It then derives the sent-only list from the comma-separated thread
 * participants. updateUI picks a content preview (text, image, video, vCard, audio or generic
 * file) and fills one RecyclerView card per non-empty list. Every step writes into views bound in
 * onCreateView, so the view must exist before init is called.
 */
package com.valsaro.digits.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.messages.data.source.MessagesRepository;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.customviews.CornerRadiusImageView;
import com.valsaro.digits.util.ContactView;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FaxView;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.util.VoicemailPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own loader callback, so query results come back to onLoadFinished on the main
 * thread. Fields persist across loads and are reset at the start of each processData run.
 */
public class MessageInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "MessageInfoFrag";

    /**
     * Compared with mFileType in getFileMimeType.
     */
    public static final int FGIMC_FILE_TYPE_OTHER = 9;
    public static final int FGIMC_FILE_TYPE_TXT = 3;

    /**
     * Scheme of the URIs built by getSmallPhotoFromPhoneNumberUri; the phone number travels as the
     * URI path.
     */
    private static final String SCHEME_CONTACT_PHOTO_PHONE_NUMBER = "contactSmallPhotoPhoneNumber";

    /**
     * A fixed loader id, so restartLoader in init replaces any earlier query instead of adding a
     * second one.
     */
    private static final int DATA_LOADER = 0;

    /**
     * One manager per list, because a LayoutManager can be attached to only one RecyclerView at a
     * time.
     */
    RecyclerView.LayoutManager mSentLayoutManager;
    RecyclerView.LayoutManager mDeliveredLayoutManager;
    RecyclerView.LayoutManager mReadLayoutManager;

    String mParticipants;
    String mMessageSubject;
    String mMessageBody;
    int mMessageType;
    long mMessageTime;
    String mlineId;
    String mFileName;
    int mFileType;
    String mFileUrl;

    /**
     * Phone-number lists rebuilt by processData; each is cleared before a new cursor is read, so
     * redelivered data does not pile up.
     */
    ArrayList<String> mSentRecipients = new ArrayList<>();
    ArrayList<String> mDeliveredRecipients = new ArrayList<>();
    ArrayList<String> mReadRecipients = new ArrayList<>();
    ArrayList<String> mThreadParticipants = new ArrayList<>();

    TextView messageText;
    View messageContentContainer;
    TextView messageSubject;
    TextView embeddedTextView;
    TextView messageDisplayedTime;
    CornerRadiusImageView thumbnailView;

    ContactView contactView;
    VoicemailPlayer voiceMailControls;
    FaxView faxView;

    CardView readCardView;
    CardView deliveredCardView;
    CardView sentCardView;

    RecyclerView readRecyclerView;
    RecyclerView deliveredRecyclerView;
    RecyclerView sentRecyclerView;

    Toolbar toolbar;

    /**
     * Wraps a number in the custom photo scheme, encoding the path as needed, e.g. "5551234"
     * becomes "contactSmallPhotoPhoneNumber:5551234". Used both for the vCard preview and for
     * recipient avatars.
     */
    public static Uri getSmallPhotoFromPhoneNumberUri(
            String phoneNumber) {
        Uri.Builder builder = new Uri.Builder()
                .scheme(SCHEME_CONTACT_PHOTO_PHONE_NUMBER)
                .path(phoneNumber);
        return builder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout attributes on the layout's root element are not
        // resolved against a parent.
        View view = inflater.inflate(R.layout.fragment_message_info, null);

        // Kept in a local variable; the toolbar field is not assigned here.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Only an AppCompatActivity host gets the toolbar as its support action bar with an up
        // arrow and title. Other hosts skip this setup.
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.back);
                actionBar.setElevation(10);
                actionBar.setTitle(getString(R.string.message_info));
            }
        }
        // Vertical scrolling is switched off for each of the three card lists, so each
        // RecyclerView does not scroll its own rows.
        mReadLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mDeliveredLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mSentLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        messageText = (TextView) view.findViewById(R.id.message_text);
        messageSubject = (TextView) view.findViewById(R.id.message_subject);
        messageDisplayedTime = (TextView) view.findViewById(R.id.message_displayed_time);
        thumbnailView = (CornerRadiusImageView) view.findViewById(R.id.thumbnail_view);
        embeddedTextView = (TextView) view.findViewById(R.id.embeddedText);
        contactView = (ContactView) view.findViewById(R.id.contact_view);
        voiceMailControls = (VoicemailPlayer) view.findViewById(R.id.voicemail_view);
        faxView = (FaxView) view.findViewById(R.id.fax_view);

        messageContentContainer = view.findViewById(R.id.message_content_container);

        readCardView = (CardView) view.findViewById(R.id.card_view_read);
        deliveredCardView = (CardView) view.findViewById(R.id.card_view_delivered);
        sentCardView = (CardView) view.findViewById(R.id.card_view_sent);

        sentRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_sent);
        deliveredRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_delivered);
        readRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_read);
        return view;
    }

    /**
     * Entry point for loading a message. The id goes into the loader args, and restartLoader
     * discards any result from a previous id. The callbacks write to views, so call this only
     * after onCreateView.
     */
    public void init(long messageId) {
        Bundle data = new Bundle();
        data.putLong("_id", messageId);
        LoaderManager.getInstance(this).restartLoader(DATA_LOADER, data, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Queries the receipts URI for rows whose Common._id equals the message id. processData
        // expects the message columns on every row and the per-recipient read and delivered flags
        // on each row.
        if (getActivity() == null) return null;
        return new CursorLoader(getActivity(),
                MessagesRepository.RecipientReceipts.CONTENT_URI,
                null,
                "Common._id =  " + args.getLong("_id"),
                null,
                null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // CursorLoader can deliver again when the underlying data changes, so processData may run
        // several times. A null cursor or a detached fragment is ignored.
        if (cursor != null && getActivity() != null) processData(cursor);
    }

    /**
     * Every content view is hidden first because each load may show a different content type. Only
     * the views that match the new data are made visible again later.
     */
    private void processData(@NonNull final Cursor cursor) {
        messageText.setVisibility(View.GONE);
        messageSubject.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.GONE);
        embeddedTextView.setVisibility(View.GONE);
        voiceMailControls.setVisibility(View.GONE);
        contactView.setVisibility(View.GONE);
        faxView.setVisibility(View.GONE);
        mReadRecipients.clear();
        mDeliveredRecipients.clear();
        mThreadParticipants.clear();
        mSentRecipients.clear();

        int i = 0;
        // A cursor delivered again by the loader may not sit before its first row, so it is
        // rewound before iterating.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // The counter makes the message-level fields be read once, from the first row only.
            if (i == 0) {
                mParticipants = cursor.getString(cursor.getColumnIndex("thread_participants"));
                mMessageSubject = cursor.getString(cursor.getColumnIndex("message_subject"));
                mMessageBody = cursor.getString(cursor.getColumnIndex("message_body"));
                mMessageType = cursor.getInt(cursor.getColumnIndex("message_type"));
                // The stored time is in seconds and is converted to milliseconds for formatting,
                // e.g. 120 becomes 120000.
                mMessageTime = cursor.getLong(cursor.getColumnIndex("message_time")) * 1000L;
                mFileName = cursor.getString(cursor.getColumnIndex("file_name"));
                mlineId = cursor.getString(cursor.getColumnIndex("line_id"));
                mFileType = cursor.getInt(cursor.getColumnIndex("file_type"));
                mFileUrl = cursor.getString(cursor.getColumnIndex("file_uri"));
                i++;
            }
            int isRead = cursor.getInt(cursor.getColumnIndex("read"));
            int isDelivered = cursor.getInt(cursor.getColumnIndex("delivered"));
            String recipientNumber = cursor.getString(cursor.getColumnIndex("recipient_number"));
            // On a single row, read takes precedence over delivered. The account's own line number
            // is never listed. Duplicates are detected with PhoneNumberUtils.compare, so
            // differently formatted forms of one number are added once.
            if (isRead == 1) {
                if (!arrayListContainsPhoneNumber(mReadRecipients, recipientNumber) && !mlineId.equals(recipientNumber))
                    mReadRecipients.add(recipientNumber);
            } else if (isDelivered == 1) {
                if (!arrayListContainsPhoneNumber(mDeliveredRecipients, recipientNumber) && !mlineId.equals(recipientNumber))
                    mDeliveredRecipients.add(recipientNumber);
            }
        }

        // Participants are comma-separated. Example: "A,B,C" where A has read and B has delivered
        // gives a sent list of [C], provided C is not the own line.
        String[] participants = mParticipants != null ? mParticipants.split(",") : new String[0];
        for (int k = 0; k < participants.length; k++) {
            mThreadParticipants.add(participants[k]);
            if (!arrayListContainsPhoneNumber(mDeliveredRecipients, participants[k]) && !arrayListContainsPhoneNumber(mReadRecipients, participants[k]) && !mlineId.equals(participants[k]))
                mSentRecipients.add(participants[k]);
        }
        // Recipients that have read the message are only listed as read
        for (int j = 0; j < mDeliveredRecipients.size(); j++) {
            // After a removal the next element shifts into index j, so j is decremented to check
            // it next. Example: [X,Y] with X read: X is removed, Y moves to 0, j goes back to -1
            // and then to 0. remove by value hits this element because the add guard keeps the
            // list free of exact duplicates.
            if (arrayListContainsPhoneNumber(mReadRecipients, mDeliveredRecipients.get(j))) {
                mDeliveredRecipients.remove(mDeliveredRecipients.get(j));
                j--;
            }
        }
        updateUI();
    }

    private void updateUI() {
        // An attached file URL takes the file-preview path; otherwise the message body is shown as
        // text.
        if (mFileUrl != null && !TextUtils.isEmpty(mFileUrl)) {
            setFileContent();
        } else {
            setMessageTextContent();
        }
        setMessageTime();
        setMessageSubject();
        setOnClickListener();
        // Each card appears only when its list has entries. A fresh adapter is built on every
        // load.
        if(mReadRecipients.size()>0) {
            readCardView.setVisibility(View.VISIBLE);
            showReadRecipients();
        } else {
            readCardView.setVisibility(View.GONE);
        }

        if(mDeliveredRecipients.size()>0) {
            deliveredCardView.setVisibility(View.VISIBLE);
            showDeliveredRecipients();
        } else {
            deliveredCardView.setVisibility(View.GONE);
        }

        if(mSentRecipients.size()>0) {
            sentCardView.setVisibility(View.VISIBLE);
            showSentRecipients();
        } else {
            sentCardView.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener() {
        // Registers the click through InstrumentationCallbacks. The handler tries to open the
        // attached file from mFileName in another app.
        InstrumentationCallbacks.setOnClickListenerCalled(messageContentContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mFile = null;
                try {
                    // new File throws NullPointerException when mFileName is null. The catch then
                    // leaves mFile null and the click does nothing.
                    mFile = new File(mFileName);
                } catch (Exception e) {
                    Log.e(TAG, " Error opening file");
                }
                // Only an existing regular file is opened; otherwise the click is silently
                // ignored.
                if (mFile != null && mFile.isFile()) {
                    String mimeType = getFileMimeType();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(getActivity(),
                                "com.norlerel.provider.File",
                                mFile);
                        intent.setDataAndType(uri, mimeType);
                        // setFlags replaces all intent flags with just the read grant.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(mFile), mimeType);
                    }
                    try {
                        // Fails with ActivityNotFoundException when no installed app handles the
                        // MIME type; that case is caught and a toast is shown.
                        startActivity(intent);
                    } catch (Exception e) {
                        // Toast message
                        Log.e("ConversationAdapter", "viewFile " + mFile + " of type " + mimeType, e);
                        Toast.makeText(getActivity(), getString(R.string.file_preview_notavailable), Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * The adapter copies mReadRecipients, so later clears of the field do not change rows already
     * on screen until a new adapter is set.
     */
    private void showReadRecipients(){
        readRecyclerView.setLayoutManager(mReadLayoutManager);
        CardViewAdapter cardViewAdapter = new CardViewAdapter(getActivity(), mReadRecipients);
        readRecyclerView.setAdapter(cardViewAdapter);
        cardViewAdapter.notifyDataSetChanged();
    }

    private void showDeliveredRecipients(){
        deliveredRecyclerView.setLayoutManager(mDeliveredLayoutManager);
        CardViewAdapter cardViewAdapter = new CardViewAdapter(getActivity(), mDeliveredRecipients);
        deliveredRecyclerView.setAdapter(cardViewAdapter);
        cardViewAdapter.notifyDataSetChanged();
    }

    private void showSentRecipients(){
        sentRecyclerView.setLayoutManager(mSentLayoutManager);
        CardViewAdapter cardViewAdapter = new CardViewAdapter(getActivity(), mSentRecipients);
        sentRecyclerView.setAdapter(cardViewAdapter);
        cardViewAdapter.notifyDataSetChanged();
    }


    /**
     * Chooses the preview from the MIME type of mFileUrl, and a null type shows nothing. Checks
     * run in this order: video, then vCard (case-insensitive), then image. Any other type falls
     * through to a check on the file extension.
     */
    private void setFileContent() {
        String mimetype = FileUtils.getFileType(mFileUrl);
        if(mimetype != null) {
            if(mimetype.contains("video/")) {
                setVideoContent();
            }else if(mimetype.toLowerCase().contains("vcard")) {
                setVCardContent();
            }else if(mimetype.contains("image/")) {
                setImageContent();
            }else {
                String extension = null;
                // The extension is the text after the last dot, e.g. "a.b.mp3" gives "mp3". With
                // no dot it stays null and control reaches the Glide branch.
                int i = mFileUrl.lastIndexOf('.');
                if (i != -1) {
                    extension = mFileUrl.substring(i + 1);
                }

                // Both txt and pdf only reveal the thumbnail view; no image is loaded for them.
                if (extension != null && extension.equalsIgnoreCase("txt")) {
                    setTextContent();
                }else if (extension != null && extension.equalsIgnoreCase("pdf")) {
                    setTextContent();
                }else if (extension != null && (extension.equalsIgnoreCase("mp3")
                        || extension.equalsIgnoreCase("amr-wb") || extension.equalsIgnoreCase("amr")
                        || extension.equalsIgnoreCase("acc") || extension.equalsIgnoreCase("wav")
                        || extension.equalsIgnoreCase("wma") || extension.equalsIgnoreCase("m4a")
                        || extension.equalsIgnoreCase("mpeg") || extension.equalsIgnoreCase("aac"))) {
                    setAudioContent();
                }else {

                    if (mFileUrl != null) {
                        if (!mFileUrl.startsWith("http")) {
                            if (mFileUrl.startsWith("/")) {
                                mFileUrl = "file://" + mFileUrl;
                            } else {
                                mFileUrl = "file:///" + mFileUrl;
                            }
                        } else if (!mFileUrl.startsWith("https")) {
                            mFileUrl = mFileUrl.replace("http", "https");
                        }
                    }

                    // Rounds the corners with a 20-pixel radius. The photo drawable is shown while
                    // loading, on error and when the model is null.
                    RequestOptions options = new RequestOptions()
                            .transform(new RoundedCorners(20));
                    Glide.with(this).load(mFileUrl)
                            .apply(options)
                            .placeholder(R.drawable.photo)
                            .error(R.drawable.photo)
                            .fallback(R.drawable.photo)
                            .into(thumbnailView);
                }
            }
        }
    }

    /**
     * Reads the vCard from the local mFileName, not mFileUrl, with UTF-8 and "" passed to the
     * MingleUtils readers. The extracted number drives the contact photo URI.
     */
    private void setVCardContent(){
        File mFile = null;
        try {
            mFile = new File(mFileName);
        } catch (Exception e) {
            Log.d(TAG, " FileNotFound : " + mFileName);
        }
        if(mFile == null) {
            Log.d(TAG, " File is null ! : " + mFileName);
            return;
        }
        String number = MingleUtils.VCard.getPhoneNumber(mFile, "UTF-8", "");
        String name = MingleUtils.VCard.getDisplayName(mFile, "UTF-8", "");
        Uri uri = getSmallPhotoFromPhoneNumberUri(number);
        contactView.setContactName(name, R.color.white);
        contactView.setContactImage(uri);
        contactView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the player with the delete and speaker options hidden. A file is handed to it only
     * when mFileUrl names an existing local file. The progress container is hidden last.
     */
    private void setAudioContent(){
        voiceMailControls.setVisibility(View.VISIBLE);
        voiceMailControls.hideDeleteAndSpeakerOption();
        if (mFileUrl != null && new File(mFileUrl).exists()){
            voiceMailControls.setFile(mFileUrl);
        }
        voiceMailControls.progressContainer.setVisibility(View.GONE);
    }

    private void setImageContent(){
        // A local path is made absolute before the file scheme is prepended.
        File sent_video_file = new File(mFileUrl);
        final String thumbUri = mFileUrl.startsWith("http") ? mFileUrl : "file://" + sent_video_file.getAbsolutePath();
        showThumbnail(thumbUri);
    }

    private void setVideoContent(){
        File sent_video_file = new File(mFileUrl);
        String thumbUri = null;
        if (mFileUrl.startsWith("http")) {
            thumbUri = mFileUrl;
        } else if (!mFileUrl.startsWith("/")) {
            thumbUri = "file:///" + mFileUrl;
        } else {
            thumbUri = "file://" + mFileUrl;
        }
        final String uri = thumbUri;
        showThumbnail(uri);
    }

    /**
     * Makes the thumbnail visible without loading anything, so it shows whatever drawable the view
     * already holds.
     */
    private void setTextContent(){
        thumbnailView.setVisibility(View.VISIBLE);
    }
    /**
     * A null uri leaves the thumbnail hidden. Otherwise Glide loads it with rounded corners and
     * the photo drawable as placeholder, error and fallback.
     */
    private void showThumbnail(String uri) {
        if (uri != null) {
            thumbnailView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCorners(20));
            Glide.with(this).load(uri)
                    .apply(options)
                    .placeholder(R.drawable.photo)
                    .error(R.drawable.photo)
                    .fallback(R.drawable.photo)
                    .into(thumbnailView);
        }
    }

    /**
     * A null or empty body leaves the text view hidden, as processData left it.
     */
    private void setMessageTextContent(){
        if(!TextUtils.isEmpty(mMessageBody)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(mMessageBody);
        }
    }

    private void setMessageTime() {
        // mMessageTime is already in milliseconds. The application context is used for formatting
        // rather than the fragment's activity.
        String mMessageTimeString = DateUtils.getFormattedTime(UCCMainApp.getInstance(), mMessageTime);
        messageDisplayedTime.setText(mMessageTimeString);
        messageDisplayedTime.setVisibility(View.VISIBLE);
    }

    private void setMessageSubject() {
        String subject = mMessageSubject;
        // An empty subject keeps the subject view hidden.
        if(!TextUtils.isEmpty(subject) && messageSubject != null) {
            messageSubject.setVisibility(View.VISIBLE);
            messageSubject.setText(subject);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Returns false for a null list, an empty number or a detached fragment, since the comparison
     * needs a Context. PhoneNumberUtils.compare treats formatting variants as equal, e.g. "(555)
     * 123-4567" and "5551234567".
     */
    private boolean arrayListContainsPhoneNumber(ArrayList<String> list, String number) {
        if (list == null || TextUtils.isEmpty(number) || getActivity() == null) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (PhoneNumberUtils.compare(getActivity(), number, list.get(i))) {
                Log.d(TAG," List contains number  : " + number);
                return true;
            }
        }
        return false;
    }

    /**
     * Derives the MIME type for the open-file intent from mFileName, the local file, rather than
     * from mFileUrl.
     */
    public String getFileMimeType() {
        if (mFileType == FGIMC_FILE_TYPE_OTHER) {
            return FileUtils.getFileType(mFileName);
        } else {
            return FileUtils.getFileType(mFileName);
        }
    }

    /**
     * Copies the given numbers at construction, so the fragment can clear and refill its own lists
     * without changing an adapter that is already displayed.
     */
    public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.MyViewHolder> {

        private final Context mContext;
        ArrayList<String> mRecipientNumbers;

        /**
         * Caches the row's name text, initials text, photo icon and initials container so binding
         * does no view lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView recipientName;
            public TextView contactInitials;
            public ImageView icon;
            public LinearLayout contact_profile_image_txt_container;

            public MyViewHolder(View view) {
                super(view);
                recipientName = (TextView) view.findViewById(R.id.contact_name_number);
                contactInitials = (TextView) view.findViewById(R.id.contact_initials);
                icon = (ImageView) view.findViewById(R.id.contact_icon);
                contact_profile_image_txt_container = (LinearLayout) view.findViewById(R.id.contact_profile_image_txt_container);

            }
        }

        public CardViewAdapter(Context mContext, ArrayList<String> recipientNumbers) {
            this.mContext = mContext;
            mRecipientNumbers = new ArrayList<>();
            mRecipientNumbers.addAll(recipientNumbers);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The display name starts as the formatter's version of the number and is replaced by
            // the contact's name when a contact with a non-empty name is found.
            String number = mRecipientNumbers.get(position);
            String displayName = UCCMainApp.getInstance().getFormatter().getUserPhone(number);
            Contact contactData = ContactSearch.getContactDataFromNumber(mContext, number);
            if (contactData != null && !TextUtils.isEmpty(contactData.getName())) {
                displayName = contactData.getName();
            }
            holder.recipientName.setText(displayName);

                if (holder.icon != null){
                    Uri uri = getSmallPhotoFromPhoneNumberUri(number);
                    // A display name that does not match Patterns.PHONE is treated as a person's
                    // name and shown as initials. Example: "Ana Ruiz" gets initials, while a
                    // number such as "+1 555 0100" gets a photo loaded through the custom scheme
                    // URI.
                    boolean isName = !Patterns.PHONE.matcher(displayName).matches();
                    if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(displayName)) {
                        if (isName) {
                            CharSequence contactTxt = MingleUtils.Convert.getInitialsFromName(displayName);
                            holder.icon.setVisibility(View.GONE);
                            holder.contactInitials.setText(contactTxt);
                            holder.contact_profile_image_txt_container.setVisibility(View.VISIBLE);
                        }else{
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.contact_profile_image_txt_container.setVisibility(View.GONE);
                            final RequestOptions options = new RequestOptions()
                                    .transform(new RoundedCorners(20));
                            // The signature is the current time, so every bind uses a new cache
                            // key and the photo is fetched again rather than reused from Glide's
                            // cache.
                            Glide.with(mContext).load(uri).apply(options)
                                    .signature(new ObjectKey(System.currentTimeMillis()))
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .fallback(R.drawable.default_avatar)
                                    .into(holder.icon);
                        }
                    } else {
                        // Used when either the number or the display name is empty: the default
                        // avatar is shown and the initials are cleared.
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.default_avatar));
                        holder.contactInitials.setText("");
                    }
                }
        }

        @Override
        public int getItemCount() {

            // Counts the adapter's own copy of the numbers.
            return mRecipientNumbers.size();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent so its layout params apply, but not attached, because
            // RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_info_recipient_item, parent, false);
            return new MyViewHolder(view);
        }

    }

    /**
     * play and stop do nothing. getPlayer stops the previously recorded player when its index
     * differs from the new one and then records the new one, so at most one recorded player keeps
     * playing. It always returns null.
     */
    VoicemailPlayer.VoicemailPlayerCallBack voiceMailPlayerCallBack = new VoicemailPlayer.VoicemailPlayerCallBack() {
        @Override
        public void play() {
        }

        @Override
        public void stop() {
        }

        @Override
        public VoicemailPlayer getPlayer(VoicemailPlayer playerView) {
            if (currentPlayingView != null && currentPlayingView.getIndex() != playerView.getIndex()) {
                currentPlayingView.stopPlayer();
            }
            currentPlayingView = playerView;

            return null;
        }
    };
    /**
     * Last player recorded by getPlayer; stays null until that callback runs.
     */
    VoicemailPlayer currentPlayingView;

    /**
     * Stops the last recorded player, and does nothing if none was recorded.
     */
    public void stopPlayer() {
        if (currentPlayingView != null) currentPlayingView.stopPlayer();
    }
}
