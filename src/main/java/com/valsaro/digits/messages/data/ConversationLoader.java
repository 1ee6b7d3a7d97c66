/*
 * Loads what a conversation screen needs: thread metadata, pages of messages, participant contacts
 * and one-to-one capability. Each comes from a content provider on the RxJava io scheduler and is
 * handed to registered listeners on the Android main thread. Every public load method takes the
 * caller's binding, and its id is checked with isBound inside the background task, so work whose
 * binding has gone returns nothing instead of touching stale state. All subscriptions share one
 * CompositeDisposable, and unregisterListeners drops both the listeners and the pending work.
 * mThreadId can change through setThreadId and is read when a task runs, not when it is scheduled.
 */
package com.valsaro.digits.messages.data;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.capability.module.CapabilityManager;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.messages.conversation.datamodel.ConversationsListData;
import com.valsaro.digits.messages.conversation.datamodel.ParticipantData;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindableData;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepository;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ConversationLoader extends BindableData {
  private final String TAG = "ConversationLoader";

  /**
   * Zero or negative means no thread id is known yet. Metadata is then looked up by participants
   * and line instead of by id.
   */
  private long mThreadId;
  /**
   * Comma-separated participant addresses. A single entry is what lets capability loading go
   * ahead.
   */
  private final String mParticipants;
  private final String mLineId;

  private final Context mContext;

  /**
   * Fans each event out to every registered listener, in the order the listeners were added.
   */
  private final ConversationDataEventDispatcher mListeners = new ConversationDataEventDispatcher();
  private CompositeDisposable mDisposable;
  private final ConversationData mConversationMetadata;
  /**
   * Shared by the cache pass in loadParticipantData and by the contacts query, so cache hits and
   * queried rows end up in one object.
   */
  private ParticipantData mParticipantData;
  private final ConversationsListData mConversationsListData;
  private final String BINDING_ID = "binding_id";


  public ConversationLoader(Context context, ConversationDataListener listener, long threadId, String participants, String mLineId) {
    this.mContext = context;
    this.mThreadId = threadId;
    this.mParticipants = participants;
    this.mLineId = mLineId;
    this.mDisposable = new CompositeDisposable();
    mConversationMetadata = new ConversationData(mParticipants, mLineId);
    mParticipantData = new ParticipantData(mParticipants);
    mConversationsListData = new ConversationsListData(context);

    addConversationDataListener(listener);
  }

  public void addConversationDataListener(ConversationDataListener listener) {
    mListeners.add(listener);
  }

  /**
   * Starts the metadata load. The binding must already be bound, or the background task returns
   * nothing.
   */
  public void init(BindingBase<ConversationLoader> binding) {
    FileLogUtils.d(TAG, "load meta data");
    loadConversationMetaData(binding.getBindingId());
  }

  @Override
  protected void unregisterListeners() {
    // CompositeDisposable.clear disposes pending tasks but keeps the container usable, so later
    // load calls can still add subscriptions to it.
    mListeners.clear();
    mDisposable.clear();
  }

  /**
   * Called when details of a thread are required.
   */
  public void loadConversations(long timestamp, BindingBase<ConversationLoader> binding, String searchText) {
    FileLogUtils.d(TAG, " loadConversations " + mThreadId
        + " timestamp " + timestamp);
    // Passing 0 as errMsgTimestamp selects the paged query, which is capped at 40 rows.
    loadConversationList(binding.getBindingId(), timestamp, searchText, 0);

  }
  /**
   * Called when details of a thread are required due to ERR_MSG.
   */
  public void loadConversations(long timestamp, long errMsgTimestamp,  BindingBase<ConversationLoader> binding) {
    FileLogUtils.d(TAG, " loadConversations " + mThreadId
        + " errMsgTimestamp " + errMsgTimestamp);
    // No search text is used here. A positive errMsgTimestamp switches the query to every message
    // between errMsgTimestamp and timestamp, with no row limit.
    loadConversationList(binding.getBindingId(), timestamp, null, errMsgTimestamp);

  }

  /**
   * Called when capability details of a one-to-one conversation are required.
   */
  public void loadCapabilityData(BindingBase<ConversationLoader> binding) {
    FileLogUtils.d(TAG, " loadCapabilityData ");
    // For example, "a,b" yields two entries and returns early, while "123" yields one and goes on.
    // The capability manager then decides whether a lookup is needed.
    String[] participantsArr = mParticipants.split(",");
    if (participantsArr == null || participantsArr.length != 1){
      return;
    }
    String participant = participantsArr[0];
    if (CapabilityManager.getInstance(mContext).needCapability(participant)) {
      FileLogUtils.d(TAG, "loadCapabilityData participant " + participant);
      loadCapabilityData(participant, binding);
    }
  }


  /**
   * Called when participants details are required.
   */
  public void loadParticipantData(BindingBase<ConversationLoader> binding) {
    FileLogUtils.d(TAG, " loadParticipantData ");
    Bundle savedInstanceData = new Bundle();
    savedInstanceData.putString(BINDING_ID, binding.getBindingId());

    // Each address is tried in the contact cache first. Hits are written straight into
    // mParticipantData, and misses are queued for the contacts query.
    String[] participantsArr = mParticipants.split(",");
    final ArrayList<String> notFoundInCache = new ArrayList<>();
    //Check cache for the data
    for (int i = 0; i < participantsArr.length; i++) {
      Contact contact = ContactSearch.getContactFromCache(participantsArr[i], false);
      if (contact != null) {
        FileLogUtils.d(TAG, " Found in cache : " + contact);
        mParticipantData.updateEntry(participantsArr[i], contact);
      } else {
        notFoundInCache.add(participantsArr[i]);
      }
    }

    FileLogUtils.d(TAG, " notFound in cache : " + notFoundInCache);

    // Without READ_CONTACTS, the listeners get whatever the cache supplied, even if some
    // participants stayed unresolved.
    if (!Permission.hasPermission(mContext, Manifest.permission.READ_CONTACTS)) {
      FileLogUtils.i(TAG, "loadParticipantData no contact permission to read contacts.Return data from cache");
      mListeners.onConversationParticipantDataLoaded(mParticipantData);
      return;
    }

    // Only the misses are queried. When every participant was cached, the result is delivered
    // synchronously on the caller's thread.
    if (notFoundInCache.size() > 0) {
      loadContactData(binding.getBindingId(), notFoundInCache);
    } else {
      mListeners.onConversationParticipantDataLoaded(mParticipantData);
    }
  }

  private void loadConversationMetaData(final String bindingId) {
    FileLogUtils.d(TAG, "loadConversationMetaData " + bindingId);

    // In RxJava 2 a null returned from fromCallable is emitted as a NullPointerException. Every
    // path below that returns null therefore ends in the error handler, which reports null
    // metadata.
    Observable<ConversationData> conversationData = Observable.fromCallable(() -> {
      if (isBound(bindingId)) {
        Cursor cursor = null;

        Uri uri;
        String selection = null;

        // A known thread id is matched directly in the threads table. Otherwise the repository
        // builds a uri keyed by participants and line, with no extra selection.
        if (mThreadId > 0) {
           uri = MessagesRepository.MessagesThreads.CONTENT_URI;
           selection = "threads._id=" + mThreadId;
        } else {
          uri = MessagesRepository.buildConversationMetadataUri(mParticipants, mLineId);
        }

        cursor = mContext.getContentResolver().query(
            uri,
            new String[]{
                "_id",
                "line_id",
                "thread_participants",
                "subject",
                "icon",
                "thread_type",
                "thread_resource_url",
                "thread_session_id",
            }, selection, null, null);

        FileLogUtils.d(TAG, "loadConversationMetaData data: " + cursor);
        try {
          // Checked again after the query, since the binding may have been released while the
          // provider was working.
          if (isBound(bindingId)) {
            if (cursor == null || cursor.getCount() == 0) {
              FileLogUtils.d(TAG, "Meta datadoesnt exist in db. mParticipants = " + mParticipants + " mLineId=" + mLineId+" mThreadId="+mThreadId);
              return null;
            }
            // Only the first row is bound. A cursor that cannot move to a row falls through to the
            // null result.
            if (cursor.moveToNext()) {
              mConversationMetadata.bindConversationMetaData(cursor);
              return mConversationMetadata;
            }

          } else {
            FileLogUtils.d(TAG, "Meta data loaded after unbinding mParticipants = " + mParticipants + " mLineId=" + mLineId+" mThreadId="+mThreadId);
          }
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      } else {
        FileLogUtils.d(TAG, "Meta data loaded after unbinding mParticipants = " + mParticipants + " mLineId=" + mLineId+" mThreadId="+mThreadId);
      }

      return null;
    });

    Disposable disposable = conversationData.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          FileLogUtils.d(TAG, "conversationData " + data);
          mListeners.onConversationMetadataUpdated(data);
        }, e -> {
          FileLogUtils.d(TAG, "conversationData " + null);
          mListeners.onConversationMetadataUpdated(null);
        });

    mDisposable.add(disposable);
  }

  private void loadContactData(final String bindingID, final ArrayList<String> mParticipantsArrayList) {
    FileLogUtils.d(TAG, "loadContactData " + bindingID);

    // A null result from an unbound binding also becomes an error here.
    Observable<ParticipantData> conversationData = Observable.fromCallable(() -> {
      if (isBound(bindingID)) {

        // For participants [p1, mail] this builds "(mimetype=? OR mimetype=?) AND
        // ((PHONE_NUMBERS_EQUAL(data1, ?, 0)) OR (data1 = ?))" with args [email_v2, phone_v2,
        // p1, mail].
        StringBuffer tmpPhSelection = new StringBuffer("(mimetype=? OR mimetype=?)");
        ArrayList<String> tmpArguments = new ArrayList<>();
        tmpArguments.add("vnd.android.cursor.item/email_v2");
        tmpArguments.add("vnd.android.cursor.item/phone_v2");
        boolean isFirstCondition = true;
        for (String participant : mParticipantsArrayList) {
          String mPhoneNum = Utils.removeAllConfusingCharactersFromNumber(participant);
          // " AND (" is added only before the first participant. Later ones are joined with " OR ".
          if (isFirstCondition) {
            tmpPhSelection.append(" AND (");
          }
          if (Utils.isPhoneNumber(mPhoneNum)) {
            // Every address adds an argument. Arguments must stay in the same order as the ? marks.
            tmpPhSelection.append((isFirstCondition ? "" : " OR ") + "(PHONE_NUMBERS_EQUAL(data1, ?, 0))");
            tmpArguments.add(mPhoneNum);
          } else {
            // Non-numeric addresses (e.g. e-mails) are passed as selection arguments
            tmpPhSelection.append((isFirstCondition ? "" : " OR ") + "(data1 = ?)");
            tmpArguments.add(mPhoneNum);
          }
          isFirstCondition = false;
        }
        // The closing parenthesis is added only if a participant opened the group. With an empty
        // list the selection would keep just the mimetype filter, but loadParticipantData calls
        // this only with at least one miss.
        if (!isFirstCondition) {
          tmpPhSelection.append(")");
        }

        Cursor cursor = mContext.getContentResolver().query(
            ContactsContract.Data.CONTENT_URI, null,
            tmpPhSelection.toString(), tmpArguments.toArray(new String[0]), "display_name DESC");

        // Query rows are merged into the same mParticipantData that already holds the cache hits.
        mParticipantData.bind(cursor);
        return mParticipantData;

      } else {
        FileLogUtils.w(TAG, "Creating participant loader after unbinding mParticipants = " + mParticipants);
      }

      return null;
    });

    Disposable disposable = conversationData.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          FileLogUtils.d(TAG, "onConversationParticipantDataLoaded " + data);
          mListeners.onConversationParticipantDataLoaded(data);
        }, e -> {
          FileLogUtils.d(TAG, "onConversationParticipantDataLoaded " + null);
          mListeners.onConversationParticipantDataLoaded(mParticipantData);
        });

    mDisposable.add(disposable);
  }

  private void loadConversationList(final String bindingId, final long timestamp, final String searchText, final long errMsgTimestamp) {
    FileLogUtils.d(TAG, "loadConversationList " + bindingId);

    Observable<List<MessagesData>> conversationListData = Observable.fromCallable(() -> {
      if (isBound(bindingId)) {
        Cursor cursor = null;
        FileLogUtils.i(TAG, "getMessagesInThread" +
            " with params threadId " + mThreadId +
            ", timestampOffset " + timestamp +
            ", errMsg " + errMsgTimestamp);

        // The four ? marks take the thread id and three excluded message_status values from
        // selectionArgs below. The timestamp bounds are appended as literal numbers, not as
        // arguments.
        String selection = "thread_id=? AND message_status NOT IN (?,?,?)";
        if (!TextUtils.isEmpty(searchText)) {
          String search = searchText.trim();
          if (!TextUtils.isEmpty("thread_id=? AND message_status NOT IN (?,?,?)")) {
            selection = "thread_id=? AND message_status NOT IN (?,?,?)" + " AND ";
          }
          // Example: "hi there" splits into "hi" and "there", giving base AND (clause(hi) AND
          // clause(there)). A message must therefore match every word.
          if (search.contains(" ")) {
            String[] words = search.split(" ");
            selection += "(";
            for (int i = 0; i < words.length; i++) {
              selection += MessagesRepository.MessagesCommon.getSearchSelection(words[i]);
              if (i != words.length - 1) {
                selection += " AND ";
              }
            }
            selection += ")";
          } else {
            selection += MessagesRepository.MessagesCommon.getSearchSelection(search);
          }
        }
        //Append timestamp
        if (timestamp > 0) {
          selection = selection + " AND message_time<= " + timestamp;
        }

        String[] selectionArgs = new String[]{String.valueOf(mThreadId),
            String.valueOf(18),
            String.valueOf(7),
            String.valueOf(33)};

        // With errMsgTimestamp 0, the query returns at most 40 rows at or before timestamp. With
        // timestamp 2000 and errMsgTimestamp 1000, it returns every row timed from 1000 to 2000.
        if (errMsgTimestamp <= 0) {
          cursor = mContext.getContentResolver().query(MessagesRepository.MessagesCommon.CONTENT_URI,
              null,
              selection,
              selectionArgs,
              "message_time desc ,_id desc LIMIT 40");
        } else {
          String err_selection = selection + " AND message_time>=" + errMsgTimestamp;
          cursor = mContext.getContentResolver().query(MessagesRepository.MessagesCommon.CONTENT_URI,
              null,
              err_selection,
              selectionArgs,
              "message_time desc ,_id desc");
        }

        List<MessagesData> conversationList = new ArrayList<>();

        // A null cursor yields an empty list rather than null, so listeners still get an update.
        if (cursor != null) {
          conversationList = mConversationsListData.bind(cursor);
        }

        return conversationList;

      } else {
        FileLogUtils.d(TAG, "Creating messages loader after unbinding threadId = " + mThreadId);
      }

      return null;
    });

    Disposable disposable = conversationListData.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          FileLogUtils.d(TAG, "onConversationMessagesUpdated " + data);
          mListeners.onConversationMessagesUpdated(data);
        }, e -> {
          FileLogUtils.d(TAG, "onConversationMessagesUpdated " + e);
        });

    mDisposable.add(disposable);
  }

  private void loadCapabilityData(final String participant, final BindingBase<ConversationLoader> binding) {
    FileLogUtils.d(TAG, "loadCapabilityData from db " + participant);

    // Load from memory instead of db when condition is met.
    CapabilityModel capabilityData = CapabilityManager.getInstance(mContext).getCapabilityModel(participant);
    // A model already held by the CapabilityManager is delivered synchronously and skips the
    // presence query.
    if (capabilityData != null) {
      FileLogUtils.d(TAG, "Capability already cached. Do not load again");
      mListeners.onCapabilityDataLoadedFromDB(capabilityData);
      return;
    }


    final String bindingID = binding.getBindingId();
    FileLogUtils.d(TAG, "loadCapabilityData " + bindingID);

    Observable<CapabilityModel> capabilityDataList =
        Observable.fromCallable(() -> {
          if (isBound(bindingID)) {
            // Matches the presence row either by exact uri or by phone-number equality, with the
            // participant bound to both ? marks.
            Cursor cursor = mContext.getContentResolver().query(MessagesRepository.Presence.CONTENT_URI,
                null,
                "uri = ? OR PHONE_NUMBERS_EQUAL(uri, ?, 0)",
                new String[]{participant, participant},
                null);
            CapabilityModel model = CapabilityModel.bind(cursor);
            if (cursor != null) {
              cursor.close();
            }
            return model;
          } else {
            FileLogUtils.d(TAG, "Creating capability loader after unbinding threadId = ");
          }

          return null;
        });

    Disposable disposable = capabilityDataList.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          FileLogUtils.d(TAG, "capabilityModel " + data);
          mListeners.onCapabilityDataLoadedFromDB(data);
        }, e -> {
          FileLogUtils.d(TAG, "capabilityModel " + e.getMessage());
        });

    mDisposable.add(disposable);
  }

  /**
   * Tasks read mThreadId when they execute, so any load not yet run uses the new value.
   */
  public void setThreadId(long threadId) {
    this.mThreadId = threadId;
  }

  // Events interface
  public interface ConversationDataListener {
    void onConversationMessagesUpdated(List<MessagesData> conversationList);

    void onConversationMetadataUpdated(ConversationData conversationData);

    void closeConversation(String line);

    void onConversationParticipantDataLoaded(ParticipantData participantData);

    void onCapabilityDataLoadedFromDB(CapabilityModel capabilityModel);
  }

  /**
   * Extending ArrayList lets the loader add and clear listeners directly. A listener added twice
   * is called twice for each event.
   */
  private class ConversationDataEventDispatcher extends ArrayList<ConversationDataListener> implements ConversationDataListener {
    @Override
    public void onConversationMessagesUpdated(List<MessagesData> conversationList) {
      for (ConversationDataListener listener : this) {
        listener.onConversationMessagesUpdated(conversationList);
      }
    }

    @Override
    public void onConversationMetadataUpdated(ConversationData conversationData) {
      for (ConversationDataListener listener : this) {
        listener.onConversationMetadataUpdated(conversationData);
      }
    }

    @Override
    public void closeConversation(String line) {
      for (ConversationDataListener listener : this) {
        listener.closeConversation(line);
      }
    }

    @Override
    public void onConversationParticipantDataLoaded(ParticipantData participantData) {
      for (ConversationDataListener listener : this) {
        listener.onConversationParticipantDataLoaded(participantData);
      }
    }

    @Override
    public void onCapabilityDataLoadedFromDB(CapabilityModel model) {
      for (ConversationDataListener listener : this) {
        listener.onCapabilityDataLoadedFromDB(model);
      }
    }
  }
}
