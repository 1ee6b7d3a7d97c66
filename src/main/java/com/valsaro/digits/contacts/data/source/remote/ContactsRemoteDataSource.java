/*
 * Fetches contacts from a remote HTTPS search endpoint and parses the JSON replies into Contact
 * objects. It also writes downloaded contacts into the Android Contacts provider as raw contacts
 * flagged as sync-adapter writes. Each request builds its URL from the authority given by
 * LoginUtils, sends the stored access token as a bearer header and calls
 * FederatedLogin.executeHttpRequest. getContacts and downloadAllContacts run that work on an
 * RxJava io thread and report to their callbacks on the main thread, while getContact blocks the
 * calling thread. downloadAllContacts parses the reply, then inserts the contacts through
 * insertContactsToDb, and only afterwards tells its callback. Static helpers report the provider's
 * maximum photo size, copy a contact photo to a temporary file and delete a contact's raw
 * contacts.
 */
package com.valsaro.digits.contacts.data.source.remote;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;

import com.valsaro.digits.accountmanager.UCCAccountManager;
import com.valsaro.digits.contacts.data.source.ContactsDataSource;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.domain.model.EmailItem;
import com.valsaro.digits.contacts.domain.model.PhoneItem;
import com.valsaro.digits.domain.interactor.login.FederatedLogin;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no data beyond the singleton reference: every request reads the access token and endpoint
 * authority again at call time. Several interface methods here have empty bodies and never call
 * their callbacks.
 */
public class ContactsRemoteDataSource implements ContactsDataSource {

    private static ContactsRemoteDataSource INSTANCE;
    private static final String TAG = "ContactsRemoteDataSourc";

    // Prevent direct instantiation.
    private ContactsRemoteDataSource() {}

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ContactsRemoteDataSource getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new ContactsRemoteDataSource();
        }
        return INSTANCE;
    }
    /**
     * Appends the caller_is_syncadapter parameter to the provided URI.
     * @param uri The URI to append the parameter to
     * @param isSyncOperation If false, this method returns the URI unmodified
     * @return The URI with the caller_is_syncadapter URI parameter appended
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        if (isSyncOperation) {
            // Example: a raw-contacts content URI comes back with "?caller_is_syncadapter=true"
            // added; every insert URI in this class goes through here with true.
            return uri.buildUpon().appendQueryParameter(
                    android.provider.ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();
        }
        return uri;
    }

    /**
     * Returns the largest display-photo edge, in pixels, that the contacts provider accepts. It
     * reads the first column of the first row of the provider's max-dimensions query. Below Ice
     * Cream Sandwich no such query exists, so the fixed value 96 is returned.
     */
    public static int getMaxContactPhotoSize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final Uri uri = ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI;
            final Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM}, null, null, null);

            try {
                cursor.moveToFirst();
                return cursor.getInt(0);
            } finally {
                // The cursor is closed in finally, so it is released even when getInt throws.
                cursor.close();
            }
        } else {
            return 96;
        }
    }

    public static String loadContactPhotoThumbnail(String photoUri) {

        // Copies the contact photo into a temporary file and returns its file:// URI.
        AssetFileDescriptor afd = null;
        String thumbnailUri = null;
        Exception exception = null;
        FileOutputStream fos = null;
        FileInputStream fis = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                afd = UCCMainApp.getInstance().getContentResolver().
                        openAssetFileDescriptor(Uri.parse(photoUri), "r");
            }
            else
            {
                Uri contactUri =
                        Uri.withAppendedPath(
                                Uri.withAppendedPath(
                                        ContactsContract.Contacts.CONTENT_URI,
                                        photoUri
                                ),
                                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
                        );

                afd =
                        UCCMainApp.getInstance().getContentResolver().
                                openAssetFileDescriptor(contactUri, "r");

            }


            FileDescriptor fileDescriptor = afd.getFileDescriptor();

            fis = new FileInputStream(fileDescriptor);

            // The temporary file is created in the default temporary directory and is marked to be
            // deleted when the VM exits. The returned URI therefore points at a file that lasts at
            // most as long as the process.
            File imageFile = File.createTempFile("PhoneContactProvider", "tmp");
            imageFile.deleteOnExit();

            fos = new FileOutputStream(imageFile);

            // Copies the photo stream in 1 KB chunks until read returns -1, which means the end of
            // the descriptor.
            byte[] buf = new byte[1024];
            int n;
            while (-1 != (n = fis.read(buf)))
                fos.write(buf, 0, n);

            // The streams are closed and set to null here, so the finally block does not close
            // them a second time after a successful copy. If one of these closes throws, the catch
            // below turns it into a null result.
            fis.close();
            fis = null;
            fos.close();
            fos = null;
            // This line is reached only after the whole copy and both closes have succeeded.
            thumbnailUri = "file://" + imageFile.getAbsolutePath();


        } catch (Exception ex) {
            // Every failure is kept rather than thrown, including one from opening the descriptor.
            // The method then prints the stack trace and returns null instead of a URI.
            exception = ex;
        }
        finally
        {
            // Each close has its own try block, so a failure closing one resource does not skip
            // the others. These failures are only logged and do not change the returned value.
            try { if (afd != null) { afd.close(); } } catch(IOException ex) { FileLogUtils.e(TAG, "loadContactPhotoThumbnail()::IOException " + ex); }
            try { if (fis != null) { fis.close(); } } catch(IOException ex) { FileLogUtils.e(TAG, "loadContactPhotoThumbnail():: IOException " + ex); }
            try { if (fos != null) { fos.close(); } } catch(IOException ex) { FileLogUtils.e(TAG, "loadContactPhotoThumbnail():: IOException " + ex); }
        }

        if (exception != null) {
            exception.printStackTrace();
            return null;
        }

        return thumbnailUri;
    }
    /**
     * Removes every raw contact whose CONTACT_ID equals contactId, in a batch of one delete
     * operation. It returns true when applyBatch completes and false when the provider call fails.
     * Unlike the inserts below, the URI here does not carry the caller_is_syncadapter parameter.
     */
    public static boolean deleteContact(String contactId){
        ArrayList<ContentProviderOperation>  ops= new ArrayList<>();
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?",
                        new String[]{contactId}).build());
        try {
            UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Searches the remote endpoint for searchText, asking only for page 1, and reports on the main
     * thread. A non-empty list goes to onContactsLoaded. An empty result, a null reply or any
     * error goes to onDataNotAvailable.
     */
    @Override
    public void getContacts(final LoadContactsCallback callback, String searchText) {

        FileLogUtils.d(TAG ,"getContacts " + searchText);

        // The callable runs on the io scheduler chosen by subscribeOn below, so the blocking HTTP
        // call stays off the main thread.
        Single<List<Contact>> observable = Single.fromCallable(() -> {
            final Uri contactsUri =
                    new Uri.Builder()
                            .scheme("https")
                            .authority(LoginUtils.getInstance().getContactSearchAuthority())
                            .appendEncodedPath("authenticateb/contacts/search")
                            .appendQueryParameter("search_val",searchText)
                            .appendQueryParameter("page_no","1")
                            .build();

            Map<String, String> headers = new HashMap();
            // The bearer token is read from the "access_token" preference on every call, so a
            // refreshed token takes effect on the next search.
            headers.put("Authorization", "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
            headers.put("Accept", "application/json; charset=UTF-8");


            headers.put("User-Agent",UCCMainApp.getInstance().generateUserAgent());


            FileLogUtils.d("ContactsRemote", "uri :" + contactsUri.toString());
            FileLogUtils.d("ContactsRemote", "customheader :" + headers.keySet().toString());

            String json = FederatedLogin.executeHttpRequest(contactsUri.toString(), "GET", null, headers);

            FileLogUtils.d("Contacts", "Found getProfile response: " + json);
            // An empty list is returned instead of null because an RxJava 2 Single cannot emit
            // null. The empty list reaches onSuccess and ends in onDataNotAvailable.
            if (json == null) {
                ArrayList<Contact> contacts = new ArrayList<Contact>();
                return contacts;

            }
            else {
                // isDM is false here, so photos are not decoded and a display name of "null"
                // becomes null. If the parser returns null for an empty results array,
                // fromCallable signals an error, which ends in onDataNotAvailable through onError.
                List<Contact> contactList = parseContactsFromJson(json, false);

                return contactList;

            }

        });


        // subscribeOn moves the request and parsing to the io pool, and observeOn delivers the
        // result to the main thread. The callback methods therefore always run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Contact>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<Contact> contacts) {
                        FileLogUtils.d(TAG ,"getContacts onSuccess");
                        if (contacts == null || contacts.isEmpty()) {
                            FileLogUtils.i("ContactsRemote", "contacts is empty calling onDataNotAvailable");
                            callback.onDataNotAvailable();

                        } else {
                            callback.onContactsLoaded(contacts);
                        }
                    }

                    // A failure leads to onDataNotAvailable.
                    @Override
                    public void onError(Throwable e) {
                        callback.onDataNotAvailable();
                    }
                });
    }

    /**
     * Has an empty body, so the callback given here is never invoked.
     */
    @Override
    public void getFavoriteContacts(final LoadFavoriteContactsCallback callback, String searchText, boolean isDM) {

    }

    /**
     * Unlike getContacts, this method performs the HTTP request and the parsing on the caller's
     * thread. It calls exactly one callback method before it returns. contactUri is sent as the
     * cid query value to pick the contact.
     */
    @Override
    public void getContact(final GetContactCallback callback, String contactUri, boolean isDM) {

        // search_val is fixed to "default" and includeImages is set, so the reply can carry a
        // photoUrl that the detail parser decodes into a bitmap.
        final Uri contactsUri =
                new Uri.Builder()
                        .scheme("https")
                        .authority(LoginUtils.getInstance().getContactSearchAuthority())
                        .appendEncodedPath("authenticateb/contacts/search")
                        .appendQueryParameter("search_val","default")
                        .appendQueryParameter("page_no","1")
                        .appendQueryParameter("includeImages","true")
                        .build();

        Map<String, String> headers = new HashMap();
        headers.put("Authorization", "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        headers.put("Accept", "application/json; charset=UTF-8");

        FileLogUtils.d("ContactsRemote", "uri :" + contactsUri.toString());
        FileLogUtils.d("ContactsRemote", "customheader :" + headers.keySet().toString());

        // The User-Agent header is added after the header names are logged, so the log lists only
        // Authorization and Accept.
        headers.put("User-Agent",UCCMainApp.getInstance().generateUserAgent());

        String uri = contactsUri.toString();

        // cid is appended to the built string rather than through the builder, so it is escaped
        // with Uri.encode. For example, "a b" is sent as "a%20b".
        uri += "&cid=" + Uri.encode(contactUri);

        String json = FederatedLogin.executeHttpRequest(uri, "GET" , null, headers);

        FileLogUtils.d("Contacts", "Found getProfile response: " + json);


        Contact contact = null;
        if (json == null) {
            FileLogUtils.i("ContactsRemote", "contacts is empty calling onDataNotAvailable");
            callback.onDataNotAvailable();
        } else {
                // The parser returns null on any JSON error or missing field, and a null result is
                // reported as onDataNotAvailable.
                contact = parseContactDetailsFromJson(json);
                if (contact == null)
                    callback.onDataNotAvailable();
                else
                    callback.onContactLoaded(contact);
        }
    }
    /**
     * Downloads the full remote contact list with images and writes it into the contacts provider.
     * Only after that does it report to the callback on the main thread: onDownloadSuccess for a
     * non-empty list, and onDownloadFail for an empty list or any error.
     */
    public void downloadAllContacts(final DownloadContactsCallback callback) {
        FileLogUtils.d(TAG , " downloadAllContacts");
        Single<List<Contact>> observable = Single.fromCallable(new Callable<List<Contact>>() {
            @Override
            public List<Contact> call() throws Exception {
                // search_val "all" together with all=true asks for the whole list. Parsing with
                // isDM true keeps the decoded photo bytes that insertContactsToDb writes into the
                // photo rows.
                Uri contactsUri =
                        new Uri.Builder()
                                .scheme("https")
                                .authority(LoginUtils.getInstance().getContactSearchAuthority())
                                .appendEncodedPath("authenticateb/contacts/search")
                                .appendQueryParameter("search_val","all")
                                .appendQueryParameter("page_no","1")
                                .appendQueryParameter("all","true")
                                .appendQueryParameter("includeImages","true")
                                .build();

                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
                headers.put("Accept", "application/json; charset=UTF-8");

                FileLogUtils.d("ContactsRemote", "uri :" + contactsUri.toString());
                FileLogUtils.d("ContactsRemote", "customheader :" + headers.keySet().toString());

                headers.put("User-Agent",UCCMainApp.getInstance().generateUserAgent());

                String json = FederatedLogin.executeHttpRequest(contactsUri.toString(), "GET", null, headers);

                FileLogUtils.d("Contacts", "Found getProfile response: " + json);

                if (json == null) {
                    ArrayList<Contact> contacts = new ArrayList<Contact>();
                    return contacts;

                }
                else {

                    List<Contact> contactList = parseContactsFromJson(json, true);
                    return contactList;
                }
            }
        });
        // doOnSuccess comes before observeOn, so the provider inserts run on the io thread ahead
        // of the callback. An exception thrown while inserting reaches onError and becomes
        // onDownloadFail. An empty list still passes through insertContactsToDb, which then
        // applies an empty batch.
        observable.subscribeOn(Schedulers.io())
                .doOnSuccess(contacts -> insertContactsToDb(contacts))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Contact>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<Contact> contacts) {
                        FileLogUtils.d(TAG , " downloadAllContacts onSuccess" + contacts);
                        // The contacts were already inserted on the io thread. An empty list
                        // leads to onDownloadFail.
                        if (contacts == null || contacts.isEmpty()) {
                            FileLogUtils.i("ContactsRemote", "contacts is empty calling onDataNotAvailable");
                            callback.onDownloadFail();

                        } else {
                            callback.onDownloadSuccess();
                        }
                    }

                    // A failure leads to onDownloadFail.
                    @Override
                    public void onError(Throwable e) {
                        callback.onDownloadFail();
                    }
                });
    }

    /**
     * Has an empty body, so the callback given here is never invoked.
     */
    @Override
    public void getCloudContacts(final CloudContactsCallback callback, String phoneNumber) {

    }

    @Override
    public void refreshContacts() {

    }

    @Override
    public void resetData() {
        // There is no cached data
    }

    /**
     * Expects an object whose "results" array holds, in its first element, a "contacts" array; any
     * later results are ignored. It returns null when "results" is empty. It returns an empty list
     * when that first result has no contacts. With isDM true, each contact's photo is decoded into
     * bytes and a bitmap. With isDM false, no photo is decoded and a display name of "null"
     * becomes null.
     */
    private List<Contact> parseContactsFromJson(String json, boolean isDM){
        List<Contact> contacts = new ArrayList<>();
        try
        {
            JSONObject jsonResponse = new JSONObject(json);
            JSONArray results = jsonResponse.getJSONArray("results");
            if (results.length() > 0) {
                JSONObject res = results.getJSONObject(0);
                JSONArray jsonContacts = res.getJSONArray("contacts");
                for (int i = 0; i < jsonContacts.length(); i++) {
                    JSONObject jsonContact = jsonContacts.getJSONObject(i);

                    // The server's "cid" value is used for both the id and the cid of the Contact.
                    String id = jsonContact.getString("cid");
                    String cid = jsonContact.getString("cid");
                    String name = jsonContact.getString("displayName");
                    String src = jsonContact.getString("src");

                    JSONArray jsonPhoneList = jsonContact.getJSONArray("phoneList");

                    List<PhoneItem> phoneItems = new ArrayList<>();
                    if (jsonPhoneList.length() > 0) {
                        phoneItems = new ArrayList<>();
                        for (int j = 0; j < jsonPhoneList.length(); j++) {
                            JSONObject jsonPhone = jsonPhoneList.getJSONObject(j);
                            // Every phone is stored as TYPE_OTHER with the label "Other", whatever
                            // kind it has on the server; only the "number" field is read.
                            phoneItems.add(new PhoneItem(jsonPhone.getString("number"), ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, "Other"));
                        }
                    }

                    JSONArray jsonEmailList = jsonContact.getJSONArray("emailList");
                    List<EmailItem> emailItems = new ArrayList<>();

                    if (jsonEmailList.length() > 0) {
                        emailItems = new ArrayList<>();
                        for (int j = 0; j < jsonEmailList.length(); j++) {
                            JSONObject jsonEmail = jsonEmailList.getJSONObject(j);
                            // Email entries without an "email" key are skipped here, whereas the
                            // detail parser fails on them.
                            if (jsonEmail.has("email")) {
                                emailItems.add(new EmailItem(jsonEmail.getString("email"), 7, "Other"));
                            }
                        }
                    }
                    Contact contact;

                    if (isDM) {
                        byte[] photo = null;
                        Bitmap bitmap = null;
                        if (jsonContact.has("photoUrl")) {
                            String photoUrl = jsonContact.getString("photoUrl");
                            // The base64 payload is taken from after the first comma. For example,
                            // "data:image/jpeg;base64,<payload>" yields "<payload>". Without a
                            // comma, indexOf returns -1, so the whole string is decoded.
                            String base64Image = photoUrl.substring(photoUrl.indexOf(",") + 1);
                            photo = Base64.decode(base64Image.getBytes(), Base64.DEFAULT);
                            // BitmapFactory gives null when the bytes are not a supported image,
                            // but the raw bytes are still kept for the photo row.
                            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(photo));
                        }

                        contact = new Contact.ContactBuilder(id,cid)
                                .sourceType(src)
                                .displayNamePrimary(name)
                                .phoneNumbers(phoneItems)
                                .emailAddresses(emailItems)
                                .photoData(photo)
                                .photoBitmap(bitmap)
                                .build();
                    } else {
                        contact = new Contact.ContactBuilder(id,cid)
                                .sourceType(src)
                                .displayNamePrimary(name.equals("null") ? null : name)
                                .phoneNumbers(phoneItems)
                                .emailAddresses(emailItems)
                                .build();
                    }

                    contacts.add(contact);
                }
            } else {
                // Returning null, rather than an empty list, lets callers tell an empty "results"
                // array apart from a result that holds no contacts.
                return null;
            }
        } catch (JSONException e) {
            // A JSONException, for example from a missing "src" or "phoneList", stops the loop at
            // that contact. The contacts parsed before it are still returned.
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Returns the first contact of the first result, with its photo decoded when "photoUrl" is
     * present. It returns null on any JSON failure, including empty arrays and missing fields.
     */
    private Contact parseContactDetailsFromJson(String json){
        Contact contact = null;
        try {
            JSONObject jsonResponse = new JSONObject(json);
            // Any contacts after the first are ignored. An empty results or contacts array makes
            // getJSONObject(0) throw, and the method returns null.
            JSONObject jsonContact = jsonResponse.getJSONArray("results").getJSONObject(0).getJSONArray("contacts").getJSONObject(0);
            String id = jsonContact.getString("cid");
            String cid = jsonContact.getString("cid");
            String name = jsonContact.getString("displayName");
            String src = jsonContact.getString("src");

            JSONArray jsonPhoneList = jsonContact.getJSONArray("phoneList");
            List<PhoneItem> phoneItems = new ArrayList<>();
            if (jsonPhoneList.length() > 0) {
                phoneItems = new ArrayList<>();
                for (int j = 0; j < jsonPhoneList.length(); j++) {
                    JSONObject jsonPhone = jsonPhoneList.getJSONObject(j);
                    phoneItems.add(new PhoneItem(jsonPhone.getString("number"), ContactsContract.CommonDataKinds.Phone.TYPE_OTHER,"Other"));
                }
            }

            JSONArray jsonEmailList = jsonContact.getJSONArray("emailList");
            List<EmailItem> emailItems = new ArrayList<>();
            if (jsonEmailList.length() > 0) {
                emailItems = new ArrayList<>();
                for (int j = 0; j < jsonEmailList.length(); j++) {
                    JSONObject jsonEmail = jsonEmailList.getJSONObject(j);
                    // Every email entry must have an "email" key here. One missing key makes the
                    // whole parse fail and the method return null.
                    emailItems.add(new EmailItem(jsonEmail.getString("email"), 7,"Other"));
                }
            }
            byte[] photo = null;
            Bitmap bitmap = null;
            if (jsonContact.has("photoUrl")) {
                String photoUrl = jsonContact.getString("photoUrl");
                String base64Image = photoUrl.substring(photoUrl.indexOf(",") + 1);
                photo = Base64.decode(base64Image.getBytes(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(photo));
            }

            // Only the decoded bitmap is set on this Contact; the raw photo bytes are not passed
            // to the builder.
            contact = new Contact.ContactBuilder(id, cid)
                    .sourceType(src)
                    .displayNamePrimary(name)
                    .photoBitmap(bitmap)
                    .phoneNumbers(phoneItems)
                    .emailAddresses(emailItems)
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Inserts the given contacts as raw contacts of the active account, applying
     * the operations in batches.
     */
    public void insertContactsToDb(List<Contact> contacts) {
        // Operations for many contacts collect in this list and are applied in chunks. A contact's
        // operations never span two batches, because the batch is sent only between contacts.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // Every raw contact inserted here is owned by the account that is active when this method
        // runs.
        Account account = UCCAccountManager.getInstance().getActiveAccount();
        // backRef always equals the index, inside operationList, of the current contact's
        // raw-contact insert. Each data row uses it as a back reference to learn the raw contact
        // id generated earlier in the same batch.
        int backRef = 0;
        for(int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);

            // SOURCE_ID is the 1-based position of the contact in the list and keeps counting
            // across flushes within one call. AGGREGATION_MODE_DISABLED keeps the provider from
            // merging these raw contacts with other raw contacts.
            operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI, true))
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                    .withValue(ContactsContract.RawContacts.SOURCE_ID, i+1)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                    .build());

            // insert names
            operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, backRef)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDisplayName())
                    .build());


            // insert photo
            operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                    .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, backRef)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, contact.getPhotoData())
                    .build());

            // At this point the contact has three rows: the raw contact, the name and the photo.
            // The photo row is added even when getPhotoData() is null. Phone rows follow, then
            // email rows, and all of them point back to the same raw insert.
            List<PhoneItem> phones = contact.getPhoneNumbers();
            if (phones != null && phones.size() != 0 ){
                for (int j = 0; j < phones.size(); j++) {
                    PhoneItem currentPhone = phones.get(j);
                    // insert phone numbers
                    operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                            .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, backRef)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, currentPhone.number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, currentPhone.type)
                            .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, currentPhone.typeLabel)
                            .build());
                }
            }

            List<EmailItem> emails = contact.getEmailAddresses();
            if (emails != null && emails.size() != 0){
                for (int j = 0; j < emails.size(); j++) {
                    EmailItem currentEmail = emails.get(j);
                    // insert email addresses
                    operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                            .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, backRef)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, currentEmail.address)
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, currentEmail.type)
                            .withValue(ContactsContract.CommonDataKinds.Email.LABEL, currentEmail.typeLabel)
                            .build());
                }
            }



            // backRef moves past the rows just added: three fixed rows plus one per phone and one
            // per email. For example, starting at 0 with 2 phones and 1 email gives 6, which is
            // the index of the next raw insert.
            if (phones != null && phones.size() != 0){
                backRef += 3;
                backRef += phones.size();
            }else {
                backRef += 3;
            }
            if (emails != null && emails.size() != 0) {
                backRef += emails.size();
            }

            // The batch is sent only after a whole contact has been queued, so it can go a little
            // past 490. For example, with 5 rows per contact the count is 490 after 98 contacts,
            // and the flush happens after the 99th, at 495.
            if ( backRef > 490) {
                try {
                   UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                   // A fresh list and a backRef of 0 are needed because the next contact's raw
                   // insert will sit at index 0 of the new batch.
                   operationList = new ArrayList<>();
                   backRef = 0;

                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }


        // Applies whatever is left after the loop: the whole list when the count never passed 490,
        // or an empty list when the last contact triggered a flush.
        try {
            if (UCCMainApp.getInstance() != null) {
                 UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            }

        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
    /**
     * Inserts contacts in the same batched way as insertContactsToDb, with the same row layout,
     * backRef bookkeeping and flush rule. The raw contacts here carry no account type or name, and
     * each contact's id is logged.
     */
    public void insertNewContactsToDb(List<Contact> contacts) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        int backRef = 0;
        for(int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            Log.d(TAG, "contact Id:" + contact.getId());
            // Only SOURCE_ID and the aggregation mode are set here; there are no ACCOUNT_TYPE or
            // ACCOUNT_NAME values.
            operationList.add(ContentProviderOperation
                    .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI, true))
                    .withValue(ContactsContract.RawContacts.SOURCE_ID, i+1)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                    .build());

            // insert names
            operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, backRef)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDisplayName())
                    .build());


            // insert photo
            operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                    .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, backRef)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, contact.getPhotoData())
                    .build());

            List<PhoneItem> phones = contact.getPhoneNumbers();
            if (phones != null && phones.size() != 0 ){
                for (int j = 0; j < phones.size(); j++) {
                    PhoneItem currentPhone = phones.get(j);
                    // insert phone numbers
                    operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                            .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, backRef)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, currentPhone.number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, currentPhone.type)
                            .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, currentPhone.typeLabel)
                            .build());
                }
            }

            List<EmailItem> emails = contact.getEmailAddresses();
            if (emails != null && emails.size() != 0){
                for (int j = 0; j < emails.size(); j++) {
                    EmailItem currentEmail = emails.get(j);
                    // insert email addresses
                    operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                            .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, backRef)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, currentEmail.address)
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, currentEmail.type)
                            .withValue(ContactsContract.CommonDataKinds.Email.LABEL, currentEmail.typeLabel)
                            .build());
                }
            }



            // backRef grows by three plus the number of phones and emails, so it points at the
            // next contact's raw insert.
            if (phones != null && phones.size() != 0){
                backRef += 3;
                backRef += phones.size();
            }else {
                backRef += 3;
            }
            if (emails != null && emails.size() != 0) {
                backRef += emails.size();
            }

            // The same rule applies: the batch is sent after the contact whose rows push the count
            // past 490, and then the list and backRef restart at zero.
            if ( backRef > 490) {
                try {
                    UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                    operationList = new ArrayList<>();
                    backRef = 0;

                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }


        // Applies the remaining operations, which may be an empty list.
        try {
            if (UCCMainApp.getInstance() != null) {
                UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            }

        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
}
