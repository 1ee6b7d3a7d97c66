/*
 * Builds and caches the conversation list shown on the messages screen. A lazily created shared
 * instance loads conversations from the repository on an I/O thread, turns each into a
 * MessageModel with display numbers, preview text and time, and hands the first batch to a
 * ListFromSplash listener on the main thread. Participant names and photos come from per-thread
 * caches; a thread with no entry gets placeholders at once while FetchContacts resolves contacts
 * in the background, updates the same model, fills the caches and refreshes an adapter when one
 * was given. A thread-id list under its own lock stops fetchContactData from starting a second
 * fetch for a thread already in progress.
 */
package com.valsaro.digits.messages.messages.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.MessageRecipient;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messages.models.MessageModel;
import com.valsaro.digits.messages.messages.ui.adapters.MessagesAdapter;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.MultipartUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MessageDataHelper {
    static final String TAG = "MessageDataHelper";
    private List<MessageModel> initialMessages;
    public boolean hasContactPermission;
    /**
     * Keyed by thread id as a string; holds the participant names FetchContacts resolved. It is
     * read and written under its own lock, together with mContactPhotos and namesList.
     */
    public HashMap<String, List<String>> mContactNumbers = new HashMap<>();
    public HashMap<String, List<String>> mContactPhotos = new HashMap<>();
    public HashMap<String, String> namesList = new HashMap<>();
    /**
     * Thread ids whose contact fetch is running; every access goes through a synchronized block on
     * this list.
     */
    private List<String> mContactFetchInProgress = new ArrayList<>();
    private boolean isFromSplash = false;
    private static MessageDataHelper instance;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ListFromSplash listener;

    private MessageDataHelper() {
        initialMessages = new ArrayList<>();
        hasContactPermission = false;
    }

    /**
     * Creates the instance on first use; after destroyInstance the next call builds a new one with
     * empty caches.
     */
    public static MessageDataHelper getInstance() {
        if (instance == null) {
            instance = new MessageDataHelper();
            FileLogUtils.d(TAG, "Create new instance " + instance);
        }
        return instance;
    }

    /**
     * Loads with timestamp 0 and size 0, so the repository gets a limit of 40. The result is
     * stored in initialMessages from the I/O thread, and the listener is called on the main thread
     * only if one is set and the list is non-empty. A failure, such as a non-numeric last-message
     * time, is only logged.
     */
    public void getInitialMessages(Context context) {
        isFromSplash = true;
        FileLogUtils.d(TAG, "initial message started");
        Disposable disposable = Observable.fromCallable(() -> initialMessages = loadMessagesList(context, 0, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(messageModels -> {
                                    if (listener != null && messageModels.size() > 0) {
                                        this.listener.initialListFromSplash(messageModels);
                                    }
                                },
                                error -> FileLogUtils.e(TAG, "getInitialMessages : " + error.getMessage()));
        mCompositeDisposable.add(disposable);
    }

    /**
     * The check and the add happen under one lock, so two calls for the same thread id cannot both
     * pass; the id is removed again by FetchContacts when it finishes.
     */
    public void fetchContactData(MessageModel item, ConversationData convData, String recipientTitles, MessagesAdapter messagesAdapter) {
        synchronized (mContactFetchInProgress) {
            if (mContactFetchInProgress.contains(item.getThreadId())) {
                FileLogUtils.d(TAG, "****** Contact fetch already in progress for threadId : " + item.getThreadId());
                return;
            }
            mContactFetchInProgress.add(item.getThreadId());
        }
        new FetchContacts(item, convData, recipientTitles, messagesAdapter).execute();
    }

    /**
     * Never returns null: a missing list is replaced by an empty one that is kept for later calls.
     */
    public List<MessageModel> getLoadedList() {
        FileLogUtils.d(TAG, " getLoadedList");
        if (initialMessages == null) {
            initialMessages = new ArrayList<>();
        }
        return initialMessages;
    }

    public boolean getFromSplash() {
        FileLogUtils.d(TAG, " isFromSplash " + isFromSplash);
        return isFromSplash;
    }

    public void setFromSplash(boolean isFromSplash) {
        this.isFromSplash = isFromSplash;
    }

    public void setListener(ListFromSplash listener) {
        this.listener = listener;
    }

    /**
     * The limit passed on is the larger of messageListSize and 40: 25 gives 40, 60 gives 60. No
     * line ids are ever added, so the first branch always runs and the repository gets null for
     * the line list.
     */
    public List<MessageModel> loadMessagesList(Context context, long timeStamp, int messageListSize) {
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(context);
        ArrayList<Long> threadIdList = new ArrayList<>();
        ArrayList<String> lineIdList = new ArrayList<>();
        FileLogUtils.d(TAG, "loadMessagesList lineIdList:" + lineIdList.size() + " timestamp " + timeStamp);
        List<ConversationData> conversationList = new ArrayList<>();
        List<ConversationData> convList;

        if (lineIdList.size() == 0) {
            convList = messagesRepositoryInterface.getListOfConversations(null, timeStamp,
                    threadIdList, messageListSize > 40 ? messageListSize : 40,
                    "presence.contact_type != 4", false);
        } else {
            FileLogUtils.d(TAG, "loadMessagesList lineId:" + lineIdList);
            convList = messagesRepositoryInterface.getListOfConversations(lineIdList, timeStamp,
                    threadIdList, messageListSize > 40 ? messageListSize : 40,
                    "presence.contact_type != 4", false);
        }

        conversationList.addAll(convList);
        if (!conversationList.isEmpty()) {
            // Hands off to the private overload, which turns each ConversationData into a
            // MessageModel.
            return loadMessagesList(conversationList, context);
        } else {
            return new ArrayList<>();
        }
    }

    private List<MessageModel> loadMessagesList(List<ConversationData> conversationList, Context context) {

        FileLogUtils.i(TAG, "loadMessagesList " + "COnversationList size : " + (conversationList != null ? conversationList.size() : "0"));
        List<MessageModel> messageModelList = new ArrayList<>();
        if (conversationList != null && !conversationList.isEmpty()) {
            for (ConversationData conv : conversationList) {
                MessageModel messageModel;
                String message;
                String correspondentNumber;
                // The stored last-message time is parsed as an int count of seconds; it is
                // multiplied by 1000 below for date formatting. Text that is not a number throws
                // NumberFormatException and ends the whole load.
                long lastMessageTimeStamp = Integer.valueOf(conv.mLastMessageTime);
                correspondentNumber = conv.correspondentNumber;
                StringBuilder correspondentNumberBuilder = new StringBuilder();
                // Each participant is formatted and joined with commas and no trailing comma, for
                // example two entries give "A,B". A null or empty participant list leaves the
                // builder empty, so the row's name and number become "".
                ArrayList<String> nonEmailParticipantList = Utils.getParticipantList(correspondentNumber);
                if (nonEmailParticipantList != null && nonEmailParticipantList.size() > 0) {
                    correspondentNumberBuilder = new StringBuilder();
                    int index = 0;
                    for (String correspondent : nonEmailParticipantList) {
                        correspondentNumberBuilder.append(Utils.getFormattedUSNumber(correspondent));
                        if (index != nonEmailParticipantList.size() - 1) {
                            correspondentNumberBuilder.append(",");
                        }
                        index++;
                    }
                }
                correspondentNumber = correspondentNumberBuilder.toString();
                // Preview text falls back in steps: the body if present; else, for message type 2
                // with an email correspondent and a file URL ending in "txt", the trimmed part
                // text; else empty. If it is still empty and a file name exists, the attachment
                // string is used.
                if (!TextUtils.isEmpty(conv.mMessagesData.mMessageBody)) {
                    message = conv.mMessagesData.mMessageBody;
                } else {
                    String corr = conv.correspondentNumber;
                    if (conv.mMessagesData.mMessageType == 2 && corr != null
                            && Utils.Number.isEmailAddress(corr)) {
                        if (conv.mMessagesData.mFileUrl != null && conv.mMessagesData.mFileUrl.endsWith("txt")) {
                            String text = MultipartUtils.getPartText(conv.mMessagesData.mFileUrl, 5);
                            if (text != null) {
                                message = text.trim();
                            } else {
                                message = "";
                            }
                        } else {
                            message = "";
                        }
                    } else {
                        message = "";
                    }
                    if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(conv.mMessagesData.mFileName)) {
                        message = context.getString(R.string.attachment_message);
                    }

                }
                // When threadType is non-zero and message type is not 1, the sender's name is put
                // in front as "Name : text". The name comes from the message, then a contact
                // lookup by number, then the raw number; if all are empty the result is " : text".
                if ((conv.threadType != 0 && conv.mMessagesData.mMessageType != 1)) {
                    String correspondentName = "";
                    if (!TextUtils.isEmpty(conv.mMessagesData.mCorrespondentName)) {
                        correspondentName = conv.mMessagesData.mCorrespondentName;
                    } else if (!TextUtils.isEmpty(conv.mMessagesData.mCorrespondentPhoneNumber)) {
                        correspondentName = NotificationMngr.getContactNameFromNumber(context, conv.mMessagesData.mCorrespondentPhoneNumber);
                        if (TextUtils.isEmpty(correspondentName)) {
                            correspondentName = conv.mMessagesData.mCorrespondentPhoneNumber;
                        }
                    }
                    message = correspondentName + " : " + message;
                }
                // Thread id serves as both the numeric id and the thread id string, and the joined
                // numbers fill both name and phone number. The row is marked failed when message
                // status is 8.
                messageModel = new MessageModel(conv.threadId, String.valueOf(conv.lastMessageId), conv.conversationId, conv.msgRefereneStr,
                        conv.lineId, String.valueOf(conv.threadId), correspondentNumber,
                        correspondentNumberBuilder.toString(), message,
                        DateUtils.getFormattedDate(context, lastMessageTimeStamp * 1000L),
                        null, lastMessageTimeStamp, conv.unreadMessagesCount,
                        conv.threadType, conv.mMessagesData.mMessageStatus == 8, conv.errorMsgTimestamp);

                // A cache hit reuses names, pictures and display name from an earlier fetch. On a
                // miss a fetch starts with no adapter, so nothing is refreshed when it ends, and
                // the row shows the joined numbers until FetchContacts updates this same object.
                synchronized (mContactNumbers) {
                    if (mContactNumbers.containsKey(String.valueOf(conv.threadId))) {
                        messageModel.setNames(mContactNumbers.get(String.valueOf(conv.threadId)));
                        messageModel.setPics(mContactPhotos.get(String.valueOf(conv.threadId)));
                        messageModel.setName(namesList.get(String.valueOf(conv.threadId)));
                    } else {
                        fetchContactData(messageModel, conv, correspondentNumberBuilder.toString(), null);
                        List<String> tempList = new ArrayList<>();
                        tempList.add(correspondentNumberBuilder.toString());
                        messageModel.setNames(tempList);
                        messageModel.setPics(new ArrayList<>());
                        messageModel.setName(correspondentNumberBuilder.toString());
                    }
                }

                // For threadType 2 a non-empty subject replaces the name. The icon is kept only if
                // it is non-empty and does not start with "http"; otherwise the image is cleared.
                if (conv.threadType == 2) {
                    if (!TextUtils.isEmpty(conv.subject)) {
                        messageModel.setName(conv.subject);
                    }
                    if (!TextUtils.isEmpty(conv.icon) && !conv.icon.startsWith("http")) {
                        messageModel.setImageUrl(conv.icon);
                    } else {
                        messageModel.setImageUrl(null);
                    }
                }

                messageModelList.add(messageModel);
            }
        }
        FileLogUtils.i(TAG, "messageModelList COnversationList size : " + messageModelList.size());
        return messageModelList;
    }

    /**
     * Only drops the static reference; pending work and its disposables are untouched, and callers
     * still holding this object keep using it.
     */
    public void destroyInstance() {
        FileLogUtils.d(TAG, " destroyInstance " + instance);
        instance = null;
    }

    public void clearDisposables() {
        // After dispose, RxJava's CompositeDisposable disposes anything added later at once, so a
        // later getInitialMessages on this instance is cancelled as soon as it is added.
        mCompositeDisposable.dispose();
    }

    /**
     * Resolves participant names and photos for one conversation on an I/O thread, writes them
     * into the given row and the shared caches, then refreshes the adapter on the main thread.
     */
    public class FetchContacts {
        MessagesAdapter messagesAdapter;
        MessageModel item;
        String recipientTitles;
        ConversationData convData;

        public FetchContacts(MessageModel item, ConversationData convData, String recipientTitles, MessagesAdapter messagesAdapter) {
            this.item = item;
            this.convData = convData;
            this.recipientTitles = recipientTitles;
            this.messagesAdapter = messagesAdapter;
        }

        /**
         * Always returns null. The subscription is not added to mCompositeDisposable, so
         * clearDisposables does not cancel it.
         */
        protected Void execute() {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    emitter.onNext(fetchContacts());
                }

                private Integer fetchContacts() {
                    FileLogUtils.i(TAG, "***** fetchContact threadId : " + item.getThreadId() + " recipients: " + recipientTitles);
                    synchronized (mContactFetchInProgress) {
                        // Adds the id if it is missing, so the in-progress mark is also set when
                        // execute is called without going through fetchContactData.
                        if (!mContactFetchInProgress.contains(item.getThreadId())) {
                            mContactFetchInProgress.add(item.getThreadId());
                        }
                    }

                    // Splits the recipient numbers on commas and removes the first entry equal to
                    // the conversation's line id, so the rest are the other participants.
                    String[] numbersArray = MessageRecipient.getRecipients(recipientTitles, recipientTitles, null)
                            .getRecipientsNumbersAsString().split(",");
                    List<String> numbers = new ArrayList<>(Arrays.asList(numbersArray));
                    List<String> pics = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    Contact contact;

                    numbers.remove(convData.lineId);
                    StringBuilder contactName = new StringBuilder();

                    // With two or more participants, only indexes 0 to 3 are looked up; later ones
                    // keep the raw number with an empty picture. The title is the first
                    // participant's contact name, or the number cut to 12 characters plus "..."
                    // when longer than 16, then "& 1 other" or "& N others": three participants
                    // give "Ann & 2 others".
                    if (numbers.size() > 1) {
                        // Contact lookup only for the first four participants
                        for (int i = 0; i < numbers.size(); i++) {
                            if (i <= 3)
                                contact = ContactSearch.getContactFromNumber(numbers.get(i));
                            else {
                                contact = null;
                            }

                            if (contact != null) {
                                names.add(contact.getName());
                                pics.add(contact.getPhoto());
                            } else {
                                names.add(numbers.get(i));
                                pics.add("");
                            }
                        }

                        String firstName = numbers.get(0);
                        contact = ContactSearch.getContactFromNumber(firstName);
                        if (contact != null) {
                            firstName = contact.getName();
                        } else if (firstName.length() > 16) {
                            firstName = firstName.substring(0, 12) + "...";
                        }

                        if (numbers.size() - 1 == 1) {
                            contactName.append(firstName).append(" & ").append((numbers.size() - 1)).append(" other");
                        } else {
                            contactName.append(firstName).append(" & ").append((numbers.size() - 1)).append(" others");
                        }
                    } else {
                        // With no participants left in a threadType 2 conversation, the title is
                        // the no-participant string. Otherwise the whole recipientTitles string is
                        // used for the lookup and, when no contact is found, as the name.
                        if ((convData.threadType == 2) && numbers.isEmpty()) {
                            contactName.append(UCCMainApp.getInstance().getString(R.string.no_participant));
                            names.add(contactName.toString());
                            pics.add("");
                        } else {
                            contact = ContactSearch.getContactFromNumber(recipientTitles);
                            if (contact != null) {
                                contactName.append(contact.getName());
                                names.add(contact.getName());
                                pics.add(contact.getPhoto());
                            } else {
                                contactName.append(recipientTitles);
                                names.add(contactName.toString());
                                pics.add("");
                            }
                        }
                    }

                    item.setNames(names);
                    item.setPics(pics);
                    item.setName(contactName.toString());

                    // Results are cached only when at least one participant remains, so the
                    // no-participant case is fetched again on every load.
                    if (numbers.size() > 0) {
                        FileLogUtils.i(TAG, "******* mContactNumbers " + item.getThreadId() + " " + names + " " + contactName.toString());
                        synchronized (mContactNumbers) {
                            mContactNumbers.put(item.getThreadId(), names);
                            mContactPhotos.put(item.getThreadId(), pics);
                            namesList.put(item.getThreadId(), contactName.toString());
                        }
                    }

                    synchronized (mContactFetchInProgress) {
                        mContactFetchInProgress.remove(item.getThreadId());
                    }

                    // The map size only triggers onNext; the observer ignores its value.
                    return mContactNumbers.size();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            FileLogUtils.i(TAG, "******* notifyDataSetChanged ");
                            // The adapter is null when the fetch came from loadMessagesList, so no
                            // refresh happens then.
                            if (messagesAdapter != null) {
                                messagesAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            //nothing
                        }
                    });
            return null;
        }
    }
}
