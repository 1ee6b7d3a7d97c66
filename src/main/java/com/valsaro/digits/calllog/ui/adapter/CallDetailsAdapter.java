/*
 * Turns one contact's call log entries into the rows of a details screen. A date header is added
 * whenever the call date changes, then one row per call with an icon and label chosen from its
 * call type and video flag, then footer actions. setData hands the built list to
 * FlexibleAdapter.updateDataSet, which replaces what is shown. Which footers appear depends on
 * isKnownContact, while isFavouriteContact is only logged. A null entry list gives an empty list
 * with no header, rows or footers.
 */
package com.valsaro.digits.calllog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.ui.model.CallDetailsItem;
import com.valsaro.digits.calllog.ui.model.ClickableFooterItem;
import com.valsaro.digits.calllog.ui.model.HeaderItem;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.ui.models.AbstractModelItem;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CallDetailsAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

	private static final String TAG = "CallDetailsAdapter";
	/**
	 * Resolves every title string and the line lookup, so it must stay valid while setData can be
	 * called.
	 */
	private Context mContext;

	public CallDetailsAdapter(Context context, List<AbstractFlexibleItem> emptyList, Object listener) {
		super(emptyList, listener, true);
		mContext = context;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
	}

	public void setData(List<CallLogEntry> callLogEntries, boolean isKnownContact, boolean isFavouriteContact, ClickableFooterItem.CustomItemClickListener listener) {
		FileLogUtils.d(TAG, "setParticipantList(): count: " + (callLogEntries != null ? callLogEntries.size() : "0") +
				", known contact: " + isKnownContact +
				" isFavouriteContact:" + isFavouriteContact);
		// The second argument, false, asks FlexibleAdapter not to animate the swap; the whole list
		// is rebuilt on every call.
		updateDataSet(buildItemList(callLogEntries, isKnownContact, listener), false);
	}

	private List<AbstractFlexibleItem> buildItemList(List<CallLogEntry> callLogEntries, boolean isKnownContact, ClickableFooterItem.CustomItemClickListener listener) {
		FileLogUtils.d(TAG, "buildItemList()");

		List<AbstractFlexibleItem> callDetailsEntries = new ArrayList<>();
		// Starting at 0 means the first entry is compared against epoch time, so it gets a header
		// unless it falls on that same day.
		long previousItemDate = 0;

		if (callLogEntries != null) {

			for (CallLogEntry callEntry : callLogEntries) {

				//Header part
				if (!DateUtils.Date.isSameDate(callEntry.getCallTime(), previousItemDate)) {
					HeaderItem headerItem = new HeaderItem("Header");

					long callEntryDate = callEntry.getCallTime();
					// Titles are chosen in order: today, then yesterday, else a date such as "Mar
					// 05, 2021" from the pattern "MMM dd, yyyy".
					if (DateUtils.Date.isDateToday(callEntryDate)) {
						headerItem.setTitle(mContext.getString(R.string.today));
					} else if (DateUtils.Date.isDateYesterday((callEntry.getCallTime()))) {
						headerItem.setTitle(mContext.getString(R.string.yesterday));
					} else {
						headerItem.setTitle(DateUtils.formatTime("MMM dd, yyyy", callEntry.getCallTime()));
					}
					callDetailsEntries.add(headerItem);
					// Updated only when a header is added, which is enough because every later
					// entry on that date matches this value.
					previousItemDate = callEntry.getCallTime();
				}

				CallDetailsItem item = new CallDetailsItem("Item " + callEntry.getCallLogId());
				item.setTime(callEntry.getCallTime());
				item.setDuration(callEntry.getCallDuration());

				// Type 3 gets the missed icon, type 2 outgoing, types 4 and 5 the voicemail icon
				// with no video variant, and any other value, including unknown ones, falls
				// through to incoming.
				if(callEntry.getCallType() == 3) {
					item.setTypeIcon(R.drawable.missed_call);
					if(!callEntry.isVideoCall()) {
						item.setTypeText(mContext.getString(R.string.call_log_missed_call));
					} else {
						item.setTypeText(mContext.getString(R.string.call_log_missed_video_call));
					}
				} else if(callEntry.getCallType() == 2) {
					item.setTypeIcon(R.drawable.outgoing);
					if(!callEntry.isVideoCall()) {
						item.setTypeText(mContext.getString(R.string.call_log_outgoing_call));
					} else {
						item.setTypeText(mContext.getString(R.string.call_log_outgoing_video_call));
					}
				} else if(callEntry.getCallType() == 5 || callEntry.getCallType() == 4) {
					item.setTypeIcon(R.drawable.voicemail_new);
					item.setTypeText(mContext.getResources().getString(R.string.dashboard_voicemails));
				} else {
					item.setTypeIcon(R.drawable.incoming_call);
					if(!callEntry.isVideoCall()) {
						item.setTypeText(mContext.getString(R.string.call_log_incoming_call));
					} else {
						item.setTypeText(mContext.getString(R.string.call_log_incoming_video_call));
					}
				}

				item.setUri(callEntry.getResourceUrl());

				item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
				// Line colour is set only when the entry has a line id that Lines can resolve;
				// otherwise the row keeps its default colour.
				if(callEntry.getLineId() != null){
					Line line = Lines.getInstance(mContext).getLineByLineId(callEntry.getLineId());
					if(line != null) {
						item.setmLineColor(line.iconColor);
					}
				}
				callDetailsEntries.add(item);

			}

			// Unknown numbers get both "create contact" and "add to contact" actions, and known
			// ones get only "share contact"; the footers follow all call rows.
			if (!isKnownContact) {
				ClickableFooterItem createContact = new ClickableFooterItem("createContact", listener);
				createContact.setTitle(mContext.getString(R.string.call_details_create_contact));
				createContact.setResId(R.drawable.conatct_details_add_people);
				callDetailsEntries.add(createContact);

				ClickableFooterItem addContactInfo = new ClickableFooterItem("addContact", listener);
				addContactInfo.setTitle(mContext.getString(R.string.call_details_add_contact));
				addContactInfo.setResId(R.drawable.conatct_details_edit);
				callDetailsEntries.add(addContactInfo);
			} else {
				ClickableFooterItem shareContact = new ClickableFooterItem("shareContact", listener);
				shareContact.setTitle(mContext.getString(R.string.call_details_share_contact));
				shareContact.setResId(R.drawable.share_contact_vector);
				callDetailsEntries.add(shareContact);
			}

			// Share location is appended in both cases, so a non-null entry list always ends with
			// this footer.
			ClickableFooterItem shareLocation = new ClickableFooterItem("shareLocation", listener);
			shareLocation.setTitle(mContext.getString(R.string.call_details_share_location));
			shareLocation.setResId(R.drawable.location);
			callDetailsEntries.add(shareLocation);
		}

		return callDetailsEntries;
	}
}
