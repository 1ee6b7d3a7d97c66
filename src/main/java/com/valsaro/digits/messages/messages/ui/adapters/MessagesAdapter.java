/*
 * Backs a RecyclerView of conversation rows built from MessageModel items, with multi-select
 * started by a long click, swipe-to-delete with a timed undo, and bulk deletion of the selection.
 * refreshConversationList appends each sorted batch to messageList, then updateConversationList
 * copies messageList into conversationsList, which is the list rows are bound from. A swipe
 * deletion goes from pendingRemoval to a delayed Runnable on the handler to deleteChatThread,
 * unless onUndoClicked cancels the Runnable first; deletePendingChat runs every pending deletion
 * at once. Repository deletions run on an io thread through RxJava, and their subscriptions
 * collect in one CompositeDisposable that clearDisposables disposes.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.R;
import com.valsaro.digits.messages.data.source.ConversationData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messages.models.MessageModel;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the long-click listener for every row; onBindViewHolder stores each row's position as
 * the view tag so onLongClick can find the model.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesViewHolder> implements View.OnLongClickListener {
    private static final String TAG = "MessagesAdapter";

    /**
     * The list rows are bound from; getItemCount, getItemId and getItem all read it.
     */
    public List<MessageModel> conversationsList = new ArrayList<>();
    public boolean longClickEnabled = false;
    public boolean isSelectAll = false;
    /**
     * Checked models; membership is tested with contains/remove, so it relies on MessageModel
     * equality.
     */
    public List<MessageModel> selectedList = new ArrayList<>();
    public List<MessageModel> searchedList = new ArrayList<>();
    /**
     * Swiped models whose delayed deletion has not run yet; every holder gets this same list in
     * onBindViewHolder so it can draw the undo state.
     */
    public ArrayList<MessageModel> itemsPendingRemoval = new ArrayList<>();
    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, so delayed
     * deletions run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Maps each pending model to its posted Runnable so an undo can cancel exactly that Runnable.
     */
    public HashMap<MessageModel, Runnable> pendingRunnables = new HashMap<>();
    /**
     * Models deselected after select-all while the full list was not loaded; selectAll(true, true)
     * skips them.
     */
    public ArrayList<MessageModel> removedLogs = new ArrayList<>();
    public boolean selectAllClicked = false;
    public boolean totalListLoaded = false;
    /**
     * Last unread count reported to the listener; updateUnreadCount compares against it.
     */
    int mTotalUnreadCount = 0;
    /**
     * Accumulates batches across refreshConversationList calls until clearList empties it.
     */
    List<MessageModel> messageList = new ArrayList<>();
    private MessagesAdapterListener undoCallback;
    private ConversationsAdapterListener listener;
    private boolean longClickNotified;
    private Context mContext = null;
    private String searchKey;
    private ArrayList<Long> threadIds;
    /**
     * Holds the io-thread deletion subscriptions so clearDisposables can end them together.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private View layout_selectall;
    private ImageView select_img;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public MessagesAdapter(Context context, String uid, ConversationsAdapterListener listener, View layoutSelectAll, ImageView selectImg) {
        FileLogUtils.d(TAG, "MessagesAdapter() uid:" + uid);
        this.listener = listener;
        this.mContext = context;
        this.layout_selectall = layoutSelectAll;
        this.select_img = selectImg;

        // Row-level callbacks handed to each holder in bind.
        undoCallback = new MessagesAdapterListener() {
            @Override
            public void onUndoClicked(MessageModel item, int position) {
                // Removing the Runnable from the handler before it fires keeps deleteChatThread
                // from running for this item.
                Runnable pendingRunnable = pendingRunnables.get(item);
                pendingRunnables.remove(item);
                if (pendingRunnable != null)
                    handler.removeCallbacks(pendingRunnable);
                itemsPendingRemoval.remove(item);
                //this will rebind the row in "normal" state
                notifyItemChanged(position);
            }

            @Override
            public void onItemSwiped(MessageModel item, boolean isSwipe) {
                listener.onItemSwiped(item, isSwipe);
            }

            @Override
            public void deleteClicked(int position) {
                // A delete tap starts the same timed removal as a swipe.
                pendingRemoval(position);
            }
        };
    }

    @Override
    public MessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The holder gets the adapter's context rather than the parent's, plus the host listener
        // for row clicks.
        return new MessagesViewHolder(mContext, inflater.inflate(R.layout.item_message, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(MessagesViewHolder holder, int position) {
        holder.setItemsPendingRemoval(itemsPendingRemoval);
        holder.bind(undoCallback, conversationsList.get(position), searchKey, position);

        // The tag is rewritten on every bind, and the notifyDataSetChanged calls in this class
        // rebind all rows, so onLongClick reads the position from the latest bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnLongClickListener(this);

        holder.mMessagesListsEmptyView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

        // Only the last row shows mMessagesListsEmptyView; with 5 items, only position 4 does.
        if (conversationsList.size() - 1 == position) {
            holder.mMessagesListsEmptyView.setVisibility(View.VISIBLE);
        } else {
            holder.mMessagesListsEmptyView.setVisibility(View.GONE);
        }

        // Restores the offset saved in onViewDetachedFromWindow, so a recycled holder shows the
        // swipe state of its new model.
        holder.swipeLayout.setOffset(conversationsList.get(position).getSwipeOffset());
    }

    @Override
    public void onViewDetachedFromWindow(MessagesViewHolder holder) {
        // A holder whose item was removed reports NO_POSITION, and the size check covers a list
        // that shrank since binding.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && conversationsList.size() > 0) {
            if (holder.getAdapterPosition() < conversationsList.size()) {
                conversationsList.get(holder.getAdapterPosition()).setSwipeOffset(holder.swipeLayout.getOffset());
            }
        }
    }

    @Override
    public int getItemCount() {
        return conversationsList.size();
    }

    @Override
    public long getItemId(int position) {
        return conversationsList.get(position).getId();
    }

    public List<MessageModel> getItems() {
        return conversationsList;
    }


    @Override
    public boolean onLongClick(View v) {
        // Position comes from the tag set in onBindViewHolder; returning false tells the view the
        // long click was not consumed.
        int pos = (Integer) v.getTag();
        if (conversationsList != null && conversationsList.size() > 0 && pos != RecyclerView.NO_POSITION) {
            if (pos < conversationsList.size()) {
                FileLogUtils.d(TAG, "onLongClick position:" + pos);

                MessageModel model = conversationsList.get(pos);
                FileLogUtils.d(TAG, "onLongClick LineId:" + model.getLineId());
                FileLogUtils.d(TAG, "onLongClick PhoneNumber:" + model.getPhoneNumber());
                FileLogUtils.d(TAG, "onLongClick getThreadId:" + model.getThreadId());

                commonLongClickListener(model);
            }
        }
        return false;
    }

    /**
     * Toggles one model's checked state, updates the select-all indicator and announces the change
     * through Utils.readOutData.
     */
    public void selectOrDeselect(MessageModel model) {
        if (selectedList.contains(model)) {
            selectedList.remove(model);
            model.setChecked(false);
            Utils.readOutData(mContext.getResources().getString(R.string.message_unselected), mContext);
            // During a select-all over a partly loaded list, deselections are recorded so a later
            // delete-select can leave them out; selecting again takes the model back out.
            if (selectAllClicked && !totalListLoaded)
                removedLogs.add(model);
            // Any deselection ends the select-all state and resets its icon.
            if (isSelectAll) {
                isSelectAll = false;
                select_img.setBackgroundResource(R.drawable.magenta_circle_inactive);
                select_img.setImageResource(0);
            }
        } else {
            selectedList.add(model);
            model.setChecked(true);
            Utils.readOutData(mContext.getResources().getString(R.string.message_selected), mContext);
            if (selectAllClicked && !totalListLoaded) {
                removedLogs.remove(model);
            }
            // Marks select-all once every row is checked, e.g. 3 rows and 3 selected.
            if (conversationsList.size() == selectedList.size()) {
                isSelectAll = true;
                if (select_img != null) {
                    select_img.setImageResource(R.drawable.checkmark_active);
                }
            }
        }

        // Full rebind so every row redraws its selection mark.
        notifyDataSetChanged();
    }

    public void selectAll(boolean select, boolean isDelete) {
        Utils.readOutData(mContext.getResources().getString(select ? R.string.all_selected : R.string.all_unselected), mContext);
        if (select) {
            selectedList.clear();
            for (int i = 0; i < conversationsList.size(); i++) {
                MessageModel model = conversationsList.get(i);
                // With isDelete, models in removedLogs are skipped and keep whatever checked flag
                // they had.
                if (isDelete && removedLogs.size() > 0 && removedLogs.contains(model)) {
                    continue;
                }
                model.setChecked(true);
                selectedList.add(model);
            }
        } else {
            for (int i = 0; i < conversationsList.size(); i++) {
                conversationsList.get(i).setChecked(false);
            }
            selectedList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Shows the select-all bar, selects the pressed model and tells the host about the long click
     * once the bar has been laid out visible.
     */
    private boolean commonLongClickListener(MessageModel messageModel) {
        longClickNotified = false;
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // longClickNotified lets the callback fire a single time; the next layout pass
                // goes to the else branch and unregisters the listener.
                if (layout_selectall.getVisibility() == View.VISIBLE && !longClickNotified) {
                    longClickNotified = true;
                    listener.onConversationLongClicked(messageModel);
                } else {
                    layout_selectall.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                }
            }
        };
        if (layout_selectall != null) {
            layout_selectall.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            layout_selectall.setVisibility(View.VISIBLE);
        }
        longClickEnabled = true;
        // The pressed model becomes the first selection and sets longClickEnabled, which
        // updateConversationList uses to restore checks.
        selectOrDeselect(messageModel);
        return true;
    }

    /**
     * Callbacks to the hosting screen for clicks, deletions, swipes and unread count changes.
     */
    public interface ConversationsAdapterListener {
        BaseFragment onConversationClicked(MessageModel messageModel);

        void onConversationLongClicked(MessageModel messageModel);

        void onConversationDeleted(long deletedThreadId);

        void onConversationsBulkDeleted(ArrayList<String> tIds);

        void onItemSwiped(MessageModel messageModel, boolean isSwipe);

        void onUnreadCountChanged(int unreadCount);
    }

    /**
     * Callbacks from a row's view holder back into this adapter.
     */
    public interface MessagesAdapterListener {
        void onUndoClicked(MessageModel conversation, int position);

        void onItemSwiped(MessageModel conversation, boolean remove);

        void deleteClicked(int position);
    }

    /**
     * Synchronized on the adapter. In selection mode, incoming models found in selectedList are
     * checked again, so fresh instances that are equal to selected ones still show as selected.
     */
    public synchronized void updateConversationList(List<MessageModel> conversations) {
        conversationsList.clear();
        if (longClickEnabled) {
            for (MessageModel messageModel : conversations) {
                if (selectedList.contains(messageModel)) {
                    messageModel.setChecked(true);
                }
            }
        }

        conversationsList.addAll(conversations);

        Log.d(TAG, "updateConversationList:  MessageThreads size: " + conversationsList.size());
        notifyDataSetChanged();
    }


    /**
     * With clear false, the batch is appended to the models already held; with clear true, both
     * lists are emptied first.
     */
    public void refreshConversationList(List<MessageModel> conversations, String searchKey, boolean clear) {
        if (clear) {
            clearList();
        }
        this.searchKey = searchKey;

        if (conversations != null && !conversations.isEmpty()) {

            if (TextUtils.isEmpty(searchKey)) {
                // Sorting happens in place on the caller's list and only within this batch, not
                // across the whole of messageList.
                Collections.sort(conversations, MessageModel.COMPARATOR_TIMESTAMP);
            } else {
                Collections.sort(conversations, MessageModel.COMPARATOR_SEARCH_TIMESTAMP);
            }
            messageList.addAll(conversations);
            Log.d(TAG, "refreshConversationList:  MessageThreads size: " + messageList.size());
        }
        // Runs even for a null or empty batch, so a changed searchKey or a cleared list still
        // redraws.
        updateConversationList(messageList);
    }

    /**
     * size is unboxed for the comparison, so it must not be null; the listener fires only when the
     * value changes.
     */
    public void updateUnreadCount(Integer size) {

        FileLogUtils.d(TAG, " Previous mTotalUnreadCount " + mTotalUnreadCount + " New unread count : " + size);

        if (size != mTotalUnreadCount) {
            mTotalUnreadCount = size;
            listener.onUnreadCountChanged(size);
            FileLogUtils.v(TAG, "onUnreadCountChanged");
        }
    }

    /**
     * Returns null instead of throwing for an out-of-range position.
     */
    public MessageModel getItem(int position) {
        try {
            return conversationsList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a fresh list of getId values (not getThreadId) from the displayed rows on each call.
     */
    public ArrayList<Long> getThreadIds() {
        threadIds = new ArrayList<>();
        for (MessageModel model : conversationsList) {
            threadIds.add(model.getId());
        }

        FileLogUtils.d(TAG, "ThreadIds : " + threadIds);

        return threadIds;
    }

    /**
     * Clears both lists without notifying; the next updateConversationList call redraws.
     */
    public void clearList() {
        FileLogUtils.d(TAG, " clearList");
        conversationsList.clear();
        messageList.clear();
    }

    /**
     * Returns null when the repository has no conversation data for tId.
     */
    public String getRecipients(long tId) {
        String addresses = null;
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        ConversationData mContact = messagesRepositoryInterface.getConversationData(tId);
        if (mContact != null) {
            addresses = mContact.correspondentNumber;
        }
        return addresses;
    }

    /**
     * Checks the accumulated list, not the displayed one.
     */
    public boolean isNoMessageListToShow() {
        return messageList.size() == 0;
    }

    public void pendingRemoval(int position) {
        FileLogUtils.d(TAG, "pendingRemoval position: " + position);
        // Only the upper bound is checked before the lookup.
        if (position >= conversationsList.size()) {
            FileLogUtils.d(TAG, "pendingRemoval Invalid posistion");
            return;
        }

        final MessageModel item = conversationsList.get(position);
        // A second swipe on the same item is ignored, so each item has at most one posted
        // Runnable.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    deleteChatThread(item);
                }
            };

            // The Runnable is stored only after posting; onUndoClicked looks it up in
            // pendingRunnables to cancel it.
            handler.postDelayed(pendingRemovalRunnable, Utils.itemRemovalTimeout());
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Looks the item up again with indexOf because its position may have shifted since the swipe;
     * an item already gone gives -1 and nothing happens.
     */
    private void deleteChatThread(MessageModel item) {
        int pos = conversationsList.indexOf(item);

        if (pos >= 0 && pos < conversationsList.size()) {
            MessageModel model = conversationsList.get(pos);
            MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
            String threadId = model.getThreadId();

            // The conversation delete runs asynchronously on io, while bulkDeleteThread runs on
            // the calling thread.
            deleteSwipeList(threadId, messagesRepositoryInterface);

            // The thread id is parsed as the notification id; a non-numeric id throws
            // NumberFormatException.
            NotificationMngr.getInstance().cancelIMTxtNotificationById(Integer.parseInt(threadId));
            ArrayList<String> selectedThreadIdsLocal = new ArrayList<>();
            selectedThreadIdsLocal.add(threadId);
            messagesRepositoryInterface.bulkDeleteThread(mContext, selectedThreadIdsLocal);
            listener.onConversationDeleted(Long.valueOf(threadId));
            // Drops the model from both lists, then remove clears its pending flag and rebinds all
            // rows.
            conversationsList.remove(pos);
            messageList.remove(model);
            remove(model);
            Utils.readOutData(getMsgLogDeleteReadOut(model), mContext);
        }
    }

    /**
     * Builds the spoken text announcing a deletion; thread type 0 uses the single conversation
     * title, any other type the group title.
     */
    private String getMsgLogDeleteReadOut(MessageModel conversation) {
        String readOut = "";
        if (conversation.getThreadType() == 0) {
            String localName = "";
            if (!TextUtils.isEmpty(conversation.getName())) {
                if (NumberUtils.isValidPhoneNumber(conversation.getName())) {
                    // Phone-number names lose dashes and gain two spaces after every character but
                    // the last, e.g. "555-12" becomes "5  5  5  1  2".
                    localName = conversation.getName().replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ");
                } else {
                    localName = conversation.getName();
                }
            } else if (!TextUtils.isEmpty(conversation.getPhoneNumber())) {
                if (NumberUtils.isValidPhoneNumber(conversation.getPhoneNumber())) {
                    localName = conversation.getPhoneNumber().replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ");
                } else {
                    localName = conversation.getPhoneNumber();
                }
            }
            if (!TextUtils.isEmpty(localName)) {
                readOut = mContext.getResources().getString(R.string.conversation_title) + " " + localName;
            }
        } else {
            String title = conversation.getName();
            if (TextUtils.isEmpty(title)) {
                title = conversation.getPhoneNumber();
            }
            String localName = "";
            if (!TextUtils.isEmpty(title)) {
                // Only titles containing "&" give a name: for "Ann & Bob", indexOf is 4, index is
                // 3, name is "Ann", and localName becomes "Ann  & Bob".
                if (title.contains("&")) {
                    int index = Math.max(0, title.indexOf("&") - 1);
                    String name = title.substring(0, index);
                    if (NumberUtils.isValidPhoneNumber(name)) {
                        localName = name.replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ") + " " + title.substring(index);
                    } else {
                        localName = name + " " + title.substring(index);
                    }
                }
            }
            if (!TextUtils.isEmpty(localName)) {
                readOut = mContext.getResources().getString(R.string.group_conversation_title) + " " + localName;
            }
        }
        // With no name, the text is only the generic conversation string plus a space, without the
        // deleted string.
        if (TextUtils.isEmpty(readOut)) {
            return mContext.getResources().getString(R.string.conversation) + " ";
        }
        return readOut + " " + mContext.getResources().getString(R.string.deleted);
    }

    /**
     * Deletes one conversation on an io thread; the result is ignored.
     */
    private void deleteSwipeList(String threadId, MessagesRepositoryInterface messagesRepositoryInterface) {

        Disposable subscribe = Observable.fromCallable(() -> {
            messagesRepositoryInterface.deleteConversation(threadId);
            return 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        mCompositeDisposable.add(subscribe);
    }

    /**
     * Deletes every selected conversation on an io thread, then on the main thread cancels their
     * notifications, removes them from both lists and tells the listener about each one and about
     * the batch.
     */
    public void deleteSelectedList() {
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        Disposable subscribe = Observable.fromCallable(() -> {
            for (int i = 0; i < selectedList.size(); i++) {
                messagesRepositoryInterface.deleteConversation(selectedList.get(i).getThreadId());
            }
            return 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    ArrayList<String> selectedThreadIds = new ArrayList<>();
                    NotificationMngr notifManager = NotificationMngr.getInstance();
                    for (int i = 0; i < selectedList.size(); i++) {
                        MessageModel model = selectedList.get(i);
                        String threadId = model.getThreadId();
                        selectedThreadIds.add(threadId);
                        Log.d(TAG, "on delete: cancel notifications: " + threadId);
                        notifManager.cancelIMTxtNotificationById(Integer.parseInt(threadId));
                        conversationsList.remove(model);
                        messageList.remove(model);
                        listener.onConversationDeleted(Long.valueOf(threadId));

                    }
                    // The bulk callback and bulkDeleteThread run only when at least one model was
                    // selected.
                    if (selectedThreadIds.size() > 0) {
                        listener.onConversationsBulkDeleted(selectedThreadIds);
                        messagesRepositoryInterface.bulkDeleteThread(mContext, selectedThreadIds);
                    }
                });

        mCompositeDisposable.add(subscribe);
    }

    public int getTotalUnreadCount() {
        return mTotalUnreadCount;
    }

    /**
     * Clears the pending flag and rebinds; it does not remove the item from either list.
     */
    public void remove(MessageModel item) {
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws for an out-of-range position, since it reads the list directly.
     */
    public boolean isPendingRemoval(int position) {
        MessageModel model = conversationsList.get(position);
        return itemsPendingRemoval.contains(model);
    }

    /**
     * Iterates over a copy because deleteChatThread calls remove, which changes
     * itemsPendingRemoval; Runnables still posted later find no item through indexOf and do
     * nothing.
     */
    public void deletePendingChat() {
        if (itemsPendingRemoval.size() > 0) {
            List<MessageModel> pending = new ArrayList<>(itemsPendingRemoval);
            for (int i = 0; i < pending.size(); i++) {
                deleteChatThread(pending.get(i));
            }
        }
    }   
    
    /**
     * After this, RxJava disposes any subscription later added to the composite right away, so
     * later deletions started here do not run.
     */
    public void clearDisposables() {
        mCompositeDisposable.dispose();
    }
}
