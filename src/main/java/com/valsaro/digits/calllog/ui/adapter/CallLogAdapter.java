/*
 * Feeds the main call log list. buildItemList folds consecutive entries with the same number, day
 * and line into one grouped row and counts new missed calls. It resolves each row's name from a
 * per-number cache, the CNAM cache, the server name or an async contact lookup. Raw entries build
 * up in mCallLogs through setData, and the built rows are kept in calllogItemList so adapter
 * positions can be mapped back to rows. Swipe-to-delete marks a row pending and posts a delayed
 * delete on the main-thread handler. That delete tells the presenter, removes the row and reads
 * out an announcement. The constructor starts a background HandlerThread, which only
 * quitHandlerThread stops.
 */
package com.valsaro.digits.calllog.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallLogContract;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.ui.model.CallLogItem;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLogAdapter extends FlexibleAdapter<AbstractFlexibleItem> implements Handler.Callback {

	private static final String TAG = "CallLogAdapter";
	private static final boolean GROUP_SAME_LOGS = true;
	/**
	 * The only message code handleMessage reacts to.
	 */
	private static final int MSG_UPDATE_CALL_LOG = 433;
	private HandlerThread mHandlerThread;

	/**
	 * Raw entries in the order received; created lazily in setData, appended to rather than
	 * replaced, and emptied only by clear().
	 */
	ArrayList<CallLogEntry> mCallLogs;

	/**
	 * Keyed by the last 10 digits of a number and holding the contact name. A failed lookup stores
	 * "", which the isEmpty check in createCallLogItem treats as a miss, so such numbers are
	 * looked up again on each build.
	 */
	public HashMap<String, String> mContactNumbers = new HashMap<>();
	public HashMap<String, String> mContactPhotos = new HashMap<>();

	/**
	 * Starts at 1 and changes only when a build yields rows, so an empty build keeps the previous
	 * size.
	 */
	public int totalList = 1;
	private Context mContext;
	CallLogAdapterListener mListener;

	public List<AbstractFlexibleItem> itemsPendingRemoval = new ArrayList<>();
	public HashMap<AbstractFlexibleItem, Runnable> pendingRunnables = new HashMap<>();
	/**
	 * Built on the thread that constructs the adapter, so the delayed deletes from pendingRemoval
	 * run on that thread's looper.
	 */
	public Handler handler = new Handler();
	/**
	 * Maps a row id to its swipe layout offset, recorded each time that row's view is detached.
	 */
	public HashMap<String, Integer> deleteList = new HashMap<>();
	/**
	 * The last unread missed-call count sent to the listener; it is compared so the listener hears
	 * only about changes.
	 */
	int mMissedCallsCount = 0;
	private String selectedPos = "";
	private boolean isInSelectionMode;

	public interface CallLogAdapterListener {
		void callLogLongClick(int position);
		boolean callLogOnClick(int position);
		void onItemSwiped(CallLogItem callLogItem, boolean isSwiped);
		void onUnreadCountChanged(int count);
	}

	/**
	 * Snapshot of the rows from the last build. Its positions must match adapter positions,
	 * because view detach and pendingRemoval index it directly.
	 */
	private List<AbstractFlexibleItem> calllogItemList = new ArrayList<>();

	private CallLogContract.Presenter mPresenter;

	public CallLogAdapter(Context context, List<AbstractFlexibleItem> emptyList, CallLogAdapterListener listener, CallLogContract.Presenter presenter) {
		super(emptyList, listener, true);
		mContext = context;
		mListener = listener;
		mHandlerThread = new HandlerThread("CALL_LOG_LOADER_THREAD");
		mHandlerThread.start();
		// The looper comes from the just-started thread; getLooper blocks until that thread is
		// running.
		mHandler = new Handler(mHandlerThread.getLooper());
		mPresenter = presenter;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
	}

	@Override
	public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
		// Position -1 means the holder is no longer bound to an item, so there is no row whose
		// swipe offset could be stored.
		if (holder.getAdapterPosition() != -1 && calllogItemList.size() > 0) {
			if (holder instanceof CallLogItem.SimpleViewHolder) {
				if (holder.getAdapterPosition() < calllogItemList.size()) {
					CallLogItem item = (CallLogItem) calllogItemList.get(holder.getAdapterPosition());
					CallLogItem.SimpleViewHolder viewHolder = (CallLogItem.SimpleViewHolder) holder;
					if (deleteList.containsKey(item.getId())) {
						// Map.replace exists only from Android N. Below it an existing entry is
						// removed instead, so successive detaches of the same row alternate
						// between storing the offset and dropping it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							deleteList.replace(item.getId(), viewHolder.swipeLayout.getOffset());
						} else {
							deleteList.remove(item.getId());
						}
					} else {
						deleteList.put(item.getId(), viewHolder.swipeLayout.getOffset());
					}
				}
			}
		}
	}

	public void setData(List<CallLogEntry> callLogEntries) {
		FileLogUtils.d(TAG, "setParticipantList(): size: " + (callLogEntries != null ? callLogEntries.size() : 0));

		if(mCallLogs == null)
			mCallLogs = new ArrayList<>();

		// Appends, so repeated calls add further pages of entries; call clear() first to start
		// over.
		mCallLogs.addAll(callLogEntries);
	}

	/**
	 * Returns -1 for any failure, including a position outside mCallLogs or mCallLogs not yet
	 * created.
	 */
	public long getItemTimestamp(int pos) {
		long timestamp;
		try {
			CallLogEntry callLogEntry = mCallLogs.get(pos);
			timestamp = callLogEntry.getCallTime();
			return timestamp;
		} catch (Exception e) {
			e.printStackTrace();
			FileLogUtils.e(TAG," Exception "+e);
		}
		return -1;
	}

	/**
	 * Builds rows but does not show them; the caller must pass the result to the adapter or
	 * trigger handleMessage.
	 */
	public List<AbstractFlexibleItem> buildItemList(List<CallLogEntry> callLogEntries) {
		List<AbstractFlexibleItem> callLogItems = new ArrayList<>();
		int groupCount = 1;
		int missedCallCount = 0;

		if (callLogEntries != null) {

			for (CallLogEntry callEntry : callLogEntries) {

				// Entries flagged as group calls are skipped entirely: they are neither counted
				// nor shown.
				if (callEntry.isGroupCall()) continue;
				// Counts every new missed entry, including those folded into an earlier grouped
				// row, so three new missed calls in one row count as 3.
				if ((callEntry.getCallType() == 3) && callEntry.isNew()) {
					missedCallCount++;
				}
				groupCount = createCallLogItem(callLogItems, callEntry, groupCount);
			}

		}

		calllogItemList = new ArrayList<>();
		calllogItemList.addAll(callLogItems);

		// Because the starting value is 0, a first build with no new missed calls sends no
		// callback.
		if (mMissedCallsCount != missedCallCount) {
			mMissedCallsCount = missedCallCount;
			if(mListener != null){
				mListener.onUnreadCountChanged( missedCallCount );
			}
		}

		if (callLogItems.size() > 0) {
			totalList = callLogItems.size();
		}

		return callLogItems;
	}

	/**
	 * Returns the updated group size. The new row is added to the list only when the size is 1;
	 * otherwise the last row is reused and updated in place.
	 */
	private int createCallLogItem(List<AbstractFlexibleItem> callLogItems, CallLogEntry callEntry, int groupCount) {
		final int drawableRes;
		CallLogItem item = null;

		String nameOrNumber = callEntry.getNameOrNumber();

		// Consecutive calls with the same number, date and line are grouped into one item
		if (callLogItems.size() > 0) {
			AbstractFlexibleItem tempItem = callLogItems.get(callLogItems.size() - 1);
			if (tempItem instanceof CallLogItem) {
				item = (CallLogItem) tempItem;
				// PhoneNumberUtils.compare tolerates formatting differences. The day is checked
				// against the row's start date, which each merged entry moves. For example, three
				// consecutive calls from one number on one day and line give one row with
				// groupCount 3 and three ids.
				boolean isSameNumber = PhoneNumberUtils.compare(item.getNumber(), callEntry.getNumber());
				boolean isSameDate = DateUtils.Date.isSameDate(item.getStartDate(), callEntry.getCallTime());
				boolean isLineExists = TextUtils.equals(item.getLineId(), callEntry.getLineId());
				if (isSameNumber && isSameDate && isLineExists) {
					groupCount++;
				} else {
					item = new CallLogItem("" + callEntry.getCallLogId(), null);
					item.setIdList(new ArrayList<>());
					groupCount = 1;
				}
			}else{
				item = new CallLogItem("" + callEntry.getCallLogId(), null);
				item.setIdList(new ArrayList<>());
				groupCount = 1;
			}
		} else {
			item = new CallLogItem("" + callEntry.getCallLogId(), null);
			// callLogItems is empty only before the first row is added, when the count passed in
			// is still 1.
			item.setIdList(new ArrayList<>());
		}

		if (callEntry.getCallType() == 3) {
			drawableRes = R.drawable.missed_call;
			// Sticky: once any merged call was missed, the row keeps the missed flag.
			item.setHasMissedCall(true);
		} else if (callEntry.getCallType() == 2) {
			drawableRes = R.drawable.outgoing;
		} else {
			drawableRes = R.drawable.incoming_call;
		}

		// Overwritten by each merged entry, while the icon below is set only for the first, so a
		// grouped row can show the first call's icon with the last call's type.
		item.setCallType(callEntry.getCallType());
		item.getIdList().add(callEntry.getCallLogId());
		item.setGroupCount(groupCount);
		// Also sticky: one new entry in the group keeps the whole row marked new.
		if (!item.isNew()) {
			item.setNew(callEntry.isNew());
		}
		// A number containing "@" gives line type 1; a null or plain number gives 0.
		item.setLineType((callEntry.getNumber() != null && callEntry.getNumber().contains("@")) ? 1 : 0);
		item.setStartDate(callEntry.getCallTime());

		String number = callEntry.getNumber();
			
		// Name lookup runs only for the entry that starts a row. The order is the private-number
		// placeholder, then the cached contact name, the CNAM name, the server display name and
		// finally the raw number. The last three also start an async contact lookup that may
		// replace the name later.
		if (groupCount == 1) {
			String last10DigitsNumber = Utils.getLast10Digits(callEntry.getNumber());

            CNAMEntry entry = CNAMCachedData.getInstance(mContext).getCachedEntry(number);
            
            // Only the cache branch fills the photo now; the other branches leave "" until
            // updatePhotoAndNumber sets it.
            String photo = "";
			if(number.equals(mContext.getResources().getString(R.string.private_number))){
				// The private-number entry is keyed by the full number rather than its last 10
				// digits.
				mContactNumbers.put(callEntry.getNumber(), callEntry.getNumber());
				mContactPhotos.put(callEntry.getNumber(), null);
			}else if (!TextUtils.isEmpty(mContactNumbers.get( last10DigitsNumber )) ) {
				nameOrNumber = mContactNumbers.get(last10DigitsNumber);
				photo = mContactPhotos.get(last10DigitsNumber);
			}else if (entry != null && !TextUtils.isEmpty(entry.getDisplayName())) {
				nameOrNumber = entry.getDisplayName();
				item.setNumber(callEntry.getNumber());
				updatePhotoAndNumber( item );
			}else if(!TextUtils.isEmpty(callEntry.getServerDispName())){
				nameOrNumber = callEntry.getServerDispName();
				item.setNumber(callEntry.getNumber());
				updatePhotoAndNumber( item );
			}else {
				nameOrNumber = callEntry.getNumber();
				item.setNumber(callEntry.getNumber());
				updatePhotoAndNumber( item );
			}

			item.setPhoneLabel(callEntry.getCustomLabel( mContext ));
			item.setLogTypeIcon(drawableRes);

			// Covers an empty cached name or number: a valid phone number is shown in US format,
			// anything else as is.
			if(TextUtils.isEmpty(nameOrNumber)){
				nameOrNumber = StringUtils.isValidPhone(callEntry.getNumber()) ? Utils.getFormattedUSNumberForCall(callEntry.getNumber()) : callEntry.getNumber();
			}

			item.setName(nameOrNumber);
			item.setNumber(callEntry.getNumber());

			item.setEndDate(callEntry.getCallTime());
			item.setPhoto(photo);
			item.setLineId(callEntry.getLineId());

			callLogItems.add(item);
        }
		return groupCount;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_UPDATE_CALL_LOG) {
			// Pushes the current calllogItemList to the adapter without animation; returning false
			// reports the message as unhandled to the Handler.
			updateDataSet( calllogItemList, false );
		}
		return false;
	}

	public void quitHandlerThread(){
		// quitSafely lets messages already due run before the looper stops.
		if(mHandlerThread != null)
			mHandlerThread.quitSafely();
	}

	public int getTotalCallLogsCount(){
		if(mCallLogs == null)
			return 0;
		else
			return mCallLogs.size();
	}

	public List<CallLogEntry> getCallLogs(){
		return mCallLogs;
	}

	public void updatembuildItemList(List<AbstractFlexibleItem> calllogItemList) {
		// Keeps the caller's list itself, so later removals or clear() here change that same list
		// object.
		this.calllogItemList = calllogItemList;
	}

	@Override
	public void clear() {
		super.clear();
		if(calllogItemList != null){
			// Empties the lists in place, so a list obtained earlier from getCallLogs is emptied
			// too.
			calllogItemList.clear();
		}
		if(mCallLogs != null){
			mCallLogs.clear();
		}
	}

	public boolean isInSelectionMode() {
		return isInSelectionMode;
	}

	public void setInSelectionMode(boolean isInSelectionMode) {
		this.isInSelectionMode = isInSelectionMode;
	}

    public String getClickPosition() {
        return selectedPos;
    }

	public void setClickPosition(long id) {
		this.selectedPos = String.valueOf( id );
	}

	public CallLogItem findItemById(String callLogId) {
		// An empty or null id returns null without scanning.
		if(TextUtils.isEmpty( callLogId ))
			return null;

		List<AbstractFlexibleItem> abstractFlexibleItems = getCurrentItems();

		for (int i = 0; i < abstractFlexibleItems.size(); i++) {
			// Every current item is cast to CallLogItem, so the adapter must hold only call log
			// rows when this runs.
			CallLogItem item = (CallLogItem) abstractFlexibleItems.get(i);
			// The "Item " prefix is stripped before comparing; rows built in this class use the
			// bare call log id.
			if (callLogId.equals(item.getId().replace( "Item ", "" ))) {
				return item;
			}
		}
		return null;
	}

	public void swipeClicked(AbstractFlexibleItem item, boolean isSwiped) {

		CallLogItem tempItem = (CallLogItem) item;
		mListener.onItemSwiped(tempItem, isSwiped);
	}

	public void pendingRemoval(final int position) {
		if(calllogItemList != null) {
			// Positions beyond the snapshot, or a row already pending, are ignored, so a second
			// swipe does not schedule a second delete.
			if (calllogItemList.size() > position) {
				AbstractFlexibleItem item = calllogItemList.get(position);
				if (!itemsPendingRemoval.contains(item)) {
					itemsPendingRemoval.add(item);
					// Refreshes only that row so it can show its pending state before the delete
					// runs.
					notifyItemChanged(position);
					Runnable pendingRemovalRunnable = new Runnable() {
						@Override
						public void run() {
							deleteChatThread(item);
						}
					};
					// Deletes after the delay from Utils.itemRemovalTimeout(); the runnable is
					// stored under its item in pendingRunnables.
					handler.postDelayed(pendingRemovalRunnable, Utils.itemRemovalTimeout());
					pendingRunnables.put(item, pendingRemovalRunnable);
				}
			}
		}
	}

	private void deleteChatThread(AbstractFlexibleItem abstractflexibleItem) {

		// The position is looked up again when the delete runs, because rows may have shifted
		// since it was scheduled. A row that is gone gives -1 and nothing happens.
		int pos = calllogItemList.indexOf(abstractflexibleItem);

		if(pos >= 0 && pos < calllogItemList.size()) {
			CallLogItem item = (CallLogItem) calllogItemList.get(pos);
			List<String> lstcallLogEntries = new ArrayList<>();
			String lineId = item.getLineId();
			if (item != null) {
				// A grouped row covers several call log ids, and all of them are sent to the
				// presenter for deletion along with the line id.
				for (long id : item.getIdList()) {
					lstcallLogEntries.add(String.valueOf(id));
				}
				mPresenter.onContextMenuDelete(lstcallLogEntries, lineId);

				clearSelection();
				remove(pos, item);
				notifyDataSetChanged();
				// Announces the deletion built by getCallLogDeleteReadOut through
				// Utils.readOutData.
				Utils.readOutData(getCallLogDeleteReadOut(item), mContext);
			}
		}
	}

	private String getCallLogDeleteReadOut(CallLogItem item) {
		String out = "";
		String mName = "";

		String displayNumber = item.getName( );
		// When the name is a valid phone number, hyphens are dropped and two spaces follow every
		// character but the last, so "555-1234" becomes "5  5  5  1  2  3  4".
		if(NumberUtils.isValidPhoneNumber(item.getName())) {
			// Space out the digits so they are read out one by one
			displayNumber = displayNumber.replaceAll("[-]", "");
			String regex = "(.)(?!$)";
			mName = displayNumber.replaceAll(regex, "$0  ");
		}else{
			mName  = item.getName( );
		}
		if(!TextUtils.isEmpty( mName))
			out += mName;

		if(item.getCallType() == 3) {
			out += mContext.getResources().getString( R.string.call_log_missed_call );
		}else if(item.getCallType() == 1){
			out += mContext.getResources().getString( R.string.call_log_incoming_call );
		}else{
			out += mContext.getResources().getString( R.string.call_log_outgoing_call );
		}
		out += " "+mContext.getResources().getString(R.string.deleted);
		return out;
	}

	public void remove(int position, CallLogItem item) {

		// Removes the row from the pending list and the snapshot before removeItem, so position
		// must still match the adapter position.
		if(itemsPendingRemoval.contains(item)) {
			itemsPendingRemoval.remove(item);
		}
		if(calllogItemList.contains(item)) {
			calllogItemList.remove(item);
		}
		removeItem(position);
	}

	public void onCallLogClicked(int position) {
	    mListener.callLogOnClick(position);
	}

	public void onCallLogLongClicked(int position) {
        mListener.callLogLongClick(position);
	}

	/**
	 * Looks up the contact on an io thread, then on the main thread fills the caches and, on a
	 * match, the row's name and photo, and refreshes the whole list.
	 */
	private void updatePhotoAndNumber( final CallLogItem callLogItem ) {
		final String number = callLogItem.getNumber();
		Observable.fromCallable(() -> {
			return new Contact[]{ ContactSearch.getContactFromNumber( number ) };
		} ).subscribeOn( Schedulers.io() )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribe( (resp) -> {
					// Uses the same last-10-digits key that createCallLogItem reads, so later
					// builds use this result without a new lookup.
					String displayNumber = Utils.getLast10Digits( number );
					Contact contact = resp[0];
					if (contact != null) {
						mContactNumbers.put( displayNumber, contact.getName() );
						mContactPhotos.put( displayNumber, contact.getPhotoThumbnail() );
						callLogItem.setName( contact.getName() );
						callLogItem.setPhoto(contact.getPhotoThumbnail());
					} else {
						mContactNumbers.put( displayNumber, "" );
						mContactPhotos.put( displayNumber, null );
					}
					// Refreshes the whole list after each lookup, so one build with many unknown
					// numbers can cause many full refreshes.
					notifyDataSetChanged();
				} );
	}

	public void deletePendingChat() {
		if (itemsPendingRemoval.size() > 0) {
			// deleteChatThread removes entries from itemsPendingRemoval, so iterate over a copy
			List<AbstractFlexibleItem> pendingItems = new ArrayList<>(itemsPendingRemoval);
			for (int i = 0; i < pendingItems.size(); i++) {
				AbstractFlexibleItem abstractflexibleItem = pendingItems.get( i );
				deleteChatThread( abstractflexibleItem );
			}
		}
	}
}
