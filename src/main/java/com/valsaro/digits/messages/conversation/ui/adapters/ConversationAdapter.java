/*
 * Backs a conversation RecyclerView with one list of rows, messages, which holds both message rows
 * and generated date/time header rows, plus originalList, a copy the mutators keep in step.
 * Incoming MessagesData flows through addMessages or updateGroupMessage into addNewMessageItems.
 * There, updateTimestamp and getHeaderItem decide on a header from the mPrevious* fields,
 * getMessageModel builds the row and turns location bodies into map rows, and addMessage inserts
 * and sorts. A long press enters selection mode and clicks toggle rows through selectOrDeselect,
 * which also drives the fragment's toolbar. Holders report slide offsets through notifySlideState,
 * and every bind receives the latest offset.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.norlerel.digits.messagingsdk.conversation.parser.model.GeoLocInfoDocument;
import com.norlerel.digits.messagingsdk.conversation.parser.GeoLocInfoParser;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.messages.util.PathUtil;
import com.valsaro.digits.messages.util.urlpreview.HtmlContentCache;
import com.valsaro.digits.messages.util.urlpreview.HtmlContentCacheImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.xml.sax.InputSource;

public class ConversationAdapter extends RecyclerView.Adapter<BaseMessageViewHolder> implements View.OnLongClickListener, View.OnClickListener, SlideNotifyListener {

    private static final String TAG = "ConversationAdapter";
    /**
     * Rows shown by the adapter, in comparator order after each addMessage; every position passed
     * to the RecyclerView, stored in a view tag or kept in selectedPos indexes this list, and
     * getItemViewType reads each row's message type from it.
     */
    public List<ConversationModel> messages;
    protected String searchKey;
    public HtmlContentCache mHtmlContentCache;
    public boolean isSelectAll;
    public boolean selectAllClicked;
    public List<ConversationModel> selectedList;
    /**
     * Selected positions kept as decimal strings, so remove("" + pos) removes the matching value
     * rather than the element at that index.
     */
    public List<String> selectedPos;
    public boolean isInSelectionMode;
    /**
     * Stripped copies of rows the user deselected after select-all was used; selectAll(true) skips
     * any row this list contains, so lookups depend on ConversationModel.equals.
     */
    public List<ConversationModel> removedLogs;
    /**
     * Last slide offset reported through notifySlideState; every onBindViewHolder hands it to the
     * holder.
     */
    public int offSets;
    public SlideNotifyListener notifyListener;
    protected long mThreadId;
    protected int mThreadType;
    /**
     * Day string of the last emitted date header. Null means not yet seeded, which lets
     * updateTimestamp seed it from the last row; an empty string after a reset forces the next
     * message to get a day header.
     */
    protected String mPreviousMsgDate;
    /**
     * Timestamp that getHeaderItem compares incoming messages against; -1 means nothing is
     * tracked, and then any message advances the tracked values.
     */
    protected long mPreviousMsgDateMillies;
    /**
     * Minute string of the last emitted time header; a new time header is produced whenever a
     * message's formatted time differs from it.
     */
    protected String mPreviousMsgMin;
    protected int mPreviousMsgType;
    /**
     * Parallel copy of messages. Index-based removals are applied to both lists at the same index,
     * and several methods rebuild it wholesale from messages after a change.
     */
    protected List<ConversationModel> originalList;
    private ConversationFragment mConversationFragment;
    private int fileProgressUpdateValue;
    private FileMessageOtherHolder fileHolder;

    public ConversationAdapter(ConversationFragment fragment, long threadId, int threadType) {
        // Header tracking starts with a null date so the first getHeaderItem call is seeded from
        // existing rows, and -1 millis means no timestamp is tracked yet.
        messages = new ArrayList<>();
        mPreviousMsgDate = null;
        mPreviousMsgDateMillies = -1;
        mPreviousMsgMin = "";
        mPreviousMsgType = 0;
        mHtmlContentCache = null;
        isSelectAll = false;
        selectAllClicked = false;
        selectedList = new ArrayList<>();
        selectedPos = new ArrayList<>();
        isInSelectionMode = false;
        removedLogs = new ArrayList<>();
        originalList = new ArrayList<>();
        mConversationFragment = fragment;
        mThreadId = threadId;
        mThreadType = threadType;
        mHtmlContentCache = new HtmlContentCacheImpl(fragment.getContext());
        fileProgressUpdateValue = -1;
        // Every holder created in onCreateViewHolder receives this adapter as its slide listener,
        // so a slide on any row comes back to notifySlideState.
        notifyListener=this;
    }
    @Override
    public void notifySlideState(int position,int offset) {
        try {
            // The offset is stored before rebinding so each onBindViewHolder picks up the new
            // value; the row at position itself is skipped and keeps its current binding.
            offSets= offset;
            for (int i = 0; i < getItemCount(); i++) {
                if (i != position) {
                    notifyItemChanged(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public enum MessageUpdateStatus {
        Added, Updated, None
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setThreadType(int threadType) {
        this.mThreadType = threadType;
    }

    @Override
    public BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileLogUtils.d(TAG, "In onCreateViewHolder(), viewType is " + viewType);
        // viewType is the row's message type from getItemViewType: 0 header, 1 text sent, 3 file
        // sent, 4 file received, 6 map sent, 7 map received and 8 OGC notification. Any other
        // value, 2 included, falls to the received text holder.
        switch (viewType) {
            case 0:
                return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_header, parent, false),notifyListener);
            case 1:
                return new TextMessageMeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_text_me, parent, false), mConversationFragment, notifyListener);
            case 3:
                return new FileMessageMeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_file_me, parent, false), mConversationFragment, notifyListener);
            case 8:
                return new OGCNotificationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_ogc_notification, parent, false), mConversationFragment, notifyListener);
            case 6:
                return new GoogleMapImageSentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.google_map_image_sent, parent, false), mConversationFragment,notifyListener);
            case 7:
                return new GoogleMapImageReceivedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.google_map_image_received, parent, false), mConversationFragment,notifyListener);
            case 4:
                return new FileMessageOtherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_file_other, parent, false), mConversationFragment,notifyListener);
            default:
                return new TextMessageOtherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_text_other, parent, false), mConversationFragment, mConversationFragment.getContext(),notifyListener);
        }
    }

    @Override
    public void onBindViewHolder(BaseMessageViewHolder holder, int position) {
        // The holder also gets the row above, or null at the top, so it can compare itself with
        // the preceding row; it receives the list size, search key, selection mode and slide
        // offset too.
        ConversationModel previousModel = position > 0 ? messages.get(position - 1) : null;
        holder.bind(messages.get(position), messages.size(), position, searchKey, isInSelectionMode, previousModel,offSets);

        // Despite its name the flag is true only for HeaderHolder rows, so headers get neither
        // listener while OGC notification rows get the long-click listener but not the click
        // listener.
        boolean isOGCNotification = holder instanceof HeaderHolder;
        if (!isOGCNotification) {
            holder.itemView.setOnLongClickListener(this);
        }

        if (!isOGCNotification && (holder instanceof TextMessageMeHolder
                || holder instanceof TextMessageOtherHolder
                || holder instanceof FileMessageMeHolder
                || holder instanceof FileMessageOtherHolder
                || holder instanceof GoogleMapImageReceivedHolder
                || holder instanceof GoogleMapImageSentHolder)) {
            // The click listener goes through the instrumentation callback helper, which registers
            // this adapter as the view's click listener.
            InstrumentationCallbacks.setOnClickListenerCalled(holder.itemView, this);
        }

        // The tag holds the position as of this bind; onLongClick and onClick read it back to find
        // the model, so a row must be rebound after the list shifts for its tag to be current.
        holder.itemView.setTag(position);
    }

    @Override
    public boolean onLongClick(View v) {
        // The bounds check guards against a tag left over from before the list shrank; returning
        // false leaves the long press unconsumed.
        int pos = (int) v.getTag();
        if (messages != null && messages.size() > 0 && pos != -1 && pos < messages.size()) {
            ConversationModel model = messages.get(pos);
            return commonLongClickListener(model, pos);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Outside selection mode a plain click does nothing here; selection mode is entered only
        // through a long press.
        if (this.isInSelectionMode) {
            int pos = (int) v.getTag();
            ConversationModel model = messages.get(pos);
            selectOrDeselect(model, pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMessageType();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private boolean commonLongClickListener(ConversationModel model, int pos) {
        // Toggles the row first, then tells the fragment selection is active; the second argument
        // is true only for message types 3 and 4, the file rows in onCreateViewHolder.
        selectOrDeselect(model, pos);
        int msgType = model.getMessageType();
        if (msgType >= 0 && (msgType == 3 || msgType == 4)) {
            mConversationFragment.onSelectionActive(true, true);
        } else {
            mConversationFragment.onSelectionActive(true, false);
        }
        mConversationFragment.scrollToPosition(pos);
        return true;
    }

    public void updateMessages(List<ConversationModel> list) {
        // The first notification tells the RecyclerView the list is empty before it is refilled;
        // the list is then appended to originalList in its given order, before the sort, and the
        // full set is notified again.
        messages.clear();
        this.notifyDataSetChanged();
        messages.addAll(list);
        originalList.addAll(list);
        Collections.sort(messages, new ConversationModel.TimeStampComparator());
        this.notifyDataSetChanged();
    }

    public void addMessages(List<MessagesData> msgs) {
        FileLogUtils.d(TAG, "addMessages count " + msgs.size());
        // The size is captured before repositionDateAndTimeHeader, which may remove or replace the
        // top header row.
        int previousMessageSize = messages.size();
        repositionDateAndTimeHeader(msgs);
        addMessagesToList(msgs, previousMessageSize);
    }

    protected void addMessagesToList(List<MessagesData> msgs, int previousMessageSize) {
        FileLogUtils.d(TAG, " addMessagestoList ");
        // Walks the batch from last to first, adding each through addNewMessageItems without
        // notifying; addMessage still sorts after every insert, so the final order comes from the
        // comparator, not from this loop.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            MessagesData messagesData = msgs.get(i);
            addNewMessageItems(messagesData,false);
        }
        // A list of zero or one rows, such as a lone header, is reported as removed before the
        // batch is reported as inserted at the top; for zero rows the removal range is empty.
        if (previousMessageSize <= 1) {
            notifyItemRangeRemoved(0, previousMessageSize);
        }
        // The inserted range counts only the batch's messages, reported from position 0.
        notifyItemRangeInserted(0, msgs.size());
    }

    protected void repositionDateAndTimeHeader(List<MessagesData> msgs) {
        // Runs only when both the batch and the current list are non-empty and the top row is a
        // header (type 0); it compares that header with the day and minute of the batch's first
        // message.
        if (msgs.size() > 0 && (messages != null && messages.size() > 0)) {
            ConversationModel model = messages.get(0);
            if(model != null && model.getMessageType() == 0) {
                String dateDay = DateUtils.getFormattedDateWithDay(UCCMainApp.getInstance(), msgs.get(0).mMessageTime);
                String time = DateUtils.getFormattedTime(UCCMainApp.getInstance(), msgs.get(0).mMessageTime);
                // Same day and same minute: the top header is dropped from both lists and the
                // header state reset to empty and -1, so getHeaderItem will emit a fresh
                // day-and-time header for the batch.
                if (TextUtils.equals(model.getDateDay(), dateDay) && TextUtils.equals(time, model.getDate())) {
                    messages.remove(0);
                    originalList.remove(0);
                    notifyItemRemoved(0);
                    mPreviousMsgDate = "";
                    mPreviousMsgDateMillies = -1;
                    mPreviousMsgMin = "";
                } else if (TextUtils.equals(model.getDateDay(), dateDay) && !TextUtils.equals(time, model.getDate())) {
                    ConversationModel headerModelReplica=new ConversationModel();
                    headerModelReplica.setDateDay(model.getDateDay());
                    headerModelReplica.setDate(model.getDate());
                    headerModelReplica.setHeaderText(model.getDate());
                    headerModelReplica.setIsHeader(true);
                    headerModelReplica.setId(getRandomId());
                    headerModelReplica.setTimestamp(model.getTimestamp());
                    messages.remove(0);
                    originalList.remove(0);
                    // Adding without notifying still sorts; the single change at position 0 is
                    // then reported, and the tracked day is reset while the tracked minute is
                    // kept.
                    addMessage(headerModelReplica,false);
                    notifyItemChanged(0);
                    mPreviousMsgDate = "";
                    mPreviousMsgDateMillies = -1;
                }
            }
        }
    }

    /**
     * Inserts one row and re-sorts by timestamp. A row already in the list, by equals, is ignored.
     * A non-header row with a preview URL is placed right after the row with the same id that has
     * a body, or at the end when there is none.
     */
    public synchronized void addMessage(ConversationModel m, boolean shouldNotify) {
        FileLogUtils.d(TAG, " add Message notify: " + shouldNotify);
        // Duplicate detection uses ConversationModel.equals, so an equal row already present is
        // never added twice.
        if (messages.contains(m)) {
            FileLogUtils.d(TAG, " add Message return " + m);
            return;
        }
        int i = 0;
        // Only a non-header row with a non-empty preview URL is positioned next to its message;
        // all other rows are appended and left to the sort.
        if (m.getPreviewURL() != null && !m.getPreviewURL().isEmpty() && !m.isHeader()) {
            FileLogUtils.d(TAG, " add Message previewURL " + m.getPreviewURL());
            // find the actual message
            for (ConversationModel model : messages) {
                if ((model.getId() == m.getId()) && (model.getMessage() != null)) {
                    break;
                }
                i++;
            }
            // Step past the matched message so the preview lands after it; with no match it goes last.
            if (i < messages.size()) i++;
            // The same index is used in originalList, which holds only while the two lists are
            // aligned.
            messages.add(i, m);
            originalList.add(i, m);
        } else {
            FileLogUtils.d(TAG, " add Message. Add message");
            messages.add(m);
            originalList.add(m);
        }
        // Collections.sort is stable, so rows the comparator treats as equal keep the order set
        // above; that is what keeps a header before its message and a preview after it.
        sortAndUpdate(shouldNotify);
    }

    protected void sortAndUpdate(boolean shouldNotify) {
        // Only messages is sorted; originalList keeps insertion order until some method rebuilds
        // it from messages.
        Collections.sort(messages, new ConversationModel.TimeStampComparator());
        if (shouldNotify) {
            notifyDataSetChanged();
        }
    }

    public void removeChanges(String messageId) {
        // Removes the first row whose messageId matches, together with its header when that header
        // belongs to it alone; the loop breaks right after the removal, which also avoids
        // continuing a for-each over a changed list.
        boolean removeHeaderWithMessage = false;
        int position = 0;
        for (ConversationModel message : messages) {
            if (message.getMessageId() != null && message.getMessageId().equals(messageId)) {
                if (position < messages.size()) {
                    ConversationModel prevModel = null, nextModel = null;
                    int prevPosition = position - 1, nextPosition = position + 1;
                    // A header directly above the message marks it for removal with the message,
                    // unless the row below is a non-header message that still needs it.
                    if (prevPosition > -1 && prevPosition < messages.size()) {
                        prevModel = messages.get(prevPosition);
                        if (prevModel != null && prevModel.isHeader()) {
                            removeHeaderWithMessage = true;
                        }
                    }
                    if (nextPosition < messages.size()) {
                        nextModel = messages.get(nextPosition);
                        if (nextModel != null && !nextModel.isHeader()) {
                            removeHeaderWithMessage = false;
                        }
                    }
                    if (removeHeaderWithMessage) {
                        ConversationModel headerModel = messages.get(prevPosition);
                        // Removing twice at prevPosition deletes the header, then the message that
                        // shifted into its index. Example: [H1 day D 10:00, M1, H2 10:05, M2]
                        // minus M1 leaves [H2, M2], and H2 is rewritten as day D with 10:05
                        // because it is now the first header of that day.
                        messages.remove(prevPosition);
                        messages.remove(prevPosition);
                        if (prevPosition < messages.size()) {
                            ConversationModel nextDateHeader = messages.get(prevPosition);
                            if (TextUtils.equals(headerModel.getDateDay(), nextDateHeader.getDateDay())) {
                                nextDateHeader.setHeaderText(nextDateHeader.getDateDay() + "\n" + nextDateHeader.getDate());
                            }
                        } else {
                            // When the removal empties the list, header state is reset so the next
                            // message gets a full day-and-time header.
                            if (messages.size() == 0) {
                                resetTimeDateValues();
                            }
                        }
                    } else {
                        messages.remove(position);
                    }
                }
                break;
            }
            position++;
        }
        // originalList is rebuilt from messages even when no row matched, and the whole list is
        // renotified.
        originalList.clear();
        originalList.addAll(messages);
        notifyDataSetChanged();
    }

    private void resetTimeDateValues() {
        // Sets the tracked date to an empty string rather than null, so updateTimestamp will not
        // reseed from old rows and getHeaderItem treats the next message as starting a new day and
        // minute.
        mPreviousMsgType = 0;
        mPreviousMsgDate = "";
        mPreviousMsgDateMillies = -1;
        mPreviousMsgMin = "";
    }


    public void updateThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public MessageUpdateStatus updateGroupMessage(MessagesData messagesData) {
        if (messagesData != null) {
            int pos = 0;
            ConversationModel modelForId = null;
            for (ConversationModel message : messages) {
                // Looks for the content row with this id, one carrying a body or a file URL, which
                // skips preview rows that share the id and carry neither.
                if ((message.getId() == messagesData.id) && ((message.getMessage() != null || (message.getFileUrl() != null)))) {
                    modelForId = message;
                    break;
                }
                pos++;
            }
            // No content row yet: the data goes through addNewMessageItems with notification, and
            // Added is returned whatever that call reports.
            if (modelForId == null) {
                FileLogUtils.d(TAG, " addNewMessageItems");
                addNewMessageItems(messagesData);
                return MessageUpdateStatus.Added;
            } else {
                if (!TextUtils.isEmpty(messagesData.mMessageId)) {
                    modelForId.setMessageId(messagesData.mMessageId);
                }

                // A preview URL arriving for the first time is copied with its four companion
                // fields, the row alone is notified, and the call returns here without applying
                // any status change in the same call.
                if(TextUtils.isEmpty(modelForId.getPreviewURL()) && !TextUtils.isEmpty(messagesData.mPreviewUrl)){
                    modelForId.setPreviewURL(messagesData.mPreviewUrl);
                    modelForId.setSiteName(messagesData.mSiteName);
                    modelForId.setWebsiteURL(messagesData.mWebsiteUrl);
                    modelForId.setMetaURL(messagesData.mMetaUrl);
                    modelForId.setDescription(messagesData.mDescription);
                    messages.set(pos, modelForId);
                    originalList.clear();
                    originalList.addAll(messages);
                    notifyItemChanged(pos);
                    return  MessageUpdateStatus.Updated;
                }

                // Same status as the row already has: only a missing resource URL is filled in,
                // without any notification, and None is returned.
                if (modelForId.getStatus() == ConversationStatus.get(messagesData.mMessageStatus)) {
                    FileLogUtils.d(TAG, "updateGroupMessage. Dont update the message since status is same");
                    if (TextUtils.isEmpty(modelForId.getResourceUrl()) && !TextUtils.isEmpty(messagesData.mResourceUrl)) {
                        FileLogUtils.d(TAG, " Update resource URL " + modelForId.getResourceUrl() + " db ResUrl : " + messagesData.mResourceUrl);
                        modelForId.setResourceUrl(messagesData.mResourceUrl);
                        messages.set(pos, modelForId);
                    }
                    return MessageUpdateStatus.None;
                } else {
                    FileLogUtils.d(TAG, " Update resource URL " + modelForId.getResourceUrl() +
                            " db ResUrl : " + messagesData.mResourceUrl + " contentType : " + messagesData.mContentType +
                            " model content type : " + modelForId.getContentType());
                    // A changed status updates the row and refreshes any field the data carries: a
                    // missing resource URL, a non-null file URL and a non-empty body, then the
                    // whole list is notified.
                    if (TextUtils.isEmpty(modelForId.getResourceUrl()) && !TextUtils.isEmpty(messagesData.mResourceUrl)) {
                        modelForId.setResourceUrl(messagesData.mResourceUrl);
                    }
                    modelForId.setStatus(ConversationStatus.get(messagesData.mMessageStatus));
                    if (messagesData.mFileUrl != null) {
                        modelForId.setFileUrl(messagesData.mFileUrl);
                    }

                    if (!TextUtils.isEmpty(messagesData.mMessageBody)) {
                        modelForId.setMessage(messagesData.mMessageBody);
                    }

                    // A content type of 100 never overwrites the row's content type; any other
                    // value replaces it when it differs.
                    if (messagesData.mContentType != 100) {
                        if (modelForId.getContentType() != messagesData.mContentType) {
                            modelForId.setContentType(messagesData.mContentType);
                        }
                    }
                    messages.set(pos, modelForId);
                    originalList.clear();
                    originalList.addAll(messages);
                    notifyDataSetChanged();
                }
            }
        }
        // Also reached when messagesData is null, which returns Updated without touching any row.
        return MessageUpdateStatus.Updated;
    }

    private ConversationModel prepareOGCNotification(MessagesData model, ConversationModel m) {
        // Only for these status codes is the body taken as a number and looked up in contacts; a
        // found contact's name and photo are copied onto the row, and any other row is returned
        // unchanged.
        if (model.mMessageStatus == 26 || model.mMessageStatus == 27
                || model.mMessageStatus == 28 || model.mMessageStatus == 29
                || model.mMessageStatus == 36) {

            String number = model.mMessageBody;
            if (number != null) {
                Contact contact = ContactSearch.getContactFromNumber(number);
                if (contact != null) {
                    m.setName(contact.getName());
                    m.setPhoto(contact.getPhoto());
                }
            }
        }
        return m;
    }

    /**
     * Notifying variant used for single messages; batch loading passes false instead.
     */
    public MessageUpdateStatus addNewMessageItems(MessagesData model) {
        return addNewMessageItems(model,true);
    }
    public MessageUpdateStatus addNewMessageItems(MessagesData model,boolean shouldNotify) {
        if (model == null) {
            FileLogUtils.d(TAG, "addNewMessageItems -> MessageId invalid");
            return MessageUpdateStatus.None;
        }

        long threadId = model.mThreadId;
        FileLogUtils.d(TAG, "addNewMessageItems -> mThreadId " + mThreadId + " threadId of message :" + threadId);
        // Only messages for this adapter's thread, with a positive thread id, are shown; anything
        // else is dropped but the method still returns Added.
        if (this.mThreadId > 0 && this.mThreadId == threadId) {
            if (isInvalidMessage(model)) {
                FileLogUtils.d(TAG, "Do not show in UI. Invalid messagesdata : " + model);
                return MessageUpdateStatus.None;
            }

            //add date and time headers if needed
            updateTimestamp();
            ConversationModel headerModel = getHeaderItem(model);

            // The header takes the message's timestamp and is added first, so the stable sort
            // keeps it directly above the message when the comparator treats them as equal.
            if (headerModel != null) {
                addMessage(headerModel, shouldNotify);
            }
            //add new message item
            ConversationModel m = getMessageModel(model);
            // For a MessagesData type of 3 the row is filled from contacts and added only when no
            // row already has this id, which stops a repeated notification from appearing twice.
            if (model.mMessageType == 3) {
                m = prepareOGCNotification(model, m);
                ConversationModel modelForId = null;
                FileLogUtils.d(TAG, "messagesData.mMessageType == MessagesData.MESSAGE_TYPE_OGC_NOTIFICATION");
                for (ConversationModel message : messages) {
                    if ((message.getId() == model.id)) {
                        FileLogUtils.d(TAG, "OGCNotification found Id :  " + model.id);
                        modelForId = message;
                        break;
                    }
                }
                if (modelForId == null) {
                    addMessage(m, shouldNotify);
                }
            } else {
                addMessage(m, shouldNotify);
            }
        }
        return MessageUpdateStatus.Added;
    }

    protected void updateTimestamp() {
        ConversationModel lastItem = null;
        // Seeds header state from the last row of originalList, only while the tracked date is
        // still null; after a reset to an empty string nothing is reseeded.
        if (originalList != null && originalList.size() > 0) {
            lastItem = originalList.get(originalList.size() - 1);
        }

        if (mPreviousMsgDate == null && lastItem != null) {
            mPreviousMsgDate = DateUtils.getFormattedDateWithDay(UCCMainApp.getInstance(), lastItem.getTimestamp());
            mPreviousMsgDateMillies = lastItem.getTimestamp();
            mPreviousMsgMin = DateUtils.getFormattedTime(UCCMainApp.getInstance(), lastItem.getTimestamp());
        }
    }

    protected boolean isInvalidMessage(MessagesData messagesData) {
        // A message counts as invalid only when body, subject and file URL are all null or empty;
        // any one of them keeps it, so a file message with no body is shown.
        if ((messagesData.mMessageBody == null || messagesData.mMessageBody.isEmpty()) &&
                (messagesData.mMessageSubject == null || messagesData.mMessageSubject.isEmpty()) &&
                (messagesData.mFileUrl == null || messagesData.mFileUrl.isEmpty())) {
            return true;
        }
        return false;
    }

    protected ConversationModel getHeaderItem(MessagesData model) {
        // Builds a header for a message from its formatted day and minute. Example: with day D and
        // 10:15 tracked, a later message on day D at 10:15 yields null, at 10:16 yields 10:16, and
        // on the next day E at 09:00 yields day E with 09:00 on two lines.
        String dateDay = DateUtils.getFormattedDateWithDay(UCCMainApp.getInstance(), model.mMessageTime);
        String time = DateUtils.getFormattedTime(UCCMainApp.getInstance(), model.mMessageTime);
        String headerText = null;
        Log.d(TAG, "addNewMessageItems: header : previousMessageDate: " + mPreviousMsgDate + ", dateDay: " + dateDay);
        // The day part is considered when the day differs from the tracked day, or when the
        // message is older than the tracked time, as when older history is loaded.
        if (!TextUtils.equals(mPreviousMsgDate, dateDay) || mPreviousMsgDateMillies > model.mMessageTime) {
            boolean showHeader = true;
            if (mPreviousMsgDateMillies > model.mMessageTime) { // Check if header needs to be moved up
                // An older message whose day already has a header gets the day label only if that
                // header lies after it; checkIfHeaderNeedsToMoveUp then demotes the old header to
                // time-only. Otherwise no day part is emitted.
                int dateHeaderPosition = dateHeaderExists(dateDay);
                if (dateHeaderPosition != -1) {
                    showHeader = checkIfHeaderNeedsToMoveUp(dateHeaderPosition, model.mMessageTime);
                }
            }

            if (showHeader) {
                // Tracking moves forward only, so an older message never rewinds the tracked day;
                // with -1 nothing is tracked and any message is taken.
                if (mPreviousMsgDateMillies < model.mMessageTime || mPreviousMsgDateMillies == -1) { //take the latest date
                    mPreviousMsgDate = dateDay;
                    mPreviousMsgDateMillies = model.mMessageTime;
                }
                headerText = dateDay;
            }
        }
        Log.d(TAG, "addNewMessageItems: header : mPreviousMsgMin: " + mPreviousMsgMin + ", dateTime: " + time);
        if (!TextUtils.equals(mPreviousMsgMin, time)) {
            boolean showHeader = true;
            // For an older message the time part is skipped when some header already shows this
            // minute.
            if (mPreviousMsgDateMillies > model.mMessageTime) { // Check if header needs to be moved up
                showHeader = !timeHeaderExists(
                        time);
            }
            if (showHeader) {
                // The tracked minute also advances whenever a day part was emitted above, keeping
                // the two in step for a new day.
                if (mPreviousMsgDateMillies < model.mMessageTime || mPreviousMsgDateMillies == -1 ||
                        headerText != null) { // take the latest date+time
                    mPreviousMsgMin = time;
                    mPreviousMsgDateMillies = model.mMessageTime;
                }

                if (headerText != null) {
                    headerText += "\n" + time;
                } else {
                    headerText = time;
                }
            }

        }
        Log.d(TAG, "addNewMessageItems: headerText : " + headerText);
        if (headerText != null) {
            // Header rows carry the day and minute separately from the display text, which later
            // code uses when a header is removed, demoted or matched; the random id keeps it from
            // colliding with existing rows.
            ConversationModel dateModel = new ConversationModel();
            dateModel.setDateDay(dateDay);
            dateModel.setDate(time);
            dateModel.setHeaderText(headerText);
            dateModel.setIsHeader(true);
            dateModel.setId(getRandomId());
            dateModel.setTimestamp(model.mMessageTime);
            return dateModel;
        }
        return null;
    }

    private boolean checkIfHeaderNeedsToMoveUp(int dateHeaderPosition, long messageTime) {
        if (dateHeaderPosition != -1) {
            ConversationModel model = messages.get(dateHeaderPosition);
            // Acts only when the existing day header is later than the incoming message; a header
            // at or before it stays, and false tells getHeaderItem not to emit another day label.
            if (model != null && model.getTimestamp() > messageTime) {
                FileLogUtils.d(TAG, "Move date header up.");
                //turn the existing header into a time-only header
                model.setDateDay(model.getDateDay());
                model.setDate(model.getDate());
                // Only the display text and id change, to the time alone and a new random id; day,
                // minute and timestamp are set back to their own values.
                model.setHeaderText(model.getDate());
                model.setIsHeader(true);
                model.setId(getRandomId());
                model.setTimestamp(model.getTimestamp());
                //remove it and add it again in sorted order
                messages.remove(dateHeaderPosition);
                // The header is removed from both lists at the same index, then re-added without
                // notification; addMessage sorts it back into place.
                originalList.remove(dateHeaderPosition);
                addMessage(model,false);
                return true;
            }
        }
        return false;
    }

    private boolean timeHeaderExists(String time) {
        for (ConversationModel message : messages) {
            // Matches on the minute string alone, so a header of that minute on any day counts as
            // existing.
            if (message.isHeader() && TextUtils.equals(time, message.getDate())) {
                FileLogUtils.d(TAG, " Time header already exists");
                return true;
            }
        }
        return false;
    }

    private int dateHeaderExists(String date) {
        // Starts at -1 and increments before the check, so the returned value is the 0-based index
        // of the first matching header. A demoted time-only header keeps its day and still matches
        // here.
        int position=-1;
        for (ConversationModel message : messages) {
            position++;
            if (message.isHeader() && TextUtils.equals(date, message.getDateDay())) {
                FileLogUtils.d(TAG, " Date header already exists. Position "+ position);
                return position;
            }
        }
        return -1;
    }

    protected ConversationModel getMessageModel(MessagesData model) {
        ConversationModel m = new ConversationModel();
        // The row is built with this adapter's thread type, then passed through location parsing,
        // which returns the same object whether or not it changed.
        m.fromMessagesData(model, mThreadType);

        // Prepare Google Map URL from location details
        return prepareGeoLocationMessage(model, m);
    }

    /**
     * Turns location bodies into map rows; formats are tried in order and the first match wins.
     * A null body, as on a file message, leaves the row as it is. In the first two formats a parse
     * failure is logged, and the row keeps the map flags and whatever values were set before the
     * failure.
     */
    private ConversationModel prepareGeoLocationMessage(MessagesData model, ConversationModel m) {
        if (model.mMessageBody == null) {
            return m;
        } else if (model.mMessageBody.contains("||||")) {
            try {
                // Split on the whole "||||", so a '|' inside the text stays. The first field is
                // skipped: "x||||12.5||||-3.25||||Home" gives latitude "12.5", longitude "-3.25" and
                // text "Home".
                Iterator<String> stSpecialLatLong = Arrays.asList(model.mMessageBody.split(Pattern.quote("||||"))).iterator();
                m.setHeaderText(null);
                m.setGoogleMapImage(true);
                // A map row counts as sent only for MessagesData type 1; every other type is shown
                // as received.
                m.setGoogleMapSent(model.mMessageType == 1 ? true : false);
                // The first field is always skipped, and String.split drops trailing empty
                // strings; a body with no coordinate fields still gets map flags and a URL built
                // from empty strings.
                stSpecialLatLong.next();
                String lat = "";
                String longitude = "";
                if (stSpecialLatLong.hasNext()) {
                    String latVal = stSpecialLatLong.next();
                    lat = latVal;
                    m.setLatitude(latVal);
                }
                if (stSpecialLatLong.hasNext()) {
                    String lng = stSpecialLatLong.next();
                    longitude = lng;
                    m.setLongitude(lng);
                }
                if (stSpecialLatLong.hasNext()) {
                    String msg = stSpecialLatLong.next();
                    m.setMessage(msg);
                }
                m.setImageUrl(PathUtil.buildGoogleMapStaticUrl(mConversationFragment.getContext(), lat, longitude));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (model.mMessageBody.contains("gml:pos")) {
            try {
                m.setHeaderText(null);
                m.setGoogleMapImage(true);
                m.setGoogleMapSent(model.mMessageType == 1 ? true : false);

                // The body is parsed as XML through GeoLocInfoParser, from bytes in the platform
                // default charset.
                GeoLocInfoParser geolocInfoParser = new GeoLocInfoParser(new InputSource(new ByteArrayInputStream(model.mMessageBody.getBytes())));
                geolocInfoParser.parse();
                GeoLocInfoDocument geoloc = geolocInfoParser.getGeoLocInfo();

                // The coordinates are formatted with Double.toString, so 12.5 becomes "12.5".
                String lat = Double.toString(geoloc.getLatitude());
                String lng = Double.toString(geoloc.getLongitude());

                m.setLatitude(lat);
                m.setLongitude(lng);
                m.setImageUrl(PathUtil.buildGoogleMapStaticUrl(mConversationFragment.getContext(), lat, lng));
                m.setMessage(geoloc.getLabel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (model.mMessageBody.contains("geo:") && model.mMessageBody.contains(";crs=wgs84")) {
            String body = model.mMessageBody;
            StringTokenizer st = new StringTokenizer(body, ";");
            m.setHeaderText(null);
            m.setGoogleMapImage(true);
            m.setGoogleMapSent(model.mMessageType == 1 ? true : false);
            String lat = "";
            String longitude = "";
            while (st.hasMoreTokens()) {
                String nextStr = st.nextToken();
                // A token containing "geo:" gives latitude and longitude from its first two
                // comma-separated parts, and a later such token overwrites them. Example:
                // "geo:12.5,-3.25;crs=wgs84;label:Home" gives "12.5", "-3.25" and the text "Home".
                if (nextStr.contains("geo:")) {
                    nextStr = nextStr.replace("geo:", "");
                    StringTokenizer stForLatLong = new StringTokenizer(nextStr, ",");
                    String latVal = "";
                    if (stForLatLong.hasMoreTokens()) {
                        latVal = stForLatLong.nextToken();
                        lat = latVal;
                        m.setLatitude(latVal);
                    }
                    String lng = "";
                    if (stForLatLong.hasMoreTokens()) {
                        lng = stForLatLong.nextToken();
                        longitude = lng;
                        m.setLongitude(lng);
                    }
                } else if (nextStr.contains("label:")) {
                    String label = nextStr.replace("label:", "");
                    m.setMessage(label);
                }
            }
            m.setImageUrl(PathUtil.buildGoogleMapStaticUrl(mConversationFragment.getContext(), lat, longitude));
        } else if ((model.mMessageBody.toLowerCase().contains("here is my location")) && model.mMessageBody.contains("maps.google.com/maps") && model.mMessageBody.contains("loc:")) {
            try {
                String body = model.mMessageBody;
                String lat = "";
                String lng = "";
                int locIndex = body.indexOf("loc:");

                // A "loc:" at index 0 is not accepted; the body then becomes empty and no
                // coordinates are taken.
                if (locIndex > 0 && locIndex < body.length()) {
                    body = body.substring(locIndex + (new String("loc:")).length());
                } else {
                    body = "";
                }

                // The first two comma-separated parts become latitude and longitude, so
                // "loc:12.5,-3.25" gives "12.5" and "-3.25"; unlike the other formats, the map
                // flags are set only when both are non-empty.
                if (body.contains(",")) {
                    String[] coordinates = body.split(",");
                    lat = coordinates[0];
                    lng = coordinates[1];
                }

                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    m.setLatitude(lat);
                    m.setLongitude(lng);
                    m.setHeaderText(null);
                    m.setGoogleMapImage(true);
                    m.setGoogleMapSent(model.mMessageType == 1 ? true : false);
                    m.setImageUrl(PathUtil.buildGoogleMapStaticUrl(mConversationFragment.getContext(), lat, lng));
                }
            } catch (Exception ex) {
                FileLogUtils.e(TAG, " Exception " + ex);
                ex.printStackTrace();
            }
        }

        return m;
    }

    public void pauseMediaPlayerAndDismissPopUp() {
        // Pause audio
        AudioMediaPlayer audioMediaPlayer = FileMessageHolder.getAudioMediaPlayer();
        if (audioMediaPlayer != null && audioMediaPlayer.isPlaying()) {
            try {
                audioMediaPlayer.pauseAudio();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "FileMessageHolder Coudnt stop media player");
                e.printStackTrace();
            }
        }
    }

    public void stopMediaPlayerAndDismissPopUp() {
        AudioMediaPlayer audioMediaPlayer = FileMessageHolder.getAudioMediaPlayer();
        if (audioMediaPlayer != null) {
            try {
                audioMediaPlayer.stopPlayer();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "FileMessageOtherHolder Coudnt stop media player");
                e.printStackTrace();
            }
            // The shared reference is cleared even when stopping throws, so the holders no longer
            // see this player.
            FileMessageHolder.setAudioMediaPlayer(null);
        }
    }

    public void stopPlayer() {

    }

    public void onDeleteMessageFinished(final int position) {
        // Removes the row at position, together with its header when that header serves only this
        // message, using the same rules as removeChanges; no adapter notification is made here.
        if (position >= messages.size()) {
            FileLogUtils.d(TAG, "onDeleteMessageFinished position is equal or greater than message size so return");
            return;
        }
        boolean removeHeaderWithMessage = false;
        ConversationModel prevModel = null;
        ConversationModel nextModel = null;

        int prevPosition = position - 1, nextPosition = position + 1;
        if (prevPosition > -1 && prevPosition < messages.size()) {
            prevModel = messages.get(prevPosition);
            if (prevModel != null && prevModel.isHeader()) {
                removeHeaderWithMessage = true;
            }
        }

        if (nextPosition < messages.size()) {
            nextModel = messages.get(nextPosition);
            if (nextModel != null && !nextModel.isHeader()) {
                removeHeaderWithMessage = false;
            }
        }

        if (removeHeaderWithMessage) {
            // The header at prevPosition is removed, then the message that shifted into its index.
            messages.remove(prevPosition);
            messages.remove(prevPosition);
            // Steps to the row above the removed header; when that row is a header whose own upper
            // neighbour is not on the same day, or it is at the top, its text is set to day and
            // minute on two lines.
            prevPosition = prevPosition - 1;
            if ((prevPosition >= 0) && (prevPosition < messages.size())) {
                ConversationModel dateHeaderAboveRemovedHeader = messages.get(prevPosition);
                if (dateHeaderAboveRemovedHeader.isHeader()) {
                    if (prevPosition > 0 && TextUtils.equals(messages.get(prevPosition - 1).getDateDay(), dateHeaderAboveRemovedHeader.getDateDay())) {
                        // No action needed
                    } else {
                        dateHeaderAboveRemovedHeader.setHeaderText(dateHeaderAboveRemovedHeader.getDateDay() + "\n" + dateHeaderAboveRemovedHeader.getDate());
                    }
                }
            } else if (messages.size() == 0) {
                mPreviousMsgType = 0;
                mPreviousMsgDate = "";
                mPreviousMsgMin = "";
            }

        } else {
            messages.remove(position);
        }
        // originalList is rebuilt from messages so the two stay aligned after removals.
        originalList.clear();
        originalList.addAll(messages);
    }

    public ConversationModel getItem(int pos) {
        // Returns null for any position outside the list instead of throwing.
        if (pos >= 0 && pos < messages.size())
            return messages.get(pos);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // In range the row's own id is returned; outside it the position itself is used.
        return position >= 0 && position < messages.size() ? ((ConversationModel) getItem(position)).getId() : position;
    }

    public ConversationModel getLastItem() {
        if (getItemCount() > 0)
            return messages.get(getItemCount() - 1);
        return null;
    }

    public synchronized void updateConversationList(List<ConversationModel> convList) {
        // Replaces only messages, without sorting and without touching originalList or the header
        // state.
        messages.clear();
        this.notifyDataSetChanged();
        messages.addAll(convList);
        this.notifyDataSetChanged();
    }

    public void clearForReload() {
        // Clears both lists and resets header state so the next message starts with a full header,
        // then notifies the now-empty list.
        clearMessages();
        resetTimeDateValues();
        this.notifyDataSetChanged();
    }

    public void clearMessages() {
        // Clears both lists without notifying and without resetting header state; callers needing
        // either use clearForReload.
        messages.clear();
        originalList.clear();
    }

    public void selectOrDeselect(ConversationModel conversationModel, int pos) {
        // Selection membership uses ConversationModel.equals; each toggle also applies to the
        // other parts of the same multipart message.
        if (selectedList.contains(conversationModel)) {
            selectedList.remove(conversationModel);
            selectedPos.remove("" + pos);
            conversationModel.setChecked(false);
            checkAndSelectMultipartMessage(conversationModel, false);
            // After select-all, a deselected row is remembered as a copy of its message id,
            // status, file URL, DB type and id, so a later selectAll(true) leaves it unchecked.
            if (selectAllClicked) {
                ConversationModel adapterRemovedModel = new ConversationModel();
                adapterRemovedModel.setMessageId(conversationModel.getMessageId());
                adapterRemovedModel.setStatus(conversationModel.getStatus());
                adapterRemovedModel.setFileUrl(conversationModel.getFileUrl());
                adapterRemovedModel.setMessageType(conversationModel.getDBMessageType());
                adapterRemovedModel.setId(conversationModel.getId());
                removedLogs.add(adapterRemovedModel);
            }
            // Any deselection ends the all-selected state and returns the select-all icon to its
            // inactive look.
            if (isSelectAll) {
                isSelectAll = false;
                mConversationFragment.img_all.setImageResource(R.drawable.magenta_circle_inactive);
                mConversationFragment.img_all.setColorFilter(ThemeUtils.getColorFromTheme(mConversationFragment.getActivity(), R.attr.iconTintColor));
            }
            // The selected or unselected string is passed to Utils.readOutData after each toggle.
            Utils.readOutData(mConversationFragment.getString(R.string.un_selected), mConversationFragment.getActivity());
        } else {
            selectedList.add(conversationModel);
            selectedPos.add("" + pos);
            conversationModel.setChecked(true);
            checkAndSelectMultipartMessage(conversationModel, true);
            // Reselecting a row removes its remembered copy, found through
            // ConversationModel.equals on a freshly built copy.
            if (selectAllClicked) {
                ConversationModel adapterRemovedModel = new ConversationModel();
                adapterRemovedModel.setMessageId(conversationModel.getMessageId());
                adapterRemovedModel.setStatus(conversationModel.getStatus());
                adapterRemovedModel.setFileUrl(conversationModel.getFileUrl());
                adapterRemovedModel.setMessageType(conversationModel.getDBMessageType());
                adapterRemovedModel.setId(conversationModel.getId());
                removedLogs.remove(adapterRemovedModel);
            }
            // All-selected is reached when the selection size equals the count of rows with view
            // types 1 to 7; parts added by checkAndSelectMultipartMessage count toward that size.
            if (getActualMessageItemSize() == selectedList.size()) {
                isSelectAll = true;
                mConversationFragment.img_all.setImageResource(R.drawable.sent_copy);
                mConversationFragment.img_all.setColorFilter(0);
                mConversationFragment.img_all.setImageResource(R.drawable.checkmark_active);
            }
            Utils.readOutData(mConversationFragment.getString(R.string.selected), mConversationFragment.getActivity());
        }


        mConversationFragment.txt_count.setText("" + selectedList.size());
        // The whole list is rebound so every row's checked state is redrawn.
        this.notifyDataSetChanged();
        // With more than one row selected, info, forward and copy are hidden; with one, copy shows
        // the copy icon for types 1 or 2 and the download icon for 3 or 4; with none, copy is
        // hidden. Info is hidden in every case.
        if (selectedList.size() > 1) {
            mConversationFragment.img_info.setVisibility(View.GONE);
            mConversationFragment.img_fwd.setVisibility(View.GONE);
            mConversationFragment.img_copy.setVisibility(View.GONE);
        } else {
            mConversationFragment.img_info.setVisibility(View.GONE);
            mConversationFragment.img_fwd.setVisibility(View.VISIBLE);
            int firstSelectedModelMessageType = -1;
            if (selectedList.size() == 1) {
                ConversationModel selectedModel = selectedList.get(0);
                firstSelectedModelMessageType = selectedModel.getMessageType();
            }
            if (firstSelectedModelMessageType >= 0) {
                if (firstSelectedModelMessageType == 1 ||
                        firstSelectedModelMessageType == 2) {
                    mConversationFragment.img_copy.setVisibility(View.VISIBLE);
                    mConversationFragment.img_copy.setImageResource(R.drawable.ic_copy);
                } else if (firstSelectedModelMessageType == 3 ||
                        firstSelectedModelMessageType == 4) {
                    mConversationFragment.img_copy.setVisibility(View.VISIBLE);
                    mConversationFragment.img_copy.setImageResource(R.drawable.download_xml);
                } else {
                    mConversationFragment.img_copy.setVisibility(View.GONE);
                }
            } else {
                mConversationFragment.img_copy.setVisibility(View.GONE);
            }
        }
    }

    private void checkAndSelectMultipartMessage(ConversationModel conversationModel, boolean b) {
        int pos = 0;
        for (ConversationModel message : messages) {
            // A sibling part shares the messageId and DB message type but has a different row id,
            // which keeps the tapped row itself out of this loop.
            if ((message.getMessageId() != null) && (message.getMessageId().equals(conversationModel.getMessageId())) &&
                    (message.getDBMessageType() == conversationModel.getDBMessageType()) &&
                    (message.getId() != conversationModel.getId())) {
                FileLogUtils.d(TAG, "Same messageId found Id :  " + message.getMessageId());
                if (b) {
                    selectedList.add(message);
                    // pos is the sibling's own index, kept in step by the increment at the end of
                    // every iteration.
                    selectedPos.add("" + pos);
                    message.setChecked(true);
                } else {
                    selectedList.remove(message);
                    selectedPos.remove("" + pos);
                    message.setChecked(false);
                }
            }
            pos++;
        }
    }

    public int getActualMessageItemSize() {
        List<ConversationModel> list = new ArrayList<ConversationModel>();
        list.addAll(messages);
        Iterator<ConversationModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            ConversationModel m = iterator.next();
            if (m != null) {
                // Keeps rows with view types 1 to 7 and drops headers (0) and type 8; null entries
                // are left in and counted. Example: header, type 1, type 8 and type 3 give 2.
                if (!((m.getMessageType() >= 1 && m.getMessageType() <= 7))) {
                    iterator.remove();
                }
            }
        }
        return list.size();
    }

    public void selectAll(boolean isSelect) {
        FileLogUtils.d(TAG, "selectAll() ==>> selected: " + isSelect + ", original list size: " + originalList.size());

        if (isSelect) {
            // Select-all rebuilds the selection from scratch and skips rows with an empty
            // messageId as well as type 8 rows.
            selectedList.clear();
            selectedPos.clear();

            for (int i = 0; i < messages.size(); i++) {
                final ConversationModel m = messages.get(i);
                if (TextUtils.isEmpty(m.getMessageId())) {
                    continue;
                }
                if (m.getMessageType() == 8) {
                    continue;
                }
                // Once select-all has been used, rows the user has deselected since stay
                // unchecked.
                if (selectAllClicked && removedLogs.contains(m)) {
                    // deselected by the user, leave unchecked
                } else {
                    m.setChecked(true);
                    selectedList.add(m);
                    selectedPos.add("" + i);
                }
            }
        } else {
            // Deselect-all unchecks every row and also forgets the remembered deselections.
            for (int i = 0; i < messages.size(); i++) {
                final ConversationModel m = messages.get(i);
                m.setChecked(false);
            }
            selectedList.clear();
            selectedPos.clear();
            removedLogs.clear();
        }
        this.notifyDataSetChanged();
        // Same toolbar rules as in selectOrDeselect, applied to the rebuilt selection.
        if (selectedList.size() > 1) {
            mConversationFragment.img_info.setVisibility(View.GONE);
            mConversationFragment.img_fwd.setVisibility(View.GONE);
            mConversationFragment.img_copy.setVisibility(View.GONE);
        } else {
            mConversationFragment.img_info.setVisibility(View.GONE);
            mConversationFragment.img_fwd.setVisibility(View.VISIBLE);
            int firstSelectedModelMessageType = -1;
            if (selectedList.size() == 1) {
                ConversationModel selectedModel = selectedList.get(0);
                firstSelectedModelMessageType = selectedModel.getMessageType();
            }
            if (firstSelectedModelMessageType >= 0) {
                if (firstSelectedModelMessageType == 1 ||
                        firstSelectedModelMessageType == 2) {
                    mConversationFragment.img_copy.setVisibility(View.VISIBLE);
                    mConversationFragment.img_copy.setImageResource(R.drawable.ic_copy);
                } else if (firstSelectedModelMessageType == 3 ||
                        firstSelectedModelMessageType == 4) {
                    mConversationFragment.img_copy.setVisibility(View.VISIBLE);
                    mConversationFragment.img_copy.setImageResource(R.drawable.download_xml);
                } else {
                    mConversationFragment.img_copy.setVisibility(View.GONE);
                }
            } else {
                mConversationFragment.img_copy.setVisibility(View.GONE);
            }
        }

        // After deselecting, an empty originalList selects the all-deleted string instead of the
        // all-unselected one.
        Utils.readOutData(isSelect ? mConversationFragment.getString(R.string.all_selected) :
                (originalList.size() != 0 ? mConversationFragment.getString(R.string.all_unselected) : mConversationFragment.getString(R.string.all_deleted)), mConversationFragment.getActivity());
    }

    public void updateFileTransferProgress(String messageID, String lineInfo, int messageType, String fileSize, String dataTransferred) {
        // Both strings are parsed as floats, and a non-numeric value throws. Example: 512 of 2048
        // gives 25, truncated by the int cast; a size of "0" gives Integer.MAX_VALUE for a
        // positive transfer and 0 for a transfer of 0.
        fileProgressUpdateValue = (int) (Float.valueOf(dataTransferred) / Float.valueOf(fileSize) * 100);
        FileLogUtils.d(TAG, "updateFileTransferProgress: " + fileProgressUpdateValue + " " + messageID + " " + lineInfo + " " + messageType);

        int pos = -1;

        // Searches from the end for the last row matching messageId, lineInfo and DB message type
        // together; a null lineInfo matches nothing.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messageID.equals(messages.get(i).getMessageId())) {
                if ((lineInfo != null) && (lineInfo.equals(messages.get(i).getLineInfo()))
                        && (messageType == messages.get(i).getDBMessageType())) {
                    pos = i;
                    ConversationModel m = messages.get(i);
                    if (m != null) {
                        // The row is forced into uploading status unless it is already downloading
                        // or uploading, so its holder draws a progress state.
                        if (m.getStatus() != ConversationStatus.STATUS_DOWNLOAD_PROGRESS && m.getStatus() != ConversationStatus.STATUS_UPLOADING) {
                            m.setStatus(ConversationStatus.STATUS_UPLOADING);
                        }
                        messages.get(i).setProgressPercent(fileProgressUpdateValue);
                    }
                    break;
                }
            }
        }

        notifyItemChanged(pos);
    }

    public void updateFileUploadComplete(String messageId) {
        int pos = -99;

        // Matches on messageId alone, taking the last matching row; -99 marks no match, and only
        // then is nothing notified.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messageId.equals(messages.get(i).getMessageId())) {
                pos = i;
                messages.get(i).setProgressPercent(100);
                break;
            }
        }

        if (pos != -99) {
            Log.d(TAG, "updateFileUploadComplete: " + pos + " status: " + messages.get(pos).getStatus().name());
            notifyItemChanged(pos);
        }
    }

    public void updateAudioSeekBarProgress(long id, int progress) {
        int pos = -99;

        // Matches on the row id, taking the last matching row, and stores the seek position for
        // its holder to draw.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (id == messages.get(i).getId()) {
                pos = i;
                messages.get(i).setAudioSeekBarProgress(progress);
                break;
            }
        }

        if (pos != -99) {
            Log.d(TAG, "updateAudioSeekBarProgress: " + pos + " status: " + progress);
            notifyItemChanged(pos);
        }
    }

    public boolean hasMessages() {
        return (messages.size() > 0) ? true : false;
    }

    public long getRandomId() {
        // Draws from Utils.getRandomNumber until no current row has that id, so a new header row
        // never shares an id with a row already in the list.
        int id = Utils.getRandomNumber(100000, false);
        while (getModelFromId(id) != null) {
            id = Utils.getRandomNumber(100000, false);
        }
        return id;
    }

    private ConversationModel getModelFromId(int id) {
        // Linear scan returning the first row whose id equals the given value, or null when none
        // does.
        for (ConversationModel message : messages) {
            if (message.getId() == id) {
                return message;
            }
        }
        return null;
    }

}
