/*
 * Turns Voicemail records into VoicemailItem rows and forwards row events to a
 * VoicemailAdapterListener. Each row's name, photo and label come from per-number caches, or else
 * from a background contact lookup that fills the caches and refreshes the list. Deletion is
 * deferred: pendingRemoval marks a row and posts a Runnable that, after
 * Utils.itemRemovalTimeout(), asks the presenter to delete it and drops the row; deletePendingChat
 * runs all marked deletions at once. voicemailItemList mirrors the rows by position, and
 * mVoicemails holds the records handed to the presenter.
 */
package com.valsaro.digits.voicemail.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.ui.customview.VoicemailPopupMenu;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.contracts.VoicemailContract;
import com.valsaro.digits.voicemail.model.Voicemail;
import com.valsaro.digits.voicemail.ui.model.VoicemailItem;
import com.valsaro.digits.voicemail.utils.PermissionCheck;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represents VoicemailAdapter.
 */
public class VoicemailAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private static final String TAG = "VoicemailAdapter";

    /**
     * Rows awaiting delayed deletion; the contains check in pendingRemoval uses this list to avoid
     * scheduling a row twice.
     */
    public ArrayList<AbstractFlexibleItem> itemsPendingRemoval = new ArrayList<>();
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * adapter, and the removal runnables run there.
     */
    public Handler handler = new Handler();
    /**
     * Each pending row maps to the runnable posted for it.
     */
    public HashMap<AbstractFlexibleItem, Runnable> pendingRunnables = new HashMap<>();
    /**
     * Swipe offsets keyed by voicemail id, recorded when a row's view detaches.
     */
    public HashMap<String, Integer> deleteList = new HashMap<>();
    public VoicemailPopupMenu contactsPopupMenu;
    public final PermissionCheck mPermissionCheck;
    VoicemailAdapterListener mListener;
    private Context mContext;
    private VoicemailContract.Presenter mPresenter;
    private boolean isInSelectionMode;
    private ArrayList<Voicemail> mVoicemails;
    private boolean isTablet;
    /**
     * Holds a voicemail id rather than a position, since deleteChatThread compares it with
     * getmId(); -1 means none.
     */
    private long selectedPos = -1;
    /**
     * Rows from the latest setData, indexed the same way as adapter positions.
     */
    private List<AbstractFlexibleItem> voicemailItemList = new ArrayList<>();

    /**
     * These three caches are keyed by the last 10 digits of a number and shared by every row with
     * that number.
     */
    private HashMap<String, String> mContactNumbers = new HashMap<>();
    private HashMap<String, String> mContactPhotos = new HashMap<>();
    private HashMap<String, String> mContactLabels = new HashMap<>();

    /**
     * Creates VoicemailAdapter.
     */
    public VoicemailAdapter(Context context,
                            List<AbstractFlexibleItem> items,
                            Object listeners,
                            VoicemailContract.Presenter presenter,
                            VoicemailAdapterListener listener,
                            PermissionCheck check) {
        super(items, listeners, true);
        this.mContext = context;
        mPresenter = presenter;
        mListener = listener;
        mPermissionCheck = check;
        mVoicemails = new ArrayList<>();
        // Read once; on tablets, deleting the open voicemail also closes its detail fragment.
        isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // -1 is RecyclerView's NO_POSITION, meaning the holder is no longer tied to a row.
        if (holder.getAdapterPosition() != -1) {
            if (voicemailItemList.size() > 0) {
                if (holder instanceof VoicemailItem.SimpleViewHolder
                        && holder.getAdapterPosition() < voicemailItemList.size()) {
                    VoicemailItem item = (VoicemailItem) voicemailItemList
                            .get(holder.getAdapterPosition());
                    VoicemailItem.SimpleViewHolder simpleViewHolder =
                            (VoicemailItem.SimpleViewHolder) holder;
                    if (deleteList.containsKey(item.getId())) {
                        // On API 24 and later the stored offset is overwritten. Below that the
                        // entry is removed instead, so detaches alternate: the first stores the
                        // offset, the second removes it, the third stores it again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            deleteList.replace(item.getId(),
                                    simpleViewHolder.swipeLayout.getOffset());
                        } else {
                            deleteList.remove(item.getId());
                        }
                    } else {
                        deleteList.put(item.getId(), simpleViewHolder.swipeLayout.getOffset());
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Each count query also reports the size to the listener, and RecyclerView may ask many
        // times per layout.
        mListener.onVoicemailSizeChanged(itemCount);
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // -1 is returned when there is no item at the position; the cast assumes every item is a
        // VoicemailItem.
        long mId = -1;
        VoicemailItem item = (VoicemailItem) getItem(position);
        if (item != null) {
            mId = item.getmId();
        }
        FileLogUtils.d(TAG, "getItemId " + mId + " pos: " + position);
        return mId;
    }

    /**
     * set Data.
     */
    public void setData(List<Voicemail> list) {
        FileLogUtils.d(TAG, "setData()");
        // mVoicemails is appended to while voicemailItemList is replaced, so two setData calls
        // without clear() leave mVoicemails holding both batches.
        mVoicemails.addAll(list);
        voicemailItemList = buildItemList(list);
        updateDataSet(voicemailItemList, false);
    }

    /**
     * clear the Adapter.
     */
    @Override
    public void clear() {
        // super.clear() empties the adapter's rows, and the two local lists are emptied after it.
        super.clear();
        if (voicemailItemList != null) {
            voicemailItemList.clear();
        }
        if (mVoicemails != null) {
            mVoicemails.clear();
        }
    }

    /**
     * A name cached for the last 10 digits is used directly. Otherwise the row first shows the
     * formatted or raw number, and a background lookup overwrites it later. Once the cache holds a
     * name, later builds skip the lookup for that number.
     */
    private List<AbstractFlexibleItem> buildItemList(List<Voicemail> voicemails) {
        List<AbstractFlexibleItem> voicemailItemList = new ArrayList<>();

        if (voicemails != null) {
            AbstractFlexibleItem voicemailItem;

            for (Voicemail item : voicemails) {
                voicemailItem = new VoicemailItem("Item " + item.getId());
                ((VoicemailItem) voicemailItem).setNumber(item.getNumber());
                String phone = Utils.getLast10Digits(item.getNumber());
                String photo = "";
                String name;
                String label = "";

                // The CNAM cache is read on the calling thread and handed to the lookup as its
                // second source of a name.
                final CNAMEntry cnamCacheEntry = CNAMCachedData.getInstance(mContext)
                        .getCachedEntry(item.getNumber());
                if (!TextUtils.isEmpty(mContactNumbers.get(phone))) {

                    name = mContactNumbers.get(phone);
                    photo = mContactPhotos.get(phone);
                    label = mContactLabels.get(phone);
                } else {
                    if (StringUtils.isValidPhone(item.getNumber())) {
                        name = Utils.getFormattedUSNumberForCall(item.getNumber());
                    } else {
                        name = item.getNumber();
                    }

                    // Looks up the contact in the background and refreshes the list when done.
                    updatePhotoAndNumber((VoicemailItem) voicemailItem, cnamCacheEntry);

                    // Both checks are case-sensitive: the number must contain "anonymous" in lower
                    // case or "Private" capitalised. Such a row is labelled "Unknown" while its
                    // lookup runs.
                    if (!TextUtils.isEmpty(item.getNumber()) && (item.getNumber().contains(
                            "anonymous")
                            || item.getNumber().contains("Private"))) {
                        label = "Unknown";
                    }
                }

                ((VoicemailItem) voicemailItem).setName(name);
                ((VoicemailItem) voicemailItem).setPhoto(photo);
                ((VoicemailItem) voicemailItem).setPhoneLabel(label);

                ((VoicemailItem) voicemailItem).setIsNew(item.isNew());
                ((VoicemailItem) voicemailItem).setDate(item.getDate());
                ((VoicemailItem) voicemailItem).setDuration(item.getDuration());
                ((VoicemailItem) voicemailItem).setFilePath(item.getFilePath());
                ((VoicemailItem) voicemailItem).setObjectId(item.getObjectId());
                (((VoicemailItem) voicemailItem)).setmResourceURL(item.getResourceURL());
                ((VoicemailItem) voicemailItem).setmLineId(item.getLineId());
                ((VoicemailItem) voicemailItem).setmId(item.getId());
                ((VoicemailItem) voicemailItem).setTranscript(item.getTranscript());
                ((VoicemailItem) voicemailItem).setReadStatus(item.getIsSeenStatus());

                voicemailItemList.add(voicemailItem);

            }
        }
        return voicemailItemList;
    }

    public VoicemailContract.Presenter getPresenter() {
        return mPresenter;
    }

    public boolean isInSelectionMode() {
        return isInSelectionMode;
    }

    public void setInSelectionMode(boolean inSelectionMode) {
        isInSelectionMode = inSelectionMode;
    }

    public long getClickPosition() {
        return selectedPos;
    }

    public void setClickPosition(long pos) {
        selectedPos = pos;
    }

    /**
     * find Item by its Id.
     */
    public AbstractFlexibleItem findItemBymId(long id) {
        // Returns the first row whose id matches, or null; the cast assumes every current item is
        // a VoicemailItem.
        List<AbstractFlexibleItem> list = getCurrentItems();
        for (int index = 0; index < list.size(); index++) {
            VoicemailItem item = (VoicemailItem) list.get(index);
            if (id == item.getmId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * IS ALL SELECTED.
     */
    @Override
    public boolean isSelectAll() {
        // With no rows and no selection this returns true, and getItemCount also fires
        // onVoicemailSizeChanged.
        return getItemCount() == getSelectedItemCount();
    }

    /**
     * add to pending removal.
     */
    public void pendingRemoval(int position) {

        FileLogUtils.d(TAG, "pendingRemoval position: " + position);
        // Positions past the end are logged and ignored; a negative position is not checked.
        if (position >= voicemailItemList.size()) {
            FileLogUtils.d(TAG, "pendingRemoval Invalid position");
            return;
        }

        final AbstractFlexibleItem item = voicemailItemList.get(position);
        // The contains check keeps a row from getting a second removal runnable.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // Rebinds the row so its view can reflect the pending state.
            notifyItemChanged(position);
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    deleteChatThread(item);
                }
            };
            handler.postDelayed(pendingRemovalRunnable, Utils.itemRemovalTimeout());
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    private void deleteChatThread(AbstractFlexibleItem item) {
        // The index is looked up again when the runnable fires, because earlier removals may have
        // shifted rows. If the row is already gone, indexOf gives -1 and nothing happens.
        int position = voicemailItemList.indexOf(item);
        if (position >= 0 && position < voicemailItemList.size()) {
            VoicemailItem vmItem = (VoicemailItem) voicemailItemList.get(position);
            List<Integer> deleteVoicemailList = new ArrayList<>();
            // The presenter gets the row position together with mVoicemails, so that position must
            // name the same voicemail in both lists.
            deleteVoicemailList.add(position);
            getPresenter().onContextMenuDelete(deleteVoicemailList, mVoicemails);
            // getClickPosition() holds a voicemail id, so this closes the detail pane only when it
            // shows the deleted voicemail and the device is a tablet.
            if (getClickPosition() == vmItem.getmId() && isTablet) {
                mListener.removeFragment();
            }
            mListener.clearSelections();
            // remove() clears the pending mark and drops the row from both voicemailItemList and
            // the adapter.
            remove(position, vmItem);

            String message = getVMLogDeleteReadOut(vmItem);
            Utils.readOutData(message, mContext);
        }
    }

    private String getVMLogDeleteReadOut(VoicemailItem vmItem) {
        String name = "";
        // When the name is a phone number, hyphens are stripped and two spaces follow every
        // character but the last. Example: "555-1234" becomes "5551234", then "5  5  5  1  2  3
        // 4".
        if (NumberUtils.isValidPhoneNumber(vmItem.getName())) {
            String num  = vmItem.getName().replaceAll("[-]", "");
            num  = num.replaceAll(".(?!$)", "$0  ");
            name = num;
        } else {
            name = vmItem.getName();
        }
        if (!TextUtils.isEmpty(name)) {
            // The title is appended with no separating space; only the "deleted" text gets a
            // leading space.
            name = name + mContext.getResources().getString(R.string.voicemail_title);
        } else {
            name = mContext.getResources().getString(R.string
                    .voicemail_title);
        }
        name = name + " " + mContext.getResources().getString(R.string.deleted);
        return name;
    }

    /**
     * remove from pending removal.
     */
    public void remove(int position , VoicemailItem item) {
        // The row is removed from voicemailItemList by position only if the item is in that list,
        // which assumes position is its index there.
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        }
        if (voicemailItemList.contains(item)) {
            voicemailItemList.remove(position);
        }
        removeItem(position);
        // After the single removal the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * isPendingRemoval.
     */
    public boolean isPendingRemoval(int position) {
        // Positions outside voicemailItemList throw instead of returning false.
        final AbstractFlexibleItem item = voicemailItemList.get(position);
        return itemsPendingRemoval.contains(item);
    }

    public void onVoicemailClicked(int pos) {
        mListener.callLogOnClick(pos);
    }

    public void onVoicemailLongClicked(int pos) {
        mListener.callLogLongClick(pos);
    }

    public void isVoicemailPlaying(boolean isPlaying) {
        mListener.isVoicemailPlaying(isPlaying);
    }

    public void ondetailsClicked(VoicemailItem item) {
        mListener.onDetailsClicked(item);
    }

    public void deleteClicked(int position) {
        mListener.onDeleteClicked(position);
    }

    public void swipeClicked(int position, boolean isRightSwiped) {
        mListener.onItemSwiped(position, isRightSwiped);
    }

    public void setNewItemPlayed() {
        mListener.newItemPlayed();
    }

    public Long getItemTimestamp(int position) {
        // Indexes mVoicemails, not the rows; a bad position is logged and -1 is returned.
        long timeStamp = -1;
        try {
            timeStamp = mVoicemails.get(position).getDate();
        } catch (Exception exception) {
            exception.printStackTrace();
            FileLogUtils.e(TAG, " getTimestamp " + exception.getMessage());
        }
        return timeStamp;
    }

    public void forwardVM(String filePathName, String uribet) {
        mListener.forwardVM(filePathName, uribet);
    }

    /**
     * deletePendingChat.
     */
    public void deletePendingChat() {
        if (itemsPendingRemoval.size() > 0) {
            // deleteChatThread removes entries from itemsPendingRemoval, so iterate over a copy
            List<AbstractFlexibleItem> pendingItems = new ArrayList<>(itemsPendingRemoval);
            for (int index = 0; index < pendingItems.size(); index++) {
                // Each row is deleted at once. Its delayed runnable stays posted, but when it
                // fires, indexOf no longer finds the row and it does nothing.
                deleteChatThread(pendingItems.get(index));
            }
        }
    }

    private void updatePhotoAndNumber(final VoicemailItem voicemailItem, final CNAMEntry cachedEntry) {

        // The lookup runs on the io scheduler; the caches, the item and the refresh are updated on
        // the main thread. The name comes from the device contact first, then the CNAM cache's
        // display name, then the formatted number.
        Observable.fromCallable(() -> {
            return new Contact[]{ContactSearch.getContactFromNumber(voicemailItem.getNumber())};
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // The cache key is recomputed here from the item's number, matching
                            // the last-10-digits key that buildItemList reads.
                            String number = Utils.getLast10Digits(voicemailItem.getNumber());
                            Contact contact = result[0];

                            if (contact != null) {
                                updateContactCache(number, contact.getName(), contact.getPhotoThumbnail(),
                                        contact.getType(), voicemailItem);
                            } else if (cachedEntry != null && !TextUtils.isEmpty(cachedEntry.getDisplayName())) {
                                updateContactCache(number, cachedEntry.getDisplayName(),
                                        null, "", voicemailItem);
                            } else {
                                String name = StringUtils.isValidPhone(number)?
                                        Utils.getFormattedUSNumberForCall(number) :number;
                                // A null item here means only the caches change, and the row keeps
                                // the name buildItemList gave it. The cached fallback is built
                                // from the 10-digit key, not the full number.
                                updateContactCache(number, name, null, "", null);
                            }
                            // Each finished lookup redraws the whole list, so N uncached rows can
                            // cause up to N full refreshes.
                            notifyDataSetChanged();
                        }
                );

    }

    private void updateContactCache(String number, String name, String photo,
                                    String label, VoicemailItem item) {
        // A null photo is cached as null, and later builds pass that null to setPhoto.
        mContactNumbers.put(number, name);
        mContactPhotos.put(number, photo);
        mContactLabels.put(number, label);
        if (item != null) {
            item.setName(name);
            item.setPhoto(photo);
            item.setPhoneLabel(label);
        }
    }

    public void clearContactCache() {
        // With the caches empty, the next build looks up every number again.
        mContactNumbers.clear();
        mContactPhotos.clear();
        mContactLabels.clear();
    }

    /**
     * Represents VoicemailAdapterListener.
     */
    public interface VoicemailAdapterListener {
        /**
         * onVoicemailClicked discards this boolean result.
         */
        boolean callLogOnClick(int pos);

        void callLogLongClick(int pos);

        void isVoicemailPlaying(boolean isPlaying);

        void onVoicemailSizeChanged(int size);

        void onDetailsClicked(VoicemailItem item);

        void onDeleteClicked(int position);

        /**
         * swipeClicked passes a row position for the first argument.
         */
        void onItemSwiped(int itemID, boolean topToBottom);

        void newItemPlayed();

        /**
         * The adapter's forwardVM passes its second argument straight through here.
         */
        void forwardVM(String filePath, String lineId);

        void clearSelections();

        void removeFragment();
    }
}
